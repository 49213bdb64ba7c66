/*
 * Stand-in for the administrator's web service: mercado interno, achados e perdidos (see Servidor).
 * Data (stubs/server/dados/classificados.json): the categories and the kinds of lost-and-found record, and the
 * condominium's ads ("classificados_mercado") and records ("classificados_achados"), each with its author's user id;
 * an open one has an empty closing date. Name and unit come from the author's user, the phone from the unit
 * (sindico.json's "sindico_unidades"). A photo is the Base64 the app sent, or for the data's own items a small PNG
 * of the colour that "foto" names.
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Classificados {

    static void registra() {
        Servidor.OPERACOES.put("appCarregaCategoriaMercado", Classificados::categorias);
        Servidor.OPERACOES.put("appCarregaMercadoInterno", Classificados::mercado);
        Servidor.OPERACOES.put("appRealizaMercadoInterno", Classificados::anuncia);
        Servidor.OPERACOES.put("appEncerraMercadoInterno", Classificados::encerraAnuncio);
        Servidor.OPERACOES.put("appCarregaTipoAchadosPerdidos", Classificados::tipos);
        Servidor.OPERACOES.put("appCarregaAchadosPerdidos", Classificados::achados);
        Servidor.OPERACOES.put("appRealizaAchadosPerdidos", Classificados::registraAchado);
        Servidor.OPERACOES.put("appEncerraAchadosPerdidos", Classificados::encerraAchado);
    }

    static String categorias(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        JSONArray cs = Servidor.dados.getJSONArray("classificados_categorias");
        for (int i = 0; i < cs.length(); i++) {
            sb.append("<mercadoCategoria>").append(Servidor.el("id_mercadoCategoria", cs.getJSONObject(i).getString("id")))
                    .append(Servidor.el("nome", cs.getJSONObject(i).getString("nome"))).append("</mercadoCategoria>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** Without sModo: every open ad of the user's condominium; sModo 3: the photo of ad sIdMercadoInterno. */
    static String mercado(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray itens = Servidor.dados.getJSONArray("classificados_mercado");
        if ("3".equals(p.get("sModo"))) {
            JSONObject item = busca(itens, p.get("sIdMercadoInterno"));
            return item == null ? Servidor.erro("Anúncio não encontrado")
                    : Servidor.retorno("<mercadoInterno>" + Servidor.el("imagem", imagem(item)) + "</mercadoInterno>");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itens.length(); i++) {
            JSONObject item = itens.getJSONObject(i);
            JSONObject autor = autor(p, item);
            if (autor == null || !item.getString("dataEncerramento").isEmpty()) {
                continue;
            }
            JSONObject categoria = busca(Servidor.dados.getJSONArray("classificados_categorias"), item.getString("id_mercadoCategoria"));
            sb.append("<mercadoInterno>").append(Servidor.el("id_mercadoInterno", item.getString("id")))
                    .append(pessoa(p, autor))
                    .append(Servidor.el("titulo", item.getString("titulo")))
                    .append(Servidor.el("descricao", item.getString("descricao")))
                    .append(Servidor.el("dataCadastro", item.getString("dataCadastro")))
                    .append(Servidor.el("dataEncerramento", ""))
                    .append(Servidor.el("valor", item.getString("valor")))
                    .append(Servidor.el("temFoto", temFoto(item)))
                    .append(Servidor.el("id_mercadoCategoria", item.getString("id_mercadoCategoria")))
                    .append(Servidor.el("nomeCategoria", categoria == null ? "" : categoria.getString("nome")))
                    .append("</mercadoInterno>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** A new ad of the user (sId_mercadoInterno 0): title, a known category and an amount are required. */
    static String anuncia(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        if (p.get("sTitulo").trim().isEmpty()) {
            return Servidor.erro("Informe o título do anúncio.");
        }
        if (busca(Servidor.dados.getJSONArray("classificados_categorias"), p.get("sId_mercadoCategoria")) == null) {
            return Servidor.erro("Escolha a categoria do anúncio.");
        }
        String valor = p.get("sValor").trim();
        // "1.250,50" or "1250,50" (the Brazilian way) or "1250.50"
        valor = valor.contains(",") ? valor.replace(".", "").replace(",", ".") : valor;
        double v;
        try {
            v = Double.parseDouble(valor);
        } catch (NumberFormatException e) {
            return Servidor.erro("Valor inválido.");
        }
        JSONArray itens = Servidor.dados.getJSONArray("classificados_mercado");
        String id = Servidor.proximoId(itens, "id");
        itens.put(new JSONObject().put("id", id).put("id_usuario", u.getString("id")).put("titulo", p.get("sTitulo"))
                .put("descricao", p.get("sDescricao")).put("valor", Servidor.reais(v))
                .put("id_mercadoCategoria", p.get("sId_mercadoCategoria")).put("imagem", p.get("sImagem"))
                .put("dataCadastro", Servidor.hoje()).put("dataEncerramento", p.get("sDataEncerramento")));
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_mercadoInterno", id));
    }

    static String encerraAnuncio(Map<String, String> p) throws Exception {
        return encerra(p, "classificados_mercado", p.get("sId_mercadoInterno"), "dataEncerramento", "id_mercadoInterno");
    }

    static String tipos(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        JSONArray ts = Servidor.dados.getJSONArray("classificados_tipos");
        for (int i = 0; i < ts.length(); i++) {
            sb.append("<tipoAchadosPerdidos>").append(Servidor.el("id_tipoAchadosPerdidos", ts.getJSONObject(i).getString("id")))
                    .append(Servidor.el("descricao", ts.getJSONObject(i).getString("descricao"))).append("</tipoAchadosPerdidos>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** sModo 2: every record of the condominium not yet collected; sModo 3: the photo of record sIdAchadosPerdidos. */
    static String achados(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray itens = Servidor.dados.getJSONArray("classificados_achados");
        if ("3".equals(p.get("sModo"))) {
            JSONObject item = busca(itens, p.get("sIdAchadosPerdidos"));
            return item == null ? Servidor.erro("Registro não encontrado")
                    : Servidor.retorno("<achadosPerdidos>" + Servidor.el("imagem", imagem(item)) + "</achadosPerdidos>");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itens.length(); i++) {
            JSONObject item = itens.getJSONObject(i);
            JSONObject autor = autor(p, item);
            if (autor == null || !item.getString("dataRetirada").isEmpty()) {
                continue;
            }
            JSONObject tipo = busca(Servidor.dados.getJSONArray("classificados_tipos"), item.getString("id_tipo"));
            sb.append("<achadosPerdidos>").append(Servidor.el("id_achadosPerdidos", item.getString("id")))
                    .append(pessoa(p, autor))
                    .append(Servidor.el("observacao", item.getString("observacao")))
                    .append(Servidor.el("dataCadastro", item.getString("dataCadastro")))
                    .append(Servidor.el("dataRetirada", ""))
                    .append(Servidor.el("temFoto", temFoto(item)))
                    .append(Servidor.el("id_tipoAchadosPerdidos", item.getString("id_tipo")))
                    .append(Servidor.el("nomeTipoAchadosPerdidos", tipo.getString("descricao")))
                    .append("</achadosPerdidos>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** A new record (achado 1 or perdido 2) of the user: the description is required. */
    static String registraAchado(Map<String, String> p) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        if (p.get("sDescricao").trim().isEmpty()) {
            return Servidor.erro("Descreva o objeto.");
        }
        if (busca(Servidor.dados.getJSONArray("classificados_tipos"), p.get("sId_tiposAchadosPerdidos")) == null) {
            return Servidor.erro("Tipo de registro inválido.");
        }
        JSONArray itens = Servidor.dados.getJSONArray("classificados_achados");
        String id = Servidor.proximoId(itens, "id");
        itens.put(new JSONObject().put("id", id).put("id_usuario", u.getString("id")).put("observacao", p.get("sDescricao"))
                .put("id_tipo", p.get("sId_tiposAchadosPerdidos")).put("imagem", p.get("sImagem"))
                .put("dataCadastro", Servidor.hoje()).put("dataRetirada", p.get("sDataRetirada")));
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_achadosPerdidos", id));
    }

    static String encerraAchado(Map<String, String> p) throws Exception {
        return encerra(p, "classificados_achados", p.get("sId_achadosPerdidos"), "dataRetirada", "id_achadosPerdidos");
    }

    /** Closes an open item of the user (only its author may): its closing date becomes today. */
    private static String encerra(Map<String, String> p, String lista, String id, String data, String campoId) throws Exception {
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject item = busca(Servidor.dados.getJSONArray(lista), id);
        if (item == null || autor(p, item) == null) {
            return Servidor.erro("Registro não encontrado.");
        }
        if (!item.getString("id_usuario").equals(u.getString("id"))) {
            return Servidor.erro("Somente quem registrou pode encerrar.");
        }
        if (!item.getString(data).isEmpty()) {
            return Servidor.erro("Registro já encerrado.");
        }
        item.put(data, Servidor.hoje());
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el(campoId, id));
    }

    /** The item's author when a user of the asking condominium, else null. */
    private static JSONObject autor(Map<String, String> p, JSONObject item) throws Exception {
        return Servidor.usuarioPorId(Servidor.condominio(p), item.getString("id_usuario"));
    }

    /** id_usuario, id_apto, bloco, apto, nome and mora_celu of a user, from the unit ("apto-bloco") they live in. */
    private static String pessoa(Map<String, String> p, JSONObject u) throws Exception {
        JSONObject unidade = Servidor.unidade(Servidor.condominio(p), u);
        String idApto = unidade == null ? "" : unidade.getString("id_apto");
        JSONObject extra = Servidor.dados.getJSONObject("sindico_unidades").optJSONObject(idApto);
        return Servidor.el("id_usuario", u.getString("id")) + Servidor.el("id_apto", idApto)
                + Servidor.el("bloco", unidade == null ? "" : unidade.getString("bloco"))
                + Servidor.el("apto", unidade == null ? u.getString("unidade") : unidade.getString("apto"))
                + Servidor.el("nome", u.getString("nome"))
                + Servidor.el("mora_celu", extra == null ? "Telefone não informado" : extra.getString("mora_celu"));
    }

    private static JSONObject busca(JSONArray lista, String id) throws Exception {
        return Servidor.porId(lista, "id", id == null ? null : id.trim());
    }

    private static String temFoto(JSONObject item) {
        return item.optString("foto").isEmpty() && item.optString("imagem").isEmpty() ? "0" : "1";
    }

    /** The Base64 photo the app sent, or a 64x48 PNG of the data's "foto" colour, or "". */
    private static String imagem(JSONObject item) throws Exception {
        return item.optString("foto").isEmpty() ? item.optString("imagem") : Servidor.foto(item.getString("foto"));
    }
}
