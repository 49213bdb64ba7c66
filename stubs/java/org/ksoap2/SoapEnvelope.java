// Stand-in for the ksoap2-android library (org.ksoap2.SoapEnvelope), written from the app's calls:
// a SOAP 1.1 envelope that writes the request body and reads the answer's body (or its fault).
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    /** O que vai no Body do pedido. */
    public Object bodyOut;

    /** O que veio no Body da resposta: o elemento da resposta lido, ou um SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** O envelope inteiro do pedido, em texto XML. */
    public String escreve() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV)
                .append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
                .append("<soap:Body>");
        escreveBody(sb);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    protected abstract void escreveBody(StringBuilder sb);

    /**
     * Le o envelope da resposta: o primeiro elemento do Body vira bodyIn (por leBody),
     * um soap:Fault vira um SoapFault.
     */
    public void le(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            pula(parser);
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName())) {
            String codigo = null;
            String texto = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("faultcode".equals(parser.getName())) {
                    codigo = parser.nextText();
                } else if ("faultstring".equals(parser.getName())) {
                    texto = parser.nextText();
                } else {
                    pula(parser);
                }
            }
            bodyIn = new SoapFault(codigo, texto);
        } else {
            leBody(parser);
        }
    }

    /** Le o elemento em que o parser esta (START_TAG) ate o seu END_TAG. */
    protected abstract void leBody(XmlPullParser parser) throws IOException, XmlPullParserException;

    /** Pula o elemento em que o parser esta (START_TAG), com tudo o que ele contem. */
    protected static void pula(XmlPullParser parser) throws IOException, XmlPullParserException {
        int nivel = 1;
        while (nivel > 0) {
            int tipo = parser.next();
            if (tipo == XmlPullParser.START_TAG) {
                nivel++;
            } else if (tipo == XmlPullParser.END_TAG) {
                nivel--;
            } else if (tipo == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("fim inesperado do documento", parser, null);
            }
        }
    }
}
