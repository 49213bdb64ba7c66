/*
 * Holds one menu entry together with the resident and building values that travel with it, all as
 * String fields. Every field starts as the empty string, so a getter returns "" rather than null
 * until a setter stores something else. It implements java.io.Serializable; every field is a
 * String, which is itself serializable, so the whole object can be written with Java
 * serialization.
 */
package br.com.tordelia.omeupredio.Model;

/** Item do menu devolvido pelo login (appCarregaMenu), com os dados do morador e do edifício. */
public class Menu implements java.io.Serializable {
    /**
     * The empty-string defaults let callers compare or concatenate these values without a null
     * check, as long as no setter is passed null.
     */
    private String id_usuario = "";
    private String menu_id_menu = "";
    private String menu_titulo = "";
    private String moradorNome = "";
    private String edificioNome = "";
    private String showPgtoCartao = "";
    private String contatoWhatsapp = "";
    private String contato2Whatsapp = "";
    private String moradorUnidade = "";
    private String id_cliente = "";
    private String id = "";
    private String menu = "";

    /**
     * The no-argument constructor leaves every field at its empty-string default.
     */
    public Menu() {
    }

    /**
     * Fills only id and menu; the other ten fields keep their empty-string defaults.
     */
    public Menu(String id, String menu) {
        this.id = id;
        this.menu = menu;
    }

    public String getId_usuario() { return id_usuario; }
    public void setId_usuario(String id_usuario) { this.id_usuario = id_usuario; }
    public String getMenu_id_menu() { return menu_id_menu; }
    public void setMenu_id_menu(String menu_id_menu) { this.menu_id_menu = menu_id_menu; }
    public String getMenu_titulo() { return menu_titulo; }
    public void setMenu_titulo(String menu_titulo) { this.menu_titulo = menu_titulo; }
    public String getMoradorNome() { return moradorNome; }
    public void setMoradorNome(String moradorNome) { this.moradorNome = moradorNome; }
    public String getEdificioNome() { return edificioNome; }
    public void setEdificioNome(String edificioNome) { this.edificioNome = edificioNome; }
    public String getShowPgtoCartao() { return showPgtoCartao; }
    public void setShowPgtoCartao(String showPgtoCartao) { this.showPgtoCartao = showPgtoCartao; }
    public String getContatoWhatsapp() { return contatoWhatsapp; }
    public void setContatoWhatsapp(String contatoWhatsapp) { this.contatoWhatsapp = contatoWhatsapp; }
    public String getContato2Whatsapp() { return contato2Whatsapp; }
    public void setContato2Whatsapp(String contato2Whatsapp) { this.contato2Whatsapp = contato2Whatsapp; }
    public String getMoradorUnidade() { return moradorUnidade; }
    public void setMoradorUnidade(String moradorUnidade) { this.moradorUnidade = moradorUnidade; }
    public String getId_cliente() { return id_cliente; }
    public void setId_cliente(String id_cliente) { this.id_cliente = id_cliente; }
    public void setId(String id) { this.id = id; }
    public void setMenu(String menu) { this.menu = menu; }
}
