/*
 * Loads and checks the payer's details for a payment request. onCreate reads an XML string from
 * the Intent extra "xml" and posts it on a background AsyncTask. onPostExecute parses the reply,
 * an XML wrapper whose "string" element holds a second XML document, and acts on its status.
 * Status "1" fills the form and builds installment labels, status "2" opens the receipt screen,
 * and any other status hides the pay button. AvancarEtapaPagamento then runs ValidaCampos and
 * hands the fields to the card screen, so moving on depends on id_pedido and valor_total, which
 * only the reply sets.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.SolicitaPagamento;
import br.com.tordelia.omeupredio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class SolicitaPagamentoPagadorActivity extends AppCompatActivity {

    /**
     * Form fields. ValidaCampos reads them back into the pagador_* strings each time the user
     * tries to move on.
     */
    EditText edtNomePagador, edtEnderecoPagador, edtBairroPagador, edtCidadePagador, edtEstadoPagador, edtCepPagador, edtCpfPagador, edtEmailPagador, edtCelularPagador,edtDataNascimento;
    EditText edtValorOriginalPagador;
    TableLayout mytab_layout ;
    /**
     * Written by the background thread when the request throws IOException, and read in
     * onPostExecute on the UI thread to build the error message.
     */
    private Exception erro;
    private String sValorParcela;
    private Context ctx;
    ProgressDialog load;
    Button btnPagarCartao;
    private Spinner SpinnerValores;
    private ArrayList<String> valores = new ArrayList<String>();
    /**
     * Installment labels rebuilt from each reply and sent to the card screen under the extra
     * "parcelas".
     */
    private List<String> valoresParcelas = new ArrayList<>();
    private String[] valores2 = new String[12];

    private List<String> parcelas = new ArrayList<>();
    /**
     * Filled first from the server reply, then overwritten with the edited field text by
     * ValidaCampos before they are sent on.
     */
    private String id_pedido, pagador_nome, pagador_cpf, pagador_email, pagador_endereco, pagador_numero
            , pagador_complemento, pagador_bairro, pagador_cidade, pagador_estado, pagador_cep , pagador_celular, pagador_data_nascimento;
    /**
     * valor_total holds the pt-BR formatted amount text, not a number, once the reply has been
     * read.
     */
    private String mascara, valor_total;
    /**
     * Receipt values read only when the reply status is "2" and passed straight to
     * SolicitaPagamentoComprovanteActivity.
     */
    private String nr_parcelas, valor_cobrado, descricao_fatura,id_cedente,nsu,numeroAutorizacao,documento,data,nome_pagador,forma_pagamento;
    private String sXml;
    private ProgressDialog progressDialog;
    Funcoes funcoes = new Funcoes();
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento_dados_pagador);

        edtNomePagador = (EditText)findViewById(R.id.edtNomePagador);
        edtEnderecoPagador = (EditText)findViewById(R.id.edtEnderecoPagador);
        edtBairroPagador = (EditText)findViewById(R.id.edtBairroPagador);
        edtCidadePagador = (EditText)findViewById(R.id.edtCidadePagador);
        edtEstadoPagador = (EditText)findViewById(R.id.edtEstadoPagador);
        edtCepPagador = (EditText)findViewById(R.id.edtCepPagador);
        edtCpfPagador = (EditText)findViewById(R.id.edtCpfPagador);
        edtEmailPagador = (EditText)findViewById(R.id.edtEmailPagador);
        edtCelularPagador = (EditText)findViewById(R.id.edtCelularPagador);
        btnPagarCartao  = (Button)findViewById(R.id.btnPagarCartao);
        edtDataNascimento = (EditText)findViewById(R.id.edDataNascimento);
        // The watcher puts in the slashes as digits are typed, so a full date is 10 characters,
        // which is the length ValidaCampos requires.
        edtDataNascimento.addTextChangedListener(Mask.insert("##/##/####", edtDataNascimento));

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Dados do Pagador");

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The caller has to supply the request XML under the key "xml". It is sent as-is, and the
        // form stays empty until the task finishes.
        Bundle params = getIntent().getExtras();
        sXml =params.getString("xml");
        SolicitaPagamentoPagadorActivity.API_solicitaPagamento API =  new SolicitaPagamentoPagadorActivity.API_solicitaPagamento();
        API.execute(sXml );


    }

    /**
     * Only has static helpers, so it is used through the class name and never instantiated.
     */
    public static abstract class Mask {
        /**
         * Retira toda e qualquer formatação, tais como:
         * . / - ( )
         * @param texto - String com máscara
         * @return String sem máscara
         */
        public static String unmask(String texto) {
            // Each call strips one separator. For example, "12/03/1990" becomes "12031990" and
            // "(11)9999-0000" becomes "119999-0000" minus the dash, that is "1199990000".
            return texto.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        /**
         * Aplica a máscara desejada em determinado EditText
         *
         * @param mask - Máscara. Utilizar apenas # como caractere.
         * @param editText - EditText que será formatado
         * @return O próprio TextWatcher para ser adicionado ao EditText
         */
        public static TextWatcher insert(final String mask, final EditText editText) {
            // Each watcher keeps its own state. isUpdating marks the echo of its own setText, and
            // old is the unmasked text after the last change, used to tell typing from deleting.
            return new TextWatcher() {
                boolean isUpdating;
                String old = "";

                @Override
                public void onTextChanged(CharSequence texto, int start, int before, int count) {
                    String str = unmask(texto.toString());
                    String mascara = "";
                    // setText below fires onTextChanged again at once. This branch only records
                    // the new digits and returns, so the watcher does not reformat its own output
                    // forever.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // Literal mask characters are added only while the text is growing. With
                        // mask "##/##/####" and old "1", typing "2" gives "12", and the next '/'
                        // is added straight away, so the result is "12/". When text gets shorter,
                        // the literal positions are filled from the digits instead.
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // Walking past the last digit throws, and break ends the output there.
                        // Digits beyond the mask's length are dropped, so "123456789" becomes
                        // "12/34/5678".
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    // Set before setText because setText triggers the re-entrant call handled
                    // above.
                    isUpdating = true;
                    editText.setText(mascara);
                    // Keeps the cursor at the end after the text is replaced.
                    editText.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence texto, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable texto) {}
            };
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled. The method returns true for every item, so no
        // item falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                this.finish();
                break;

        }

        return true;
    }

    public void AvancarEtapaPagamento(View v)
    {
        // ValidaCampos re-reads every field and recolours invalid ones before returning, so the
        // values sent below are what is currently on screen.
        if(ValidaCampos()==true)
        {
            // The extras use the same key names as the fields. valor_total is the formatted pt-BR
            // text built in onPostExecute.
            Intent intent = new Intent();
            intent  = new Intent(this, SolicitaPagamentoCartaoActivity.class);
            intent.putExtra("id_pedido",id_pedido);
            intent.putExtra("valor_total", valor_total);
            intent.putExtra("pagador_nome", pagador_nome);

            intent.putExtra("pagador_endereco", pagador_endereco);
            intent.putExtra("pagador_bairro", pagador_bairro);
            intent.putExtra("pagador_cidade", pagador_cidade);
            intent.putExtra("pagador_estado", pagador_estado);
            intent.putExtra("pagador_cep", pagador_cep);
            intent.putExtra("pagador_email", pagador_email);
            intent.putExtra("pagador_celular", pagador_celular);
            intent.putExtra("pagador_cpf", pagador_cpf);
            // Sent as a Serializable list of display strings such as "3 Parcelas - R$ 150,00", not
            // as numbers.
            intent.putExtra("parcelas", (Serializable) valoresParcelas);
            intent.putExtra("pagador_data_nascimento", pagador_data_nascimento);

            startActivity(intent);
            // Slides the next screen in from the right; finish() plays the reverse.
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);


        }
        else
        {
            // Shown for any failed check, including a missing id_pedido, while the recoloured
            // fields show which input failed.
            Toast.makeText(this,"Existem informações sem preenchimento, verifique!",Toast.LENGTH_LONG).show();
        }



    }



    /**
     * Checks every field rather than stopping at the first failure, so all invalid inputs are
     * marked in one pass. Each field gets the valid or invalid background. The result is true only
     * when id_pedido is non-empty and every check passes.
     */
    public boolean ValidaCampos() {
        pagador_nome = edtNomePagador.getText().toString().trim();
        pagador_endereco = edtEnderecoPagador.getText().toString().trim();
        pagador_bairro = edtBairroPagador.getText().toString().trim();
        pagador_cidade = edtCidadePagador.getText().toString().trim();
        pagador_estado = edtEstadoPagador.getText().toString().trim();
        pagador_cep  = edtCepPagador.getText().toString().trim();
        pagador_email = edtEmailPagador.getText().toString().trim();
        pagador_celular = edtCelularPagador.getText().toString().trim();
        pagador_cpf = edtCpfPagador.getText().toString().trim();
        pagador_data_nascimento = edtDataNascimento.getText().toString().trim();

        // Starts false and becomes true only for a non-empty id_pedido. After that, each failing
        // check sets it back to false and nothing sets it true again.
        boolean OK= false;

        // id_pedido comes only from the server reply in onPostExecute.
        if(id_pedido.length()!=0)
        {
            OK=true;
        }
        if(pagador_nome.length()==0)
        {
            edtNomePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtNomePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_endereco.length()==0)
        {
            edtEnderecoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtEnderecoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_bairro.length()==0)
        {
            edtBairroPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtBairroPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_cidade.length()==0)
        {
            edtCidadePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtCidadePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_estado.length()==0)
        {
            edtEstadoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtEstadoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        // Requires exactly 8 characters. An unmasked CEP such as "01310100" passes, while
        // "01310-100" has 9 and fails.
        if(pagador_cep.trim().length()!=8)
        {
            edtCepPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtCepPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_email.length()==0)
        {
            edtEmailPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtEmailPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_celular.length()==0)
        {
            edtCelularPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtCelularPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        if(pagador_cpf.length()==0)
        {
            edtCpfPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            edtCpfPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        // Matches the 10 characters produced by the dd/MM/yyyy mask. Shorter input is marked
        // invalid without calling the date check.
        if(pagador_data_nascimento.length()!=10)
        {
            edtDataNascimento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            OK=false;

        }
        else
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Whether a full-length date is accepted is decided entirely by
            // funcoes.ValidaDataNascimento.
            Boolean dataValida = funcoes.ValidaDataNascimento(pagador_data_nascimento.toString());

            if(dataValida)
            {
                edtDataNascimento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }
            else
            {
                edtDataNascimento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
                OK=false;

            }
        }
        return OK;
    }

    /**
     * Takes the request XML as its one argument and returns the response body, or null when the
     * status is not 200 or an IOException occurs.
     */
    public class API_solicitaPagamento extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. The dialog is kept in the field load so
            // onPostExecute can dismiss it.
            load = ProgressDialog.show(SolicitaPagamentoPagadorActivity.this, "Por favor Aguarde ...", "Carregando...");


        }

        @Override
        protected String doInBackground(String... params) {

            // The XML string that onCreate read from the Intent.
            String xml = params[0].toString();

            try {
                // Create URL
                URL url = new URL("https://api.example/api/solicitaOMP");

                HttpURLConnection myConnection = (HttpURLConnection) url.openConnection();
                // The request is a POST with an XML body and asks for an XML reply.
                myConnection.setDoOutput(true);
                myConnection.setDoInput(true);
                myConnection.setRequestProperty("Accept", "application/xml");
                myConnection.setRequestProperty("Content-type", "text/xml");
                myConnection.setRequestMethod("POST");

                OutputStreamWriter wr = new OutputStreamWriter(myConnection.getOutputStream());
                wr.write(xml);
                // Flushing pushes the buffered writer's text into the connection before
                // getResponseCode sends the request and waits for the reply.
                wr.flush();

                try {

                    StringBuilder sb = new StringBuilder();
                    // Any status other than 200 gives null without setting erro, so the error
                    // message then has no reason text.
                    if (myConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //Success
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                myConnection.getInputStream(), "utf-8"));
                        String line = null;
                        // Lines are joined with no separator, which XML parsing tolerates.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        return sb.toString();

                    }

                    return null;

                } finally {
                    // Runs for both the success and the null return, so the connection is released
                    // either way.
                    myConnection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Stored for onPostExecute, since the exception cannot reach the UI thread any
                // other way.
                SolicitaPagamentoPagadorActivity.this.erro = e;
                return null;

            }

        }


        @Override
        protected void onPostExecute(String response) {

            // Cleared first so a new reply replaces the labels instead of adding to them.
            valoresParcelas.clear();
            if (response != null) {
                String resultado = response.toString();

                if (response.toString() != "") {
                    SolicitaPagamento solicitaPagamento = new SolicitaPagamento();
                    JSONObject obj = new JSONObject();
                    JSONObject jObj = new JSONObject();
                    try {

                        // First pass: the outer reply is an ArrayOfString whose "string" element
                        // carries another XML document as text.
                        org.json.JSONObject xmlJSONObj = XML.toJSONObject(resultado);
                        org.json.JSONObject arrayOfString = xmlJSONObj.getJSONObject("ArrayOfString");



                        String sRetorno = arrayOfString.getString("string").toString();

                        // Second pass parses that inner text, whose root element is "retorno".
                        JSONObject jsonObject = XML.toJSONObject(sRetorno);
                        // "1" means the order is open and the form is filled. "2" means a payment
                        // already exists and the receipt is shown. Anything else is treated as a
                        // mismatch.
                        String status_solicitacao = jsonObject.getJSONObject("retorno").getString("status");
                        String msg = jsonObject.getJSONObject("retorno").getString("mensagem");
                        if(status_solicitacao.equals("1"))
                        {
                            id_pedido = jsonObject.getJSONObject("retorno").getString("id_pedido");
                            // XML.toJSONObject can turn numeric text into number values, so
                            // get(...).toString() reads the value whatever type it became. For
                            // example, 150 then becomes "150,00" below.
                            valor_total = jsonObject.getJSONObject("retorno").get("valor_original").toString().toString();
                            // The pattern gives no leading zero and uses the Brazilian separators
                            // that SolicitaPagamentoCartaoActivity parses back: 1234.5 becomes
                            // "1.234,50", and 0.5 becomes ",50".
                            DecimalFormat decimalFormat = new DecimalFormat("#,###.00", new java.text.DecimalFormatSymbols(new java.util.Locale("pt", "BR")));
                            valor_total = decimalFormat.format(Double.parseDouble(valor_total));
                            pagador_nome = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("nome_completo").toString();
                            pagador_cpf = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("cpf").toString();
                            pagador_email = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("email").toString();
                            pagador_endereco = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("endereco").toString();
                            // Always "0". The reply's street number is not read.
                            pagador_numero="0";
                            pagador_complemento = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("complemento").toString();
                            pagador_bairro = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("bairro").toString();
                            pagador_cidade =jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("cidade").toString();
                            pagador_estado = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("estado").toString();
                            pagador_cep = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("cep").toString();
                            pagador_celular = jsonObject.getJSONObject("retorno").getJSONObject("pagador").get("celular").toString();

                            JSONObject json_data2;
                            String str;

                            // "parcela" is a single object when there is only one installment, otherwise an array
                            if(jsonObject.getJSONObject("retorno").getJSONObject("valores").optJSONArray("parcela") == null)
                            {

                                // Same path as the check above, read as a single object this time.
                                json_data2 = jsonObject.getJSONObject("retorno").getJSONObject("valores").getJSONObject("parcela");
                                // If "nr" is missing or null, no label is added and the list sent
                                // to the card screen stays empty.
                                if(!json_data2.isNull("nr"))
                                {
                                    String umaparcela = json_data2.getString("nr");
                                    sValorParcela = json_data2.getString("valor_parcela");
                                    // For example, nr "1" with valor_parcela "150" gives "1
                                    // Parcela - R$ 150,00". Pattern "##0.00" keeps at least one
                                    // digit before the decimal point.
                                    str = umaparcela + " Parcela - R$ "+new DecimalFormat("###,###,##0.00", new java.text.DecimalFormatSymbols(new java.util.Locale("pt", "BR"))).format(Double.parseDouble(sValorParcela)) ;
                                    parcelas.add(str);
                                    valoresParcelas.add(str);
                                }

                            }
                            else
                            {
                                JSONArray jArray = jsonObject.getJSONObject("retorno").getJSONObject("valores").getJSONArray("parcela");
                                // Array order is kept, so labels appear in the order the server
                                // sent them.
                                for(int i = 0; i < jArray.length(); i++){
                                    JSONObject json_data4 = jArray.getJSONObject(i);
                                    String umaparcela = json_data4.get("nr").toString();
                                    sValorParcela = json_data4.get("valor_parcela").toString();
                                    // Only the first element gets the singular label, whatever its
                                    // nr. Later ones read, for example, "3 Parcelas - R$ 50,00".
                                    str = umaparcela + " " + ((i==0)?"Parcela":"Parcelas") + " - R$ " +new DecimalFormat("###,###,##0.00", new java.text.DecimalFormatSymbols(new java.util.Locale("pt", "BR"))).format(Double.parseDouble(sValorParcela)) ;
                                    // Since the list was just cleared, inserting at i is the same
                                    // as appending.
                                    valoresParcelas.add(i, str);
                                }
                            }

                            // The form shows the server's values for the user to correct. The
                            // birth date is not in the reply, so the user has to type it.
                            edtNomePagador.setText(pagador_nome);
                            edtEnderecoPagador.setText(pagador_endereco);
                            edtBairroPagador.setText(pagador_bairro);
                            edtCidadePagador.setText(pagador_cidade);
                            edtEstadoPagador.setText(pagador_estado);
                            edtCepPagador.setText(pagador_cep);
                            edtCpfPagador.setText(pagador_cpf);
                            edtEmailPagador.setText(pagador_email);
                            edtCelularPagador.setText(pagador_celular);

                        }
                        else if(status_solicitacao.equals("2")) {

                            // Status "2": every receipt field is read with getString, so if any is
                            // missing the JSONException branch runs instead of opening the
                            // receipt.
                            id_pedido = jsonObject.getJSONObject("retorno").getString("id_pedido");
                            valor_cobrado = jsonObject.getJSONObject("retorno").getString("valor_cobrado");
                            descricao_fatura = jsonObject.getJSONObject("retorno").getString("descricao_fatura");
                            id_cedente = jsonObject.getJSONObject("retorno").getString("id_cedente");
                            nsu= jsonObject.getJSONObject("retorno").getString("nsu");
                            numeroAutorizacao= jsonObject.getJSONObject("retorno").getString("numeroAutorizacao");
                            documento= jsonObject.getJSONObject("retorno").getString("documento");
                            mascara= jsonObject.getJSONObject("retorno").getString("mascara");
                            data = jsonObject.getJSONObject("retorno").getString("data");
                            nome_pagador = jsonObject.getJSONObject("retorno").getString("nome_pagador");
                            forma_pagamento = jsonObject.getJSONObject("retorno").getString("forma_pagamento");

                            Intent intent = new Intent();
                            intent  = new Intent(SolicitaPagamentoPagadorActivity.this,SolicitaPagamentoComprovanteActivity.class);

                            intent.putExtra("id_pedido",id_pedido);
                            intent.putExtra("valor_cobrado", valor_cobrado);
                            intent.putExtra("descricao_fatura", descricao_fatura);
                            intent.putExtra("id_cedente", id_cedente);
                            intent.putExtra("nsu", nsu);
                            intent.putExtra("numeroAutorizacao", numeroAutorizacao);
                            intent.putExtra("documento", documento);
                            intent.putExtra("mascara", mascara);
                            intent.putExtra("data", data);
                            intent.putExtra("nome_pagador", nome_pagador);
                            intent.putExtra("forma_pagamento", forma_pagamento);

                            // This screen stays open beneath the receipt; it is not finished here.
                            startActivity(intent);
                        }
                        else
                        {
                            // The pay button is hidden, so the user cannot move on with this
                            // order.
                            Toast.makeText(SolicitaPagamentoPagadorActivity.this, "Divergências na solicitação do pedido, entre em contato com admnistradora.", Toast.LENGTH_LONG).show();
                            btnPagarCartao.setVisibility(View.INVISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any missing key or malformed XML in either parse ends up here. The
                        // screen closes after the message.
                        btnPagarCartao.setVisibility(View.INVISIBLE);
                        Toast.makeText(SolicitaPagamentoPagadorActivity.this, "Problemas no retorno do pedido, entre em contato com admnistradora.", Toast.LENGTH_LONG).show();

                        finish();
                    }

                } else {
                    Toast.makeText(SolicitaPagamentoPagadorActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                    btnPagarCartao.setVisibility(View.INVISIBLE);


                }

                // Reached only when the response was not null; the dialog stays up in the branch
                // below until finish() closes the screen.
                load.dismiss();
            } else {


                // erro is null when the server answered with a status other than 200, so the
                // reason text is left empty in that case.
                String motivo = (erro != null) ? erro.getMessage() : "";
                Toast.makeText(SolicitaPagamentoPagadorActivity.this, ":( " + "Sem acesso ao sistema, motivo: " + motivo + ". Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                if (erro != null) {
                    erro.printStackTrace();
                }
                btnPagarCartao.setVisibility(View.INVISIBLE);
                finish();
            }



        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including those from onPostExecute and onResume, so closing
        // always slides back to the left.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Closes the screen when the session check fails.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every return to the screen, not only on first display. The message shown
        // comes from LoginActivity's static sMensagemSession.
        if (!funcoes.Session(getApplicationContext(),false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
