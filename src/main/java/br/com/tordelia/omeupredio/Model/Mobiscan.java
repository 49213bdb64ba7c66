/*
 * Holds one scanned item as four String fields (two ids, a description and thumb2), read and
 * written through getters and setters with no checks. Any field that was not set reads as null.
 */
package br.com.tordelia.omeupredio.Model;

/** Imagem digitalizada de uma despesa. */
public class Mobiscan {
    private String id_serv;
    private String id_doc;
    private String descricao;
    private String thumb2;

    public String getId_serv() { return id_serv; }
    public void setId_serv(String id_serv) { this.id_serv = id_serv; }
    public String getId_doc() { return id_doc; }
    public void setId_doc(String id_doc) { this.id_doc = id_doc; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getThumb2() { return thumb2; }
    public void setThumb2(String thumb2) { this.thumb2 = thumb2; }
}
