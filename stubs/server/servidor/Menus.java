/*
 * Stand-in for the administrator's web service: appCarregaMenu, the login answer (see Servidor).
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Menus {

    static void registra() {
        Servidor.OPERACOES.put("appCarregaMenu", Menus::carregaMenu);
    }

    /**
     * Checks code, login and password (a blocked user gets the <erro> with his block's reason, which may be empty),
     * then answers one <grupo> for each of the catalogue's groups that holds any of the user's menu ids (the síndico
     * group 116 only for a síndico), each with those ids, not yet given by an earlier group, as <subgrupo>s; a group
     * whose own id the user has comes even when it holds none of his ids, with no <subgrupo>.
     */
    static String carregaMenu(Map<String, String> p) throws Exception {
        JSONObject c = Servidor.condominio(p);
        if (c == null) {
            return Servidor.erro("Código do condomínio inválido");
        }
        JSONObject u = Servidor.usuario(p);
        if (u == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        if (u.has("bloqueio")) {
            return Servidor.erro(u.getString("bloqueio"));
        }
        List<String> meus = new ArrayList<>();
        JSONArray ids = u.getJSONArray("menus");
        for (int i = 0; i < ids.length(); i++) {
            meus.add(ids.getString(i));
        }
        JSONObject titulos = Servidor.dados.getJSONObject("menus");
        JSONArray grupos = Servidor.dados.getJSONArray("grupos");
        List<String> feitos = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grupos.length(); i++) {
            JSONObject g = grupos.getJSONObject(i);
            if (g.optBoolean("sindico") && !u.optBoolean("sindico")) {
                continue;
            }
            StringBuilder subs = new StringBuilder();
            JSONArray itens = g.getJSONArray("itens");
            for (int j = 0; j < itens.length(); j++) {
                String id = itens.getString(j);
                if (meus.contains(id) && !feitos.contains(id)) {
                    feitos.add(id);
                    subs.append("<subgrupo>").append(campos(id, titulos.getString(id), c, u)).append("</subgrupo>");
                }
            }
            if (subs.length() > 0 || meus.contains(g.getString("id_menu"))) {
                sb.append("<grupo>").append(campos(g.getString("id_menu"), g.getString("titulo"), c, u)).append(subs).append("</grupo>");
            }
        }
        return Servidor.retorno(sb.toString());
    }

    private static String campos(String id, String titulo, JSONObject c, JSONObject u) throws Exception {
        return Servidor.el("id_menu", id) + Servidor.el("titulo", titulo)
                + Servidor.el("moradorNome", u.getString("nome")) + Servidor.el("edificioNome", c.getString("nome"))
                + Servidor.el("showPgtoCartao", c.getString("showPgtoCartao"))
                + Servidor.el("contatoWhatsapp", c.getString("contatoWhatsapp"))
                + Servidor.el("contato2Whatsapp", c.getString("contato2Whatsapp"))
                + Servidor.el("moradorUnidade", u.getString("unidade"))
                + Servidor.el("id_usuario", u.getString("id")) + Servidor.el("id_cliente", c.getString("id_cliente"));
    }
}
