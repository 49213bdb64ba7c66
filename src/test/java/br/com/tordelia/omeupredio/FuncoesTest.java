/*
 * Tests the helpers of Funcoes under Robolectric: zero padding, month names, phone and document
 * masks, and the two date checks. It also covers the two forms a boleto is sent in to the payment
 * service, an XML request and an HTML page of hidden fields. The same BOLETO values feed both
 * WorkPay methods, so a field they swap or drop fails one of the grouped checks.
 */
package br.com.tordelia.omeupredio;

import org.json.JSONObject;
import org.json.XML;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import br.com.tordelia.omeupredio.Extras.Funcoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FuncoesTest {

    /**
     * One instance serves all tests; StrZeroEsquerda and the date checks are called on it, while
     * the other helpers are static.
     */
    private final Funcoes f = new Funcoes();

    /** The boleto's 24 values in WorkPayHTML/WorkPayXML order, each different so a swap shows. */
    private static final String[] BOLETO = {"chave-77", "9013", "101", "A", "1", "12.345.678/0001-95",
            "Edifício Jardim & Flores", "Rua das Acácias, 10", "Centro", "01010-000", "São Paulo", "SP",
            "01234567890", "Ana \"Silva\" <Souza>", "Av. Brasil, 200", "Jardins", "04040-100", "Santos", "RJ",
            "ana@exemplo.example", "10/03/2019", "350.75", "34191.79001 01043.510047", "34196778800000350751790010435100479102"};

    @Test
    public void zerosMesesTelefonesEMascarasDeDocumento() {
        assertEquals("00009013", f.StrZeroEsquerda("9013", 8));
        // A value already longer than the width comes back unchanged, not cut to 8.
        assertEquals("123456789", f.StrZeroEsquerda("123456789", 8));
        assertEquals("JANEIRO", Funcoes.RetornaReferencia("01"));
        assertEquals("MARÇO", Funcoes.RetornaReferencia("03"));
        assertEquals("DEZEMBRO", Funcoes.RetornaReferencia("12"));

        // Ten digits get an area code and a four-digit prefix, and eleven get a five-digit prefix
        // even when written with a space and dash. Eight digits get no area code, and "0" comes
        // back as given.
        assertEquals("(11) 3333-4444", Funcoes.formataTelefone("1133334444"));
        assertEquals("(11) 93333-4444", Funcoes.formataTelefone("11 93333-4444"));
        assertEquals("3333-4444", Funcoes.formataTelefone("33334444"));
        assertEquals("0", Funcoes.formataTelefone("0"));

        // Each # takes the next digit and the other characters are copied, so the CPF keeps its
        // leading zero.
        assertEquals("012.345.678-90", Funcoes.getValueMaskFormat("###.###.###-##", "01234567890", false));
        assertEquals("12.345.678/0001-95", Funcoes.getValueMaskFormat("##.###.###/####-##", "12345678000195", false));
    }

    @Test
    public void dataLimiteDeHojeEmDianteENascimentoAteHojeSoDatasReais() {
        SimpleDateFormat dma = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        String hoje = dma.format(c.getTime());
        // Yesterday and tomorrow come from one Calendar: minus one day, then plus two.
        c.add(Calendar.DAY_OF_MONTH, -1);
        String ontem = dma.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 2);
        String amanha = dma.format(c.getTime());

        assertTrue(f.ValidaDataLimite(hoje));
        assertTrue(f.ValidaDataLimite(amanha));
        assertFalse(f.ValidaDataLimite(ontem));
        // An impossible day is rejected even though it lies in the future.
        assertFalse(f.ValidaDataLimite("31/02/2099"));

        // A birth date may be today but not tomorrow.
        assertTrue(f.ValidaDataNascimento(hoje));
        // 1980 is a leap year and 1981 is not, so only the first 29/02 is a real date; 12/13/1980
        // fails on month 13 in dd/MM order.
        assertTrue(f.ValidaDataNascimento("29/02/1980"));
        assertFalse(f.ValidaDataNascimento(amanha));
        assertFalse(f.ValidaDataNascimento("29/02/1981"));
        assertFalse(f.ValidaDataNascimento("12/13/1980"));
    }

    @Test
    public void pedidoWorkPayLevaOBoletoEOPagadorNosElementosQueAsTelasLeem() throws Exception {
        // By position, index 1 becomes the edificio codigo, indexes 2 to 4 become apto, bloco and
        // tipo, and indexes 12 to 19 become the pagador's cpf, name, address, bairro, cep, cidade,
        // estado and email.
        String xml = f.WorkPayXML(BOLETO[0], BOLETO[1], BOLETO[2], BOLETO[3], BOLETO[4], BOLETO[5], BOLETO[6], BOLETO[7],
                BOLETO[8], BOLETO[9], BOLETO[10], BOLETO[11], BOLETO[12], BOLETO[13], BOLETO[14], BOLETO[15], BOLETO[16],
                BOLETO[17], BOLETO[18], BOLETO[19], BOLETO[20], BOLETO[21], BOLETO[22], BOLETO[23]);
        // org.json's XML.toJSONObject turns the request into nested objects, and envio must be the
        // root element.
        JSONObject envio = XML.toJSONObject(xml).getJSONObject("envio");
        assertEquals("chave-77", envio.get("chave_workpay").toString());
        assertEquals("350.75", envio.get("valor_original").toString());
        assertEquals("10/03/2019", envio.get("dt_vcto").toString());
        assertEquals(BOLETO[22], envio.get("lin_dig").toString());
        assertEquals(BOLETO[23], envio.get("barra").toString());
        JSONObject edificio = envio.getJSONObject("edificio");
        // The & in the building name comes back intact only if the XML escapes it; otherwise
        // parsing fails.
        assertEquals("9013 Edifício Jardim & Flores 12.345.678/0001-95 Rua das Acácias, 10 Centro 01010-000 São Paulo SP",
                junta(edificio, "codigo", "nome", "cnpj", "endereco", "bairro", "cep", "cidade", "uf"));
        assertEquals("1 A 101", junta(envio.getJSONObject("unidade"), "tipo", "bloco", "apto"));
        assertEquals("Ana \"Silva\" <Souza> 01234567890 ana@exemplo.example Av. Brasil, 200 Jardins Santos RJ 04040-100",
                junta(envio.getJSONObject("pagador"), "nome_completo", "cpf", "email", "endereco", "bairro", "cidade", "estado", "cep"));
    }

    @Test
    public void paginaWorkPayPostaOsCamposEscapadosAoSiteDePagamento() {
        String html = f.WorkPayHTML(BOLETO[0], BOLETO[1], BOLETO[2], BOLETO[3], BOLETO[4], BOLETO[5], BOLETO[6], BOLETO[7],
                BOLETO[8], BOLETO[9], BOLETO[10], BOLETO[11], BOLETO[12], BOLETO[13], BOLETO[14], BOLETO[15], BOLETO[16],
                BOLETO[17], BOLETO[18], BOLETO[19], BOLETO[20], BOLETO[21], BOLETO[22], BOLETO[23]);
        // The form must post in UTF-8.
        assertTrue(html.contains("<form method=\"post\" accept-charset=\"utf-8\" action=\"https://payments.example/\">"));
        Map<String, String> campos = new HashMap<>();
        // The value group [^"]* stops at the first quote, so a field matches whole only if its
        // quotes are escaped; duplicate names would collapse in the map and lower the count of 24.
        Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(html);
        while (m.find()) {
            campos.put(m.group(1), m.group(2));
        }
        assertEquals(24, campos.size());
        // Quotes, < and > in the payer's name, and & in the building name, must arrive as
        // entities.
        assertEquals("Ana &quot;Silva&quot; &lt;Souza&gt;", campos.get("saca2"));
        assertEquals("Edifício Jardim &amp; Flores", campos.get("edificio_nome"));
        assertEquals("01234567890", campos.get("mora_doc"));
        assertEquals("350.75", campos.get("total"));
        assertEquals(BOLETO[23], campos.get("barra"));
    }

    /**
     * Joins the values of the given keys with single spaces in the order asked, so one assertion
     * checks a whole group; JSONObject.get throws on a missing key.
     */
    private static String junta(JSONObject o, String... chaves) throws Exception {
        StringBuilder s = new StringBuilder();
        for (String chave : chaves) {
            s.append(s.length() > 0 ? " " : "").append(o.get(chave).toString());
        }
        return s.toString();
    }
}
