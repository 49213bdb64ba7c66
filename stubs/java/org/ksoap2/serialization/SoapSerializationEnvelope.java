// Stand-in for the ksoap2-android library (org.ksoap2.serialization.SoapSerializationEnvelope): writes the
// request SoapObject as the Body's element, its properties as child elements with XML-escaped text (with
// dotNet the children are in the request's namespace, as an ASP.NET .asmx service wants them, else in none),
// and reads the answer's response element; getResponse() gives its first child's text as a SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** O primeiro filho do elemento de resposta (null se nao ha nenhum); um fault e lancado. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject resposta = (SoapObject) bodyIn;
        if (resposta == null || resposta.propriedades.isEmpty()) {
            return null;
        }
        return resposta.propriedades.get(0).value;
    }

    @Override
    protected void escreveBody(StringBuilder sb) {
        SoapObject pedido = (SoapObject) bodyOut;
        sb.append('<').append(pedido.name).append(" xmlns=\"").append(escapa(pedido.namespace)).append("\">");
        for (PropertyInfo p : pedido.propriedades) {
            sb.append('<').append(p.name);
            if (!dotNet) {
                sb.append(" xmlns=\"\"");
            }
            sb.append('>');
            if (p.value != null) {
                sb.append(escapa(p.value.toString()));
            }
            sb.append("</").append(p.name).append('>');
        }
        sb.append("</").append(pedido.name).append('>');
    }

    @Override
    protected void leBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject resposta = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            PropertyInfo p = new PropertyInfo();
            p.name = parser.getName();
            p.value = new SoapPrimitive(parser.nextText());
            resposta.addProperty(p);
        }
        bodyIn = resposta;
    }

    private static String escapa(String texto) {
        StringBuilder sb = new StringBuilder(texto.length());
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
