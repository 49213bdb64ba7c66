/*
 * Holds one monthly water reading row as ten string fields with plain getters and setters. consumo
 * is stored as given, not computed from anterior and leitura. The three can therefore disagree if
 * a caller sets them inconsistently.
 */
package br.com.tordelia.omeupredio.Model;

/** Leitura mensal de água da unidade. */
public class Agua {
    private String mesano;
    private String anterior;
    private String leitura;
    private String consumo;
    private String vlr_cons;
    private String vlr_devido;
    /**
     * mesanoOrdem is held apart from mesano. Both are strings, so sorting by either follows text
     * order, where "10" comes before "9" unless the values have equal width.
     */
    private String mesanoOrdem;
    private String id_apto;
    private String id_leituraAgua;
    private String temFoto;

    public String getMesano() { return mesano; }
    public void setMesano(String mesano) { this.mesano = mesano; }
    public String getAnterior() { return anterior; }
    public void setAnterior(String anterior) { this.anterior = anterior; }
    public String getLeitura() { return leitura; }
    public void setLeitura(String leitura) { this.leitura = leitura; }
    public String getConsumo() { return consumo; }
    public void setConsumo(String consumo) { this.consumo = consumo; }
    public String getVlr_cons() { return vlr_cons; }
    public void setVlr_cons(String vlr_cons) { this.vlr_cons = vlr_cons; }
    public String getVlr_devido() { return vlr_devido; }
    public void setVlr_devido(String vlr_devido) { this.vlr_devido = vlr_devido; }
    public String getMesanoOrdem() { return mesanoOrdem; }
    public void setMesanoOrdem(String mesanoOrdem) { this.mesanoOrdem = mesanoOrdem; }
    public String getId_apto() { return id_apto; }
    public void setId_apto(String id_apto) { this.id_apto = id_apto; }
    public String getId_leituraAgua() { return id_leituraAgua; }
    public void setId_leituraAgua(String id_leituraAgua) { this.id_leituraAgua = id_leituraAgua; }
    public String getTemFoto() { return temFoto; }
    public void setTemFoto(String temFoto) { this.temFoto = temFoto; }
}
