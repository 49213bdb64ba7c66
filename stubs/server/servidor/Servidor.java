/*
 * Stand-in for the administrator's SOAP web service (and the other HTTPS endpoints the app calls).
 * One small JDK com.sun.net.httpserver server on 127.0.0.1 (or -Dservidor.ip): https on 443 (certificate
 * stubs/server/servidor.p12 lists every host the code names; stubs/server/hosts points those hosts here), and http on
 * port 80 for the tests' data reload alone: anything else there gets 403, as the real service answers only over https.
 * A SOAP request is dispatched by its operation name, whatever the host and path; the answer's
 * "<operacao>Result" element holds, as escaped text, the <retorno> document that the screen parses.
 * Every answer is computed from the data (stubs/server/dados.json, and each area's stubs/server/dados/*.json) and
 * the request. The helpers that several areas share (lookups of a condominium's units, users and residents, lists kept
 * per condominium, the date and money formats, the drawn PNGs) are here.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class Servidor {

    /** A SOAP operation: the request's parameters in, the <retorno> document out. */
    public interface Operacao {
        String responde(Map<String, String> p) throws Exception;
    }

    /** A plain-HTTP endpoint: method, path, query and body in, the answer out. */
    public interface Rota {
        Resposta responde(String metodo, String caminho, String query, byte[] corpo) throws Exception;
    }

    public static class Resposta {
        final int status;
        final String tipo;
        final byte[] corpo;

        public Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }
    }

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto",
            "Setembro", "Outubro", "Novembro", "Dezembro"};

    static final Map<String, Operacao> OPERACOES = new HashMap<>();
    static final Map<String, Rota> ROTAS = new LinkedHashMap<>();
    static JSONObject dados;
    private static HttpServer http;
    private static HttpsServer https;

    static {
        Menus.registra();
        Medicoes.registra();
        Financeiro.registra();
        Despesas.registra();
        Comunicacao.registra();
        Reservas.registra();
        Encomendas.registra();
        Classificados.registra();
        Sindico.registra();
    }

    /** Starts the stand-in once per JVM (a second call, from another test sandbox, finds it running). */
    public static synchronized void inicia() throws Exception {
        if (System.getProperty("servidor.iniciado") != null) {
            return;
        }
        carrega();
        // a test that needs the data as the files keep it, whatever the tests before it wrote
        ROTAS.put("/servidor/recarrega", (m, c, q, corpo) -> {
            carrega();
            return new Resposta(200, "text/plain", new byte[0]);
        });
        http = HttpServer.create(new InetSocketAddress(System.getProperty("servidor.ip", "127.0.0.1"), 80), 50);
        http.createContext("/", Servidor::atende);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(raiz(), "servidor.p12"))) {
            ks.load(in, "servidor".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "servidor".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(System.getProperty("servidor.ip", "127.0.0.1"), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Servidor::atende);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.setProperty("servidor.iniciado", "sim");
    }

    private static synchronized void carrega() throws Exception {
        dados = le(new File(raiz(), "dados.json"));
        // each area's own data (stubs/server/dados/*.json): its top-level keys join the main data
        for (File f : new File(raiz(), "dados").listFiles((pasta, nome) -> nome.endsWith(".json"))) {
            JSONObject area = le(f);
            for (java.util.Iterator<String> k = area.keys(); k.hasNext(); ) {
                String chave = k.next();
                dados.put(chave, area.get(chave));
            }
        }
    }

    private static JSONObject le(File f) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    static File raiz() {
        return new File(System.getProperty("servidor.dir", "stubs/server"));
    }

    private static void atende(HttpExchange ex) {
        try {
            byte[] corpo = le(ex.getRequestBody());
            String caminho = ex.getRequestURI().getPath();
            // like the real service, it answers only over https (the tests' data reload aside)
            Resposta r = ex instanceof HttpsExchange || caminho.equals("/servidor/recarrega") ? null
                    : new Resposta(403, "text/plain", "só https".getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, Rota> e : ROTAS.entrySet()) {
                if (r == null && caminho.startsWith(e.getKey())) {
                    r = e.getValue().responde(ex.getRequestMethod(), caminho, ex.getRequestURI().getRawQuery(), corpo);
                    break;
                }
            }
            if (r == null && "POST".equals(ex.getRequestMethod()) && corpo.length > 0) {
                r = soap(corpo);
            }
            if (r == null) {
                r = new Resposta(404, "text/plain", "não encontrado".getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", r.tipo);
            ex.sendResponseHeaders(r.status, r.corpo.length == 0 ? -1 : r.corpo.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.corpo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignorada) {
                // a resposta já começou
            }
        } finally {
            ex.close();
        }
    }

    private static Resposta soap(byte[] corpo) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(corpo));
        Element body = primeiro(doc.getDocumentElement(), "Body");
        Element pedido = body == null ? null : primeiro(body, null);
        if (pedido == null) {
            return null;
        }
        String nome = pedido.getLocalName();
        String ns = pedido.getNamespaceURI() == null ? "" : pedido.getNamespaceURI();
        Map<String, String> p = new HashMap<>();
        for (Node n = pedido.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        Operacao op = OPERACOES.get(nome);
        String xml;
        if (op == null) {
            xml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>Operação desconhecida: " + esc(nome)
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
            return new Resposta(500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }
        String retorno;
        synchronized (Servidor.class) {
            retorno = op.responde(p);
        }
        xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + nome + "Response xmlns=\"" + esc(ns) + "\"><" + nome + "Result>" + esc(retorno)
                + "</" + nome + "Result></" + nome + "Response></soap:Body></soap:Envelope>";
        return new Resposta(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element primeiro(Element pai, String nomeLocal) {
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nomeLocal == null || nomeLocal.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static byte[] le(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One element with escaped text. */
    static String el(String nome, Object valor) {
        return "<" + nome + ">" + esc(String.valueOf(valor)) + "</" + nome + ">";
    }

    static String retorno(String conteudo) {
        return "<retorno>" + conteudo + "</retorno>";
    }

    static String erro(String mensagem) {
        return retorno(el("erro", mensagem));
    }

    static String pad(String codigo, int largura) {
        StringBuilder s = new StringBuilder(codigo == null ? "" : codigo.trim());
        while (s.length() < largura) {
            s.insert(0, '0');
        }
        return s.toString();
    }

    /** The condominium whose code (in its 8-digit padded form) is sCodigo, or null. */
    static JSONObject condominio(Map<String, String> p) throws Exception {
        JSONArray cs = dados.getJSONArray("condominios");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            if (pad(c.getString("codigo"), 8).equals(pad(p.get("sCodigo"), 8))) {
                return c;
            }
        }
        return null;
    }

    /** The user that sCodigo/sLogin/sSenha name, or null when any of them is wrong. */
    static JSONObject usuario(Map<String, String> p) throws Exception {
        JSONObject c = condominio(p);
        if (c == null) {
            return null;
        }
        JSONArray us = c.getJSONArray("usuarios");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            if (u.getString("login").equals(p.get("sLogin")) && u.getString("senha").equals(p.get("sSenha"))) {
                return u;
            }
        }
        return null;
    }

    /** True when a síndico asks for the síndico's form of a list (sSindico "1"). */
    static boolean listaDoSindico(Map<String, String> p, JSONObject u) {
        return "1".equals(p.get("sSindico")) && u.optBoolean("sindico");
    }

    /** The condominium's list under this key of the data (one per condominium code; an empty one is kept when it has none). */
    static JSONArray doCondominio(String chave, Map<String, String> p) throws Exception {
        JSONObject todas = dados.getJSONObject(chave);
        String codigo = condominio(p).getString("codigo");
        if (!todas.has(codigo)) {
            todas.put(codigo, new JSONArray());
        }
        return todas.getJSONArray(codigo);
    }

    /** The first item of the list whose field campo is id, or null. */
    static JSONObject porId(JSONArray a, String campo, String id) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString(campo).equals(id)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** The first item, in any of the lists that an object keeps by key, whose field campo is id, or null. */
    static JSONObject porIdNasListas(JSONObject listas, String campo, String id) throws Exception {
        for (java.util.Iterator<String> k = listas.keys(); k.hasNext(); ) {
            JSONObject o = porId(listas.getJSONArray(k.next()), campo, id);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    static List<JSONObject> lista(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /** The items of the list whose field campo is valor, in their order. */
    static List<JSONObject> filtra(JSONArray a, String campo, String valor) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : lista(a)) {
            if (o.getString(campo).equals(valor)) {
                l.add(o);
            }
        }
        return l;
    }

    /** One more than the largest id (a number kept as text in field campo) of the list. */
    static String proximoId(JSONArray lista, String campo) throws Exception {
        int maior = 0;
        for (int i = 0; i < lista.length(); i++) {
            maior = Math.max(maior, Integer.parseInt(lista.getJSONObject(i).getString(campo)));
        }
        return String.valueOf(maior + 1);
    }

    /** Every unit ({id_apto, apto, bloco, ...}) of the condominium's buildings, building by building. */
    static List<JSONObject> todasUnidades(JSONObject condominio) throws Exception {
        List<JSONObject> todas = new ArrayList<>();
        JSONArray es = condominio.getJSONArray("edificios");
        for (int i = 0; i < es.length(); i++) {
            todas.addAll(lista(es.getJSONObject(i).getJSONArray("unidades")));
        }
        return todas;
    }

    /** The unit that a user's (or resident's) "unidade" ("apto-bloco", "101-A") names, or null. */
    static JSONObject unidade(JSONObject condominio, JSONObject usuario) throws Exception {
        for (JSONObject u : todasUnidades(condominio)) {
            if ((u.getString("apto") + "-" + u.getString("bloco")).equals(usuario.getString("unidade"))) {
                return u;
            }
        }
        return null;
    }

    static JSONObject usuarioPorId(JSONObject condominio, String id) throws Exception {
        return porId(condominio.getJSONArray("usuarios"), "id", id);
    }

    /**
     * The resident with this id (id, nome, unidade "apto-bloco", celular) if he lives in a unit, or null: a user, or
     * one who has no login; mobile numbers and the residents without login are encomendas.json's "encomendas_moradores".
     */
    static JSONObject morador(JSONObject condominio, String id) throws Exception {
        JSONObject extra = dados.getJSONObject("encomendas_moradores").optJSONObject(id);
        JSONObject m = new JSONObject();
        JSONObject u = usuarioPorId(condominio, id);
        if (u != null) {
            m.put("nome", u.getString("nome")).put("unidade", u.getString("unidade"));
        } else if (extra != null && extra.has("unidade")) {
            m.put("nome", extra.getString("nome")).put("unidade", extra.getString("unidade"));
        } else {
            return null;
        }
        m.put("id", id).put("celular", extra == null ? "" : extra.getString("celular"));
        return unidade(condominio, m) == null ? null : m;
    }

    /** One element per field named, with the object's text of that field. */
    static String campos(JSONObject o, String... nomes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String nome : nomes) {
            sb.append(el(nome, o.getString(nome)));
        }
        return sb.toString();
    }

    /** One <tag> per item of the list, each with the fields named. */
    static String linhas(String tag, JSONArray itens, String... nomes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itens.length(); i++) {
            sb.append("<").append(tag).append(">").append(campos(itens.getJSONObject(i), nomes)).append("</").append(tag).append(">");
        }
        return sb.toString();
    }

    /** The "id" parameter of a query such as "id=7" or "&id=7". */
    static String id(String query) {
        for (String par : (query == null ? "" : query).split("&")) {
            if (par.startsWith("id=")) {
                return par.substring(3);
            }
        }
        return "";
    }

    /** Today, "dd/MM/yyyy". */
    static String hoje() {
        return LocalDate.now().format(DATA);
    }

    /** Now, "dd/MM/yyyy HH:mm". */
    static String agora() {
        return LocalDateTime.now().format(DATA_HORA);
    }

    /** "Março/2019" for "201903". */
    static String mesAno(String mesano) {
        return MESES[Integer.parseInt(mesano.substring(4)) - 1] + "/" + mesano.substring(0, 4);
    }

    /** "1.234,56" */
    static String reais(Number v) {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(v);
    }

    /** "1234,56": two decimals after a comma, no grouping. */
    static String virgula(double v) {
        return String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
    }

    /** A PNG of this size filled with one colour. */
    static byte[] png(int largura, int altura, Color cor) throws Exception {
        BufferedImage b = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        g.setColor(cor);
        g.fillRect(0, 0, largura, altura);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(b, "png", out);
        return out.toByteArray();
    }

    /** A drawing of the data ({largura, altura, cor "RRGGBB"}) as a PNG this wide, the height in its proportion. */
    static byte[] png(JSONObject desenho, int largura) throws Exception {
        return png(largura, desenho.getInt("altura") * largura / desenho.getInt("largura"),
                new Color(Integer.parseInt(desenho.getString("cor"), 16)));
    }

    /** A photo of the data: a 64x48 PNG of the colour ("#RRGGBB"), in MIME Base64. */
    static String foto(String cor) throws Exception {
        return Base64.getMimeEncoder().encodeToString(png(64, 48, Color.decode(cor)));
    }
}
