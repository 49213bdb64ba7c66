/*
 * Holds one file entry as six strings that start null. descricaoTipo is stored next to
 * id_tipoArquivo rather than looked up, so changing the type id alone leaves the old description
 * in place. data stays text and needs parsing before any date comparison.
 */
package br.com.tordelia.omeupredio.Model;

/** Documento do condomínio. */
public class Documento {
    private String id_arquivo;
    private String id_tipoArquivo;
    private String descricaoTipo;
    private String descricao;
    private String nome;
    private String data;

    public String getId_arquivo() { return id_arquivo; }
    public void setId_arquivo(String id_arquivo) { this.id_arquivo = id_arquivo; }
    public String getId_tipoArquivo() { return id_tipoArquivo; }
    public void setId_tipoArquivo(String id_tipoArquivo) { this.id_tipoArquivo = id_tipoArquivo; }
    public String getDescricaoTipo() { return descricaoTipo; }
    public void setDescricaoTipo(String descricaoTipo) { this.descricaoTipo = descricaoTipo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
