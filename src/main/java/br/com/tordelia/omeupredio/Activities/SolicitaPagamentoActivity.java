/*
 * Shows the payer and card form for one payment order and sends the payment to a remote XML API.
 * onCreate takes the request XML from the intent extra "xml" and hands it to
 * API_solicitaPagamento, which POSTs it and, when the reply's status is "1", fills the id, payer
 * fields and installment spinner. FinalizarWorkPayAPI then reads the form back into the same
 * fields and validates them. AlertaContinuar asks for confirmation, builds the envio XML from
 * those fields and starts API_confirmaPagamento. Both tasks share the load progress dialog and the
 * erro field, read the reply into a String and unwrap it the same way through org.json XML.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Model.SolicitaPagamento;
import br.com.tordelia.omeupredio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Holds the order, payer and card values as plain fields that both tasks and the form handlers
 * read and overwrite on the main thread.
 */
public class SolicitaPagamentoActivity extends AppCompatActivity {
    /**
     * First holds the request XML from the intent, then is overwritten with the envio payload
     * built in AlertaContinuar.
     */
    private String  sXml;
    /**
     * Progress dialog shared by both tasks: each onPreExecute replaces it, onPostExecute and
     * onDestroy dismiss it.
     */
    ProgressDialog load;
    Button           btnPagarCartao;
    EditText         edtNomePagador
            ,edtEnderecoPagador
            ,edtBairroPagador
            ,edtCidadePagador
            ,edtEstadoPagador
            ,edtCepPagador
            ,edtCpfPagador
            ,edtEmailPagador
            ,edtCelularPagador
            ,edtCartao_mes
            ,edtCartao_nome
            ,edtCartao_cv;

    EditText edtValorOriginalPagador, cartao_bloco1, cartao_bloco2, cartao_bloco3, cartao_bloco4;

    private ProgressDialog progressDialog;
    TableLayout                mytab_layout;
    private Spinner SpinnerValores;

    private ArrayList<String>valores = new ArrayList<>();
    /**
     * Backs the spinner's adapter; each entry is a label such as "3 Parcela - R$ 50,00" built from
     * one parcela element of the reply.
     */
    private List<String> valoresParcelas = new ArrayList<>();
    private String[] valores2 = new String[12];

    /**
     * Set only from a successful solicitaOMP reply; FinalizarWorkPayAPI reads its length, so it
     * must be set before the pay button is used.
     */
    private String id_pedido;
    private String nr_parcelas;
    /**
     * Value after "$" in the chosen spinner label; while the reply is parsed it holds each
     * parcela's valor_parcela in turn, so it keeps the last one until the spinner reports a
     * selection.
     */
    private String sValorParcela;
    private String valor_total;

    private String pagador_nome;
    private String pagador_cpf;
    private String pagador_email;
    private String pagador_endereco;
    private String pagador_bairro;
    private String pagador_cidade;
    private String pagador_estado;
    /**
     * Has no form field; it is set to "0" from the reply handling and sent as is.
     */
    private String pagador_numero;
    private String pagador_complemento;
    private String pagador_cep;
    private String pagador_celular;

    private String cartao_numero;
    private String cartao_nome;
    private String cartao_cvv;
    private String cartao_mes;
    private String cartao_ano;

    private Context     ctx;
    private List<String> parcelas = new ArrayList<String>();

    /**
     * Input mask helper: digits are typed freely and the watcher reinserts the mask's literal
     * characters around them.
     */
    public static abstract class Mask {

        /**
         * Removes the five punctuation characters a mask may use, so "12/2027" becomes "122027";
         * other characters such as spaces are kept.
         */
        public static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        /**
         * The returned watcher rewrites the field on every change and uses isUpdating to skip the
         * change event its own setText causes, which would otherwise loop.
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                // True only between the watcher's own setText and the change event it triggers.
                boolean isUpdating;
                // Unmasked text after the last rewrite; comparing lengths against it tells typing
                // (longer) from deleting.
                String  old = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String  str = Mask.unmask(s.toString());
                    String  mascara = "";
                    // This is the echo of the setText below, so only the new unmasked text is
                    // recorded as old.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // When the text grew, each literal mask character is copied in without
                        // using a digit; with "##/####", old "12" and new "122" the result is
                        // "12/2".
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // Running out of digits ends the mask early, so typing "1" into "##/####"
                        // gives just "1" and no trailing "/".
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    // When the text shrank, no literal is inserted and every mask position takes
                    // the next digit, so deleting from "12/202" yields "1220".
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    ediTxt.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }
    }

    /**
     * Error from the last failed request, set in doInBackground and read in onPostExecute to build
     * the message.
     */
    private Exception erro;
    /**
     * Binds the views, masks the expiry field, wires the spinner and starts the order request; the
     * extras bundle must carry the "xml" string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento2);

        edtNomePagador          = (EditText) findViewById(R.id.edtNomePagador);
        edtEnderecoPagador      = (EditText) findViewById(R.id.edtEnderecoPagador);
        edtBairroPagador        = (EditText) findViewById(R.id.edtBairroPagador);
        edtCidadePagador        = (EditText) findViewById(R.id.edtCidadePagador);
        edtEstadoPagador        = (EditText) findViewById(R.id.edtEstadoPagador);
        edtCepPagador           = (EditText) findViewById(R.id.edtCepPagador);
        edtCpfPagador           = (EditText) findViewById(R.id.edtCpfPagador);
        edtEmailPagador         = (EditText) findViewById(R.id.edtEmailPagador);
        edtCelularPagador       = (EditText) findViewById(R.id.edtCelularPagador);
        edtValorOriginalPagador = (EditText) findViewById(R.id.edtValor_original);

        SpinnerValores          =(Spinner)findViewById(R.id.SpinnerValores);
        cartao_bloco1           = (EditText) findViewById(R.id.cartao_bloco1);
        cartao_bloco2           = (EditText) findViewById(R.id.cartao_bloco2);
        cartao_bloco3           = (EditText) findViewById(R.id.cartao_bloco3);
        cartao_bloco4           = (EditText) findViewById(R.id.cartao_bloco4);
        edtCartao_nome          = (EditText) findViewById(R.id.edtCartao_nome);
        edtCartao_mes           = (EditText) findViewById(R.id.edtCartao_mes);
        edtCartao_cv            = (EditText) findViewById(R.id.edtCartao_cv);

        btnPagarCartao          = (Button)findViewById(R.id.btnPagarCartao);

        // Expiry is typed as MM/YYYY, the shape FinalizarWorkPayAPI later slices.
        edtCartao_mes.addTextChangedListener(Mask.insert("##/####", edtCartao_mes));

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String valor = SpinnerValores.getSelectedItem().toString();
                // Takes the text after the first "$": "3 Parcela - R$ 50,00" gives "50,00"; a
                // label without "$" yields the whole label, since indexOf returns -1.
                sValorParcela = valor.substring(valor.indexOf("$") + 1).trim();
                Toast.makeText(SolicitaPagamentoActivity.this,valor+"",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        SpinnerValores.setOnItemSelectedListener(onItemSelectedListener);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Finalizando Pagamento");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Recupero os parametros do intent...
        Bundle bd       = getIntent().getExtras();
        sXml            = bd.getString("xml");
        // The screen's data depends on this request; on failure or a status other than "1" the
        // activity closes.
        new SolicitaPagamentoActivity.API_solicitaPagamento().execute(sXml);

    }

    /**
     * Closes the screen on the Up arrow; returns true for every item, so no item reaches the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    /**
     * Dismisses a dialog still showing, since the tasks' onPostExecute returns early once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * Reads the possibly edited form into the fields, so user edits override the values the reply
     * filled in, then validates and asks for confirmation only when every check passes.
     */
    public void FinalizarWorkPayAPI(View v){
        pagador_nome       = edtNomePagador.getText().toString().trim();
        pagador_endereco   = edtEnderecoPagador.getText().toString().trim();
        pagador_bairro     = edtBairroPagador.getText().toString().trim();
        pagador_cidade     = edtCidadePagador.getText().toString().trim();
        pagador_estado     = edtEstadoPagador.getText().toString().trim();
        pagador_cep        = edtCepPagador.getText().toString().trim();
        pagador_email      = edtEmailPagador.getText().toString().trim();
        pagador_celular    = edtCelularPagador.getText().toString().trim();
        pagador_cpf        = edtCpfPagador.getText().toString().trim();
        // The installment count that starts the spinner label, for example "3" from "3 Parcela -
        // R$ 50,00" (two characters: up to 12 installments).
        nr_parcelas        = SpinnerValores.getSelectedItem().toString().substring(0,2).trim();
        // The four blocks are joined with no separator; "1234"+"5678"+"9012"+"3456" gives the
        // 16-digit number checked below.
        cartao_numero      = cartao_bloco1.getText().toString().trim()+
                cartao_bloco2.getText().toString().trim()+
                cartao_bloco3.getText().toString().trim()+
                cartao_bloco4.getText().toString().trim();


        cartao_nome    = edtCartao_nome.getText().toString().trim();
        cartao_mes     = "";
        cartao_ano     = "";
        cartao_cvv     = edtCartao_cv.getText().toString().trim();
        boolean  valido = false;
        // The expiry text sets valido to true only when it has at least 7 characters; every later
        // check can only clear it.
        String s       = edtCartao_mes.getText().toString().trim();
        // Validade no formato MM/AAAA
        if(s.length() >= 7) {
            valido          = true;
            // For "05/2027", month is characters 0-1 ("05") and year is characters 3-6 ("2027");
            // the character at index 2 is skipped.
            cartao_mes     = edtCartao_mes.getText().toString().trim().substring(0, 2);
            cartao_ano     = edtCartao_mes.getText().toString().trim().substring(3, 7);
        }
        if(id_pedido.length()       == 0) valido  = false;
        if(nr_parcelas.length()     == 0) valido  = false;
        if(sValorParcela.length()   == 0) valido  = false;
        // The card must total exactly 16 characters, so a 15-digit number fails here.
        if(cartao_numero.length()   != 16) valido = false;
        if(cartao_nome.length()     == 0) valido  = false;
        if(cartao_mes.length()      == 0) valido  = false;
        if(cartao_ano.length()      == 0) valido  = false;
        // The CVV must be exactly 3 characters; the empty case is already covered by the length
        // check.
        if(cartao_cvv.length()      == 0 || cartao_cvv.length() != 3) valido  = false;

        if(valido == true) {
            AlertaContinuar();
        } else {
            Toast.makeText(this, "Existem informações sem preenchimento, verifique", Toast.LENGTH_LONG).show();
        }
    }

    // Escapa os caracteres especiais do XML nos valores enviados
    private static String escaparXml(String valor) {
        // Null passes through; when concatenated into the envio XML it becomes the text "null".
        if (valor == null) return null;
        // "&" is replaced first so the "&" of the entities added next is not escaped again:
        // "A&B<C" becomes "A&amp;B&lt;C".
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the envio document only after "Sim" is pressed, from the fields FinalizarWorkPayAPI
     * just filled; "Não" only closes the dialog.
     */
    public void AlertaContinuar(){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("WorkPay");
        alert.setMessage("Deseja realizar o pagamento?");
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                // Monta o xml que representara o envio para a api do workpay
                sXml = "<envio>";
                sXml +="<id_pedido>"+escaparXml(id_pedido)+"</id_pedido>";
                sXml +="<nr_parcelas>"+escaparXml(nr_parcelas)+"</nr_parcelas>";
                // The valor_total element carries sValorParcela, the value of the parcela chosen in
                // the spinner.
                sXml +="<valor_total>"+escaparXml(sValorParcela)+"</valor_total>";
                sXml +="<pagador_nome>"+escaparXml(pagador_nome)+"</pagador_nome>";
                sXml +="<pagador_cpf>"+escaparXml(pagador_cpf)+"</pagador_cpf>";
                sXml +="<pagador_email>"+escaparXml(pagador_email)+"</pagador_email>";
                sXml +="<pagador_endereco>"+escaparXml(pagador_endereco)+"</pagador_endereco>";
                // pagador_numero and pagador_complemento come straight from the reply, as the form
                // has no fields for them.
                sXml +="<pagador_numero>"+escaparXml(pagador_numero)+"</pagador_numero>";
                sXml +="<pagador_complemento>"+escaparXml(pagador_complemento)+"</pagador_complemento>";
                sXml +="<pagador_bairro>"+escaparXml(pagador_bairro)+"</pagador_bairro>";
                sXml +="<pagador_cidade>"+escaparXml(pagador_cidade)+"</pagador_cidade>";
                sXml +="<pagador_estado>"+escaparXml(pagador_estado)+"</pagador_estado>";
                sXml +="<pagador_cep>"+escaparXml(pagador_cep)+"</pagador_cep>";
                sXml +="<pagador_celular>"+escaparXml(pagador_celular)+"</pagador_celular>";
                sXml +="<cartao_numero>"+escaparXml(cartao_numero)+"</cartao_numero>";
                sXml +="<cartao_nome>"+escaparXml(cartao_nome)+"</cartao_nome>";
                sXml +="<cartao_mes>"+escaparXml(cartao_mes)+"</cartao_mes>";
                sXml +="<cartao_ano>"+escaparXml(cartao_ano)+"</cartao_ano>";
                sXml +="<cartao_cvv>"+escaparXml(cartao_cvv)+"</cartao_cvv>";
                sXml +="</envio>";

                // The payload goes as a single string with no XML declaration, each value escaped
                // by escaparXml.
                new API_confirmaPagamento().execute(sXml);
            }
        });

        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * POSTs the envio XML to confirmaPagamento; a status "1" reply closes the screen, any other
     * outcome leaves the form open for another try.
     */
    public class API_confirmaPagamento extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shows a dialog that blocks the form until onPostExecute dismisses it.
            load = ProgressDialog.show(SolicitaPagamentoActivity.this,"Por favor Aguarde ...","Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and touches no views; only erro is written here.
            String xml = params[0].toString();
            try {
                URL url = new URL("https://pagamentos.example/api/confirmaPagamento");
                HttpURLConnection conn = (HttpURLConnection)  url.openConnection();
                // Output must be enabled before getOutputStream, which sends the request body with
                // the POST.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Accept", "application/xml");
                conn.setRequestProperty("Content-type", "text/xml");
                conn.setRequestMethod("POST");

                // Writes with the platform default charset while the reply is read as UTF-8.
                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                out.write(xml);
                out.flush();

                try{
                    StringBuilder sb = new StringBuilder();
                    int HttpResult =conn.getResponseCode();
                    // Any status other than 200 returns null, with the status in erro.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(), "utf-8"));
                        String line = null;
                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // line before parsing.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }

                        br.close();
                        return sb.toString();
                    }
                    erro = new IOException("HTTP " + HttpResult);
                    return null;

                }finally {
                    // Runs on both the success and the non-200 path; the reader is closed only on
                    // success.
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
                return null;
            }


        }

        @Override
        protected void onPostExecute(String s) {
            // Once the activity is destroyed, no Toast or dismiss is attempted; onDestroy has
            // already dismissed the dialog.
            if (isDestroyed()) return;
            if (s !=null) {
                String resultado = s.toString();
                if(s.toString()!="") {
                    //Parse...
                    SolicitaPagamento  solicitaPagamento = new SolicitaPagamento();
                    JSONObject json_data    = new JSONObject();
                    JSONObject jsonobject   = new JSONObject();
                    JSONObject xmlnode      = new JSONObject();

                    String status;
                    String mensagem;

                    try {

                        //converter o XML em um objeto JSON
                        json_data = XML.toJSONObject(resultado);
                        //Exemplo: ArrayOfString
                        json_data = json_data.getJSONObject("ArrayOfString");
                        //Exemplo: string <--deste modo, incluindo as tags estamos qualificando o parse...
                        json_data = XML.toJSONObject(json_data.getString("string").toString());

                        // The reply wraps an XML document as text: ArrayOfString holds string,
                        // whose text is parsed again to reach retorno with status and mensagem.
                        status    = json_data.getJSONObject("retorno").getString("status");
                        mensagem  = json_data.getJSONObject("retorno").getString("mensagem");

                        // Only "1" counts as success; the server's mensagem is shown and the
                        // screen finishes.
                        if(status.equals("1")){
                            Toast.makeText(SolicitaPagamentoActivity.this, ""+mensagem.trim(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {

                            // Any other status shows the reason and keeps the screen open with the
                            // form filled.
                            Toast.makeText(SolicitaPagamentoActivity.this, "Não foi possível realizar a transação, motivo: "+  mensagem.trim(), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SolicitaPagamentoActivity.this, "Não foi possível ler a resposta do pagamento, motivo: "+  e.getMessage(), Toast.LENGTH_LONG).show();
                    }// fim do tratamento do objeto...
                }else {
                    Toast.makeText(SolicitaPagamentoActivity.this, "Sem acesso ao sistema, motivo: "+  erro.getMessage() , Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                }

                // Dismissed after the Toast so the dialog covers the whole handling of a reply.
                load.dismiss();
            } else{
                load.dismiss();
                // A null result means erro was set in doInBackground, by the catch or the non-200
                // branch.
                Toast.makeText(SolicitaPagamentoActivity.this, ":( Sem acesso ao sistema, motivo: "+  erro.getMessage() +". Tente novamente mais tarde." , Toast.LENGTH_LONG).show();
                erro.printStackTrace();

            }
        }
    }

    /**
     * POSTs the intent's XML to solicitaOMP and, on status "1", fills the order id, payer fields,
     * original value and installment spinner; every other outcome hides the pay button.
     */
    public class API_solicitaPagamento extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(SolicitaPagamentoActivity.this,"Por favor Aguarde ...","Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {
            String xml = params[0].toString();
            try {
                // Same request setup and reply reading as API_confirmaPagamento; only the endpoint
                // and the result handling differ.
                URL url = new URL("https://pagamentos.example/api/solicitaOMP");
                HttpURLConnection conn = (HttpURLConnection)  url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Accept", "application/xml");
                conn.setRequestProperty("Content-type", "text/xml");
                conn.setRequestMethod("POST");

                OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                out.write(xml);
                out.flush();

                try{
                    StringBuilder sb = new StringBuilder();
                    int HttpResult =conn.getResponseCode();
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(), "utf-8"));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                        return sb.toString();
                    }
                    erro = new IOException("HTTP " + HttpResult);
                    return null;
                }finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Returns before touching the destroyed activity's views or its dialog.
            if (isDestroyed()) return;
            if (s !=null) {
                String resultado = s.toString();
                if(s.toString()!="") {
                    //Parse...
                    SolicitaPagamento  solicitaPagamento = new SolicitaPagamento();
                    JSONObject json_data = new JSONObject();
                    JSONObject jsonobject = new JSONObject();
                    JSONObject xmlnode = new JSONObject();

                    String status;
                    String mensagem;

                    try {

                        //converter o XML em um objeto JSON
                        json_data    = XML.toJSONObject(resultado);
                        //Exemplo: ArrayOfString
                        json_data    = json_data.getJSONObject("ArrayOfString");
                        //Exemplo: string <--deste modo, incluindo as tags estamos qualificando o parse...
                        json_data    = XML.toJSONObject(json_data.getString("string").toString());
                        // Same unwrap as the confirm reply: ArrayOfString, then the string text
                        // parsed as XML, then retorno.
                        status       = json_data.getJSONObject("retorno").getString("status");
                        mensagem     = json_data.getJSONObject("retorno").getString("mensagem");

                        // Any missing key inside retorno or pagador throws JSONException, which
                        // skips the rest of this block and reaches the catch below.
                        if(status.equals("1")){
                            // id_pedido and valor_total are stored for later: id_pedido is sent
                            // back in the envio XML, while valor_total is only shown in
                            // edtValor_original.
                            id_pedido       = json_data.getJSONObject("retorno").getString("id_pedido");
                            valor_total     = json_data.getJSONObject("retorno").getString("valor_original");
                            pagador_nome    = json_data.getJSONObject("retorno").getJSONObject("pagador").get("nome_completo").toString();
                            pagador_cpf     = json_data.getJSONObject("retorno").getJSONObject("pagador").get("cpf").toString();
                            pagador_email   = json_data.getJSONObject("retorno").getJSONObject("pagador").get("email").toString();
                            pagador_endereco= json_data.getJSONObject("retorno").getJSONObject("pagador").get("endereco").toString();
                            // Fixed value, as the reply's pagador block is not read for a number.
                            pagador_numero  = "0";
                            pagador_complemento  = json_data.getJSONObject("retorno").getJSONObject("pagador").get("complemento").toString();
                            pagador_bairro       = json_data.getJSONObject("retorno").getJSONObject("pagador").get("bairro").toString();
                            pagador_cidade       = json_data.getJSONObject("retorno").getJSONObject("pagador").get("cidade").toString();
                            pagador_estado       = json_data.getJSONObject("retorno").getJSONObject("pagador").get("estado").toString();
                            pagador_cep          = json_data.getJSONObject("retorno").getJSONObject("pagador").get("cep").toString();
                            pagador_celular      = json_data.getJSONObject("retorno").getJSONObject("pagador").get("celular").toString();

                            // Implementando SpinerValores
                            String valorParcela;
                            // One parcela element arrives as an object, several as a JSONArray.
                            org.json.JSONArray lista = json_data.getJSONObject("retorno").getJSONObject("valores").optJSONArray("parcela");
                            // When lista is null the bound is 1, so the single parcela object is
                            // read once; otherwise each array element is read in order.
                            for (int i = 0; i < (lista == null ? 1 : lista.length()); i++) {
                            JSONObject valores  = lista == null ? json_data.getJSONObject("retorno").getJSONObject("valores").getJSONObject("parcela") : lista.getJSONObject(i);

                            // A parcela whose nr is missing or null is skipped and gets no spinner
                            // entry.
                            if (!valores.isNull("nr")){
                                valorParcela    = valores.getString("nr");
                                sValorParcela   = valores.getString("valor_parcela");
                                // With nr "3" and valor_parcela "50,00" the label is "3 Parcela -
                                // R$ 50,00"; the spinner listener and nr_parcelas later parse this
                                // exact shape back.
                                valorParcela   += " Parcela - R$ "+sValorParcela;
                                parcelas.add(valorParcela);
                                valoresParcelas.add(valorParcela);
                            }
                            }

                            edtNomePagador.setText(pagador_nome);
                            edtEnderecoPagador.setText(pagador_endereco);
                            edtBairroPagador.setText(pagador_bairro);
                            edtCidadePagador.setText(pagador_cidade);
                            edtEstadoPagador.setText(pagador_estado);
                            edtCepPagador.setText(pagador_cep);
                            edtCpfPagador.setText(pagador_cpf);
                            edtEmailPagador.setText(pagador_email);
                            edtCelularPagador.setText(pagador_celular);
                            edtValorOriginalPagador.setText(valor_total);

                            // The adapter wraps valoresParcelas, which was filled above, so the
                            // spinner shows one entry per parcela kept.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(SolicitaPagamentoActivity.this, android.R.layout.simple_spinner_item,valoresParcelas);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            SpinnerValores.setAdapter(adapter);


                        } else {
                            Toast.makeText(SolicitaPagamentoActivity.this, "Status: "+status.toString()+" - "+mensagem, Toast.LENGTH_LONG).show();
                            // A status other than "1" shows status and message and closes the
                            // screen.
                            btnPagarCartao.setVisibility(View.INVISIBLE);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Without the order's data the form cannot be paid.
                        Toast.makeText(SolicitaPagamentoActivity.this, "Sem acesso ao sistema, motivo: "+  e.getMessage() , Toast.LENGTH_LONG).show();
                        // The pay button is hidden but the screen stays open, showing the parse
                        // error.
                        btnPagarCartao.setVisibility(View.INVISIBLE);
                    }// fim do tratamento do objeto...
                }else {
                    Toast.makeText(SolicitaPagamentoActivity.this, "Sem acesso ao sistema, motivo: "+  erro.getMessage() , Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                    btnPagarCartao.setVisibility(View.INVISIBLE);
                }

                // Dismissed after every branch that had a non-null reply.
                load.dismiss();
            } else{
                load.dismiss();
                Toast.makeText(SolicitaPagamentoActivity.this, ":( Sem acesso ao sistema, motivo: "+  erro.getMessage() +". Tente novamente mais tarde." , Toast.LENGTH_LONG).show();
                erro.printStackTrace();
                btnPagarCartao.setVisibility(View.INVISIBLE);
                // A failed request closes the screen after the message, unlike a parse error,
                // which leaves it open.
                finish();
            }
        }
    }
}
