/*
 * Holds one service provider as six String fields (id, cidade, nome, servico, fone and site), each
 * with a getter and setter. Nothing is validated or formatted, so fone and site keep exactly the
 * text they were set with, and any field not set reads as null.
 */
package br.com.tordelia.omeupredio.Model;

/** Prestador de serviço. */
public class Prestador {
    private String id_prestador;
    private String cidade;
    private String nome;
    private String servico;
    private String fone;
    private String site;

    public String getId_prestador() { return id_prestador; }
    public void setId_prestador(String id_prestador) { this.id_prestador = id_prestador; }
    public String getCidade() { return cidade; }
    public void setCidade(String cidade) { this.cidade = cidade; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getServico() { return servico; }
    public void setServico(String servico) { this.servico = servico; }
    public String getFone() { return fone; }
    public void setFone(String fone) { this.fone = fone; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
}
