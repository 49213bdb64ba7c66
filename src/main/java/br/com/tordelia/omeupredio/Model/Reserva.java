/*
 * Holds one booking of a condominium space as twenty-nine String fields: the space, the event, its
 * date and hours, the unit and user, the guest count, payment and authorization values, and
 * several display and lock flags. Every flag and count is text, not a boolean or a number, so
 * callers compare or parse the strings themselves. No field has an initializer, so any value never
 * set reads as null.
 */
package br.com.tordelia.omeupredio.Model;

/** Reserva de espaço do condomínio. */
public class Reserva {
    private String registro;
    private String id_localEvento;
    private String descricao;
    private String tp_pgto;
    /**
     * dia, data_evento and data_hoje are three separate date-related Strings, and none is computed
     * from another here.
     */
    private String dia;
    private String id_reserva;
    private String data_evento;
    private String data_hoje;
    /**
     * hora_inicio and hora_fim are text. Nothing here checks that the end follows the start or
     * that the slot is free.
     */
    private String hora_inicio;
    private String hora_fim;
    private String id_usuario;
    /**
     * The unit is held both as unidade and as the separate bloco and apto fields at the end of the
     * list. They are set independently, so they can differ if a caller fills only one form.
     */
    private String unidade;
    private String nome;
    private String nomeEvento;
    private String agendadoEm;
    private String agendadoPara;
    /**
     * The cancellation deadline is stored as given, not computed from data_evento or any other
     * field here.
     */
    private String dataLimiteCancelamento;
    /**
     * The guest count is a String, so any arithmetic or limit needs the caller to parse it first.
     */
    private String numeroConvidados;
    private String metodo;
    /**
     * autorizacao and autorizado are two separate fields, and the class keeps no link between
     * them; motivoRecusa is likewise stored on its own.
     */
    private String autorizacao;
    private String motivoRecusa;
    /**
     * corFundo holds a color value as text, and this class does not parse it.
     */
    private String corFundo;
    /**
     * edicaoBloqueada, edicaoListaBloqueada, visualizarUnidade and reservaSuperada are String
     * flags, stored exactly as set with no default.
     */
    private String edicaoBloqueada;
    private String edicaoListaBloqueada;
    private String visualizarUnidade;
    private String reservaSuperada;
    private String autorizado;
    private String bloco;
    private String apto;

    public String getRegistro() { return registro; }
    public void setRegistro(String registro) { this.registro = registro; }
    public String getId_localEvento() { return id_localEvento; }
    public void setId_localEvento(String id_localEvento) { this.id_localEvento = id_localEvento; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getTp_pgto() { return tp_pgto; }
    public void setTp_pgto(String tp_pgto) { this.tp_pgto = tp_pgto; }
    public void setDia(String dia) { this.dia = dia; }
    public String getId_reserva() { return id_reserva; }
    public void setId_reserva(String id_reserva) { this.id_reserva = id_reserva; }
    public String getData_evento() { return data_evento; }
    public void setData_evento(String data_evento) { this.data_evento = data_evento; }
    public void setData_hoje(String data_hoje) { this.data_hoje = data_hoje; }
    public String getHora_inicio() { return hora_inicio; }
    public void setHora_inicio(String hora_inicio) { this.hora_inicio = hora_inicio; }
    public String getHora_fim() { return hora_fim; }
    public void setHora_fim(String hora_fim) { this.hora_fim = hora_fim; }
    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }
    public void setNome(String nome) { this.nome = nome; }
    public String getNomeEvento() { return nomeEvento; }
    public void setNomeEvento(String nomeEvento) { this.nomeEvento = nomeEvento; }
    public String getAgendadoEm() { return agendadoEm; }
    public void setAgendadoEm(String agendadoEm) { this.agendadoEm = agendadoEm; }
    public String getAgendadoPara() { return agendadoPara; }
    public void setAgendadoPara(String agendadoPara) { this.agendadoPara = agendadoPara; }
    public void setDataLimiteCancelamento(String dataLimiteCancelamento) { this.dataLimiteCancelamento = dataLimiteCancelamento; }
    public String getNumeroConvidados() { return numeroConvidados; }
    public void setNumeroConvidados(String numeroConvidados) { this.numeroConvidados = numeroConvidados; }
    public void setMetodo(String metodo) { this.metodo = metodo; }
    public String getAutorizacao() { return autorizacao; }
    public void setAutorizacao(String autorizacao) { this.autorizacao = autorizacao; }
    public void setMotivoRecusa(String motivoRecusa) { this.motivoRecusa = motivoRecusa; }
    public String getCorFundo() { return corFundo; }
    public void setCorFundo(String corFundo) { this.corFundo = corFundo; }
    public String getEdicaoBloqueada() { return edicaoBloqueada; }
    public void setEdicaoBloqueada(String edicaoBloqueada) { this.edicaoBloqueada = edicaoBloqueada; }
    public void setEdicaoListaBloqueada(String edicaoListaBloqueada) { this.edicaoListaBloqueada = edicaoListaBloqueada; }
    public void setVisualizarUnidade(String visualizarUnidade) { this.visualizarUnidade = visualizarUnidade; }
    public void setReservaSuperada(String reservaSuperada) { this.reservaSuperada = reservaSuperada; }
    public String getAutorizado() { return autorizado; }
    public void setAutorizado(String autorizado) { this.autorizado = autorizado; }
    public String getBloco() { return bloco; }
    public void setBloco(String bloco) { this.bloco = bloco; }
    public String getApto() { return apto; }
    public void setApto(String apto) { this.apto = apto; }
}
