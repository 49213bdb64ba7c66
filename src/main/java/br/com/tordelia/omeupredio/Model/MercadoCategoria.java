/*
 * Holds a category id and name. toString returns nome, so the object prints as its name, or as
 * null when no name was set.
 */
package br.com.tordelia.omeupredio.Model;

/** Categoria do mercado interno. */
public class MercadoCategoria {
    private String id_mercadoCategoria;
    private String nome;

    public String getId_mercadoCategoria() { return id_mercadoCategoria; }
    public void setId_mercadoCategoria(String id_mercadoCategoria) { this.id_mercadoCategoria = id_mercadoCategoria; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }

    @Override
    public String toString() { return nome; }
}
