// Stand-in for the ksoap2-android library (org.ksoap2.transport.HttpTransportSE): POSTs the envelope to the
// URL (http or https, over HttpURLConnection) with Content-Type text/xml and the quoted SOAPAction header,
// and reads the answer into the envelope. An HTTP error status whose body is no SOAP fault is an IOException.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null);
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
            throws IOException, XmlPullParserException {
        byte[] pedido = envelope.escreve().getBytes("UTF-8");

        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexao.setConnectTimeout(timeout);
            conexao.setReadTimeout(timeout);
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            // Content-Type is text/xml whatever envelope.version says, while the library sends
            // application/soap+xml for a SOAP 1.2 envelope.
            conexao.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            if (headers != null) {
                for (HeaderProperty h : headers) {
                    conexao.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            conexao.setFixedLengthStreamingMode(pedido.length);
            OutputStream saida = conexao.getOutputStream();
            saida.write(pedido);
            saida.close();

            int status = conexao.getResponseCode();
            InputStream entrada = status >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
            byte[] resposta = leTudo(entrada);

            if (status >= 400) {
                try {
                    envelope.le(parser(resposta));
                } catch (XmlPullParserException e) {
                    envelope.bodyIn = null;
                }
                if (!(envelope.bodyIn instanceof SoapFault)) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
            } else {
                envelope.le(parser(resposta));
            }
        } finally {
            conexao.disconnect();
        }
    }

    private static XmlPullParser parser(byte[] dados) throws XmlPullParserException {
        XmlPullParserFactory fabrica = XmlPullParserFactory.newInstance();
        fabrica.setNamespaceAware(true);
        XmlPullParser parser = fabrica.newPullParser();
        parser.setInput(new ByteArrayInputStream(dados), null);
        return parser;
    }

    private static byte[] leTudo(InputStream entrada) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (entrada != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = entrada.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            entrada.close();
        }
        return bytes.toByteArray();
    }
}
