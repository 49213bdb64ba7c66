/*
 * Holds one month of the statement: an id, the month label mes, a separate mesOrdem string and
 * atual, all strings that start null. Sorting on mesOrdem as text puts "10" before "9" unless the
 * values share a width.
 */
package br.com.tordelia.omeupredio.Model;

/** Mês do demonstrativo financeiro. */
public class Demonstrativo {
    private String id_demonstrativo;
    private String mes;
    private String mesOrdem;
    private String atual;

    public String getId_demonstrativo() { return id_demonstrativo; }
    public void setId_demonstrativo(String id_demonstrativo) { this.id_demonstrativo = id_demonstrativo; }
    public String getMes() { return mes; }
    public void setMes(String mes) { this.mes = mes; }
    public String getMesOrdem() { return mesOrdem; }
    public void setMesOrdem(String mesOrdem) { this.mesOrdem = mesOrdem; }
    public String getAtual() { return atual; }
    public void setAtual(String atual) { this.atual = atual; }
}
