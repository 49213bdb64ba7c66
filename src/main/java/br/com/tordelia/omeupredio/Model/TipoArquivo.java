/*
 * Holds a document type id and its description. toString returns descricao, so the object shows as
 * that text, or as null when the description is unset.
 */
package br.com.tordelia.omeupredio.Model;

/** Tipo de documento. */
public class TipoArquivo {
    private String id_tipoArquivo;
    private String descricao;

    public String getId_tipoArquivo() { return id_tipoArquivo; }
    public void setId_tipoArquivo(String id_tipoArquivo) { this.id_tipoArquivo = id_tipoArquivo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }

    @Override
    public String toString() { return descricao; }
}
