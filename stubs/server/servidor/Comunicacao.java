/*
 * Stand-in for the administrator's web service: fale conosco, livro de ocorrências, enquetes (see Servidor).
 * Data (stubs/server/dados/comunicacao.json), per condominium code: "ocorrencias" (who registered, the resident
 * cited, date, text, picture) and "enquetes" (question, deadline, alternatives, each user's vote). New occurrences,
 * polls and votes are kept there. The administrator is the one that the condominium's "id_empresa" names in
 * sindico.json's "sindico_empresas" (the coordinates screen's list), its logo drawn as a PNG of the named size and
 * colour; a user may have more ("empresas_usuario", by user id). Plain HTTP: livroOcorrenciaAbrirImagem.aspx?id=<id_ocorrencia>
 * (a page with the occurrence's picture).
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class Comunicacao {

    static void registra() {
        Servidor.OPERACOES.put("appCarregaDadosEmpresa", Comunicacao::empresa);
        Servidor.OPERACOES.put("appCarregaOcorrencias", Comunicacao::ocorrencias);
        Servidor.OPERACOES.put("appRealizaOcorrencia", Comunicacao::registraOcorrencia);
        Servidor.OPERACOES.put("appCarregaEnquetes", Comunicacao::enquetes);
        Servidor.OPERACOES.put("appRealizaVotacaoEnquete", Comunicacao::vota);
        Servidor.OPERACOES.put("appRealizaEnquete", Comunicacao::criaEnquete);
        Servidor.ROTAS.put("/app/Condominio/livroOcorrenciaAbrirImagem.aspx", (m, c, q, corpo) -> {
            JSONObject o = Servidor.porIdNasListas(Servidor.dados.getJSONObject("ocorrencias"), "id_ocorrencia", Servidor.id(q));
            if (o == null) {
                return null;
            }
            String html = o.getString("imagem").isEmpty() ? "<html><body>Ocorrência sem imagem.</body></html>"
                    : "<html><body><img style='width:100%' src='data:image/jpeg;base64," + o.getString("imagem").replace("\n", "") + "'></body></html>";
            return new Servidor.Resposta(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * The user's administrators, one <empresa> each: those that comunicacao.json's "empresas_usuario" lists for the
     * user (an administrator that rents out a resident's unit), then the condominium's own. No logo gives "".
     */
    static String empresa(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray ids = Servidor.dados.getJSONObject("empresas_usuario").optJSONArray(u.getString("id"));
        ids = new JSONArray(ids == null ? "[]" : ids.toString()).put(Servidor.condominio(p).getString("id_empresa"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject e = Servidor.porId(Servidor.dados.getJSONArray("sindico_empresas"), "id_empresa", ids.getString(i));
            sb.append("<empresa>").append(Servidor.campos(e, "codigo", "nome", "endereco", "numero", "complemento", "bairro",
                    "cidade", "cep", "fone", "fax", "latitude", "longitude")).append(Servidor.el("celular", e.optString("celular")));
            String logo = e.has("logotipo") ? java.util.Base64.getEncoder().encodeToString(
                    Servidor.png(e.getJSONObject("logotipo"), e.getJSONObject("logotipo").getInt("largura"))) : "";
            sb.append(Servidor.el("logotipo", logo)).append("</empresa>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** "Bloco A - Apto 101" for the user's unit, or null when the user has none. */
    static String descricao(Map<String, String> p, JSONObject u) throws Exception {
        JSONObject un = Servidor.unidade(Servidor.condominio(p), u);
        return un == null ? "" : "Bloco " + un.getString("bloco") + " - Apto " + un.getString("apto");
    }

    /**
     * The resident with this id who lives in a unit: a user, or one without login that the unit picker
     * (appCarregaUnidadesDoEdificio) lists too; or null.
     */
    static JSONObject residente(Map<String, String> p, String id) throws Exception {
        return Servidor.morador(Servidor.condominio(p), id);
    }

    /** Newest first: the síndico (sSindico=1) sees every occurrence with who registered it, a resident those he registered or that cite him. */
    static String ocorrencias(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        boolean sindico = Servidor.listaDoSindico(p, u);
        JSONArray os = Servidor.doCondominio("ocorrencias", p);
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (int i = 0; i < os.length(); i++) {
            JSONObject o = os.getJSONObject(i);
            if (sindico || o.getString("id_usuarioCadastro").equals(u.getString("id")) || o.getString("id_usuarioCitado").equals(u.getString("id"))) {
                l.add(o);
            }
        }
        l.sort((a, b) -> ordem(b).compareTo(ordem(a)));
        StringBuilder sb = new StringBuilder();
        for (JSONObject o : l) {
            sb.append("<ocorrencias>").append(Servidor.el("registro", o.getString("id_ocorrencia")))
                    .append(Servidor.el("id_ocorrencia", o.getString("id_ocorrencia"))).append(Servidor.el("data", o.getString("data")))
                    .append(Servidor.el("hora", o.getString("hora"))).append(Servidor.el("id_usuarioCitado", o.getString("id_usuarioCitado")))
                    .append(Servidor.el("unidadeCitada", descricao(p, residente(p, o.getString("id_usuarioCitado")))))
                    .append(Servidor.el("ocorrencia", o.getString("ocorrencia")))
                    .append(Servidor.el("baixarImagem", o.getString("imagem").isEmpty() ? "0" : "1")).append(Servidor.el("dataOrdem", ordem(o)));
            if (sindico) {
                sb.append(Servidor.el("unidadeCadastro", descricao(p, Servidor.usuarioPorId(Servidor.condominio(p), o.getString("id_usuarioCadastro")))));
            }
            sb.append("</ocorrencias>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** "dd/MM/yyyy" and "HH:mm" as yyyyMMddHHmm. */
    static String ordem(JSONObject o) {
        String d = o.optString("data");
        return d.substring(6) + d.substring(3, 5) + d.substring(0, 2) + o.optString("hora").replace(":", "");
    }

    /** A date "dd/MM/yyyy" that exists, or null. */
    static Date data(String s) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        f.setLenient(false);
        try {
            return s.matches("\\d{2}/\\d{2}/\\d{4}") ? f.parse(s) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Date hoje() throws Exception {
        return data(Servidor.hoje());
    }

    static String registraOcorrencia(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        Date d = data(p.get("sDataOcorrencia"));
        JSONObject citado = residente(p, p.get("id_usuarioCitado"));
        String erro = d == null ? "Informe uma data válida (dd/mm/aaaa)."
                : d.after(hoje()) ? "A data da ocorrência não pode ser futura."
                : !p.get("sHoraOcorrencia").matches("([01]\\d|2[0-3]):[0-5]\\d") ? "Informe uma hora válida (hh:mm)."
                : citado == null ? "Selecione a unidade citada."
                : p.get("sOcorrencia").trim().isEmpty() ? "Descreva a ocorrência." : "";
        if (!erro.isEmpty()) {
            return Servidor.retorno(Servidor.el("erro", erro) + Servidor.el("id_ocorrencia", ""));
        }
        JSONArray os = Servidor.doCondominio("ocorrencias", p);
        int id = 500;
        for (java.util.Iterator<String> k = Servidor.dados.getJSONObject("ocorrencias").keys(); k.hasNext(); ) {
            JSONArray a = Servidor.dados.getJSONObject("ocorrencias").getJSONArray(k.next());
            for (int i = 0; i < a.length(); i++) {
                id = Math.max(id, a.getJSONObject(i).getInt("id_ocorrencia"));
            }
        }
        os.put(new JSONObject().put("id_ocorrencia", String.valueOf(id + 1)).put("data", p.get("sDataOcorrencia"))
                .put("hora", p.get("sHoraOcorrencia")).put("id_usuarioCitado", p.get("id_usuarioCitado"))
                .put("id_usuarioCadastro", u.getString("id")).put("ocorrencia", p.get("sOcorrencia").trim())
                .put("imagem", p.get("sImagem") == null ? "" : p.get("sImagem").trim()));
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_ocorrencia", id + 1));
    }

    static boolean encerrada(JSONObject e) throws Exception {
        return data(e.getString("dataLimite")).before(hoje());
    }

    static String votoDe(JSONObject e, JSONObject u) throws Exception {
        JSONObject v = Servidor.porId(e.getJSONArray("votos"), "id_usuario", u.getString("id"));
        return v == null ? null : v.getString("id_alternativa");
    }

    /**
     * Newest first, one <item> per alternative. The results (votos, percentual "NN,NN", totalVotos) come with
     * votada=1: for the síndico's list (sSindico=1), and for a user who voted or when the poll is past its deadline.
     */
    static String enquetes(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        boolean sindico = Servidor.listaDoSindico(p, u);
        JSONArray es = Servidor.doCondominio("enquetes", p);
        StringBuilder sb = new StringBuilder();
        for (int i = es.length() - 1; i >= 0; i--) {
            JSONObject e = es.getJSONObject(i);
            boolean votada = sindico || votoDe(e, u) != null || encerrada(e);
            JSONArray as = e.getJSONArray("alternativas");
            JSONArray vs = e.getJSONArray("votos");
            sb.append("<enquete>");
            for (int j = 0; j < as.length(); j++) {
                JSONObject a = as.getJSONObject(j);
                sb.append("<item>").append(Servidor.el("votada", votada ? "1" : "0")).append(Servidor.el("id_enquete", e.getString("id_enquete")))
                        .append(Servidor.el("enquete", e.getString("enquete"))).append(Servidor.el("dataLimite", e.getString("dataLimite")))
                        .append(Servidor.el("alternativa", a.getString("alternativa"))).append(Servidor.el("id_alternativa", a.getString("id_alternativa")));
                if (votada) {
                    int n = 0;
                    for (int k = 0; k < vs.length(); k++) {
                        n += vs.getJSONObject(k).getString("id_alternativa").equals(a.getString("id_alternativa")) ? 1 : 0;
                    }
                    sb.append(Servidor.el("votos", n)).append(Servidor.el("totalVotos", vs.length()))
                            .append(Servidor.el("percentual", Servidor.virgula(vs.length() == 0 ? 0.0 : 100.0 * n / vs.length())));
                }
                sb.append("</item>");
            }
            sb.append("</enquete>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** One vote per user, for an alternative of an open poll of his condominium. */
    static String vota(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject e = Servidor.porId(Servidor.doCondominio("enquetes", p), "id_enquete", p.get("sIDenquete"));
        String erro = e == null || Servidor.porId(e.getJSONArray("alternativas"), "id_alternativa", p.get("sIDalternativa")) == null
                ? "Enquete ou alternativa não encontrada." : encerrada(e) ? "Enquete encerrada em " + e.getString("dataLimite") + "."
                : votoDe(e, u) != null ? "Você já votou nesta enquete." : "";
        if (!erro.isEmpty()) {
            return Servidor.retorno(Servidor.el("erro", erro) + Servidor.el("id_resposta", ""));
        }
        e.getJSONArray("votos").put(new JSONObject().put("id_usuario", u.getString("id")).put("id_alternativa", p.get("sIDalternativa")));
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_resposta", e.getJSONArray("votos").length()));
    }

    /** A síndico's new poll: a question, a deadline from today on, and the alternatives given (at least two). */
    static String criaEnquete(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        Date d = data(p.get("sDataLimite"));
        JSONArray as = new JSONArray();
        JSONArray es = Servidor.doCondominio("enquetes", p);
        int id = 40;
        for (int i = 0; i < es.length(); i++) {
            id = Math.max(id, es.getJSONObject(i).getInt("id_enquete"));
        }
        for (int i = 1; i <= 5; i++) {
            String a = p.get("sAlternativa" + i) == null ? "" : p.get("sAlternativa" + i).trim();
            if (!a.isEmpty()) {
                as.put(new JSONObject().put("id_alternativa", String.valueOf((id + 1) * 10 + i)).put("alternativa", a));
            }
        }
        String erro = !u.optBoolean("sindico") ? "Somente o síndico pode criar enquetes."
                : p.get("sEnquete").trim().isEmpty() ? "Informe a pergunta da enquete."
                : d == null || d.before(hoje()) ? "Informe uma data de encerramento a partir de hoje."
                : as.length() < 2 ? "Informe ao menos duas alternativas." : "";
        if (!erro.isEmpty()) {
            return Servidor.retorno(Servidor.el("erro", erro) + Servidor.el("id_enquete", ""));
        }
        es.put(new JSONObject().put("id_enquete", String.valueOf(id + 1)).put("enquete", p.get("sEnquete").trim())
                .put("dataLimite", p.get("sDataLimite")).put("alternativas", as).put("votos", new JSONArray()));
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_enquete", id + 1));
    }
}
