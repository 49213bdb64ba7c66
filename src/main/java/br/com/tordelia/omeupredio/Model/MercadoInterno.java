/*
 * Holds one listing of the internal market as String fields: who posted it and from which unit,
 * its title, text, price, dates, photo marker and category. Nothing is parsed or validated, so
 * amounts and dates stay in whatever text form they were set with. Any field never set reads as
 * null.
 */
package br.com.tordelia.omeupredio.Model;

/** Anúncio do mercado interno. */
public class MercadoInterno {
    /**
     * The category id is kept apart from nomeCategoria. Neither is derived from the other, so both
     * must be set on their own.
     */
    private String id_mercadoCategoria;
    private String nome;
    private String id_mercadoInterno;
    private String id_usuario;
    private String id_apto;
    private String bloco;
    private String apto;
    private String mora_celu;
    private String titulo;
    private String descricao;
    /**
     * Both dates are plain Strings, and nothing here checks that the closing date follows the
     * registration date.
     */
    private String dataCadastro;
    private String dataEncerramento;
    /**
     * The price is kept as text, so sorting or summing listings needs the caller to parse it
     * first.
     */
    private String valor;
    /**
     * The photo flag is a String, not a boolean; the class holds whatever marker it is given.
     */
    private String temFoto;
    private String nomeCategoria;

    public String getId_mercadoCategoria() { return id_mercadoCategoria; }
    public void setId_mercadoCategoria(String id_mercadoCategoria) { this.id_mercadoCategoria = id_mercadoCategoria; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getId_mercadoInterno() { return id_mercadoInterno; }
    public void setId_mercadoInterno(String id_mercadoInterno) { this.id_mercadoInterno = id_mercadoInterno; }
    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getId_apto() { return id_apto; }
    public void setId_apto(String id_apto) { this.id_apto = id_apto; }
    public String getBloco() { return bloco; }
    public void setBloco(String bloco) { this.bloco = bloco; }
    public String getApto() { return apto; }
    public void setApto(String apto) { this.apto = apto; }
    public String getMora_celu() { return mora_celu; }
    public void setMora_celu(String mora_celu) { this.mora_celu = mora_celu; }
    public String getTitulo() { return titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getDataCadastro() { return dataCadastro; }
    public void setDataCadastro(String dataCadastro) { this.dataCadastro = dataCadastro; }
    public String getDataEncerramento() { return dataEncerramento; }
    public void setDataEncerramento(String dataEncerramento) { this.dataEncerramento = dataEncerramento; }
    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }
    public String getTemFoto() { return temFoto; }
    public void setTemFoto(String temFoto) { this.temFoto = temFoto; }
    public String getNomeCategoria() { return nomeCategoria; }
    public void setNomeCategoria(String nomeCategoria) { this.nomeCategoria = nomeCategoria; }
}
