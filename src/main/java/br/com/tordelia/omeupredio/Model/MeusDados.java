/*
 * Holds one resident's registration record as twenty String fields with no initializers, so any
 * field not yet set reads as null. Values pass through unchanged: nothing here parses, trims,
 * formats or validates them. Every value keeps exactly the text it was given, and a caller that
 * needs a number or a checked format must do that work itself.
 */
package br.com.tordelia.omeupredio.Model;

/** Dados cadastrais do morador. */
public class MeusDados {
    /**
     * Identifies the user whose record this is. Because it is a plain String, comparing it with
     * ids elsewhere has to use equals rather than ==.
     */
    private String id_usuario;
    private String tipo;
    /**
     * The unit is held as separate apto and bloco fields with no combined field, so a display
     * label has to be built by joining them.
     */
    private String apto;
    private String bloco;
    private String nome;
    private String mora_ende;
    private String mora_cida;
    private String mora_cep;
    private String mora_uf;
    private String mora_bair;
    private String mora_ac;
    private String mora_fonec;
    private String mora_celu;
    private String mora_foner;
    private String mora_mail;
    private String mora_doc;
    private String mora_rg;
    /**
     * login is kept in the same object as the other record fields; the class does not separate
     * account values from the rest.
     */
    private String login;
    /**
     * vcto_df and vcto_du are independent Strings; this class does not relate them to each other
     * or to any date.
     */
    private String vcto_df;
    private String vcto_du;

    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getApto() { return apto; }
    public void setApto(String apto) { this.apto = apto; }
    public String getBloco() { return bloco; }
    public void setBloco(String bloco) { this.bloco = bloco; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getMora_ende() { return mora_ende; }
    public void setMora_ende(String mora_ende) { this.mora_ende = mora_ende; }
    public String getMora_cida() { return mora_cida; }
    public void setMora_cida(String mora_cida) { this.mora_cida = mora_cida; }
    public String getMora_cep() { return mora_cep; }
    public void setMora_cep(String mora_cep) { this.mora_cep = mora_cep; }
    public String getMora_uf() { return mora_uf; }
    public void setMora_uf(String mora_uf) { this.mora_uf = mora_uf; }
    public String getMora_bair() { return mora_bair; }
    public void setMora_bair(String mora_bair) { this.mora_bair = mora_bair; }
    public void setMora_ac(String mora_ac) { this.mora_ac = mora_ac; }
    public String getMora_fonec() { return mora_fonec; }
    public void setMora_fonec(String mora_fonec) { this.mora_fonec = mora_fonec; }
    public String getMora_celu() { return mora_celu; }
    public void setMora_celu(String mora_celu) { this.mora_celu = mora_celu; }
    public String getMora_foner() { return mora_foner; }
    public void setMora_foner(String mora_foner) { this.mora_foner = mora_foner; }
    public String getMora_mail() { return mora_mail; }
    public void setMora_mail(String mora_mail) { this.mora_mail = mora_mail; }
    public String getMora_doc() { return mora_doc; }
    public void setMora_doc(String mora_doc) { this.mora_doc = mora_doc; }
    public String getMora_rg() { return mora_rg; }
    public void setMora_rg(String mora_rg) { this.mora_rg = mora_rg; }
    public void setLogin(String login) { this.login = login; }
    public void setVcto_df(String vcto_df) { this.vcto_df = vcto_df; }
    public void setVcto_du(String vcto_du) { this.vcto_du = vcto_du; }
}
