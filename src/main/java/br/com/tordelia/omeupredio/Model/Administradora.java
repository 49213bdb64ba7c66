/*
 * Holds the administrator's contact and location data as strings, plus a logo kept both as a byte
 * array and as a string. It implements Serializable, and every field is a String or byte[], both
 * of which serialize too. No serialVersionUID is declared, so the runtime derives one from the
 * class shape. Adding, removing or retyping a field changes it, and instances serialized before
 * the change then fail to deserialize.
 */
package br.com.tordelia.omeupredio.Model;

/** Dados da administradora. */
public class Administradora implements java.io.Serializable {
    private String id_empresa;
    private String codigo;
    private String nome;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    private String cep;
    private String fone;
    private String fax;
    private String email;
    private String site;
    /**
     * latitude and longitude are strings. Turning them into coordinates needs Double.parseDouble
     * or similar in the caller, which throws on null or non-numeric text.
     */
    private String latitude;
    private String longitude;
    /**
     * logotipo and sLogotipo are independent. Setting one leaves the other as it was, so the two
     * can disagree.
     */
    private byte[] logotipo;
    private String sLogotipo;
    private String celular;

    public String getId_empresa() { return id_empresa; }
    public void setId_empresa(String id_empresa) { this.id_empresa = id_empresa; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getEndereco() { return endereco; }
    public void setEndereco(String endereco) { this.endereco = endereco; }
    public String getNumero() { return numero; }
    public void setNumero(String numero) { this.numero = numero; }
    public String getComplemento() { return complemento; }
    public void setComplemento(String complemento) { this.complemento = complemento; }
    public String getBairro() { return bairro; }
    public void setBairro(String bairro) { this.bairro = bairro; }
    public String getCidade() { return cidade; }
    public void setCidade(String cidade) { this.cidade = cidade; }
    public String getCep() { return cep; }
    public void setCep(String cep) { this.cep = cep; }
    public String getFone() { return fone; }
    public void setFone(String fone) { this.fone = fone; }
    public String getFax() { return fax; }
    public void setFax(String fax) { this.fax = fax; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it show in this
     * object. setLogotipo likewise keeps the caller's own array.
     */
    public byte[] getLogotipo() { return logotipo; }
    public void setLogotipo(byte[] logotipo) { this.logotipo = logotipo; }
    public String getsLogotipo() { return sLogotipo; }
    public void setsLogotipo(String sLogotipo) { this.sLogotipo = sLogotipo; }
    public String getCelular() { return celular; }
    public void setCelular(String celular) { this.celular = celular; }
}
