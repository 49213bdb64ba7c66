/*
 * Stand-in for the administrator's web service: reservas (see Servidor). Venues and bookings are in
 * stubs/server/dados/reservas.json ("reservas_locais", "reservas_agenda"); new bookings and cancellations are kept there
 * in memory.
 */
package servidor;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Reservas {

    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");

    static void registra() {
        Servidor.OPERACOES.put("appCarregaLocalEvento", Reservas::locais);
        Servidor.OPERACOES.put("appCarregaReservasLocal", Reservas::reservasDoLocal);
        Servidor.OPERACOES.put("appCarregaDadosReserva", Reservas::dadosReserva);
        Servidor.OPERACOES.put("appRealizaReserva", Reservas::realiza);
        Servidor.OPERACOES.put("appCancelaReserva", Reservas::cancela);
    }

    /** The venues of the user's condominium, numbered from 1. */
    static String locais(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        StringBuilder sb = new StringBuilder();
        int registro = 0;
        for (JSONObject l : lista("reservas_locais")) {
            if (l.getString("codigo").equals(Servidor.condominio(p).getString("codigo"))) {
                sb.append("<localEvento>").append(Servidor.el("registro", ++registro))
                        .append(Servidor.el("id_localEvento", l.getString("id_localEvento")))
                        .append(Servidor.el("descricao", l.getString("descricao")))
                        .append(Servidor.el("tp_pgto", l.getString("tp_pgto"))).append("</localEvento>");
            }
        }
        return Servidor.retorno(sb.toString());
    }

    /** The venue's bookings not cancelled, by date and start; between sData1 and sData2 when they are sent. */
    static String reservasDoLocal(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject local = local(p, p.get("sid_localEvento"));
        if (local == null) {
            return Servidor.erro("Local de evento não encontrado.");
        }
        LocalDate de = p.get("sData1") == null ? LocalDate.MIN : LocalDate.parse(p.get("sData1"), Servidor.DATA);
        LocalDate ate = p.get("sData2") == null ? LocalDate.MAX : LocalDate.parse(p.get("sData2"), Servidor.DATA);
        List<JSONObject> achadas = new ArrayList<>();
        for (JSONObject r : lista("reservas_agenda")) {
            LocalDate d = LocalDate.parse(r.getString("data"), Servidor.DATA);
            if (r.getString("id_localEvento").equals(local.getString("id_localEvento")) && !r.optBoolean("cancelada")
                    && !d.isBefore(de) && !d.isAfter(ate)) {
                achadas.add(r);
            }
        }
        achadas.sort((a, b) -> quando(a).compareTo(quando(b)));
        StringBuilder sb = new StringBuilder();
        for (JSONObject r : achadas) {
            JSONObject u = Servidor.unidade(Servidor.condominio(p), Servidor.usuarioPorId(Servidor.condominio(p), r.getString("id_usuario")));
            sb.append("<localReservas>")
                    .append(Servidor.el("dia", LocalDate.parse(r.getString("data"), Servidor.DATA)
                            .format(DateTimeFormatter.ofPattern("EEEE", new Locale("pt", "BR")))))
                    .append(Servidor.el("descricao", r.getString("descricao")))
                    .append(Servidor.el("id_reserva", r.getString("id_reserva")))
                    .append(Servidor.el("data_evento", r.getString("data")))
                    .append(Servidor.el("data_hoje", Servidor.hoje()))
                    .append(Servidor.el("hora_inicio", r.getString("hora_inicio")))
                    .append(Servidor.el("hora_fim", r.getString("hora_fim")))
                    .append(Servidor.el("autorizado", r.getString("autorizado")))
                    .append(Servidor.el("bloco", u.getString("bloco")))
                    .append(Servidor.el("apto", u.getString("apto"))).append("</localReservas>");
        }
        return Servidor.retorno(sb.toString());
    }

    /** One booking of the condominium in full. */
    static String dadosReserva(Map<String, String> p) throws Exception {
        if (Servidor.usuario(p) == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject r = reserva(p, p.get("sId_reserva"));
        if (r == null) {
            return Servidor.erro("Reserva não encontrada.");
        }
        JSONObject dono = Servidor.usuarioPorId(Servidor.condominio(p), r.getString("id_usuario"));
        JSONObject u = Servidor.unidade(Servidor.condominio(p), dono);
        String status = r.getString("autorizado");
        String bloqueada = LocalDate.parse(r.getString("data"), Servidor.DATA).isBefore(LocalDate.now()) ? "S" : "N";
        return Servidor.retorno("<dadosReservas>" + Servidor.el("id_usuario", r.getString("id_usuario"))
                + Servidor.el("unidade", u.getString("apto") + " " + u.getString("bloco"))
                + Servidor.el("nome", dono.getString("nome"))
                + Servidor.el("nomeEvento", r.getString("descricao"))
                + Servidor.el("agendadoEm", r.getString("agendadoEm"))
                + Servidor.el("agendadoPara", r.getString("data") + " " + r.getString("hora_inicio"))
                + Servidor.el("dataLimiteCancelamento", r.getString("data"))
                + Servidor.el("hora_inicio", r.getString("hora_inicio"))
                + Servidor.el("hora_fim", r.getString("hora_fim"))
                + Servidor.el("numeroConvidados", r.getString("convidados"))
                + Servidor.el("metodo", Servidor.dados.getJSONObject("reservas_formasPgto").getString(r.getString("forma_pgto")))
                + Servidor.el("autorizacao", status.equals("S") ? "Autorizado" : status.equals("N") ? "Não Autorizado" : "Pendente")
                + Servidor.el("motivoRecusa", r.getString("motivoRecusa"))
                + Servidor.el("corFundo", status.equals("S") ? "#4CAF50" : status.equals("N") ? "#F44336" : "#FFC107")
                + Servidor.el("edicaoBloqueada", bloqueada) + Servidor.el("edicaoListaBloqueada", bloqueada)
                + Servidor.el("visualizarUnidade", "S") + Servidor.el("reservaSuperada", "N")
                + Servidor.el("id_reserva", r.getString("id_reserva")) + "</dadosReservas>");
    }

    /**
     * A new booking for the user's unit, pending the síndico's approval. Refused: a past date, a missing or reversed
     * time, no purpose, more guests than the venue holds, or a time that overlaps another booking of the venue that day
     * (refused bookings do not hold the venue).
     */
    static String realiza(Map<String, String> p) throws Exception {
        JSONObject usuario = Servidor.usuario(p);
        if (usuario == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject local = local(p, p.get("sID_localEvento"));
        if (local == null) {
            return Servidor.erro("Local de evento não encontrado.");
        }
        if (Servidor.unidade(Servidor.condominio(p), usuario) == null) {
            return Servidor.erro("Usuário sem unidade para reservar.");
        }
        LocalDate data = LocalDate.parse(p.get("sDataEvento"), Servidor.DATA);
        if (data.isBefore(LocalDate.now())) {
            return Servidor.erro("Não é possível reservar em datas retroativas.");
        }
        LocalTime inicio;
        LocalTime fim;
        try {
            inicio = LocalTime.parse(p.get("sHoraInicio"), HORA);
            fim = LocalTime.parse(p.get("sHoraFim"), HORA);
        } catch (Exception e) {
            return Servidor.erro("Informe os horários de início e de término.");
        }
        if (!fim.isAfter(inicio)) {
            return Servidor.erro("O horário de término deve ser posterior ao de início.");
        }
        if (p.get("sDescricao").trim().isEmpty()) {
            return Servidor.erro("Informe a finalidade do evento.");
        }
        String convidados = p.get("sNumeroConvidados").trim();
        if (!convidados.matches("\\d*")) {
            return Servidor.erro("Número de convidados inválido.");
        }
        if (!convidados.isEmpty() && Integer.parseInt(convidados) > local.getInt("capacidade")) {
            return Servidor.erro("O local comporta no máximo " + local.getInt("capacidade") + " convidados.");
        }
        for (JSONObject r : lista("reservas_agenda")) {
            if (r.getString("id_localEvento").equals(local.getString("id_localEvento")) && !r.optBoolean("cancelada")
                    && !r.getString("autorizado").equals("N") && LocalDate.parse(r.getString("data"), Servidor.DATA).equals(data)
                    && inicio.isBefore(LocalTime.parse(r.getString("hora_fim"), HORA))
                    && fim.isAfter(LocalTime.parse(r.getString("hora_inicio"), HORA))) {
                return Servidor.erro("Já existe reserva neste local das " + r.getString("hora_inicio") + " às "
                        + r.getString("hora_fim") + ".");
            }
        }
        JSONObject nova = new JSONObject();
        nova.put("id_reserva", Servidor.proximoId(Servidor.dados.getJSONArray("reservas_agenda"), "id_reserva"));
        nova.put("id_localEvento", local.getString("id_localEvento"));
        nova.put("id_usuario", usuario.getString("id"));
        nova.put("data", data.format(Servidor.DATA));
        nova.put("hora_inicio", inicio.format(HORA));
        nova.put("hora_fim", fim.format(HORA));
        nova.put("descricao", p.get("sDescricao").trim());
        nova.put("convidados", convidados.isEmpty() ? "0" : convidados);
        nova.put("forma_pgto", p.get("sFormaPgto"));
        nova.put("autorizado", "P");
        nova.put("agendadoEm", Servidor.agora());
        nova.put("motivoRecusa", "");
        Servidor.dados.getJSONArray("reservas_agenda").put(nova);
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_reserva", nova.getString("id_reserva")));
    }

    /** Cancels the user's own booking, up to its day. */
    static String cancela(Map<String, String> p) throws Exception {
        JSONObject usuario = Servidor.usuario(p);
        if (usuario == null) {
            return Servidor.erro("Login ou senha inválidos");
        }
        JSONObject r = reserva(p, p.get("sIDreserva"));
        if (r == null) {
            return Servidor.erro("Reserva não encontrada.");
        }
        if (!r.getString("id_usuario").equals(usuario.getString("id"))) {
            return Servidor.erro("Somente quem fez a reserva pode cancelá-la.");
        }
        if (LocalDate.parse(r.getString("data"), Servidor.DATA).isBefore(LocalDate.now())) {
            return Servidor.erro("Não é possível cancelar reservas passadas.");
        }
        r.put("cancelada", true);
        return Servidor.retorno(Servidor.el("erro", "") + Servidor.el("id_reserva", r.getString("id_reserva")));
    }

    private static List<JSONObject> lista(String chave) throws Exception {
        return Servidor.lista(Servidor.dados.getJSONArray(chave));
    }

    private static String quando(JSONObject r) {
        return LocalDate.parse(r.optString("data"), Servidor.DATA) + " " + r.optString("hora_inicio");
    }

    /** The venue with this id in the requesting condominium, or null. */
    private static JSONObject local(Map<String, String> p, String id) throws Exception {
        for (JSONObject l : lista("reservas_locais")) {
            if (l.getString("id_localEvento").equals(id) && l.getString("codigo").equals(Servidor.condominio(p).getString("codigo"))) {
                return l;
            }
        }
        return null;
    }

    /** The booking with this id at a venue of the requesting condominium, not cancelled, or null. */
    private static JSONObject reserva(Map<String, String> p, String id) throws Exception {
        for (JSONObject r : lista("reservas_agenda")) {
            if (r.getString("id_reserva").equals(id) && !r.optBoolean("cancelada") && local(p, r.getString("id_localEvento")) != null) {
                return r;
            }
        }
        return null;
    }
}
