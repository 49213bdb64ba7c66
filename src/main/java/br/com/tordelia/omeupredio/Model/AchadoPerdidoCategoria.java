/*
 * Holds a category id and description as strings. toString returns the description alone, or null
 * if it was never set, so code printing the object as text shows just that label.
 */
package br.com.tordelia.omeupredio.Model;

/** Categoria de achados e perdidos. */
public class AchadoPerdidoCategoria {
    private String id_tipoAchadosPerdidos;
    private String descricao;

    public String getId_tipoAchadosPerdidos() { return id_tipoAchadosPerdidos; }
    public void setId_tipoAchadosPerdidos(String id_tipoAchadosPerdidos) { this.id_tipoAchadosPerdidos = id_tipoAchadosPerdidos; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }

    @Override
    public String toString() { return descricao; }
}
