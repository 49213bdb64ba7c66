/*
 * Holds one agreement row as fourteen string fields with plain getters and setters. The first four
 * fields start as empty strings and the rest start as null. Code reading a field therefore meets
 * "" or null as its unset value, depending on which field it is.
 */
package br.com.tordelia.omeupredio.Model;

/** Acordo ou parcela de acordo. */
public class Acordo {
    // "" until set: the composição rows (AcordosDetalheActivity) come without these
    private String id_usuario = "";
    private String unidade = "";
    private String nome = "";
    private String codigoAcordo = "";
    /**
     * From here on every field starts null. Calling a method such as length() on one before its
     * setter runs throws NullPointerException, unlike the four fields above.
     */
    private String id_acordoSCC;
    private String id;
    /**
     * The fields ending in Orig and the fields ending in Parc, with parcela, vcto and pgto, live
     * in one object, so one instance can carry both groups. Nothing here requires either group to
     * be filled.
     */
    private String mesano;
    private String vctoOrig;
    private String valorDevidoOrig;
    private String parcela;
    private String vcto;
    private String pgto;
    /**
     * Amounts are kept as text with no parsing, so a value stays exactly as it was set. Any
     * arithmetic needs the caller to convert it first.
     */
    private String valorDevidoParc;
    private String valorPagoParc;

    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getCodigoAcordo() { return codigoAcordo; }
    public void setCodigoAcordo(String codigoAcordo) { this.codigoAcordo = codigoAcordo; }
    public String getId_acordoSCC() { return id_acordoSCC; }
    public void setId_acordoSCC(String id_acordoSCC) { this.id_acordoSCC = id_acordoSCC; }
    public void setId(String id) { this.id = id; }
    public String getMesano() { return mesano; }
    public void setMesano(String mesano) { this.mesano = mesano; }
    public String getVctoOrig() { return vctoOrig; }
    public void setVctoOrig(String vctoOrig) { this.vctoOrig = vctoOrig; }
    public String getValorDevidoOrig() { return valorDevidoOrig; }
    public void setValorDevidoOrig(String valorDevidoOrig) { this.valorDevidoOrig = valorDevidoOrig; }
    public String getParcela() { return parcela; }
    public void setParcela(String parcela) { this.parcela = parcela; }
    public String getVcto() { return vcto; }
    public void setVcto(String vcto) { this.vcto = vcto; }
    public String getPgto() { return pgto; }
    public void setPgto(String pgto) { this.pgto = pgto; }
    public String getValorDevidoParc() { return valorDevidoParc; }
    public void setValorDevidoParc(String valorDevidoParc) { this.valorDevidoParc = valorDevidoParc; }
    public String getValorPagoParc() { return valorPagoParc; }
    public void setValorPagoParc(String valorPagoParc) { this.valorPagoParc = valorPagoParc; }
}
