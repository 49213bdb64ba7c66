/*
 * Holds one boleto's data as thirty-one string fields, all null until set. They cover the amounts
 * and the due date, five lines lin1 to lin5, lin_dig and barra, and two parallel address groups
 * under the edificio_ and mora_ prefixes. No method derives one field from another, so each value
 * is exactly what a caller set.
 */
package br.com.tordelia.omeupredio.Model;

/** Boleto do condomínio, com os dados do edifício e do morador. */
public class Boleto {
    /**
     * total and valor are independent strings. Neither setter touches the other, so a caller
     * wanting them to agree has to set both.
     */
    private String total;
    private String id_bureau;
    private String id_usuario;
    /**
     * The five lin fields are separate members rather than a list, so code that fills or reads
     * them goes one by one. A sixth line would need a new field with its own getter and setter.
     */
    private String lin1;
    private String lin2;
    private String lin3;
    private String lin4;
    private String lin5;
    private String saca2;
    private String mesano;
    private String valor;
    /**
     * dt_vcto stays text. Any date comparison needs the caller to parse it, in whatever format the
     * setter received.
     */
    private String dt_vcto;
    /**
     * lin_dig and barra are strings, so leading zeros survive. "0012" keeps all four characters,
     * where an int would hold 12.
     */
    private String lin_dig;
    private String chaveWorkPay;
    /**
     * The edificio_ and mora_ fields form two parallel address sets. The edificio_ set has
     * edificio_cnpj where the other has mora_doc and mora_mail. No method copies one set to the
     * other.
     */
    private String edificio_codigo;
    private String edificio_nome;
    private String edificio_endereco;
    private String edificio_bairro;
    private String edificio_cep;
    private String edificio_cidade;
    private String edificio_uf;
    private String edificio_cnpj;
    private String mora_doc;
    private String tipo;
    private String mora_ende;
    private String mora_bair;
    private String mora_cep;
    private String mora_cida;
    private String mora_uf;
    private String mora_mail;
    private String barra;

    /**
     * Getters return the stored reference and setters keep the argument as is, with no trimming or
     * null check. A value read back is exactly the one last set.
     */
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public String getId_bureau() { return id_bureau; }
    public void setId_bureau(String id_bureau) { this.id_bureau = id_bureau; }
    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getLin1() { return lin1; }
    public void setLin1(String lin1) { this.lin1 = lin1; }
    public String getLin2() { return lin2; }
    public void setLin2(String lin2) { this.lin2 = lin2; }
    public String getLin3() { return lin3; }
    public void setLin3(String lin3) { this.lin3 = lin3; }
    public String getLin4() { return lin4; }
    public void setLin4(String lin4) { this.lin4 = lin4; }
    public String getLin5() { return lin5; }
    public void setLin5(String lin5) { this.lin5 = lin5; }
    public String getSaca2() { return saca2; }
    public void setSaca2(String saca2) { this.saca2 = saca2; }
    public String getMesano() { return mesano; }
    public void setMesano(String mesano) { this.mesano = mesano; }
    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }
    public String getDt_vcto() { return dt_vcto; }
    public void setDt_vcto(String dt_vcto) { this.dt_vcto = dt_vcto; }
    public String getLin_dig() { return lin_dig; }
    public void setLin_dig(String lin_dig) { this.lin_dig = lin_dig; }
    public String getChaveWorkPay() { return chaveWorkPay; }
    public void setChaveWorkPay(String chaveWorkPay) { this.chaveWorkPay = chaveWorkPay; }
    public String getEdificio_codigo() { return edificio_codigo; }
    public void setEdificio_codigo(String edificio_codigo) { this.edificio_codigo = edificio_codigo; }
    public String getEdificio_nome() { return edificio_nome; }
    public void setEdificio_nome(String edificio_nome) { this.edificio_nome = edificio_nome; }
    public String getEdificio_endereco() { return edificio_endereco; }
    public void setEdificio_endereco(String edificio_endereco) { this.edificio_endereco = edificio_endereco; }
    public String getEdificio_bairro() { return edificio_bairro; }
    public void setEdificio_bairro(String edificio_bairro) { this.edificio_bairro = edificio_bairro; }
    public String getEdificio_cep() { return edificio_cep; }
    public void setEdificio_cep(String edificio_cep) { this.edificio_cep = edificio_cep; }
    public String getEdificio_cidade() { return edificio_cidade; }
    public void setEdificio_cidade(String edificio_cidade) { this.edificio_cidade = edificio_cidade; }
    public String getEdificio_uf() { return edificio_uf; }
    public void setEdificio_uf(String edificio_uf) { this.edificio_uf = edificio_uf; }
    public String getEdificio_cnpj() { return edificio_cnpj; }
    public void setEdificio_cnpj(String edificio_cnpj) { this.edificio_cnpj = edificio_cnpj; }
    public String getMora_doc() { return mora_doc; }
    public void setMora_doc(String mora_doc) { this.mora_doc = mora_doc; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getMora_ende() { return mora_ende; }
    public void setMora_ende(String mora_ende) { this.mora_ende = mora_ende; }
    public String getMora_bair() { return mora_bair; }
    public void setMora_bair(String mora_bair) { this.mora_bair = mora_bair; }
    public String getMora_cep() { return mora_cep; }
    public void setMora_cep(String mora_cep) { this.mora_cep = mora_cep; }
    public String getMora_cida() { return mora_cida; }
    public void setMora_cida(String mora_cida) { this.mora_cida = mora_cida; }
    public String getMora_uf() { return mora_uf; }
    public void setMora_uf(String mora_uf) { this.mora_uf = mora_uf; }
    public String getMora_mail() { return mora_mail; }
    public void setMora_mail(String mora_mail) { this.mora_mail = mora_mail; }
    public String getBarra() { return barra; }
    public void setBarra(String barra) { this.barra = barra; }
}
