/*
 * Holds one poll as plain String fields: the question, its deadline, whether it has been voted, a
 * total vote count, and five fixed slots for the alternatives. Each slot holds the alternative's
 * text, id, vote count and percentage, and each field has its own getter and setter. Code that
 * walks the alternatives must therefore address each slot by its number. No field has an
 * initializer, so any value never set reads back as null.
 */
package br.com.tordelia.omeupredio.Model;

/** Enquete com até cinco alternativas. */
public class Enquete {
    /**
     * Kept as a String like every other field; the class stores whatever value a setter gives and
     * does not turn it into a boolean.
     */
    private String votada;
    private String id_enquete;
    private String enquete;
    /**
     * Stored exactly as given; this class does no date parsing or comparison, so any check on the
     * format or on the deadline itself is up to whoever fills or reads it.
     */
    private String datalimite;
    /**
     * First of five slots; slots 2 to 5 repeat the same four fields with the number changed. A
     * poll with fewer alternatives leaves the later slots null.
     */
    private String alternativa1;
    private String id_alternativa1;
    private String votos1;
    /**
     * The percentage is stored, not computed, and nothing here ties it to votos1 or totalVotos. A
     * value read back is only as consistent as what was set.
     */
    private String percentual1;
    /**
     * One total for the whole poll: it sits among slot 1's fields but is shared by all five
     * alternatives.
     */
    private String totalVotos;
    private String alternativa2;
    private String id_alternativa2;
    private String votos2;
    private String percentual2;
    private String alternativa3;
    private String id_alternativa3;
    private String votos3;
    private String percentual3;
    private String alternativa4;
    private String id_alternativa4;
    private String votos4;
    private String percentual4;
    /**
     * Last slot. There is no array or list of alternatives, so a sixth alternative would need four
     * more fields and eight more accessors.
     */
    private String alternativa5;
    private String id_alternativa5;
    private String votos5;
    private String percentual5;

    public String getVotada() { return votada; }
    public void setVotada(String votada) { this.votada = votada; }
    public String getId_enquete() { return id_enquete; }
    public void setId_enquete(String id_enquete) { this.id_enquete = id_enquete; }
    public String getEnquete() { return enquete; }
    public void setEnquete(String enquete) { this.enquete = enquete; }
    public String getDatalimite() { return datalimite; }
    public void setDatalimite(String datalimite) { this.datalimite = datalimite; }
    public String getAlternativa1() { return alternativa1; }
    public void setAlternativa1(String alternativa1) { this.alternativa1 = alternativa1; }
    public String getId_alternativa1() { return id_alternativa1; }
    public void setId_alternativa1(String id_alternativa1) { this.id_alternativa1 = id_alternativa1; }
    public String getVotos1() { return votos1; }
    public void setVotos1(String votos1) { this.votos1 = votos1; }
    public String getPercentual1() { return percentual1; }
    public void setPercentual1(String percentual1) { this.percentual1 = percentual1; }
    public String getTotalVotos() { return totalVotos; }
    public void setTotalVotos(String totalVotos) { this.totalVotos = totalVotos; }
    public String getAlternativa2() { return alternativa2; }
    public void setAlternativa2(String alternativa2) { this.alternativa2 = alternativa2; }
    public String getId_alternativa2() { return id_alternativa2; }
    public void setId_alternativa2(String id_alternativa2) { this.id_alternativa2 = id_alternativa2; }
    public String getVotos2() { return votos2; }
    public void setVotos2(String votos2) { this.votos2 = votos2; }
    public String getPercentual2() { return percentual2; }
    public void setPercentual2(String percentual2) { this.percentual2 = percentual2; }
    public String getAlternativa3() { return alternativa3; }
    public void setAlternativa3(String alternativa3) { this.alternativa3 = alternativa3; }
    public String getId_alternativa3() { return id_alternativa3; }
    public void setId_alternativa3(String id_alternativa3) { this.id_alternativa3 = id_alternativa3; }
    public String getVotos3() { return votos3; }
    public void setVotos3(String votos3) { this.votos3 = votos3; }
    public String getPercentual3() { return percentual3; }
    public void setPercentual3(String percentual3) { this.percentual3 = percentual3; }
    public String getAlternativa4() { return alternativa4; }
    public void setAlternativa4(String alternativa4) { this.alternativa4 = alternativa4; }
    public String getId_alternativa4() { return id_alternativa4; }
    public void setId_alternativa4(String id_alternativa4) { this.id_alternativa4 = id_alternativa4; }
    public String getVotos4() { return votos4; }
    public void setVotos4(String votos4) { this.votos4 = votos4; }
    public String getPercentual4() { return percentual4; }
    public void setPercentual4(String percentual4) { this.percentual4 = percentual4; }
    public String getAlternativa5() { return alternativa5; }
    public void setAlternativa5(String alternativa5) { this.alternativa5 = alternativa5; }
    public String getId_alternativa5() { return id_alternativa5; }
    public void setId_alternativa5(String id_alternativa5) { this.id_alternativa5 = id_alternativa5; }
    public String getVotos5() { return votos5; }
    public void setVotos5(String votos5) { this.votos5 = votos5; }
    public String getPercentual5() { return percentual5; }
    public void setPercentual5(String percentual5) { this.percentual5 = percentual5; }
}
