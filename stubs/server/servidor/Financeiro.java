/*
 * Stand-in for the administrator's web service: boletos, card payment gateway, débitos, demonstrativos, extrato bancário, acordos (see Servidor).
 * Data (stubs/server/dados/financeiro.json): "financeiro" (per condominium code: the cedente's address, bank, WorkPay key
 * and late-payment rates, its bank accounts with their movements and pending bills, the monthly demonstrativos),
 * "financeiroMoradores" (per user id: CPF and e-mail), "financeiroBoletos" (each user's boletos; "pagamento" empty while
 * open), "financeiroAcordos" (each user's agreements: the debts they replaced and their installments) and
 * "financeiroWorkPay" (per WorkPay key: the merchant and its installment rules).
 * Amounts travel as the screens parse them: "1234.56".
 * Plain HTTP: the WorkPay gateway's /api/solicitaOMP (an order for a boleto: payer and installments) and
 * /api/confirmaPagamento (checks the order, the installment and the card, then declines every payment), both answering
 * an ArrayOfString whose string holds the <retorno> document.
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class Financeiro {

    /** The gateway's orders, by id_pedido: the total and the installment values offered. */
    static final Map<String, List<BigDecimal>> PEDIDOS = new HashMap<>();
    static final Map<String, BigDecimal> TOTAIS = new HashMap<>();
    static int proximoPedido = 50001;

    static void registra() {
        Servidor.OPERACOES.put("appCarregaBoletos", Financeiro::boletos);
        Servidor.OPERACOES.put("appCarregaBoletoAtualizado", Financeiro::boletoAtualizado);
        Servidor.OPERACOES.put("appCarregaDebitos", Financeiro::debitos);
        Servidor.OPERACOES.put("appCarregaMesanoDemonstrativo", Financeiro::mesesDemonstrativo);
        Servidor.OPERACOES.put("appCarregaDemonstrativo", Financeiro::demonstrativo);
        Servidor.OPERACOES.put("appCarregaBancoDescricaoExtrato", Financeiro::bancos);
        Servidor.OPERACOES.put("appCarregaExtratoBancario", Financeiro::extrato);
        Servidor.OPERACOES.put("appCarregaAcordos", Financeiro::acordos);
        Servidor.OPERACOES.put("appCarregaAcordosComposicao", Financeiro::composicaoAcordo);
        Servidor.ROTAS.put("/api/solicitaOMP", (m, c, q, corpo) -> gateway(solicita(le(corpo))));
        Servidor.ROTAS.put("/api/confirmaPagamento", (m, c, q, corpo) -> gateway(confirma(le(corpo))));
    }

    // ---- amounts and dates

    static BigDecimal num(String s) {
        return new BigDecimal(s.trim().replace(",", ".")).setScale(2, RoundingMode.HALF_UP);
    }

    static String virgula(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    static String ponto(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static LocalDate data(String s) {
        return LocalDate.parse(s.trim(), Servidor.DATA);
    }

    static JSONObject cedente(Map<String, String> p) throws Exception {
        return Servidor.dados.getJSONObject("financeiro").getJSONObject(Servidor.condominio(p).getString("codigo"));
    }

    /** Multa, juros (pro rata die) and correção (whole months) of an amount due on vencimento, as of today. */
    static BigDecimal[] encargos(JSONObject cedente, BigDecimal valor, LocalDate vencimento) throws Exception {
        long dias = Math.max(0, ChronoUnit.DAYS.between(vencimento, LocalDate.now()));
        BigDecimal cem = new BigDecimal(100);
        BigDecimal multa = dias == 0 ? BigDecimal.ZERO : valor.multiply(num(cedente.getString("multa"))).divide(cem);
        BigDecimal juros = valor.multiply(num(cedente.getString("juros_mes"))).multiply(new BigDecimal(dias))
                .divide(new BigDecimal(3000), 2, RoundingMode.HALF_UP);
        BigDecimal correcao = valor.multiply(num(cedente.getString("correcao_mes"))).multiply(new BigDecimal(dias / 30))
                .divide(cem, 2, RoundingMode.HALF_UP);
        return new BigDecimal[]{multa.setScale(2, RoundingMode.HALF_UP), juros, correcao};
    }

    // ---- boletos and débitos

    /** The user's open boletos (no "pagamento" date). */
    static List<JSONObject> abertos(JSONObject u) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject b : Servidor.filtra(Servidor.dados.getJSONArray("financeiroBoletos"), "id_usuario", u.getString("id"))) {
            if (b.getString("pagamento").isEmpty()) {
                r.add(b);
            }
        }
        return r;
    }

    static String boletos(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject c = Servidor.condominio(p);
        JSONObject ced = cedente(p);
        JSONObject mor = Servidor.dados.getJSONObject("financeiroMoradores").optJSONObject(u.getString("id"));
        StringBuilder sb = new StringBuilder();
        for (JSONObject b : abertos(u)) {
            String barra = barra(ced, b);
            sb.append("<boletos>").append(Servidor.el("id_bureau", b.getString("id_bureau")))
                    .append(Servidor.el("id_usuario", u.getString("id")))
                    .append(Servidor.el("lin1", b.getString("descricao")))
                    .append(Servidor.el("lin2", "Após o vencimento multa de " + virgula(num(ced.getString("multa")))
                            + "% e juros de " + virgula(num(ced.getString("juros_mes"))) + "% ao mês"))
                    .append(Servidor.el("lin3", "Unidade " + u.getString("unidade")))
                    .append("<lin4></lin4><lin5></lin5>")
                    .append(Servidor.el("saca2", u.getString("nome")))
                    .append(Servidor.el("mesano", b.getString("mesano")))
                    .append(Servidor.el("valor", ponto(num(b.getString("valor")))))
                    .append(Servidor.el("dt_vcto", b.getString("dt_vcto")))
                    .append(Servidor.el("lin_dig", linhaDigitavel(barra)))
                    .append(Servidor.el("chaveWorkPay", ced.getString("chaveWorkPay")))
                    .append(Servidor.el("edificio_codigo", c.getString("codigo")))
                    .append(Servidor.el("edificio_nome", c.getString("nome")));
            for (String campo : new String[]{"endereco", "bairro", "cep", "cidade", "uf", "cnpj"}) {
                sb.append(Servidor.el("edificio_" + campo, ced.getString(campo)));
            }
            sb.append(Servidor.el("mora_doc", mor.getString("cpf")))
                    .append(Servidor.el("tipo", b.getString("tipo")))
                    .append(Servidor.el("mora_ende", ced.getString("endereco") + " - " + u.getString("unidade")))
                    .append(Servidor.el("mora_bair", ced.getString("bairro")))
                    .append(Servidor.el("mora_cep", ced.getString("cep")))
                    .append(Servidor.el("mora_cida", ced.getString("cidade")))
                    .append(Servidor.el("mora_uf", ced.getString("uf")))
                    .append(Servidor.el("mora_mail", mor.getString("email")))
                    .append(Servidor.el("barra", barra)).append("</boletos>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The amount due today on one of the user's open boletos: value plus late charges. */
    static String boletoAtualizado(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        for (JSONObject b : abertos(u)) {
            if (b.getString("id_bureau").equals(p.get("sId_bureau"))) {
                BigDecimal total = num(b.getString("valor"));
                for (BigDecimal e : encargos(cedente(p), total, data(b.getString("dt_vcto")))) {
                    total = total.add(e);
                }
                return Servidor.retorno("<boleto>" + Servidor.el("total", ponto(total)) + "</boleto>");
            }
        }
        return Servidor.erro("Boleto não encontrado");
    }

    /** The user's overdue open boletos with their charges as of today. */
    static String debitos(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        for (JSONObject b : abertos(u)) {
            LocalDate vcto = data(b.getString("dt_vcto"));
            if (!vcto.isBefore(LocalDate.now())) {
                continue;
            }
            BigDecimal valor = num(b.getString("valor"));
            BigDecimal[] e = encargos(cedente(p), valor, vcto);
            sb.append("<devedores>").append(Servidor.el("id_usuario", u.getString("id")))
                    .append(Servidor.el("calculo", Servidor.hoje()))
                    .append(Servidor.el("mesano", b.getString("mesano"))).append(Servidor.el("vencimento", b.getString("dt_vcto")))
                    .append(Servidor.el("valor_devido", ponto(valor))).append(Servidor.el("multa", ponto(e[0])))
                    .append(Servidor.el("juros", ponto(e[1]))).append(Servidor.el("correcao", ponto(e[2])))
                    .append(Servidor.el("valor_total", ponto(valor.add(e[0]).add(e[1]).add(e[2])))).append("</devedores>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** Febraban bar code: bank, currency 9, check digit, due-date factor, value in cents, 25-digit free field. */
    static String barra(JSONObject ced, JSONObject b) throws Exception {
        long fator = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), data(b.getString("dt_vcto")));
        if (fator > 9999) {
            fator = (fator - 10000) % 9000 + 1000;
        }
        String valor = String.format("%010d", num(b.getString("valor")).movePointRight(2).longValue());
        String livre = "000000" + ced.getString("convenio") + b.getString("nosso_numero") + "17";
        String semDv = ced.getString("banco") + "9" + String.format("%04d", fator) + valor + livre;
        int soma = 0;
        for (int i = semDv.length() - 1, peso = 2; i >= 0; i--, peso = peso == 9 ? 2 : peso + 1) {
            soma += (semDv.charAt(i) - '0') * peso;
        }
        int dv = 11 - soma % 11;
        return semDv.substring(0, 4) + (dv == 0 || dv > 9 ? 1 : dv) + semDv.substring(4);
    }

    static String linhaDigitavel(String barra) {
        String c1 = barra.substring(0, 4) + barra.substring(19, 24);
        String c2 = barra.substring(24, 34);
        String c3 = barra.substring(34, 44);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + barra.charAt(4) + " " + barra.substring(5, 19);
    }

    static int modulo10(String s) {
        int soma = 0;
        for (int i = s.length() - 1, peso = 2; i >= 0; i--, peso = 3 - peso) {
            int d = (s.charAt(i) - '0') * peso;
            soma += d / 10 + d % 10;
        }
        return (10 - soma % 10) % 10;
    }

    // ---- demonstrativos

    static String mesesDemonstrativo(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray ds = cedente(p).getJSONArray("demonstrativos");
        StringBuilder sb = new StringBuilder();
        for (int i = ds.length() - 1; i >= 0; i--) {
            JSONObject d = ds.getJSONObject(i);
            String m = d.getString("mesano");
            sb.append("<mesanoDemonstrativo>").append(Servidor.el("id_demonstrativo", d.getString("id_demonstrativo")))
                    .append(Servidor.el("mes", Servidor.mesAno(m).toUpperCase(Locale.ROOT)))
                    .append(Servidor.el("mesOrdem", m)).append(Servidor.el("atual", i == ds.length() - 1 ? "S" : "N"))
                    .append("</mesanoDemonstrativo>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The month's statement as an HTML page (the screen shows it as it comes); "" when there is none. */
    static String demonstrativo(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return "";
        }
        JSONArray ds = cedente(p).getJSONArray("demonstrativos");
        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.getJSONObject(i);
            if (d.getString("id_demonstrativo").equals(p.get("sDemonstrativo"))) {
                String m = d.getString("mesano");
                StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                        .append(Servidor.esc(Servidor.condominio(p).getString("nome"))).append("</h3><h4>DEMONSTRATIVO ")
                        .append(Servidor.mesAno(m).toUpperCase(Locale.ROOT))
                        .append("</h4><table>");
                BigDecimal receitas = tabela(h, "RECEITAS", d.getJSONArray("receitas"));
                BigDecimal despesas = tabela(h, "DESPESAS", d.getJSONArray("despesas"));
                h.append("<tr><th>SALDO DO MÊS</th><th>").append(Servidor.reais(receitas.subtract(despesas)))
                        .append("</th></tr></table></body></html>");
                return h.toString();
            }
        }
        return "";
    }

    static BigDecimal tabela(StringBuilder h, String titulo, JSONArray itens) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        h.append("<tr><th colspan=\"2\">").append(titulo).append("</th></tr>");
        for (int i = 0; i < itens.length(); i++) {
            BigDecimal v = num(itens.getJSONObject(i).getString("valor"));
            total = total.add(v);
            h.append("<tr><td>").append(Servidor.esc(itens.getJSONObject(i).getString("descricao"))).append("</td><td>")
                    .append(Servidor.reais(v)).append("</td></tr>");
        }
        h.append("<tr><th>TOTAL DE ").append(titulo).append("</th><th>").append(Servidor.reais(total)).append("</th></tr>");
        return total;
    }

    // ---- extrato bancário

    static String bancos(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        return Servidor.retorno(Servidor.linhas("bancoDescricao", cedente(p).getJSONArray("bancos"), "banco", "descricao"));
    }

    /**
     * The account's statement from sData1 to sData2 (sBanco: the account's description or bank code): the balance
     * before the period, each movement with its running balance, the closing balance (tipo 1 rows have no date),
     * then the bills still to pay that fall due by sData2 and their total (tipo 3).
     */
    static String extrato(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject ced = cedente(p);
        JSONObject banco = null;
        JSONArray bs = ced.getJSONArray("bancos");
        for (int i = 0; i < bs.length(); i++) {
            JSONObject b = bs.getJSONObject(i);
            if (b.getString("descricao").equals(p.get("sBanco")) || b.getString("banco").equals(p.get("sBanco"))) {
                banco = b;
            }
        }
        if (banco == null) {
            return Servidor.erro("Banco não encontrado");
        }
        LocalDate de = data(p.get("sData1"));
        LocalDate ate = data(p.get("sData2"));
        if (ate.isBefore(de)) {
            return Servidor.erro("Período inválido");
        }
        String cod = banco.getString("banco");
        BigDecimal saldo = num(banco.getString("saldo_inicial"));
        List<JSONObject> periodo = new ArrayList<>();
        JSONArray ms = ced.getJSONArray("movimentos");
        for (int i = 0; i < ms.length(); i++) {
            JSONObject m = ms.getJSONObject(i);
            LocalDate d = data(m.getString("data"));
            if (!m.getString("banco").equals(cod) || d.isAfter(ate)) {
                continue;
            }
            if (d.isBefore(de)) {
                saldo = saldo.add(num(m.getString("entrada"))).subtract(num(m.getString("saida")));
            } else {
                periodo.add(m);
            }
        }
        periodo.sort((a, b) -> data(a.optString("data")).compareTo(data(b.optString("data"))));
        StringBuilder sb = new StringBuilder(linha(cod, "1", ate, "", "", "SALDO ANTERIOR", "0", "0", saldo, "0"));
        for (JSONObject m : periodo) {
            saldo = saldo.add(num(m.getString("entrada"))).subtract(num(m.getString("saida")));
            sb.append(linha(cod, "2", data(m.getString("data")), m.getString("data"), m.getString("cheque"),
                    m.getString("historico"), m.getString("entrada"), m.getString("saida"), saldo, "0"));
        }
        sb.append(linha(cod, "1", ate, "", "", "SALDO FINAL", "0", "0", saldo, "0"));
        BigDecimal pendente = null;
        JSONArray ps = ced.getJSONArray("pendentes");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject pd = ps.getJSONObject(i);
            LocalDate d = data(pd.getString("data"));
            if (pd.getString("banco").equals(cod) && !d.isAfter(ate)) {
                pendente = (pendente == null ? BigDecimal.ZERO : pendente).add(num(pd.getString("valor")));
                sb.append(linha(cod, "3", d, pd.getString("data"), "", pd.getString("historico"), "0", "0",
                        BigDecimal.ZERO, pd.getString("valor")));
            }
        }
        if (pendente != null) {
            sb.append(linha(cod, "3", ate, "", "", "TOTAL PENDENTE", "0", "0", BigDecimal.ZERO, ponto(pendente)));
        }
        return Servidor.retorno(sb.toString());
    }

    static String linha(String banco, String tipo, LocalDate dia, String data, String cheque, String historico,
                        String entrada, String saida, BigDecimal saldo, String pendente) {
        return "<extrato>" + Servidor.el("banco", banco) + Servidor.el("tipo", tipo)
                + Servidor.el("mesano", dia.format(DateTimeFormatter.ofPattern("yyyyMM"))) + Servidor.el("data", data)
                + Servidor.el("cheque", cheque) + Servidor.el("historico", historico)
                + Servidor.el("entrada", ponto(num(entrada))) + Servidor.el("saida", ponto(num(saida)))
                + Servidor.el("saldo", ponto(saldo)) + Servidor.el("pendente", ponto(num(pendente)))
                + Servidor.el("dataOrdem", dia.format(DateTimeFormatter.BASIC_ISO_DATE)) + "</extrato>";
    }

    // ---- acordos

    static List<JSONObject> acordosDo(JSONObject u) throws Exception {
        return Servidor.filtra(Servidor.dados.getJSONArray("financeiroAcordos"), "id_usuario", u.getString("id"));
    }

    static String acordos(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        for (JSONObject a : acordosDo(u)) {
            sb.append("<acordo>").append(Servidor.el("id_usuario", u.getString("id")))
                    .append(Servidor.el("unidade", u.getString("unidade"))).append(Servidor.el("nome", u.getString("nome")))
                    .append(Servidor.el("codigoAcordo", a.getString("codigoAcordo")))
                    .append(Servidor.el("id_acordoSCC", a.getString("id_acordoSCC"))).append("</acordo>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** One agreement of the user: the debts it replaced (parcela 0), then its installments 1..n. */
    static String composicaoAcordo(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        for (JSONObject a : acordosDo(u)) {
            if (!a.getString("id_acordoSCC").equals(p.get("sIDacordoSCC"))) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            JSONArray os = a.getJSONArray("originais");
            JSONArray ps = a.getJSONArray("parcelas");
            int id = 1;
            for (int i = 0; i < os.length(); i++, id++) {
                JSONObject o = os.getJSONObject(i);
                sb.append(composicao(id, a, o.getString("mesano"), o.getString("vcto"), o.getString("valor"), 0, "", "", "", ""));
            }
            for (int i = 0; i < ps.length(); i++, id++) {
                JSONObject pc = ps.getJSONObject(i);
                sb.append(composicao(id, a, "", "", "", i + 1, pc.getString("vcto"), pc.getString("pgto"),
                        pc.getString("valor"), pc.getString("pago")));
            }
            return Servidor.retorno(sb.toString());
        }
        return Servidor.erro("Acordo não encontrado");
    }

    static String composicao(int id, JSONObject a, String mesano, String vctoOrig, String valorOrig, int parcela,
                             String vcto, String pgto, String valor, String pago) throws Exception {
        return "<acordo>" + Servidor.el("id", id) + Servidor.el("id_acordoSCC", a.getString("id_acordoSCC"))
                + Servidor.el("mesano", mesano) + Servidor.el("vctoOrig", vctoOrig)
                + Servidor.el("valorDevidoOrig", valorOrig) + Servidor.el("parcela", parcela) + Servidor.el("vcto", vcto)
                + Servidor.el("pgto", pgto) + Servidor.el("valorDevidoParc", valor) + Servidor.el("valorPagoParc", pago)
                + "</acordo>";
    }

    // ---- the WorkPay gateway

    static Document le(byte[] corpo) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(corpo));
    }

    static String campo(Document d, String nome) {
        return campo(d.getDocumentElement(), nome);
    }

    /** Text of the first element of that name inside e ("" when absent). */
    static String campo(Element e, String nome) {
        NodeList ns = e.getElementsByTagName(nome);
        return ns.getLength() == 0 ? "" : ns.item(0).getTextContent().trim();
    }

    /** A value kept as text by the screen's XML reading (CDATA: no number conversion). */
    static String cd(String nome, String valor) {
        return "<" + nome + ">" + (valor.isEmpty() ? "" : "<![CDATA[" + valor + "]]>") + "</" + nome + ">";
    }

    static String recusa(String mensagem) {
        return "<retorno>" + cd("status", "0") + cd("mensagem", mensagem) + "</retorno>";
    }

    static Servidor.Resposta gateway(String retorno) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfString xmlns=\"http://tempuri.org/\"><string>"
                + Servidor.esc(retorno) + "</string></ArrayOfString>";
        return new Servidor.Resposta(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A new order for the posted boleto (Funcoes.WorkPayXML): the merchant is the one whose key it names; it offers
     * 1..parcelas_max installments of at least parcela_minima each.
     */
    static synchronized String solicita(Document d) throws Exception {
        JSONObject loja = Servidor.dados.getJSONObject("financeiroWorkPay").optJSONObject(campo(d, "chave_workpay"));
        if (loja == null) {
            return recusa("Estabelecimento não habilitado para pagamento com cartão");
        }
        BigDecimal total;
        try {
            total = num(campo(d, "valor_original"));
        } catch (NumberFormatException e) {
            return recusa("Valor do pedido inválido");
        }
        int n = total.divide(num(loja.getString("parcela_minima")), 0, RoundingMode.DOWN).intValue();
        n = Math.max(1, Math.min(loja.getInt("parcelas_max"), n));
        List<BigDecimal> parcelas = new ArrayList<>();
        StringBuilder valores = new StringBuilder("<valores>");
        for (int i = 1; i <= n; i++) {
            BigDecimal v = total.divide(new BigDecimal(i), 2, RoundingMode.HALF_UP);
            parcelas.add(v);
            valores.append("<parcela>").append(cd("nr", "" + i)).append(cd("valor_parcela", ponto(v))).append("</parcela>");
        }
        String id = "" + proximoPedido++;
        PEDIDOS.put(id, parcelas);
        TOTAIS.put(id, total);
        StringBuilder pagador = new StringBuilder("<pagador>");
        Element dados = (Element) d.getElementsByTagName("pagador").item(0);
        for (String c : new String[]{"nome_completo", "cpf", "email", "endereco", "bairro", "cidade", "estado", "cep"}) {
            pagador.append(cd(c, campo(dados, c)));
        }
        pagador.append("<complemento></complemento><celular></celular></pagador>");
        return "<retorno>" + cd("status", "1") + cd("mensagem", "Pedido registrado") + cd("id_pedido", id)
                + cd("valor_original", ponto(total)) + pagador + valores + "</valores></retorno>";
    }

    /**
     * Checks the payment against its order (installment count and value, and the total when sent) and the card
     * (14 to 16 digits passing the Luhn check, not expired); a payment that passes is declined all the same.
     */
    static synchronized String confirma(Document d) throws Exception {
        List<BigDecimal> parcelas = PEDIDOS.get(campo(d, "id_pedido"));
        if (parcelas == null) {
            return recusa("Pedido não encontrado");
        }
        try {
            int nr = Integer.parseInt(campo(d, "nr_parcelas"));
            String desejado = campo(d, "valor_desejado");
            if (nr < 1 || nr > parcelas.size() || num(campo(d, "valor_total")).compareTo(parcelas.get(nr - 1)) != 0
                    || !desejado.isEmpty() && num(desejado).compareTo(TOTAIS.get(campo(d, "id_pedido"))) != 0) {
                return recusa("Valores divergentes do pedido");
            }
        } catch (NumberFormatException e) {
            return recusa("Valores divergentes do pedido");
        }
        String cartao = campo(d, "cartao_numero");
        int soma = 0;
        for (int i = cartao.length() - 1, dobra = 1; i >= 0; i--, dobra = 3 - dobra) {
            int x = (cartao.charAt(i) - '0') * dobra;
            soma += x / 10 + x % 10;
        }
        if (!cartao.matches("[0-9]{14,16}") || soma % 10 != 0) {
            return recusa("Cartão inválido");
        }
        try {
            YearMonth validade = YearMonth.of(Integer.parseInt(campo(d, "cartao_ano")), Integer.parseInt(campo(d, "cartao_mes")));
            if (validade.isBefore(YearMonth.now())) {
                return recusa("Cartão vencido");
            }
        } catch (RuntimeException e) {
            return recusa("Validade do cartão inválida");
        }
        return recusa("Transação não autorizada pelo emissor do cartão");
    }
}
