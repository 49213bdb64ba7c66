/*
 * Holds one lawsuit entry for a unit as fourteen String fields, each with a getter and setter. The
 * unit appears twice, once as separate apto and bloco fields and once as the unidade field. The
 * class does not build one form from the other, so each must be set on its own, and they can
 * disagree if only one is filled.
 */
package br.com.tordelia.omeupredio.Model;

/** Processo judicial de uma unidade. */
public class Processo {
    private String registro;
    private String id_processo;
    private String id_usuario;
    private String apto;
    private String bloco;
    private String nome;
    private String processo;
    /**
     * inicio and fim are plain Strings with no parsing. The class does not check that fim comes
     * after inicio, or that either one holds a date.
     */
    private String inicio;
    private String fim;
    private String unidade;
    private String nomeCliente;
    private String advogado;
    /**
     * Holds one history text and one date per object; nothing here keeps a list of entries.
     */
    private String historico;
    private String data;

    public String getRegistro() { return registro; }
    public void setRegistro(String registro) { this.registro = registro; }
    public String getId_processo() { return id_processo; }
    public void setId_processo(String id_processo) { this.id_processo = id_processo; }
    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getApto() { return apto; }
    public void setApto(String apto) { this.apto = apto; }
    public String getBloco() { return bloco; }
    public void setBloco(String bloco) { this.bloco = bloco; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getProcesso() { return processo; }
    public void setProcesso(String processo) { this.processo = processo; }
    public String getInicio() { return inicio; }
    public void setInicio(String inicio) { this.inicio = inicio; }
    public String getFim() { return fim; }
    public void setFim(String fim) { this.fim = fim; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }
    public String getNomeCliente() { return nomeCliente; }
    public void setNomeCliente(String nomeCliente) { this.nomeCliente = nomeCliente; }
    public String getAdvogado() { return advogado; }
    public void setAdvogado(String advogado) { this.advogado = advogado; }
    public String getHistorico() { return historico; }
    public void setHistorico(String historico) { this.historico = historico; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
