/*
 * Stand-in for the administrator's web service: the meter readings (see Servidor). appCarregaEdificios lists the
 * buildings of the user's condominium that have the asked kind of meter; appLeituraAgua answers by sModo, each mode
 * one entry of MODOS (10: the months that have readings in a building, 11: each unit's reading in one month,
 * 12: the meter photo of one reading, whose colour sindico.json's "sindico_agua" names).
 * Data: each condominium's "edificios", each with its "unidades" and their "leituras" (id_leituraAgua, mesano, leitura).
 */
package servidor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

class Medicoes {

    /** One mode of appLeituraAgua: the request and the building that sId_cliente names in, the <retorno> out. */
    interface Modo {
        String responde(Map<String, String> p, JSONObject edificio) throws Exception;
    }

    static final Map<String, Modo> MODOS = new HashMap<>();

    static void registra() {
        Servidor.OPERACOES.put("appCarregaEdificios", Medicoes::carregaEdificios);
        Servidor.OPERACOES.put("appLeituraAgua", Medicoes::leituraAgua);
        MODOS.put("10", Medicoes::meses);
        MODOS.put("11", Medicoes::leiturasDoMes);
        MODOS.put("12", Medicoes::fotoLeitura);
    }

    /** The buildings of the user's condominium whose "medicoes" hold sTipoMedicao. */
    static String carregaEdificios(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        JSONArray es = Servidor.condominio(p).getJSONArray("edificios");
        for (int i = 0; i < es.length(); i++) {
            JSONObject e = es.getJSONObject(i);
            JSONArray tipos = e.getJSONArray("medicoes");
            for (int j = 0; j < tipos.length(); j++) {
                if (tipos.getString(j).equals(p.get("sTipoMedicao"))) {
                    sb.append("<edificio>").append(Servidor.el("codigo", e.getString("codigo")))
                            .append(Servidor.el("nome", e.getString("nome"))).append("</edificio>");
                }
            }
        }
        return Servidor.retorno(sb.toString());
    }

    static String leituraAgua(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        Modo modo = MODOS.get(p.get("sModo"));
        if (modo == null) {
            return Servidor.erro("Modo inválido: " + p.get("sModo"));
        }
        JSONObject edificio = null;
        JSONArray es = Servidor.condominio(p).getJSONArray("edificios");
        for (int i = 0; i < es.length(); i++) {
            if (es.getJSONObject(i).getString("codigo").equals(p.get("sId_cliente"))) {
                edificio = es.getJSONObject(i);
            }
        }
        return modo.responde(p, edificio);
    }

    /** Mode 10: the months (YYYYMM) in which any unit of the building has a reading, newest first. */
    static String meses(Map<String, String> p, JSONObject edificio) throws Exception {
        if (edificio == null) {
            return Servidor.erro("Edifício não encontrado");
        }
        TreeSet<String> meses = new TreeSet<>();
        JSONArray us = edificio.getJSONArray("unidades");
        for (int i = 0; i < us.length(); i++) {
            JSONArray ls = us.getJSONObject(i).getJSONArray("leituras");
            for (int j = 0; j < ls.length(); j++) {
                meses.add(ls.getJSONObject(j).getString("mesano"));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String m : meses.descendingSet()) {
            sb.append("<leituraAgua>").append(Servidor.el("mesano", m)).append("</leituraAgua>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** Mode 11: every unit of the building with its reading of month sMesano ("0" when it has none). */
    static String leiturasDoMes(Map<String, String> p, JSONObject edificio) throws Exception {
        if (edificio == null) {
            return Servidor.erro("Edifício não encontrado");
        }
        StringBuilder sb = new StringBuilder();
        JSONArray us = edificio.getJSONArray("unidades");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            String leitura = "0";
            JSONArray ls = u.getJSONArray("leituras");
            for (int j = 0; j < ls.length(); j++) {
                if (ls.getJSONObject(j).getString("mesano").equals(p.get("sMesano"))) {
                    leitura = ls.getJSONObject(j).getString("leitura");
                }
            }
            sb.append("<leituraAgua>").append(Servidor.el("bloco", u.getString("bloco")))
                    .append(Servidor.el("apto", u.getString("apto"))).append(Servidor.el("leitura", leitura))
                    .append("</leituraAgua>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** appLeituraAgua mode 12: the meter photo of reading sId_leituraAgua, for its unit's resident or the síndico. */
    static String fotoLeitura(Map<String, String> p, JSONObject edificio) throws Exception {
        JSONObject usuario = Servidor.usuario(p);
        for (JSONObject u : Servidor.todasUnidades(Servidor.condominio(p))) {
            JSONArray ls = u.getJSONArray("leituras");
            for (int i = 0; i < ls.length(); i++) {
                String id = ls.getJSONObject(i).getString("id_leituraAgua");
                if (!id.equals(p.get("sId_leituraAgua"))) {
                    continue;
                }
                if (!usuario.optBoolean("sindico") && u != Servidor.unidade(Servidor.condominio(p), usuario)) {
                    return Servidor.erro("Leitura de outra unidade");
                }
                String cor = Servidor.dados.getJSONObject("sindico_agua").getJSONObject("fotos").optString(id);
                return Servidor.retorno("<leituraAgua>" + Servidor.el("imagem", cor.isEmpty() ? "" : Servidor.foto(cor)) + "</leituraAgua>");
            }
        }
        return Servidor.erro("Leitura não encontrada");
    }
}
