/*
 * Stand-in for the administrator's web service: the síndico screens (unidades, débitos, processos), água, coordinates (see Servidor).
 * Data (stubs/server/dados/sindico.json): per unit (id_apto of dados.json's buildings) its owner and contacts, its
 * debts and lawsuits; the water tariff, each unit's first meter reading and the meter photos' colours; the
 * administrators (empresas) with their coordinates, each condominium's one among them (its "id_empresa") also
 * fale conosco's, and the streets the geocoder knows.
 * appCarregaMeusDados and appCarregaDebitos are shared with the resident's screens: with sSindico "1" they are
 * answered here, otherwise by the operation registered before.
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Sindico {

    static void registra() {
        doSindico("appCarregaMeusDados", Sindico::unidades);
        doSindico("appCarregaDebitos", Sindico::debitos);
        Servidor.OPERACOES.put("appCarregaProcesso", Sindico::processos);
        Servidor.OPERACOES.put("appCarregaProcessoDetalhe", Sindico::processoDetalhe);
        Servidor.OPERACOES.put("appCarregaConsumoAgua", Sindico::consumoAgua);
        Servidor.OPERACOES.put("appCarregaDadosTodasEmpresas", Sindico::empresas);
        Servidor.OPERACOES.put("appAtualizaCoordenadas", Sindico::atualizaCoordenadas);
        Servidor.ROTAS.put("/maps/api/geocode/json", Sindico::geocodifica);
    }

    /** The síndico's form (sSindico "1") of an operation; any other request goes to the one registered before. */
    private static void doSindico(String nome, Servidor.Operacao sindico) {
        Servidor.Operacao morador = Servidor.OPERACOES.get(nome);
        Servidor.OPERACOES.put(nome, p -> "1".equals(p.get("sSindico")) ? sindico.responde(p)
                : morador == null ? Servidor.erro("Operação indisponível") : morador.responde(p));
    }

    /** The logged-in síndico, or null (the caller then answers the refusal in erroSindico). */
    private static JSONObject sindico(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        return u != null && u.optBoolean("sindico") ? u : null;
    }

    private static String erroSindico(Map<String, String> p) throws Exception {
        return Servidor.erro(Servidor.usuario(p) == null ? "Login ou senha inválidos" : "Acesso restrito ao síndico");
    }

    /** Every unit of the condominium with its owner and contacts. */
    static String unidades(Map<String, String> p) throws Exception {
        if (sindico(p) == null) {
            return erroSindico(p);
        }
        StringBuilder sb = new StringBuilder();
        for (JSONObject u : Servidor.todasUnidades(Servidor.condominio(p))) {
            JSONObject d = dadosDa(u);
            sb.append("<meusDados>").append(Servidor.el("id_usuario", idUsuario(p, u)))
                    .append(Servidor.el("unidade", u.getString("apto") + "-" + u.getString("bloco")))
                    .append(Servidor.el("proprietario", d.getString("proprietario")))
                    .append(Servidor.el("endereco", d.getString("endereco"))).append(Servidor.el("mora_cida", d.getString("mora_cida")))
                    .append(Servidor.el("mora_cep", d.getString("mora_cep"))).append(Servidor.el("mora_celu", d.getString("mora_celu")))
                    .append(Servidor.el("mail", d.getString("mail"))).append("</meusDados>");
        }
        return Servidor.retorno(sb.toString());
    }

    /**
     * The open debts of every unit, as of the data's calculation date: 2% fine, 1% interest a month (a month begun
     * counts) and the monetary correction the data gives; the total is their sum. Amounts as "1234.56".
     */
    static String debitos(Map<String, String> p) throws Exception {
        if (sindico(p) == null) {
            return erroSindico(p);
        }
        JSONObject sd = Servidor.dados.getJSONObject("sindico_debitos");
        String calculo = sd.getString("dataCalculo");
        StringBuilder sb = new StringBuilder();
        for (JSONObject u : Servidor.todasUnidades(Servidor.condominio(p))) {
            JSONArray ds = sd.getJSONObject("unidades").optJSONArray(u.getString("id_apto"));
            for (int i = 0; ds != null && i < ds.length(); i++) {
                JSONObject d = ds.getJSONObject(i);
                double devido = d.getDouble("valorDevido");
                double multa = devido * 0.02;
                double juros = devido * 0.01 * meses(d.getString("vencimento"), calculo);
                double correcao = d.getDouble("correcao");
                sb.append("<devedores>").append(Servidor.el("unidade", u.getString("apto") + "-" + u.getString("bloco")))
                        .append(Servidor.el("tipo", d.getString("tipo"))).append(Servidor.el("calculo", calculo))
                        .append(Servidor.el("mesano", d.getString("mesano"))).append(Servidor.el("vencimento", d.getString("vencimento")))
                        .append(Servidor.el("valorDevido", valor(devido))).append(Servidor.el("multa", valor(multa)))
                        .append(Servidor.el("juros", valor(juros))).append(Servidor.el("correcao", valor(correcao)))
                        .append(Servidor.el("valorTotal", valor(devido + multa + juros + correcao))).append("</devedores>");
            }
        }
        return Servidor.retorno(sb.toString());
    }

    /** Months begun from one date "dd/MM/yyyy" to another (0 when not later). */
    private static int meses(String de, String ate) {
        int m = (Integer.parseInt(ate.substring(6)) - Integer.parseInt(de.substring(6))) * 12
                + Integer.parseInt(ate.substring(3, 5)) - Integer.parseInt(de.substring(3, 5));
        return Math.max(0, Integer.parseInt(ate.substring(0, 2)) > Integer.parseInt(de.substring(0, 2)) ? m + 1 : m);
    }

    private static String valor(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The condominium's lawsuits, each with its unit (apto and bloco apart) and owner. */
    static String processos(Map<String, String> p) throws Exception {
        if (sindico(p) == null) {
            return erroSindico(p);
        }
        StringBuilder sb = new StringBuilder();
        JSONArray ps = Servidor.dados.getJSONArray("sindico_processos");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject pr = ps.getJSONObject(i);
            JSONObject u = unidadePorId(Servidor.condominio(p), pr.getString("id_apto"));
            if (u == null) {
                continue;
            }
            sb.append("<processos>").append(Servidor.el("registro", i + 1)).append(Servidor.el("id_processo", pr.getString("id_processo")))
                    .append(Servidor.el("id_usuario", idUsuario(p, u))).append(Servidor.el("unidade", u.getString("apto")))
                    .append(Servidor.el("bloco", u.getString("bloco"))).append(Servidor.el("nome", dadosDa(u).getString("proprietario")))
                    .append(Servidor.el("processo", pr.getString("processo"))).append(Servidor.el("dataInicio", pr.getString("dataInicio")))
                    .append(Servidor.el("dataFim", pr.getString("dataFim"))).append("</processos>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The history of lawsuit sProcesso of unit sApto/sBloco, one entry per step. */
    static String processoDetalhe(Map<String, String> p) throws Exception {
        if (sindico(p) == null) {
            return erroSindico(p);
        }
        JSONArray ps = Servidor.dados.getJSONArray("sindico_processos");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject pr = ps.getJSONObject(i);
            JSONObject u = unidadePorId(Servidor.condominio(p), pr.getString("id_apto"));
            if (u == null || !pr.getString("processo").equals(p.get("sProcesso")) || !u.getString("apto").equals(p.get("sApto"))
                    || !u.getString("bloco").equals(p.get("sBloco"))) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            JSONArray hs = pr.getJSONArray("historico");
            for (int j = 0; j < hs.length(); j++) {
                sb.append("<processoDetalhe>").append(Servidor.el("nomeCliente", Servidor.condominio(p).getString("nome")))
                        .append(Servidor.el("id_usuario", idUsuario(p, u))).append(Servidor.el("apto", u.getString("apto")))
                        .append(Servidor.el("bloco", u.getString("bloco"))).append(Servidor.el("nome", dadosDa(u).getString("proprietario")))
                        .append(Servidor.el("dt_inicio", pr.getString("dataInicio"))).append(Servidor.el("advogado", pr.getString("advogado")))
                        .append(Servidor.el("processo", pr.getString("processo")))
                        .append(Servidor.el("historico", hs.getJSONObject(j).getString("historico")))
                        .append(Servidor.el("data", hs.getJSONObject(j).getString("data"))).append("</processoDetalhe>");
            }
            return Servidor.retorno(sb.toString());
        }
        return Servidor.erro("Processo não encontrado");
    }

    /**
     * The water use of the user's unit, newest month first: each reading against the one before (the first against
     * the meter's first reading), the use at the tariff, and that plus the fixed fee due. Readings and amounts with a
     * decimal comma ("7,8", "97,50").
     */
    static String consumoAgua(Map<String, String> p) throws Exception {
        JSONObject usuario = Servidor.usuario(p);
        if (usuario == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject u = Servidor.unidade(Servidor.condominio(p), usuario);
        if (u == null) {
            return Servidor.erro("Usuário sem unidade");
        }
        JSONObject agua = Servidor.dados.getJSONObject("sindico_agua");
        List<JSONObject> ls = Servidor.lista(u.getJSONArray("leituras"));
        ls.sort((a, b) -> a.optString("mesano").compareTo(b.optString("mesano")));
        DecimalFormat uma = new DecimalFormat("0.0", new DecimalFormatSymbols(new Locale("pt", "BR")));
        StringBuilder sb = new StringBuilder();
        double anterior = numero(agua.getJSONObject("leituraInicial").getString(u.getString("id_apto")));
        for (JSONObject l : ls) {
            double leitura = numero(l.getString("leitura"));
            double consumo = leitura - anterior;
            double vlrCons = consumo * agua.getDouble("tarifa");
            String m = l.getString("mesano");
            sb.insert(0, "<consumo>" + Servidor.el("mesano", m.substring(4) + "/" + m.substring(0, 4))
                    + Servidor.el("anterior", uma.format(anterior)) + Servidor.el("leitura", uma.format(leitura))
                    + Servidor.el("consumo", uma.format(consumo)) + Servidor.el("vlr_cons", Servidor.reais(vlrCons))
                    + Servidor.el("vlr_devido", Servidor.reais(vlrCons + agua.getDouble("taxaFixa"))) + Servidor.el("mesanoOrdem", m)
                    + Servidor.el("id_apto", u.getString("id_apto")) + Servidor.el("id_leituraAgua", l.getString("id_leituraAgua"))
                    + Servidor.el("temFoto", agua.getJSONObject("fotos").has(l.getString("id_leituraAgua")) ? "1" : "0") + "</consumo>");
            anterior = leitura;
        }
        return Servidor.retorno(sb.toString());
    }

    private static double numero(String s) {
        return Double.parseDouble(s.replace(",", "."));
    }

    /** The administrators whose coordinates are still unknown. */
    static String empresas(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        JSONArray es = Servidor.dados.getJSONArray("sindico_empresas");
        for (int i = 0; i < es.length(); i++) {
            JSONObject e = es.getJSONObject(i);
            if (!e.getString("latitude").isEmpty()) {
                continue;
            }
            sb.append("<empresa>").append(Servidor.campos(e, "id_empresa", "codigo", "nome", "endereco", "numero", "complemento",
                    "bairro", "cidade", "cep", "fone", "fax", "latitude", "longitude")).append("</empresa>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** Stores an administrator's coordinates; both must be given. */
    static String atualizaCoordenadas(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        if (p.get("sLatitude").trim().isEmpty() || p.get("sLongitude").trim().isEmpty()) {
            return Servidor.erro("Coordenadas não informadas");
        }
        JSONObject e = Servidor.porId(Servidor.dados.getJSONArray("sindico_empresas"), "id_empresa", p.get("sIDempresaCoordenada"));
        if (e == null) {
            return Servidor.erro("Empresa não encontrada");
        }
        e.put("latitude", p.get("sLatitude").trim()).put("longitude", p.get("sLongitude").trim());
        return Servidor.retorno("<id_empresa>" + Servidor.esc(p.get("sIDempresaCoordenada")) + "</id_empresa>");
    }

    /** The geocoder: "address=street,+district,+city" against the streets of the data (case and spaces aside). */
    static Servidor.Resposta geocodifica(String metodo, String caminho, String query, byte[] corpo) throws Exception {
        String endereco = "";
        // Only the address parameter is read, and no key is checked, whereas Google's Geocoding
        // API also takes key, language, region and components and answers REQUEST_DENIED without a
        // valid key.
        for (String par : (query == null ? "" : query).split("&")) {
            if (par.startsWith("address=")) {
                // the app sends the address's UTF-8 bytes unescaped ("São"), which the HttpServer reads as ISO-8859-1
                endereco = URLDecoder.decode(new String(par.substring(8).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                        StandardCharsets.UTF_8.name());
            }
        }
        List<String> partes = new ArrayList<>();
        for (String s : endereco.split(",")) {
            if (!s.trim().isEmpty()) {
                partes.add(s.trim().replaceAll("\\s+", " ").toUpperCase());
            }
        }
        JSONObject r = new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS");
        JSONArray gs = Servidor.dados.getJSONArray("sindico_geocodigos");
        for (int i = 0; i < gs.length(); i++) {
            JSONObject g = gs.getJSONObject(i);
            // Google's geocoder matches loosely, accepting partial or misspelled addresses. Here a
            // street is found only when the comma-split, upper-cased parts equal exactly the
            // data's endereco, bairro and cidade as stored, in that order. So a missing district
            // or an extra part, such as a house number or a country, gives ZERO_RESULTS.
            if (partes.equals(java.util.Arrays.asList(g.getString("endereco"), g.getString("bairro"), g.getString("cidade")))) {
                // Each hit carries only formatted_address and geometry.location. Google's results
                // also hold address_components, place_id, types and the rest of geometry.
                r.put("status", "OK").getJSONArray("results").put(new JSONObject()
                        .put("formatted_address", g.getString("endereco") + ", " + g.getString("bairro") + ", " + g.getString("cidade"))
                        .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", g.getDouble("lat")).put("lng", g.getDouble("lng")))));
            }
        }
        return new Servidor.Resposta(200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject unidadePorId(JSONObject condominio, String idApto) throws Exception {
        for (JSONObject u : Servidor.todasUnidades(condominio)) {
            if (u.getString("id_apto").equals(idApto)) {
                return u;
            }
        }
        return null;
    }

    /** The id of the user who lives in the unit, or "0". */
    private static String idUsuario(Map<String, String> p, JSONObject u) throws Exception {
        JSONArray us = Servidor.condominio(p).getJSONArray("usuarios");
        for (int i = 0; i < us.length(); i++) {
            if (us.getJSONObject(i).getString("unidade").equals(u.getString("apto") + "-" + u.getString("bloco"))) {
                return us.getJSONObject(i).getString("id");
            }
        }
        return "0";
    }

    private static JSONObject dadosDa(JSONObject u) throws Exception {
        return Servidor.dados.getJSONObject("sindico_unidades").getJSONObject(u.getString("id_apto"));
    }
}
