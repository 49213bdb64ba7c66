/*
 * Holds one expense line as fifteen string fields with plain getters and setters. Each row carries
 * totalGrupo and totalGeral alongside its own valor. The same total can therefore repeat across
 * rows, and nothing here keeps those copies in step.
 */
package br.com.tordelia.omeupredio.Model;

/** Despesa do condomínio. */
public class Despesa {
    private String grupo;
    private String conta;
    private String nome_Grupo;
    private String historico;
    private String valor;
    private String totalGrupo;
    /**
     * percentual is stored as given, not derived from valor and the totals. If valor or a total
     * changes, percentual keeps its old text until a caller sets it again.
     */
    private String percentual;
    private String totalGeral;
    private String id_documento;
    private String id_despesa;
    private String mobiscan;
    /**
     * imprimi_titulo is a string, not a boolean, so any test on it compares against the exact text
     * that was set.
     */
    private String imprimi_titulo;
    /**
     * mes, mesOrdem and atual repeat the field names and types of Demonstrativo. An expense row
     * can therefore carry its month without any reference to a Demonstrativo object.
     */
    private String mes;
    private String mesOrdem;
    private String atual;

    public String getGrupo() { return grupo; }
    public void setGrupo(String grupo) { this.grupo = grupo; }
    public String getConta() { return conta; }
    public void setConta(String conta) { this.conta = conta; }
    public String getNome_Grupo() { return nome_Grupo; }
    public void setNome_Grupo(String nome_Grupo) { this.nome_Grupo = nome_Grupo; }
    public String getHistorico() { return historico; }
    public void setHistorico(String historico) { this.historico = historico; }
    public String getValor() { return valor; }
    public void setValor(String valor) { this.valor = valor; }
    public String getTotalGrupo() { return totalGrupo; }
    public void setTotalGrupo(String totalGrupo) { this.totalGrupo = totalGrupo; }
    public String getPercentual() { return percentual; }
    public void setPercentual(String percentual) { this.percentual = percentual; }
    public String getTotalGeral() { return totalGeral; }
    public void setTotalGeral(String totalGeral) { this.totalGeral = totalGeral; }
    public String getId_documento() { return id_documento; }
    public void setId_documento(String id_documento) { this.id_documento = id_documento; }
    public String getId_despesa() { return id_despesa; }
    public void setId_despesa(String id_despesa) { this.id_despesa = id_despesa; }
    public String getMobiscan() { return mobiscan; }
    public void setMobiscan(String mobiscan) { this.mobiscan = mobiscan; }
    public String getImprimi_titulo() { return imprimi_titulo; }
    public void setImprimi_titulo(String imprimi_titulo) { this.imprimi_titulo = imprimi_titulo; }
    public String getMes() { return mes; }
    public void setMes(String mes) { this.mes = mes; }
    public String getMesOrdem() { return mesOrdem; }
    public void setMesOrdem(String mesOrdem) { this.mesOrdem = mesOrdem; }
    public String getAtual() { return atual; }
    public void setAtual(String atual) { this.atual = atual; }
}
