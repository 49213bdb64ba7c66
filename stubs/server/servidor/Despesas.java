/*
 * Stand-in for the administrator's web service: despesas, despesas individuais, document gallery, documentos, prestadores, meus dados (see Servidor).
 * Data (stubs/server/dados/despesas.json): "despesas" (per condominium code: each expense with its month, group and
 * value), "despesasImagens" (per id_despesa: the scanned pages, drawn as PNGs of the named size and colour; a page
 * marked "semMiniatura" is listed with an empty thumbnail),
 * "despesasIndividuais" (per id_apto), "documentos" (per condominium: types and files; "sindico" files only for the
 * síndico's list), "prestadores" (per condominium) and "meusDados" (per user id).
 * Plain HTTP: documentoAbrirMobile.aspx?id=<id_doc> (the page as a PNG) and documentoBaixar.aspx?&id=<id_arquivo>
 * (the file as a PDF holding its name).
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class Despesas {

    static void registra() {
        Servidor.OPERACOES.put("appCarregaMesanoDespesas", p -> meses(p, false));
        Servidor.OPERACOES.put("appCarregaMesanoIndividuais", p -> meses(p, true));
        Servidor.OPERACOES.put("appCarregaDespesas", Despesas::despesasDoMes);
        Servidor.OPERACOES.put("appCarregaDespesasIndividuais", Despesas::individuaisDoMes);
        Servidor.OPERACOES.put("appCarregaImagensMobiscan", Despesas::imagens);
        Servidor.OPERACOES.put("appCarregaTipoArquivo", Despesas::tiposArquivo);
        Servidor.OPERACOES.put("appCarregaDocumentos", Despesas::documentos);
        Servidor.OPERACOES.put("appCarregaPrestador", Despesas::prestadores);
        Servidor.OPERACOES.put("appCarregaMeusDados", Despesas::meusDados);
        Servidor.ROTAS.put("/app/documento/documentoAbrirMobile.aspx", (m, c, q, corpo) -> {
            JSONObject img = Servidor.porIdNasListas(Servidor.dados.getJSONObject("despesasImagens"), "id_doc", Servidor.id(q));
            return img == null ? null : new Servidor.Resposta(200, "image/png", Servidor.png(img, img.getInt("largura")));
        });
        Servidor.ROTAS.put("/app/Documento/documentoBaixar.aspx", (m, c, q, corpo) -> baixa(Servidor.id(q)));
    }

    /** The expenses of the condominium (or, individuais, of the user's unit) as kept in the data. */
    static JSONArray lancamentos(Map<String, String> p, JSONObject u, boolean individuais) throws Exception {
        if (!individuais) {
            return Servidor.doCondominio("despesas", p);
        }
        JSONObject un = Servidor.unidade(Servidor.condominio(p), u);
        JSONArray a = un == null ? null : Servidor.dados.getJSONObject("despesasIndividuais").optJSONArray(un.getString("id_apto"));
        return a == null ? new JSONArray() : a;
    }

    /** The months (YYYYMM) that have expenses, newest first; "atual" marks the current month. */
    static String meses(Map<String, String> p, boolean individuais) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        TreeSet<String> meses = new TreeSet<>();
        JSONArray ds = lancamentos(p, u, individuais);
        for (int i = 0; i < ds.length(); i++) {
            meses.add(ds.getJSONObject(i).getString("mesOrdem"));
        }
        String agora = new SimpleDateFormat("yyyyMM").format(new Date());
        StringBuilder sb = new StringBuilder();
        for (String m : meses.descendingSet()) {
            sb.append("<mesanoDespesa>").append(Servidor.el("mes", Servidor.mesAno(m)))
                    .append(Servidor.el("mesOrdem", m)).append(Servidor.el("atual", m.equals(agora) ? "1" : "0"))
                    .append("</mesanoDespesa>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The month's expenses ordered by group, each with its group's total and share and the month's total. */
    static String despesasDoMes(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        List<JSONObject> l = Servidor.filtra(Servidor.doCondominio("despesas", p), "mesOrdem", p.get("sMesano"));
        l.sort((a, b) -> a.optInt("grupo") - b.optInt("grupo"));
        double total = 0;
        Map<Integer, Double> grupos = new HashMap<>();
        for (JSONObject d : l) {
            total += d.getDouble("valor");
            grupos.merge(d.getInt("grupo"), d.getDouble("valor"), Double::sum);
        }
        StringBuilder sb = new StringBuilder();
        for (JSONObject d : l) {
            double g = grupos.get(d.getInt("grupo"));
            sb.append("<mesanoDespesa>").append(Servidor.el("grupo", d.getInt("grupo")))
                    .append(Servidor.el("conta", d.getString("conta"))).append(Servidor.el("nome_Grupo", d.getString("nome_Grupo")))
                    .append(Servidor.el("historico", d.getString("historico"))).append(Servidor.el("valor", Servidor.reais(d.getDouble("valor"))))
                    .append(Servidor.el("totalGrupo", Servidor.reais(g))).append(Servidor.el("percentual", Servidor.reais(100 * g / total)))
                    .append(Servidor.el("totalGeral", Servidor.reais(total))).append(Servidor.el("id_documento", d.optString("id_documento")))
                    .append(Servidor.el("id_despesa", d.getString("id_despesa")))
                    .append(Servidor.el("mobiscan", Servidor.dados.getJSONObject("despesasImagens").has(d.getString("id_despesa")) ? "1" : "0"))
                    .append("</mesanoDespesa>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The unit's charges of the month; the value with a decimal comma and no grouping ("1234,56"). */
    static String individuaisDoMes(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        for (JSONObject d : Servidor.filtra(lancamentos(p, u, true), "mesOrdem", p.get("sMesano"))) {
            sb.append("<mesanoDespesa>").append(Servidor.el("historico", d.getString("historico")))
                    .append(Servidor.el("valor", Servidor.virgula(d.getDouble("valor"))))
                    .append("</mesanoDespesa>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The scanned pages of one expense of the user's condominium, each with a Base64 PNG thumbnail. */
    static String imagens(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray imgs = Servidor.porId(Servidor.doCondominio("despesas", p), "id_despesa", p.get("sId_serv")) == null ? null
                : Servidor.dados.getJSONObject("despesasImagens").optJSONArray(p.get("sId_serv"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            JSONObject img = imgs.getJSONObject(i);
            sb.append("<mobiscan>").append(Servidor.el("id_serv", p.get("sId_serv"))).append(Servidor.el("id_doc", img.getString("id_doc")))
                    .append(Servidor.el("descricao", img.getString("descricao")))
                    .append(Servidor.el("thumb2", img.optBoolean("semMiniatura") ? "" : Base64.getEncoder().encodeToString(Servidor.png(img, 96))))
                    .append("</mobiscan>");
        }
        return Servidor.retorno(sb.toString());
    }

    static String tiposArquivo(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject docs = Servidor.dados.getJSONObject("documentos").optJSONObject(Servidor.condominio(p).getString("codigo"));
        return Servidor.retorno(docs == null ? "" : Servidor.linhas("tipoArquivo", docs.getJSONArray("tipos"), "id_tipoArquivo", "descricao"));
    }

    /** The condominium's files, newest first; those marked "sindico" only when a síndico asks with sSindico=1. */
    static String documentos(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        boolean sindico = Servidor.listaDoSindico(p, u);
        JSONObject docs = Servidor.dados.getJSONObject("documentos").optJSONObject(Servidor.condominio(p).getString("codigo"));
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; docs != null && i < docs.getJSONArray("arquivos").length(); i++) {
            JSONObject a = docs.getJSONArray("arquivos").getJSONObject(i);
            if (sindico || !a.optBoolean("sindico")) {
                l.add(a);
            }
        }
        l.sort((a, b) -> b.optString("data").compareTo(a.optString("data")));
        StringBuilder sb = new StringBuilder();
        for (JSONObject a : l) {
            String d = a.getString("data");
            sb.append("<documento>").append(Servidor.el("id_arquivo", a.getString("id_arquivo")))
                    .append(Servidor.el("id_tipoArquivo", a.getString("id_tipoArquivo")))
                    .append(Servidor.el("descricaoTipo", Servidor.porId(docs.getJSONArray("tipos"), "id_tipoArquivo", a.getString("id_tipoArquivo")).getString("descricao")))
                    .append(Servidor.el("nome", a.getString("nome")))
                    .append(Servidor.el("dataehora", d.substring(8, 10) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4) + " " + d.substring(11)))
                    .append("</documento>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The file as a one-page PDF that holds its name. */
    static Servidor.Resposta baixa(String id) throws Exception {
        JSONObject todos = Servidor.dados.getJSONObject("documentos");
        for (java.util.Iterator<String> k = todos.keys(); k.hasNext(); ) {
            JSONObject a = Servidor.porId(todos.getJSONObject(k.next()).getJSONArray("arquivos"), "id_arquivo", id);
            if (a != null) {
                String texto = a.getString("nome").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
                String conteudo = "BT /F1 14 Tf 50 780 Td (" + texto + ") Tj ET";
                String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                        "<< /Length " + conteudo.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + conteudo + "\nendstream",
                        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
                StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
                StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
                for (int o = 0; o < objs.length; o++) {
                    xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length));
                    pdf.append(o + 1).append(" 0 obj\n").append(objs[o]).append("\nendobj\n");
                }
                int inicio = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
                pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(inicio).append("\n%%EOF\n");
                return new Servidor.Resposta(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return null;
    }

    static String prestadores(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        return Servidor.retorno(Servidor.linhas("prestador", Servidor.doCondominio("prestadores", p),
                "id_prestador", "cidade", "nome", "servico", "fone", "site"));
    }

    /** The user's own record: unit, name and login from the condominium's data, the rest from "meusDados". */
    static String meusDados(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject un = Servidor.unidade(Servidor.condominio(p), u);
        JSONObject d = Servidor.dados.getJSONObject("meusDados").optJSONObject(u.getString("id"));
        if (un == null || d == null) {
            return Servidor.erro("Cadastro não encontrado");
        }
        StringBuilder sb = new StringBuilder("<meusDados>").append(Servidor.el("id_usuario", u.getString("id")))
                .append(Servidor.el("tipo", u.optBoolean("sindico") ? "S" : "M")).append(Servidor.el("apto", un.getString("apto")))
                .append(Servidor.el("bloco", un.getString("bloco"))).append(Servidor.el("nome", u.getString("nome")))
                .append(Servidor.campos(d, "mora_ende", "mora_cida", "mora_cep", "mora_uf", "mora_bair", "mora_ac", "mora_fonec",
                        "mora_celu", "mora_foner", "mora_mail", "mora_doc", "mora_rg"));
        sb.append(Servidor.el("login", u.getString("login"))).append(Servidor.el("vcto_df", d.getString("vcto_df")))
                .append(Servidor.el("vcto_du", d.getString("vcto_du")));
        return Servidor.retorno(sb.append("</meusDados>").toString());
    }
}
