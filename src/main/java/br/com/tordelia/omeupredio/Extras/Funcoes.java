package br.com.tordelia.omeupredio.Extras;

import android.content.Context;
import android.os.SystemClock;

import br.com.tordelia.omeupredio.Activities.LoginActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Funções de apoio usadas pelas telas: sessão do usuário, token do push, formatação de textos,
 * validação de datas e os documentos do pagamento WorkPay.
 */
public class Funcoes {

    // Início da sessão (SystemClock.elapsedRealtime); -1 enquanto nenhum login foi feito neste processo
    private static long inicioSessao = -1;

    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO",
            "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    // Site de pagamento do WorkPay (o mesmo que MenuWebViewActivity abre na opção "WORKPAY")
    private static final String URL_WORKPAY = "https://payments.example/";

    public Funcoes() {
    }

    /**
     * inicializa = true: cria a sessão do usuário (login).
     * inicializa = false: retorna se a sessão ainda vale, ou seja, se não passaram
     * LoginActivity.TempoSessao minutos desde o login.
     */
    public boolean Session(Context ctx, boolean inicializa) {
        long agora = SystemClock.elapsedRealtime();
        if (inicializa) {
            inicioSessao = agora;
            return true;
        }
        if (inicioSessao < 0) {
            return false;
        }
        return agora - inicioSessao < LoginActivity.TempoSessao * 60000L;
    }

    // Token do push deste aparelho
    public static String recuperaToken(Context ctx) {
        return FirebaseInstanceId.getInstance().getToken();
    }

    // Completa com zeros à esquerda até o tamanho pedido ("9013", 8 -> "00009013")
    public String StrZeroEsquerda(String valor, int tamanho) {
        StringBuilder sb = new StringBuilder(valor);
        while (sb.length() < tamanho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    // Mês "01".."12" -> nome do mês
    public static String RetornaReferencia(String mes) {
        int m = Integer.parseInt(mes.trim());
        return MESES[m - 1];
    }

    // Data dd/MM/yyyy válida e não anterior a hoje
    public boolean ValidaDataLimite(String data) {
        Date d = converteData(data);
        return d != null && !d.before(hoje());
    }

    // Data dd/MM/yyyy válida e não posterior a hoje
    public boolean ValidaDataNascimento(String data) {
        Date d = converteData(data);
        return d != null && !d.after(hoje());
    }

    private static Date converteData(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = sdf.parse(data, pos);
        if (d == null || pos.getIndex() != data.length()) {
            return null;
        }
        return d;
    }

    private static Date hoje() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Formata o telefone para exibição: 10 dígitos "(11) 3333-4444", 11 dígitos "(11) 93333-4444",
     * 8 ou 9 dígitos sem DDD. Outros valores ("", "0", ...) voltam como vieram.
     */
    public static String formataTelefone(String telefone) {
        String n = telefone.replaceAll("[^0-9]", "");
        switch (n.length()) {
            case 8:
            case 9:
                return n.substring(0, n.length() - 4) + "-" + n.substring(n.length() - 4);
            case 10:
            case 11:
                return "(" + n.substring(0, 2) + ") " + n.substring(2, n.length() - 4) + "-" + n.substring(n.length() - 4);
            default:
                return telefone;
        }
    }

    /**
     * Aplica a máscara: cada '#' recebe o próximo caractere do valor, os demais caracteres da máscara
     * são copiados. Posições sem caractere ficam em branco; com retornaVazio, um valor vazio volta "".
     */
    public static String getValueMaskFormat(String mascara, String valor, boolean retornaVazio) {
        if (retornaVazio && (valor == null || valor.trim().isEmpty())) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char m : mascara.toCharArray()) {
            if (m == '#') {
                sb.append(valor != null && i < valor.length() ? valor.charAt(i) : ' ');
                i++;
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    /**
     * Página que envia os dados do boleto ao site de pagamento WorkPay (formulário POST enviado ao abrir).
     */
    public String WorkPayHTML(String chaveWorkPay, String edificio_codigo, String apto, String bloco, String tipo,
                              String edificio_cnpj, String edificio_nome, String edificio_endereco, String edificio_bairro,
                              String edificio_cep, String edificio_cidade, String edificio_uf, String mora_doc, String saca2,
                              String mora_ende, String mora_bair, String mora_cep, String mora_cida, String mora_uf,
                              String mora_mail, String dt_vcto, String total, String lin_dig, String barra) {
        String[][] campos = {
                {"chaveWorkPay", chaveWorkPay}, {"edificio_codigo", edificio_codigo}, {"apto", apto}, {"bloco", bloco},
                {"tipo", tipo}, {"edificio_cnpj", edificio_cnpj}, {"edificio_nome", edificio_nome},
                {"edificio_endereco", edificio_endereco}, {"edificio_bairro", edificio_bairro},
                {"edificio_cep", edificio_cep}, {"edificio_cidade", edificio_cidade}, {"edificio_uf", edificio_uf},
                {"mora_doc", mora_doc}, {"saca2", saca2}, {"mora_ende", mora_ende}, {"mora_bair", mora_bair},
                {"mora_cep", mora_cep}, {"mora_cida", mora_cida}, {"mora_uf", mora_uf}, {"mora_mail", mora_mail},
                {"dt_vcto", dt_vcto}, {"total", total}, {"lin_dig", lin_dig}, {"barra", barra}};

        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"><title>WorkPay</title></head>");
        html.append("<body onload=\"document.forms[0].submit()\">");
        html.append("<form method=\"post\" accept-charset=\"utf-8\" action=\"").append(URL_WORKPAY).append("\">");
        for (String[] campo : campos) {
            html.append("<input type=\"hidden\" name=\"").append(campo[0]).append("\" value=\"")
                    .append(escapa(campo[1])).append("\">");
        }
        html.append("<p>Aguarde, abrindo o pagamento...</p>");
        html.append("<input type=\"submit\" value=\"Continuar\">");
        html.append("</form></body></html>");
        return html.toString();
    }

    /**
     * Documento do pedido que as telas de pagamento enviam ao solicitaOMP do WorkPay. O bloco
     * pagador usa os nomes que a resposta devolve (nome_completo, cpf, email, endereco, ...).
     */
    public String WorkPayXML(String chaveWorkPay, String edificio_codigo, String apto, String bloco, String tipo,
                             String edificio_cnpj, String edificio_nome, String edificio_endereco, String edificio_bairro,
                             String edificio_cep, String edificio_cidade, String edificio_uf, String mora_doc, String saca2,
                             String mora_ende, String mora_bair, String mora_cep, String mora_cida, String mora_uf,
                             String mora_mail, String dt_vcto, String total, String lin_dig, String barra) {
        StringBuilder xml = new StringBuilder("<envio>");
        tag(xml, "chave_workpay", chaveWorkPay);
        tag(xml, "valor_original", total);
        tag(xml, "dt_vcto", dt_vcto);
        tag(xml, "lin_dig", lin_dig);
        tag(xml, "barra", barra);
        xml.append("<edificio>");
        tag(xml, "codigo", edificio_codigo);
        tag(xml, "nome", edificio_nome);
        tag(xml, "cnpj", edificio_cnpj);
        tag(xml, "endereco", edificio_endereco);
        tag(xml, "bairro", edificio_bairro);
        tag(xml, "cep", edificio_cep);
        tag(xml, "cidade", edificio_cidade);
        tag(xml, "uf", edificio_uf);
        xml.append("</edificio><unidade>");
        tag(xml, "tipo", tipo);
        tag(xml, "bloco", bloco);
        tag(xml, "apto", apto);
        xml.append("</unidade><pagador>");
        tag(xml, "nome_completo", saca2);
        tag(xml, "cpf", mora_doc);
        tag(xml, "email", mora_mail);
        tag(xml, "endereco", mora_ende);
        tag(xml, "bairro", mora_bair);
        tag(xml, "cidade", mora_cida);
        tag(xml, "estado", mora_uf);
        tag(xml, "cep", mora_cep);
        xml.append("</pagador></envio>");
        return xml.toString();
    }

    private static void tag(StringBuilder xml, String nome, String valor) {
        xml.append('<').append(nome).append('>').append(escapa(valor)).append("</").append(nome).append('>');
    }

    // Escapa o texto para XML/HTML; valor nulo vira vazio
    private static String escapa(String valor) {
        if (valor == null) return "";
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
