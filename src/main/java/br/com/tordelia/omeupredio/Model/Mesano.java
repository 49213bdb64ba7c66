package br.com.tordelia.omeupredio.Model;

/** Mês de leitura das medições (AAAAMM). */
public class Mesano {
    private String mesano;

    public String getMesano() { return mesano; }
    public void setMesano(String mesano) { this.mesano = mesano; }
}
