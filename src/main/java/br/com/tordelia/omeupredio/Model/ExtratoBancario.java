/*
 * Carries either a bank entry or one statement line as String fields, with a toString that returns
 * descricao so the object can be shown directly where a text label is taken from it. All values,
 * including amounts and the running balance, are kept as text, with no parsing or arithmetic.
 */
package br.com.tordelia.omeupredio.Model;

/** Banco ou lançamento do extrato bancário. */
public class ExtratoBancario {
    private String banco;
    private String descricao;
    private String tipo;
    private String mesano;
    private String data;
    private String cheque;
    private String historico;
    private String entrada;
    private String saida;
    private String saldo;
    private String pendente;
    /**
     * A second date field next to data. The class does not derive one from the other, so each must
     * be set on its own.
     */
    private String dataOrdem;

    public String getBanco() { return banco; }
    public void setBanco(String banco) { this.banco = banco; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getTipo() { return tipo; }
    public void setTipo(String tipo) { this.tipo = tipo; }
    public String getMesano() { return mesano; }
    public void setMesano(String mesano) { this.mesano = mesano; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getCheque() { return cheque; }
    public void setCheque(String cheque) { this.cheque = cheque; }
    public String getHistorico() { return historico; }
    public void setHistorico(String historico) { this.historico = historico; }
    public String getEntrada() { return entrada; }
    public void setEntrada(String entrada) { this.entrada = entrada; }
    public String getSaida() { return saida; }
    public void setSaida(String saida) { this.saida = saida; }
    public String getSaldo() { return saldo; }
    public void setSaldo(String saldo) { this.saldo = saldo; }
    public String getPendente() { return pendente; }
    public void setPendente(String pendente) { this.pendente = pendente; }
    public String getDataOrdem() { return dataOrdem; }
    public void setDataOrdem(String dataOrdem) { this.dataOrdem = dataOrdem; }

    /**
     * Returns descricao unchanged, so toString returns null when no description was set.
     */
    @Override
    public String toString() { return descricao; }
}
