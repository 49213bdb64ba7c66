/*
 * Holds one record of the occurrence book as String fields: ids, the date and hour as separate
 * values, the unit cited, the unit that registered it, and the text. The date and time are neither
 * combined nor parsed, so ordering by them means the caller must work with the strings.
 */
package br.com.tordelia.omeupredio.Model;

/** Registro do livro de ocorrências. */
public class Ocorrencia {
    private String registro;
    private String id_ocorrencia;
    /**
     * data and hora are kept apart and as text. The ordering field dataOrdem is stored separately
     * and is not derived from them.
     */
    private String data;
    private String hora;
    private String id_usuarioCitado;
    private String unidadeCitada;
    private String ocorrencia;
    private String baixarImagem;
    private String dataOrdem;
    private String unidadeCadastro;

    public void setRegistro(String registro) { this.registro = registro; }
    public String getId_ocorrencia() { return id_ocorrencia; }
    public void setId_ocorrencia(String id_ocorrencia) { this.id_ocorrencia = id_ocorrencia; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getHora() { return hora; }
    public void setHora(String hora) { this.hora = hora; }
    public void setId_usuarioCitado(String id_usuarioCitado) { this.id_usuarioCitado = id_usuarioCitado; }
    public String getUnidadeCitada() { return unidadeCitada; }
    public void setUnidadeCitada(String unidadeCitada) { this.unidadeCitada = unidadeCitada; }
    public String getOcorrencia() { return ocorrencia; }
    public void setOcorrencia(String ocorrencia) { this.ocorrencia = ocorrencia; }
    public void setBaixarImagem(String baixarImagem) { this.baixarImagem = baixarImagem; }
    public void setDataOrdem(String dataOrdem) { this.dataOrdem = dataOrdem; }
    public String getUnidadeCadastro() { return unidadeCadastro; }
    public void setUnidadeCadastro(String unidadeCadastro) { this.unidadeCadastro = unidadeCadastro; }
}
