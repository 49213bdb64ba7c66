/*
 * Stand-in for the administrator's web service: despesas, despesas individuais, document gallery, documentos, prestadores, meus dados (see Servidor).
 * Data (stubs/server/dados/despesas.json): "despesas" (per condominium code: each expense with its month, group and
 * value), "despesasImagens" (per id_despesa: the scanned pages, drawn here as PNGs of the named size and colour),
 * "despesasIndividuais" (per id_apto), "documentos" (per condominium: types and files; "sindico" files only for the
 * síndico's list), "prestadores" (per condominium) and "meusDados" (per user id).
 * Plain HTTP: documentoAbrirMobile.aspx?id=<id_doc> (the page as a PNG) and documentoBaixar.aspx?&id=<id_arquivo>
 * (the file as a PDF holding its name).
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

class Despesas {

    static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto",
            "Setembro", "Outubro", "Novembro", "Dezembro"};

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
            JSONObject img = imagem(id(q));
            return img == null ? null : new Servidor.Resposta(200, "image/png", png(img, img.getInt("largura")));
        });
        Servidor.ROTAS.put("/app/Documento/documentoBaixar.aspx", (m, c, q, corpo) -> baixa(id(q)));
    }

    /** The "id" parameter of a query such as "id=7" or "&id=7". */
    static String id(String query) {
        for (String par : (query == null ? "" : query).split("&")) {
            if (par.startsWith("id=")) {
                return par.substring(3);
            }
        }
        return "";
    }

    /** The condominium's list under this key of the data (an empty one when it has none). */
    static JSONArray doCondominio(String chave, Map<String, String> p) throws Exception {
        JSONArray a = Servidor.dados.getJSONObject(chave).optJSONArray(Servidor.condominio(p).getString("codigo"));
        return a == null ? new JSONArray() : a;
    }

    /** The user's unit ("101-A" = apto 101, bloco A) among the condominium's buildings, or null. */
    static JSONObject unidade(Map<String, String> p, JSONObject u) throws Exception {
        JSONArray es = Servidor.condominio(p).getJSONArray("edificios");
        for (int i = 0; i < es.length(); i++) {
            JSONArray us = es.getJSONObject(i).getJSONArray("unidades");
            for (int j = 0; j < us.length(); j++) {
                JSONObject un = us.getJSONObject(j);
                if ((un.getString("apto") + "-" + un.getString("bloco")).equals(u.getString("unidade"))) {
                    return un;
                }
            }
        }
        return null;
    }

    /** The expenses of the condominium (or, individuais, of the user's unit) as kept in the data. */
    static JSONArray lancamentos(Map<String, String> p, JSONObject u, boolean individuais) throws Exception {
        if (!individuais) {
            return doCondominio("despesas", p);
        }
        JSONObject un = unidade(p, u);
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
            sb.append("<mesanoDespesa>").append(Servidor.el("mes", MESES[Integer.parseInt(m.substring(4)) - 1] + "/" + m.substring(0, 4)))
                    .append(Servidor.el("mesOrdem", m)).append(Servidor.el("atual", m.equals(agora) ? "1" : "0"))
                    .append("</mesanoDespesa>");
        }
        return Servidor.retorno(sb.toString());
    }

    static List<JSONObject> doMes(JSONArray ds, String mesano) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < ds.length(); i++) {
            if (ds.getJSONObject(i).getString("mesOrdem").equals(mesano)) {
                l.add(ds.getJSONObject(i));
            }
        }
        return l;
    }

    /** "1.234,56" */
    static String reais(double v) {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(v);
    }

    /** The month's expenses ordered by group, each with its group's total and share and the month's total. */
    static String despesasDoMes(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        List<JSONObject> l = doMes(doCondominio("despesas", p), p.get("sMesano"));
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
                    .append(Servidor.el("historico", d.getString("historico"))).append(Servidor.el("valor", reais(d.getDouble("valor"))))
                    .append(Servidor.el("totalGrupo", reais(g))).append(Servidor.el("percentual", reais(100 * g / total)))
                    .append(Servidor.el("totalGeral", reais(total))).append(Servidor.el("id_documento", d.optString("id_documento")))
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
        for (JSONObject d : doMes(lancamentos(p, u, true), p.get("sMesano"))) {
            sb.append("<mesanoDespesa>").append(Servidor.el("historico", d.getString("historico")))
                    .append(Servidor.el("valor", String.format(Locale.ROOT, "%.2f", d.getDouble("valor")).replace('.', ',')))
                    .append("</mesanoDespesa>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The scanned pages of one expense of the user's condominium, each with a Base64 PNG thumbnail. */
    static String imagens(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray ds = doCondominio("despesas", p);
        JSONArray imgs = null;
        for (int i = 0; i < ds.length(); i++) {
            if (ds.getJSONObject(i).getString("id_despesa").equals(p.get("sId_serv"))) {
                imgs = Servidor.dados.getJSONObject("despesasImagens").optJSONArray(p.get("sId_serv"));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            JSONObject img = imgs.getJSONObject(i);
            sb.append("<mobiscan>").append(Servidor.el("id_serv", p.get("sId_serv"))).append(Servidor.el("id_doc", img.getString("id_doc")))
                    .append(Servidor.el("descricao", img.getString("descricao")))
                    .append(Servidor.el("thumb2", Base64.getEncoder().encodeToString(png(img, 96))))
                    .append("</mobiscan>");
        }
        return Servidor.retorno(sb.toString());
    }

    static JSONObject imagem(String idDoc) throws Exception {
        JSONObject todas = Servidor.dados.getJSONObject("despesasImagens");
        for (java.util.Iterator<String> k = todas.keys(); k.hasNext(); ) {
            JSONArray imgs = todas.getJSONArray(k.next());
            for (int i = 0; i < imgs.length(); i++) {
                if (imgs.getJSONObject(i).getString("id_doc").equals(idDoc)) {
                    return imgs.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The page as a PNG this wide (height in the page's proportion), filled with its colour. */
    static byte[] png(JSONObject img, int largura) throws Exception {
        int altura = img.getInt("altura") * largura / img.getInt("largura");
        BufferedImage b = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        g.setColor(new Color(Integer.parseInt(img.getString("cor"), 16)));
        g.fillRect(0, 0, largura, altura);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, "png", out);
        return out.toByteArray();
    }

    static JSONObject tipo(JSONObject docs, String id) throws Exception {
        JSONArray ts = docs.getJSONArray("tipos");
        for (int i = 0; i < ts.length(); i++) {
            if (ts.getJSONObject(i).getString("id_tipoArquivo").equals(id)) {
                return ts.getJSONObject(i);
            }
        }
        return null;
    }

    static String tiposArquivo(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject docs = Servidor.dados.getJSONObject("documentos").optJSONObject(Servidor.condominio(p).getString("codigo"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; docs != null && i < docs.getJSONArray("tipos").length(); i++) {
            JSONObject t = docs.getJSONArray("tipos").getJSONObject(i);
            sb.append("<tipoArquivo>").append(Servidor.el("id_tipoArquivo", t.getString("id_tipoArquivo")))
                    .append(Servidor.el("descricao", t.getString("descricao"))).append("</tipoArquivo>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The condominium's files, newest first; those marked "sindico" only when a síndico asks with sSindico=1. */
    static String documentos(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        boolean sindico = "1".equals(p.get("sSindico")) && u.optBoolean("sindico");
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
                    .append(Servidor.el("descricaoTipo", tipo(docs, a.getString("id_tipoArquivo")).getString("descricao")))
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
            JSONArray as = todos.getJSONObject(k.next()).getJSONArray("arquivos");
            for (int i = 0; i < as.length(); i++) {
                if (as.getJSONObject(i).getString("id_arquivo").equals(id)) {
                    String texto = as.getJSONObject(i).getString("nome").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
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
        }
        return null;
    }

    static String prestadores(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray ps = doCondominio("prestadores", p);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject pr = ps.getJSONObject(i);
            sb.append("<prestador>");
            for (String campo : new String[]{"id_prestador", "cidade", "nome", "servico", "fone", "site"}) {
                sb.append(Servidor.el(campo, pr.getString(campo)));
            }
            sb.append("</prestador>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** The user's own record: unit, name and login from the condominium's data, the rest from "meusDados". */
    static String meusDados(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject un = unidade(p, u);
        JSONObject d = Servidor.dados.getJSONObject("meusDados").optJSONObject(u.getString("id"));
        if (un == null || d == null) {
            return Servidor.erro("Cadastro não encontrado");
        }
        StringBuilder sb = new StringBuilder("<meusDados>").append(Servidor.el("id_usuario", u.getString("id")))
                .append(Servidor.el("tipo", u.optBoolean("sindico") ? "S" : "M")).append(Servidor.el("apto", un.getString("apto")))
                .append(Servidor.el("bloco", un.getString("bloco"))).append(Servidor.el("nome", u.getString("nome")));
        for (String campo : new String[]{"mora_ende", "mora_cida", "mora_cep", "mora_uf", "mora_bair", "mora_ac", "mora_fonec",
                "mora_celu", "mora_foner", "mora_mail", "mora_doc", "mora_rg"}) {
            sb.append(Servidor.el(campo, d.getString(campo)));
        }
        sb.append(Servidor.el("login", u.getString("login"))).append(Servidor.el("vcto_df", d.getString("vcto_df")))
                .append(Servidor.el("vcto_du", d.getString("vcto_du")));
        return Servidor.retorno(sb.append("</meusDados>").toString());
    }
}
