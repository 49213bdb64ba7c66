/*
 * Holds one package record as thirteen string fields with plain getters and setters. The fields
 * from id_usuario through temFoto match those of AchadosPerdidos by name and type. The two classes
 * share no supertype, so copying between them goes field by field.
 */
package br.com.tordelia.omeupredio.Model;

/** Encomenda recebida na portaria. */
public class Encomenda {
    /**
     * id_encomenda is text, so two ids must be compared with equals, and "07" and "7" count as
     * different.
     */
    private String id_encomenda;
    private String id_usuario;
    private String id_apto;
    private String bloco;
    private String apto;
    private String nome;
    private String mora_celu;
    private String observacao;
    private String dataCadastro;
    private String dataRetirada;
    private String temFoto;
    /**
     * id_tipoEncomenda and nomeTipoEncomenda are set independently, so changing only the id leaves
     * the previous name in place.
     */
    private String id_tipoEncomenda;
    private String nomeTipoEncomenda;

    public String getId_encomenda() { return id_encomenda; }
    public void setId_encomenda(String id_encomenda) { this.id_encomenda = id_encomenda; }
    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getId_apto() { return id_apto; }
    public void setId_apto(String id_apto) { this.id_apto = id_apto; }
    public String getBloco() { return bloco; }
    public void setBloco(String bloco) { this.bloco = bloco; }
    public String getApto() { return apto; }
    public void setApto(String apto) { this.apto = apto; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getMora_celu() { return mora_celu; }
    public void setMora_celu(String mora_celu) { this.mora_celu = mora_celu; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public String getDataCadastro() { return dataCadastro; }
    public void setDataCadastro(String dataCadastro) { this.dataCadastro = dataCadastro; }
    public String getDataRetirada() { return dataRetirada; }
    public void setDataRetirada(String dataRetirada) { this.dataRetirada = dataRetirada; }
    public String getTemFoto() { return temFoto; }
    public void setTemFoto(String temFoto) { this.temFoto = temFoto; }
    public String getId_tipoEncomenda() { return id_tipoEncomenda; }
    public void setId_tipoEncomenda(String id_tipoEncomenda) { this.id_tipoEncomenda = id_tipoEncomenda; }
    public String getNomeTipoEncomenda() { return nomeTipoEncomenda; }
    public void setNomeTipoEncomenda(String nomeTipoEncomenda) { this.nomeTipoEncomenda = nomeTipoEncomenda; }
}
