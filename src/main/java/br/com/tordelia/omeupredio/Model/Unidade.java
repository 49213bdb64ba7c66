/*
 * Holds one unit as five String fields: id_usuario, bloco, apto, descricao and leitura. toString
 * returns descricao, so the object shows as that text. It implements java.io.Serializable, and
 * because every field is a String, the whole object can be serialized.
 */
package br.com.tordelia.omeupredio.Model;

/** Unidade (apartamento) do edifício. */
public class Unidade implements java.io.Serializable {
    private String id_usuario;
    private String bloco;
    private String apto;
    private String descricao;
    private String leitura;

    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getBloco() { return bloco; }
    public void setBloco(String bloco) { this.bloco = bloco; }
    public String getApto() { return apto; }
    public void setApto(String apto) { this.apto = apto; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getLeitura() { return leitura; }
    public void setLeitura(String leitura) { this.leitura = leitura; }

    @Override
    public String toString() { return descricao; }
}
