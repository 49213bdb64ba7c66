/*
 * Stand-in for the administrator's SOAP web service (and the plain-HTTP endpoints the app calls).
 * One small JDK com.sun.net.httpserver server on 127.0.0.1 (or -Dservidor.ip): http on port 80, https on 443 (certificate
 * stubs/server/servidor.p12 lists every host the code names; stubs/server/hosts points those hosts here).
 * A SOAP request is dispatched by its operation name, whatever the host and path; the answer's
 * "<operacao>Result" element holds, as escaped text, the <retorno> document that the screen parses.
 * Every answer is computed from the data (stubs/server/dados.json, and each area's stubs/server/dados/*.json) and
 * the request.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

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
        dados = le(new File(raiz(), "dados.json"));
        // each area's own data (stubs/server/dados/*.json): its top-level keys join the main data
        for (File f : new File(raiz(), "dados").listFiles((pasta, nome) -> nome.endsWith(".json"))) {
            JSONObject area = le(f);
            for (java.util.Iterator<String> k = area.keys(); k.hasNext(); ) {
                String chave = k.next();
                dados.put(chave, area.get(chave));
            }
        }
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
            Resposta r = null;
            for (Map.Entry<String, Rota> e : ROTAS.entrySet()) {
                if (caminho.startsWith(e.getKey())) {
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
}
