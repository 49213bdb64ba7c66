/*
 * Collects card details for paying an order in installments, checks them, posts them as an XML
 * document to a payment endpoint, and opens the receipt screen when the server approves. onCreate
 * reads the order, the payer and the installment options from intent extras, then fills the
 * installment and card-brand spinners; each installment pick refreshes the total through
 * CalculaTotal. Submitting runs in a fixed order. ValidaCampos fills the card fields, nr_parcelas,
 * sValorParcela and sMensagemPagamento. AlertaContinuar shows sMensagemPagamento and builds the
 * XML from those fields. API_confirmaPagamento sends it off the UI thread, and its onPostExecute
 * unwraps the nested XML reply and either navigates or shows a toast.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.SolicitaPagamento;
import br.com.tordelia.omeupredio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class SolicitaPagamentoCartaoActivity extends AppCompatActivity {

    /**
     * Progress dialog opened by API_confirmaPagamento.onPreExecute. It is dismissed when the reply
     * is handled, or in onDestroy if the activity dies first, so no dialog stays attached to a
     * dead window.
     */
    ProgressDialog load;
    private String[] valores2= new String[12];
    private ArrayList<String> valores = new ArrayList<String>();
    /**
     * Installment labels taken from the "parcelas" extra. CalculaTotal and ValidaCampos parse each
     * label, so it must start with the installment count in its first two characters and carry the
     * per-installment amount in Brazilian format after a "$".
     */
    private List<String> valoresParcelas = new ArrayList<String>();
    private List<String> parcelas = new ArrayList<String>();
    /**
     * Brand labels for the card spinner. Position 0 is a prompt, and the selection listener turns
     * the chosen label into the brand code sent in the XML.
     */
    private List<String> arrayBandeiras = new ArrayList<String>();
    private Spinner SpinnerValores;
    private Spinner SpinnerBandeiras;
    private TextView lblvalor;
    EditText cartao_bloco1,cartao_bloco2,cartao_bloco3,cartao_bloco4,edtCartao_nome,edtCartao_mes,edtCartao_cv;
    EditText edtNomePagador,edtCpfPagador,edtEmailPagador,edtEnderecoPagador,edtBairroPagador,edtCidadePagador,edtEstadoPagador,edtCepPagador,edtCelularPagador,edtValorOriginalPagador;
    Button btnPagarCartao;
    TableLayout mytab_layout;

    private Context ctx;
    /**
     * Holds the IOException from a failed request so onPostExecute can show its message. A non-200
     * reply returns null without setting it.
     */
    private Exception erro;

    /**
     * Confirmation text built by ValidaCampos and shown by AlertaContinuar, so validation has to
     * run before the dialog opens.
     */
    private String sMensagemPagamento ="";

    private ProgressDialog progressDialog;

    /**
     * Order id from the extras. ValidaCampos rejects it when empty, and an approved reply
     * overwrites it with the server's id before it goes to the receipt screen.
     */
    private String id_pedido;
    private String sXml;

    //Dados do pedido
    private String valor_total;
    /**
     * This field and the ones below it are filled only from an approved reply and forwarded as
     * extras to SolicitaPagamentoComprovanteActivity.
     */
    private String valor_cobrado;
    private String descricao_fatura;
    private String id_cedente;
    private String nsu;
    private String numeroAutorizacao;
    private String documento;
    private String mascara;
    private String data;
    private String nome_pagador;
    private String forma_pagamento;

    //Dados do pagador
    private String pagador_nome;
    private String pagador_cpf;
    private String pagador_email;
    private String pagador_endereco;
    private String pagador_numero;
    private String pagador_complemento;
    private String pagador_bairro;
    private String pagador_cidade;
    private String pagador_estado;
    private String pagador_cep;
    private String pagador_celular;
    private String pagador_data_nascimento;

    //cartao
    private String cartao_numero;
    private String cartao_nome;
    private String cartao_mes;
    private String cartao_ano;
    private String cartao_cvv;
    /**
     * Brand code as a string. It stays "" for the prompt and for "OUTRO", and then the card-length
     * and CVV checks fall back to 16 digits and 3 digits.
     */
    private String cartao_bandeira;

    //outros
    private String nr_parcelas;
    /**
     * Both CalculaTotal and ValidaCampos set nr_parcelas and this field by slicing the selected
     * label. The XML uses the values left by ValidaCampos, which runs just before the dialog.
     */
    private String sValorParcela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solicita_pagamento_dados_cartao);

        // The bundle is used without a null check, so this activity must be started with extras
        // that include every key read below.
        Bundle bundle = getIntent().getExtras();
        id_pedido = bundle.getString("id_pedido");
        valor_total = bundle.getString("valor_total");


        //pagador
        pagador_nome = bundle.getString("pagador_nome"); //nome completo
        pagador_endereco = bundle.getString("pagador_endereco"); //Endereço
        // Number and complement are not asked for on this screen. A fixed "0" goes into their XML
        // elements.
        pagador_numero = "0";
        pagador_complemento = "0"; //Complemento:
        pagador_bairro = bundle.getString("pagador_bairro"); //Bairro
        pagador_cidade = bundle.getString("pagador_cidade"); //Cidade
        pagador_estado = bundle.getString("pagador_estado"); //Estado
        pagador_cep = bundle.getString("pagador_cep"); //CEP
        pagador_email = bundle.getString("pagador_email"); //Email
        pagador_celular = bundle.getString("pagador_celular"); //Celular
        pagador_cpf  = bundle.getString("pagador_cpf"); //CPF
        pagador_data_nascimento  = bundle.getString("pagador_data_nascimento"); //Nascimento

        // The unchecked cast requires the extra to be a List; its entries are shown through
        // toString and parsed as installment labels.
        valoresParcelas = (List<String>) bundle.get("parcelas");

        //array de bandeiras
        arrayBandeiras.add(0,"Selecione a bandeira");
        arrayBandeiras.add(1,"VISA");
        arrayBandeiras.add(2,"MASTER");
        arrayBandeiras.add(3,"ELO");
        arrayBandeiras.add(4,"AMEX");
        arrayBandeiras.add(5,"DINERS");
        arrayBandeiras.add(6,"HIPERCARD");
        arrayBandeiras.add(7,"OUTRO");

        //amarra controles do layout
        lblvalor = (TextView) findViewById(R.id.tvValor_original2);

        SpinnerValores = (Spinner) findViewById(R.id.SpinnerValores);

        cartao_bloco1 = (EditText) findViewById(R.id.cartao_bloco1);
        cartao_bloco2 = (EditText) findViewById(R.id.cartao_bloco2);
        cartao_bloco3 = (EditText) findViewById(R.id.cartao_bloco3);
        cartao_bloco4 = (EditText) findViewById(R.id.cartao_bloco4);
        edtCartao_nome = (EditText) findViewById(R.id.edtCartao_nome);
        edtCartao_mes = (EditText) findViewById(R.id.edtCartao_mes);
        edtCartao_cv = (EditText) findViewById(R.id.edtCartao_cv);

        btnPagarCartao = (Button) findViewById(R.id.btnPagarCartao);

        SpinnerBandeiras = (Spinner) findViewById(R.id.SpinnerBandeiras);

        //mascara campo
        edtCartao_mes.addTextChangedListener(Mask.insert("##/####", edtCartao_mes));

        //seleciona opção
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> objectAdapterView, View view, int i, long l) {

                String sValor = SpinnerValores.getSelectedItem().toString();
                String sValorTrim= SpinnerValores.getSelectedItem().toString().trim();
                // Recomputes the total as installment count times installment value for the new
                // selection and shows it with a currency prefix. The toast repeats the raw label.
                String sCalculado = CalculaTotal(sValorTrim);

                lblvalor.setText("R$ "+sCalculado);

                Toast.makeText(SolicitaPagamentoCartaoActivity.this, "" + sValor, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        SpinnerValores.setOnItemSelectedListener(onItemSelectedListener);

        //seleciona opção
        AdapterView.OnItemSelectedListener onItemSelectedListener2 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> objectAdapterView, View view, int i, long l) {

                String sValor2 = SpinnerBandeiras.getSelectedItem().toString();
                String sValor2Trim= SpinnerBandeiras.getSelectedItem().toString().trim();

                // Turns the label into the numeric code the server expects, with the mapping
                // repeated at the cartao_bandeira XML element. Any label not listed, including the
                // prompt, clears the code.
                switch (sValor2Trim.trim()) {
                    case "VISA":
                        cartao_bandeira = "1";
                        break;
                    case "MASTER":
                        cartao_bandeira = "2";
                        break;
                    case "ELO":
                        cartao_bandeira = "3";
                        break;
                    case "AMEX":
                        cartao_bandeira = "5";
                        break;
                    case "DINERS":
                        cartao_bandeira = "6";
                        break;
                    case "HIPERCARD":
                        cartao_bandeira = "7";
                        break;
                    default :
                        cartao_bandeira = "";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        SpinnerBandeiras.setOnItemSelectedListener(onItemSelectedListener2);

        //labels e botões
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Dados do Pagamento");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //preenche os valores ao spinner de valor
        ArrayAdapter dataAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, valoresParcelas);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerValores.setAdapter(dataAdapter);

        //preenche os valores das bandeiras
        ArrayAdapter dataAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayBandeiras);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerBandeiras.setAdapter(dataAdapter2);

        //seta valores já na tela
        String sValor= SpinnerValores.getSelectedItem().toString().trim();
        String sCalculado = CalculaTotal(sValor);
        lblvalor.setText("R$ "+sCalculado);

        // Starts with no brand, so validation uses the default lengths until the brand spinner
        // reports a selection.
        cartao_bandeira = "";

    }

    /**
     * Multiplies the installment count by the installment value and also stores both parts in
     * nr_parcelas and sValorParcela. Example with "3 x R$ 1.000,50": the first two characters "3 "
     * trim to 3. The text after "$" is " 1.000,50", which becomes "1000.50" after dropping dots
     * and turning the comma into a dot (parseDouble ignores the surrounding spaces). That gives
     * 3001.5. A label whose first two characters are not a number throws NumberFormatException.
     */
    public String CalculaTotal(String valor){

        nr_parcelas = valor.substring(0, 2).trim();
        Double tot_parcelas = Double.parseDouble(nr_parcelas);

        sValorParcela = valor.substring(valor.indexOf("$")+1);
        Double tot_valor_parcela = Double.parseDouble(sValorParcela.replace(".","").replace(",",".")); //esse ajuste é pois o valor é trabalhado como formato brasileiro
        Double tot_geral = (tot_parcelas*tot_valor_parcela);

        //cria formatação de moeda
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
        String total = decimalFormat.format(tot_geral);

        return total;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen, but returning true for every item marks
        // any menu item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is torn down mid-request, which would
        // otherwise leak its window.
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * Text-field masking helper. In a pattern, '#' stands for one typed character and any other
     * character is a literal inserted automatically.
     */
    public abstract static class Mask {

        public static String unmask(String s) {
            // Strips the literals used by masks (. - / ( )) so that only typed characters are
            // counted and placed.
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        /**
         * Example with "##/####": typing "1" shows "1". Typing "2" gives unmasked "12", which is
         * longer than the previous "1", so the '/' is added and the next '#' finds no character,
         * leaving "12/". Typing "1" then gives "12/1".
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                boolean isUpdating;
                String old = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    // setText below fires onTextChanged again. This flag makes that nested call
                    // only record the new unmasked text as old and return, instead of reformatting
                    // forever.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // Literals are inserted only while the text grows. On deletion a literal
                        // position takes the next typed character instead, so backspacing over the
                        // slash works.
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // Reading past the last typed character throws, and that ends the loop, so
                        // the output stops right after the user's input.
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // Keeps the caret at the end after the text is replaced.
                    ediTxt.setSelection(mascara.length());
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }
    }

    /**
     * Sends the XML confirmation request on a background thread and handles the reply on the UI
     * thread. AlertaContinuar creates a new instance for each confirmation because an AsyncTask
     * can execute only once.
     */
    public class API_confirmaPagamento extends AsyncTask<String,Void,String> {

        //mensagem de aguardar
        @Override
        protected void onPreExecute(){

            load = ProgressDialog.show(SolicitaPagamentoCartaoActivity.this,"Por favor Aguarde ...","Carregando...");

        }

        @Override
        protected String doInBackground(String... params) {

            // The single parameter is the complete XML document built by AlertaContinuar.
            String xmlPost = params[0].toString();

            try {

                URL url = null;

                url = new URL("https://pagamentos-api.example/api/confirmaPagamento");

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setDoOutput(true);
                con.setDoInput(true);
                // Asks for an XML reply and marks the body as XML. setDoOutput(true) is what lets
                // the body be written before the response is read.
                con.setRequestProperty("Accept", "application/xml");
                con.setRequestProperty("Content-type", "text/xml");
                con.setRequestMethod("POST");

                OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream());

                osw.write(xmlPost);
                osw.flush();

                try {

                    StringBuilder sb = new StringBuilder();

                    // Este será o status code (200 para OK)
                    int HttpResult = con.getResponseCode();

                    // Only status 200 yields a body. Any other status returns null, which
                    // onPostExecute treats as no access.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {

                        // Reads the reply as UTF-8 and joins the lines without separators, which
                        // does not change the meaning of the XML.
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

                        String line = null;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();

                        return sb.toString();
                   } else {
                        return null;
                    }
                }
                finally
                {
                    // Runs after both the 200 path and the other-status path, so the connection is
                    // always released once a response code was read.
                    con.disconnect();
                }
            }
            catch (IOException e){
                e.printStackTrace();
                erro= e;
                return null;
            }
        }

        //retorna o resultado
        @Override
        protected void onPostExecute(String sxml)
        {
            // When the activity was destroyed during the request, all UI work is skipped;
            // onDestroy has already dismissed the dialog.
            if (isDestroyed()) return;
            if (sxml != null) {

                String sXml = sxml.toString();

                if(sxml.toString()!="") {

                    SolicitaPagamento solicitaPagamento = new SolicitaPagamento();
                    JSONObject jsonRetorno = new JSONObject();
                    JSONObject jsonRetorno2 = new JSONObject();
                    JSONObject jsonRetorno3 = new JSONObject();
                    JSONObject jsonRetorno4 = new JSONObject();

                    try {

                        //pega o retorno do xml
                        jsonRetorno = XML.toJSONObject(sXml);

                        //verifica elemento
                        jsonRetorno2 = jsonRetorno.getJSONObject("ArrayOfString");
                        String sRetorno=  jsonRetorno2.getString("string").toString();

                        //pega o núcleo do xml
                        jsonRetorno3 = XML.toJSONObject(sRetorno);

                        //pega o status
                        String status = jsonRetorno3.getJSONObject("retorno").getString("status");
                        String mensagem = jsonRetorno3.getJSONObject("retorno").getString("mensagem");

                        // A status of "1" means the payment was approved. Any other value shows
                        // the server's mensagem instead.
                        if(status.equals("1"))
                        {
                            //pega os dados
                            id_pedido = jsonRetorno3.getJSONObject("retorno").getString("id_pedido");
                            valor_cobrado = jsonRetorno3.getJSONObject("retorno").getString("valor_cobrado");
                            descricao_fatura = jsonRetorno3.getJSONObject("retorno").getString("descricao_fatura");
                            id_cedente = jsonRetorno3.getJSONObject("retorno").getString("id_cedente");
                            nsu = jsonRetorno3.getJSONObject("retorno").getString("nsu");
                            numeroAutorizacao = jsonRetorno3.getJSONObject("retorno").getString("numeroAutorizacao");
                            documento = jsonRetorno3.getJSONObject("retorno").getString("documento");
                            mascara = jsonRetorno3.getJSONObject("retorno").getString("mascara");
                            data = jsonRetorno3.getJSONObject("retorno").getString("data");
                            nome_pagador = jsonRetorno3.getJSONObject("retorno").getString("nome_pagador");
                            forma_pagamento = jsonRetorno3.getJSONObject("retorno").getString("forma_pagamento");

                            //encaminha para a tela de comprovante
                            Intent intent = new Intent();
                            // Opens the receipt with the returned data. This activity is not
                            // finished here, so it stays on the back stack.
                            intent = new Intent(SolicitaPagamentoCartaoActivity.this,SolicitaPagamentoComprovanteActivity.class);
                            intent.putExtra("id_pedido",id_pedido );
                            intent.putExtra("valor_cobrado",valor_cobrado);
                            intent.putExtra("descricao_fatura",descricao_fatura);
                            intent.putExtra("id_cedente",id_cedente);
                            intent.putExtra("nsu",nsu);
                            intent.putExtra("numeroAutorizacao",numeroAutorizacao);
                            intent.putExtra("documento", documento);
                            intent.putExtra("mascara", mascara);
                            intent.putExtra("data", data);
                            intent.putExtra("nome_pagador", nome_pagador);
                            intent.putExtra("forma_pagamento", forma_pagamento);

                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else{
                            Toast.makeText(SolicitaPagamentoCartaoActivity.this, "Não foi possível realizar a transação, motivo: " + mensagem.trim(), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SolicitaPagamentoCartaoActivity.this, "Não foi possível ler a resposta do pagamento, motivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(SolicitaPagamentoCartaoActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                }

                // Runs after every branch that handles a non-null reply, so the wait dialog closes
                // whether the payment succeeded or failed.
                load.dismiss();

            } else {
                load.dismiss();
                // erro só é preenchido quando houve falha de conexão
                String motivo = erro != null ? erro.getMessage() : "";
                Toast.makeText(SolicitaPagamentoCartaoActivity.this, ":( Sem acesso ao sistema, motivo: " + motivo + ". Tente novamente mais tarde." , Toast.LENGTH_LONG).show();
                if (erro != null) {
                    erro.printStackTrace();
                }
            }
        }
    }

    public void FinalizarWorkPayAPI(View view){

        String sMensagemErro;

        // Validation also highlights each bad field, so only a general message is needed when it
        // fails.
        boolean bOk = ValidaCampos();

        if(bOk)
        {
            // Opens the confirmation dialog only after ValidaCampos has filled the fields the XML
            // is built from.
            AlertaContinuar();
        } else{
            sMensagemErro = "Existem informações sem preenchimento, verifique!";
            Toast.makeText(SolicitaPagamentoCartaoActivity.this, sMensagemErro, Toast.LENGTH_LONG).show();
        }
    }

    //válida os campos da tela de dados de cartão
    public boolean ValidaCampos(){

        // Checks every field even after one fails, so all invalid inputs get the invalid
        // background in a single pass. It also copies the card data and installment parts into the
        // fields AlertaContinuar uses.
        boolean bOk = true;

        //pega parcelas
        String sValor= SpinnerValores.getSelectedItem().toString().trim();
        // Replaced a few lines below by the sliced count. Only the full label in
        // sMensagemPagamento keeps the whole text.
        nr_parcelas = sValor;
        sMensagemPagamento = "A cobrança será em:\n\n"+sValor.toString()+"\n\n";

        //fatia a string: número de parcelas e valor após o "$"
        nr_parcelas = sValor.substring(0, 2).trim();
        sValorParcela = sValor.substring(sValor.indexOf("$")+1);

        //atribui
        cartao_numero = cartao_bloco1.getText().toString().trim() + cartao_bloco2.getText().toString().trim() + cartao_bloco3.getText().toString().trim() + cartao_bloco4.getText().toString().trim();
        cartao_nome = edtCartao_nome.getText().toString().trim();
        cartao_mes = ""; // pego mais pra baixo...
        cartao_ano = "";
        cartao_cvv = edtCartao_cv.getText().toString().trim();

        //pega mes e ano validade
        String sTemp = edtCartao_mes.getText().toString().trim();

        // Expects the masked "MM/YYYY" form: characters 0–1 become the month and 3–6 the year. Any
        // other length leaves both empty, and the checks further down reject that.
        if (!sTemp.equals("") && sTemp.length() == 7){
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));

            cartao_mes = edtCartao_mes.getText().toString().trim().substring(0, 2);
            cartao_ano = edtCartao_mes.getText().toString().trim().substring(3, 7);
        }else{
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            bOk=false;
        }

        //dados pedido
        if(id_pedido.length() == 0){
            bOk = false;
        }

        //nr parcelas
        if(nr_parcelas.length() == 0){
            bOk = false;
        }

        //valida dados do cartão: AMEX tem 15 dígitos, DINERS 14, as demais bandeiras 16
        int iDigitos = cartao_bandeira.equals("5") ? 15 : cartao_bandeira.equals("6") ? 14 : 16;
        if(cartao_numero.length() != iDigitos){ //número do cartão

            if(cartao_bloco1.length() != 4){
                cartao_bloco1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }
            if(cartao_bloco2.length() != 4){
                cartao_bloco2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            if(cartao_bloco3.length() != 4){
                cartao_bloco3.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco3.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            // The last block holds whatever remains after 12 digits: 3 for code "5", 2 for code
            // "6", 4 otherwise, for example 4+4+4+3 = 15.
            if(cartao_bloco4.length() != iDigitos - 12){
                cartao_bloco4.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco4.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            bOk = false;

        }else{
            cartao_bloco1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_bloco2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_bloco3.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_bloco4.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        //cartao_nome
        if(cartao_nome.length() == 0){
            edtCartao_nome.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            bOk = false;
        }else{
            edtCartao_nome.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        //cartao_mes
        if(cartao_mes.length() == 0){
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            bOk = false;
        }else{
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        //cartao_ano
        if(cartao_ano.length() == 0){
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            bOk = false;
        }else{
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }
        //cartao_cvv: 4 dígitos no AMEX, 3 nas demais
        if(cartao_cvv.length() == 0){
            edtCartao_cv.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            bOk = false;
        }else if(cartao_cvv.length() != (cartao_bandeira.equals("5") ? 4 : 3)){
            edtCartao_cv.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            bOk = false;
        }else{
            edtCartao_cv.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        return bOk;
    }

    //escapa caracteres especiais para inserir o valor no xml
    private static String escapeXml(String valor) {
        // Returns null for null, and string concatenation writes that as the text "null" in the
        // element.
        if (valor == null) {
            return null;
        }
        // "&" is replaced first so that the "&" inside entities added by the later replacements is
        // not escaped a second time.
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Asks for confirmation using the text prepared by ValidaCampos. Only "Sim" builds the request
     * and starts it.
     */
    public void AlertaContinuar(){

        new AlertDialog.Builder(SolicitaPagamentoCartaoActivity.this)
                .setTitle("WorkPay")
                .setMessage(sMensagemPagamento+"Deseja realizar o pagamento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        //monta o xml para confirmar pagamento pra api...
                        sXml = "<envio>";
                        sXml += "<id_pedido>" + escapeXml(id_pedido) + "</id_pedido>";
                        sXml += "<nr_parcelas>" + escapeXml(nr_parcelas) + "</nr_parcelas>";
                        // The valor_total element carries the per-installment value in dot-decimal
                        // form, for example "1.000,50" becomes "1000.50". valor_desejado converts
                        // the order's valor_total extra the same way.
                        sXml += "<valor_total>" +  escapeXml(sValorParcela.replace(".","").replace(",",".")) + "</valor_total>";
                        sXml += "<valor_desejado>" +  escapeXml(valor_total.replace(".","").replace(",",".")) + "</valor_desejado>";
                        //pagador
                        sXml += "<pagador_nome>" + escapeXml(pagador_nome) + "</pagador_nome>";
                        sXml += "<pagador_cpf>" + escapeXml(pagador_cpf) + "</pagador_cpf>";
                        sXml += "<pagador_email>" + escapeXml(pagador_email) + "</pagador_email>";
                        sXml += "<pagador_endereco>" + escapeXml(pagador_endereco) + "</pagador_endereco>";
                        sXml += "<pagador_numero>" + escapeXml(pagador_numero) + "</pagador_numero>";
                        sXml += "<pagador_complemento>" + escapeXml(pagador_complemento) + "</pagador_complemento>";
                        sXml += "<pagador_bairro>" + escapeXml(pagador_bairro) + "</pagador_bairro>";
                        sXml += "<pagador_cidade>" + escapeXml(pagador_cidade) + "</pagador_cidade>";
                        sXml += "<pagador_estado>" + escapeXml(pagador_estado) + "</pagador_estado>";
                        sXml += "<pagador_cep>" + escapeXml(pagador_cep) + "</pagador_cep>";
                        sXml += "<pagador_celular>" + escapeXml(pagador_celular) + "</pagador_celular>";
                        sXml += "<pagador_nascimento>" + escapeXml(pagador_data_nascimento) + "</pagador_nascimento>";
                        //cartao
                        sXml += "<cartao_numero>" + escapeXml(cartao_numero) + "</cartao_numero>";
                        sXml += "<cartao_nome>" + escapeXml(cartao_nome) + "</cartao_nome>";
                        sXml += "<cartao_mes>" + escapeXml(cartao_mes) + "</cartao_mes>";
                        sXml += "<cartao_ano>" + escapeXml(cartao_ano) + "</cartao_ano>";
                        sXml += "<cartao_cvv>" + escapeXml(cartao_cvv) + "</cartao_cvv>";
                        sXml += "<cartao_bandeira>" + escapeXml(cartao_bandeira) + "</cartao_bandeira>"; //1 = Visa, 2 = MasterCard, 3= Elo, 5= Amex, 6=Diners, 7= Hipercard

                        sXml += "</envio>";

                        // Starts a new task each time the user confirms.
                        new SolicitaPagamentoCartaoActivity.API_confirmaPagamento().execute(sXml.toString());
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onResume() { //quando volta a situação da app
        super.onResume();

        //verifica a sessão
        Funcoes funcoes = new Funcoes();

        // When Funcoes.Session returns false, the screen shows LoginActivity.sMensagemSession and
        // closes itself on every return to the foreground.
        if (!(funcoes.Session(getApplicationContext(), false))) {
            Toast.makeText(SolicitaPagamentoCartaoActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            SolicitaPagamentoCartaoActivity.this.finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide for every close, including the up arrow and the session check in
        // onResume.
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }


}
