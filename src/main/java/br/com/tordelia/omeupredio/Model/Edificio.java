/*
 * Holds a building's codigo and nome as strings, null until set. The class does not override
 * toString, so printing one shows Object's default text.
 */
package br.com.tordelia.omeupredio.Model;

/** Edifício listado nas medições. */
public class Edificio {
    private String codigo;
    private String nome;

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
}
