/*
 * Holds one open debt row as eleven string fields kept as received, plus two doubles,
 * vValor_devido and vValor_total, that start at 0.0. The doubles are separate state. Setting
 * valor_devido or valor_total as text leaves them unchanged, so a caller that sums debts must fill
 * them too.
 */
package br.com.tordelia.omeupredio.Model;

/** Débito em aberto de uma unidade. */
public class Debito {
    private String id_usuario;
    private String calculo;
    private String mesano;
    private String vencimento;
    private String valor_devido;
    private String multa;
    private String juros;
    private String correcao;
    /**
     * valor_total is not computed from valor_devido, multa, juros and correcao. Any relation among
     * them is the caller's to keep.
     */
    private String valor_total;
    private String unidade;
    private String tipo;
    /**
     * Adding doubles is inexact: 0.1 plus 0.2 gives 0.30000000000000004. Showing a sum of these
     * values therefore needs rounding or formatting.
     */
    private double vValor_devido;
    private double vValor_total;

    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getCalculo() { return calculo; }
    public void setCalculo(String calculo) { this.calculo = calculo; }
    public String getMesano() { return mesano; }
    public void setMesano(String mesano) { this.mesano = mesano; }
    public String getVencimento() { return vencimento; }
    public void setVencimento(String vencimento) { this.vencimento = vencimento; }
    public String getValor_devido() { return valor_devido; }
    public void setValor_devido(String valor_devido) { this.valor_devido = valor_devido; }
    public String getMulta() { return multa; }
    public void setMulta(String multa) { this.multa = multa; }
    public String getJuros() { return juros; }
    public void setJuros(String juros) { this.juros = juros; }
    public String getCorrecao() { return correcao; }
    public void setCorrecao(String correcao) { this.correcao = correcao; }
    public String getValor_total() { return valor_total; }
    public void setValor_total(String valor_total) { this.valor_total = valor_total; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public double getvValor_devido() { return vValor_devido; }
    public void setvValor_devido(double vValor_devido) { this.vValor_devido = vValor_devido; }
    public double getvValor_total() { return vValor_total; }
    public void setvValor_total(double vValor_total) { this.vValor_total = vValor_total; }
}
