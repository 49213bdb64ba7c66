package br.com.tordelia.omeupredio.Model;

/** Pessoa lida do JSON em Utils. */
public class Pessoa {
    private String nome;
    private String sobrenome;

    public void setNome(String nome) { this.nome = nome; }
    public void setSobrenome(String sobrenome) { this.sobrenome = sobrenome; }
}
