/*
 * Stand-in for the administrator's web service: encomendas (the doorman's parcels) and the unit picker (see Servidor).
 * Parcels, their types and the residents' extra data (mobile numbers, residents who have no login; Servidor.morador
 * reads them for every area) are in stubs/server/dados/encomendas.json; new parcels, deliveries and signatures are kept
 * there in memory.
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

class Encomendas {

    static void registra() {
        Servidor.OPERACOES.put("appCarregaUnidadesDoEdificio", Encomendas::unidades);
        Servidor.OPERACOES.put("appCarregaEncomenda", Encomendas::encomendas);
        Servidor.OPERACOES.put("appRealizaEncomenda", Encomendas::nova);
        Servidor.OPERACOES.put("appEncerraEncomenda", Encomendas::encerra);
    }

    /** Every resident of the condominium's units (users and the residents who have no login), unit by unit. */
    static String unidades(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject c = Servidor.condominio(p);
        JSONArray moradores = moradores(c);
        StringBuilder sb = new StringBuilder();
        for (JSONObject u : Servidor.todasUnidades(c)) {
            String unidade = u.getString("apto") + "-" + u.getString("bloco");
            for (int k = 0; k < moradores.length(); k++) {
                JSONObject m = moradores.getJSONObject(k);
                if (m.getString("unidade").equals(unidade)) {
                    sb.append("<unidades>").append(Servidor.el("id_usuario", m.getString("id")))
                            .append(Servidor.el("descricao", u.getString("bloco") + " " + u.getString("apto") + " - " + m.getString("nome")))
                            .append(Servidor.el("apto", u.getString("apto"))).append(Servidor.el("bloco", u.getString("bloco")))
                            .append("</unidades>");
                }
            }
        }
        return Servidor.retorno(sb.toString());
    }

    /**
     * sModo "3": the parcel sIdEncomenda with its photo and signature; "5": the parcels delivered in the last
     * sDiasPesquisa days, to the resident sId_usuarioCitado ("" or "0": every resident); otherwise (or no sModo):
     * the parcels waiting at the lobby.
     */
    static String encomendas(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        String modo = p.getOrDefault("sModo", "");
        String citado = p.getOrDefault("sId_usuarioCitado", "");
        StringBuilder sb = new StringBuilder();
        JSONArray es = Servidor.dados.getJSONArray("encomendas");
        for (int i = 0; i < es.length(); i++) {
            JSONObject e = es.getJSONObject(i);
            if (!e.getString("codigo").equals(Servidor.condominio(p).getString("codigo"))) {
                continue;
            }
            boolean entregue = !e.getString("dataRetirada").isEmpty();
            boolean vale;
            if (modo.equals("3")) {
                vale = e.getString("id_encomenda").equals(p.get("sIdEncomenda"));
            } else if (modo.equals("5")) {
                vale = entregue && (citado.isEmpty() || citado.equals("0") || citado.equals(e.getString("id_usuario")))
                        && !LocalDateTime.parse(e.getString("dataRetirada"), Servidor.DATA_HORA).toLocalDate()
                        .isBefore(LocalDate.now().minusDays(Long.parseLong(p.get("sDiasPesquisa"))));
            } else {
                vale = !entregue;
            }
            if (vale) {
                sb.append("<encomenda>").append(campos(p, e));
                if (modo.equals("3")) {
                    sb.append(Servidor.el("imagem", e.getString("imagem")))
                            .append(Servidor.el("assinaturaImagem", e.getString("assinaturaImagem")));
                }
                sb.append("</encomenda>");
            }
        }
        return Servidor.retorno(sb.toString());
    }

    /** A new parcel at the lobby for a resident of the condominium; the shelf ("Box") where it was put is required. */
    static String nova(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        if (Servidor.morador(Servidor.condominio(p), p.get("sId_usuario")) == null) {
            return Servidor.erro("Morador não encontrado, selecione a unidade.");
        }
        if (!Servidor.dados.getJSONObject("encomendas_tipos").has(p.get("sId_tipoEncomenda"))) {
            return Servidor.erro("Tipo de encomenda inválido.");
        }
        if (p.get("sLocal").equals("0")) {
            return Servidor.erro("Informe o local onde a encomenda foi guardada.");
        }
        JSONArray es = Servidor.dados.getJSONArray("encomendas");
        JSONObject e = new JSONObject();
        e.put("id_encomenda", Servidor.proximoId(es, "id_encomenda"));
        e.put("codigo", Servidor.condominio(p).getString("codigo"));
        e.put("id_usuario", p.get("sId_usuario"));
        e.put("id_tipoEncomenda", p.get("sId_tipoEncomenda"));
        e.put("local", p.get("sLocal"));
        e.put("observacao", p.get("sObservacao"));
        e.put("dataCadastro", Servidor.agora());
        e.put("dataRetirada", "");
        e.put("imagem", p.get("sImagem"));
        e.put("assinaturaImagem", "");
        es.put(e);
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_encomenda", e.getString("id_encomenda")));
    }

    /** The parcel handed over: its delivery time and the signature of who took it. */
    static String encerra(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONArray es = Servidor.dados.getJSONArray("encomendas");
        for (int i = 0; i < es.length(); i++) {
            JSONObject e = es.getJSONObject(i);
            if (e.getString("id_encomenda").equals(p.get("sId_encomenda"))
                    && e.getString("codigo").equals(Servidor.condominio(p).getString("codigo"))) {
                if (!e.getString("dataRetirada").isEmpty()) {
                    return Servidor.erro("Encomenda já entregue em " + e.getString("dataRetirada") + ".");
                }
                e.put("dataRetirada", Servidor.agora());
                e.put("assinaturaImagem", p.get("sAssinaturaImagem"));
                return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_encomenda", e.getString("id_encomenda")));
            }
        }
        return Servidor.erro("Encomenda não encontrada.");
    }

    private static String campos(Map<String, String> p, JSONObject e) throws Exception {
        JSONObject m = Servidor.morador(Servidor.condominio(p), e.getString("id_usuario"));
        JSONObject u = Servidor.unidade(Servidor.condominio(p), m);
        return Servidor.el("id_encomenda", e.getString("id_encomenda")) + Servidor.el("id_usuario", m.getString("id"))
                + Servidor.el("id_apto", u.getString("id_apto")) + Servidor.el("bloco", u.getString("bloco"))
                + Servidor.el("apto", u.getString("apto")) + Servidor.el("nome", m.getString("nome"))
                + Servidor.el("mora_celu", m.getString("celular")) + Servidor.el("observacao", e.getString("observacao"))
                + Servidor.el("dataCadastro", e.getString("dataCadastro"))
                + Servidor.el("dataRetirada", e.getString("dataRetirada"))
                + Servidor.el("temFoto", e.getString("imagem").isEmpty() ? "0" : "1")
                + Servidor.el("id_tipoEncomenda", e.getString("id_tipoEncomenda"))
                + Servidor.el("nomeTipoEncomenda", Servidor.dados.getJSONObject("encomendas_tipos").getString(e.getString("id_tipoEncomenda")));
    }

    /** The condominium's residents: its users who live in a unit, then the residents who have no login. */
    private static JSONArray moradores(JSONObject c) throws Exception {
        JSONArray todos = new JSONArray();
        JSONArray us = c.getJSONArray("usuarios");
        for (int i = 0; i < us.length(); i++) {
            JSONObject m = Servidor.morador(c, us.getJSONObject(i).getString("id"));
            if (m != null) {
                todos.put(m);
            }
        }
        JSONObject extras = Servidor.dados.getJSONObject("encomendas_moradores");
        for (java.util.Iterator<String> k = extras.keys(); k.hasNext(); ) {
            String id = k.next();
            if (extras.getJSONObject(id).has("unidade")) {
                todos.put(Servidor.morador(c, id));
            }
        }
        return todos;
    }
}
