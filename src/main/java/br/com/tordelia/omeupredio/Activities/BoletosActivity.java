/*
 * Lists the logged-in user's boletos from a SOAP web service and opens a payment screen for the
 * one tapped. onResume checks the session and calls recarrega, which runs Soap_Boletos in the
 * background. Its XML reply is turned into JSON and then into Boleto objects, which onPostExecute
 * copies into the boletos list behind a BoletosListAdapter. A tap arrives through onDataSelected,
 * which copies the chosen boleto into the s* fields and runs Soap_Boleto_Atualizado to fetch its
 * current total. Only when exactly one total comes back does ChamaOpcaoBoletoPagamento pass those
 * fields to BoletoPagamentoActivity.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.BoletosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Boleto;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the adapter's OnDataSelected callback. The adapter built in
 * Soap_Boletos.onPostExecute gets this activity as its listener, so taps arrive here with the
 * item's position in boletos.
 */
public class BoletosActivity extends AppCompatActivity implements BoletosListAdapter.OnDataSelected{

    /**
     * Dialog shown while either SOAP task runs. Each task's onPreExecute dismisses any copy still
     * showing before it makes a new one, so this field holds the latest dialog; onDestroy also
     * dismisses it, because onPostExecute skips that step once the activity is destroyed.
     */
    ProgressDialog load;

    /**
     * Null until the first non-empty list arrives; every non-empty reload replaces it with a new
     * BoletosListAdapter.
     */
    private RecyclerView.Adapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<Menu> menus = new ArrayList<Menu>();
    /**
     * Rows shown by the adapter. onDataSelected indexes it by adapter position, and it changes
     * only in Soap_Boletos.onPostExecute, where it is cleared and refilled in reply order.
     */
    private ArrayList<Boleto> boletos = new ArrayList<Boleto>();
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    TableLayout mytab_layout;
    Button btnChamaBoletoPagamento;

    /**
     * Snapshot of the boleto last tapped. onDataSelected writes it and ChamaOpcaoBoletoPagamento
     * reads it once the update task finishes. sTotal is the only value not copied from the list;
     * it is set only from the update task's reply.
     */
    private String sId_bureau,sId_usuario,sVcto,sMesano,sLin_dig,sValor,sTotal,sLin1,sLin2,sLin3,sLin4,sLin5,sSaca2,sChaveWorkPay,sEdificio_codigo,sEdificio_nome,sEdificio_endereco,sEdificio_bairro,sEdificio_cep,sEdificio_cidade,sEdificio_uf,sEdificio_cnpj,sMora_doc,sTipo,sMora_ende,sMora_bair,sMora_cep,sMora_cida,sMora_uf,sMora_mail,sBarra;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Context ctx;


    /**
     * Builds the views only; data is loaded from onResume. That method follows onCreate and also
     * runs on every return to this screen, so the list is fetched again each time the activity
     * comes back to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boletos);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Boletos");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Dismissed by recarrega, which onResume calls right after onCreate, or at destroy.
        progressDialog = new ProgressDialog(BoletosActivity.this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        ArrayList<Boleto> valoresBoleto= new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Declares that the RecyclerView's own size does not depend on the adapter contents, so
        // changes to the list do not resize the view itself.
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(BoletosActivity.this,2);

        //SwipeRefreshLayout
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // recarrega only starts the background task and returns, so the swipe
                        // spinner is switched off right after the call. The load dialog shown by
                        // the task is what stays visible while the request runs.
                        swipeRefreshLayout.setRefreshing(true);
                        // This dialog is shown again here, but recarrega dismisses it at once,
                        // before any reply has arrived.
                        if(progressDialog.isShowing()==false)progressDialog.show();
                        recarrega();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. The up arrow closes the screen through the overridden
        // finish, which plays the backward slide.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                // app icon in action bar clicked; goto parent activity.
                break;
        }
        return true;
    }

    /**
     * position must be a valid index into boletos. The adapter was built on that same list, so its
     * positions match the list's order.
     */
    @Override
    public void onDataSelected(View view, int position) {
        // Recupera o boleto correspondente ao item selecionado pelo usuário;
        Boleto ref = boletos.get(position);

        // Shows the due date as feedback before the update request starts.
        Toast.makeText(BoletosActivity.this, "Selecionou o menu: "+ref.getDt_vcto().toString(), Toast.LENGTH_SHORT).show();

        // Each getter result is dereferenced with toString, so a Boleto with any of these fields
        // null would throw here. Rows built by Soap_Boletos.onPostExecute call the setter for
        // every field read below.
        sId_bureau = ref.getId_bureau().toString();
        sId_usuario = ref.getId_usuario().toString();
        sVcto = ref.getDt_vcto().toString();
        sMesano = ref.getMesano().toString();
        sLin_dig = ref.getLin_dig().toString();
        sValor = ref.getValor().toString();
        sLin1 = ref.getLin1().toString();
        sLin2 = ref.getLin2().toString();
        sLin3 = ref.getLin3().toString();
        sLin4 = ref.getLin4().toString();
        sLin5 = ref.getLin5().toString();
        sSaca2 = ref.getSaca2().toString();
        sChaveWorkPay = ref.getChaveWorkPay().toString();
        sEdificio_codigo = ref.getEdificio_codigo().toString();
        sEdificio_nome = ref.getEdificio_nome().toString();
        sEdificio_endereco = ref.getEdificio_endereco().toString();
        sEdificio_bairro = ref.getEdificio_bairro().toString();
        sEdificio_cep = ref.getEdificio_cep().toString();
        sEdificio_cidade = ref.getEdificio_cidade().toString();
        sEdificio_uf = ref.getEdificio_uf().toString();
        sEdificio_cnpj = ref.getEdificio_cnpj().toString();
        sMora_doc = ref.getMora_doc().toString();
        sTipo = ref.getTipo().toString();
        sMora_ende = ref.getMora_ende().toString();
        sMora_bair = ref.getMora_bair().toString();
        sMora_cep = ref.getMora_cep().toString();
        sMora_cida = ref.getMora_cida().toString();
        sMora_uf = ref.getMora_uf().toString();
        sMora_mail = ref.getMora_mail().toString();
        sBarra = ref.getBarra().toString();


        // Credentials are read from static fields on LoginActivity at this moment. Argument order
        // matters, because doInBackground maps strings[0] to strings[3] onto sCodigo, sLogin,
        // sSenha and sId_bureau.
        new Soap_Boleto_Atualizado().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_bureau);

     }

    /**
     * Only forwards the s* fields, so it has to run after onDataSelected has filled them and after
     * sTotal has been set from the update reply.
     */
    public void ChamaOpcaoBoletoPagamento(){
        Intent it = new Intent();
        it = new Intent(BoletosActivity.this,BoletoPagamentoActivity.class);

        it.putExtra("id_bureau",sId_bureau);
        it.putExtra("id_usuario",sId_usuario);
        it.putExtra("dt_vcto",sVcto);
        it.putExtra("mesano",sMesano);
        it.putExtra("lin_dig",sLin_dig);
        it.putExtra("valor",sValor);
        it.putExtra("total",sTotal);
        it.putExtra("lin1",sLin1);
        it.putExtra("lin2",sLin2);
        it.putExtra("lin3",sLin3);
        it.putExtra("lin4",sLin4);
        it.putExtra("lin5",sLin5);
        it.putExtra("saca2",sSaca2);
        it.putExtra("chaveWorkPay",sChaveWorkPay);
        it.putExtra("edificio_codigo",sEdificio_codigo);
        it.putExtra("edificio_nome",sEdificio_nome);
        it.putExtra("edificio_endereco",sEdificio_endereco);
        it.putExtra("edificio_bairro",sEdificio_bairro);
        it.putExtra("edificio_cep",sEdificio_cep);
        it.putExtra("edificio_cidade",sEdificio_cidade);
        it.putExtra("edificio_uf",sEdificio_uf);
        it.putExtra("edificio_cnpj",sEdificio_cnpj);
        it.putExtra("mora_doc",sMora_doc);
        it.putExtra("tipo",sTipo);
        it.putExtra("mora_ende",sMora_ende);
        it.putExtra("mora_bair",sMora_bair);
        it.putExtra("mora_cep",sMora_cep);
        it.putExtra("mora_cida",sMora_cida);
        it.putExtra("mora_uf",sMora_uf);
        it.putExtra("mora_mail",sMora_mail);
         it.putExtra("barra",sBarra);

        // The forward slide used here pairs with the reverse slide that finish plays when the user
        // comes back.
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * The EXIT check and the session check come first, so a screen that is closing or has lost its
     * session never starts a request.
     */
    @Override
    public void onResume() {
        super.onResume();

        Intent in = getIntent();
        // An EXIT flag on the intent that started this activity closes it at once, with no session
        // check and no load.
        boolean exit = in.getBooleanExtra("EXIT", false);

        if (exit) {
            finish();
            return;
        }

        //Chama os métodos para verificar se tem Seção Ativa valida
        Funcoes objFuncoes = new Funcoes();
        // When Session returns false, the text held in LoginActivity.sMensagemSession is shown and
        // the screen closes before any loading.
        if(objFuncoes.Session(getApplicationContext(),false)==false){
            Toast.makeText(BoletosActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recarrega();
    }

    /**
     * Both onResume and the swipe listener call this. It returns as soon as the task is queued, so
     * the dismiss hides progressDialog before any reply arrives; the task's own load dialog covers
     * the wait.
     */
    public void recarrega(){
        new Soap_Boletos().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente);
        progressDialog.dismiss();
    }


    /**
     * Every close path goes through here and gets the reverse slide: the home button, the EXIT
     * flag and a failed session check.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Each onPostExecute returns early once the activity is destroyed and so never dismisses load
     * itself. Dismissing both dialogs here keeps a dialog window from outliving its activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * Asks the service for the current total of one boleto, given code, login, password and
     * id_bureau in that order. It returns one Boleto per entry in the reply, with only total
     * filled, and the caller treats exactly one entry as success.
     */
    public class Soap_Boleto_Atualizado extends AsyncTask<String, Void, ArrayList<Boleto >> {
        @Override
        protected void onPreExecute() {
            // Any dialog left by an earlier task is dismissed first, so only one is on screen and
            // load points at the visible one.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(BoletosActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Boleto > doInBackground(String... strings) {
            final String NAMESPACE = "http://www.condominio-app.example/app/WS";
            final String URL = "https://www.condominio-app.example/app/WS/OMPprg.asmx";
            final String SOAP_ACTION = "http://www.condominio-app.example/app/WS/appCarregaBoletoAtualizado";
            final String METHOD = "appCarregaBoletoAtualizado";

            // The four string parameters are added in the order below. Each strings[n] must be
            // non-null: toString on a null argument throws here, and only IOException and
            // XmlPullParserException are caught.
            SoapObject oRequest = new SoapObject(NAMESPACE, METHOD);

            PropertyInfo oPropInfo = new PropertyInfo();
            oPropInfo.setName("sCodigo");
            oPropInfo.setValue(strings[0].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            oPropInfo = new PropertyInfo();
            oPropInfo.setName("sLogin");
            oPropInfo.setValue(strings[1].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            oPropInfo = new PropertyInfo();
            oPropInfo.setName("sSenha");
            oPropInfo.setValue(strings[2].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            oPropInfo = new PropertyInfo();
            oPropInfo.setName("sId_bureau");
            oPropInfo.setValue(strings[3].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            SoapSerializationEnvelope oEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet selects ksoap2's encoding for .NET web services, which matches the .asmx
            // endpoint.
            oEnvelope.dotNet = true;
            oEnvelope.setOutputSoapObject(oRequest);

            HttpTransportSE oHttpTransport = new HttpTransportSE(URL);

            ArrayList<Boleto> valores = new ArrayList<Boleto>();

            try {
                oHttpTransport.call(SOAP_ACTION, oEnvelope);
                // The reply must be a single primitive value holding an XML document. A reply of
                // any other type fails this cast, and nothing catches that.
                SoapPrimitive response = (SoapPrimitive) oEnvelope.getResponse();
                String retorno = response.toString();

                JSONObject reader = new JSONObject();

                try {
                    // org.json's XML conversion turns a repeated element into a JSONArray and a
                    // lone element into a JSONObject. That is why there are two branches below,
                    // keyed on boleto under retorno.
                    reader = org.json.XML.toJSONObject(retorno);

                    // optJSONArray returns null both when boleto is a lone object and when it is
                    // missing. In the missing case the get below throws, and the catch turns that
                    // into an empty list.
                    if(reader.getJSONObject("retorno").optJSONArray("boleto")==null){
                        // Retorno com um único boleto vem como objeto, não como array
                        JSONObject reader_2 = new JSONObject();

                        reader_2 = (JSONObject) reader.getJSONObject("retorno").get("boleto");

                        Boleto bl1 = new Boleto();
                        bl1.setTotal(reader_2.get("total").toString());

                        valores.add(0, bl1);

                        return valores;


                    }else{
                        JSONArray result = reader.getJSONObject("retorno").getJSONArray("boleto");
                        // Entries are appended in reply order. If one lacks total, the loop stops
                        // and only the earlier entries are returned. For example, a reply of two
                        // entries with a faulty second one yields a list of one, and the payment
                        // screen opens with the first total.
                        for(int i=0; i<result.length(); i++) {
                            Boleto bl2 = new Boleto();
                            bl2.setTotal(result.getJSONObject(i).get("total").toString());
                            valores.add(i, bl2);
                        }

                        Integer iQtd = valores.size();

                        return valores;
                    }
                } catch (Exception e) {
                    // Retorno inválido: devolve o que já foi lido
                }
                return valores;

            } catch (IOException e) {
                // A network or SOAP parsing failure is only logged and yields an empty list, which
                // onPostExecute reports with a toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return valores;
        }

        @Override
        protected void onPostExecute(ArrayList<Boleto> bs) {
            // Stops without touching any view or load once the activity is destroyed; onDestroy
            // has already dismissed the dialogs.
            if (isDestroyed()) return;

            // Exactly one entry counts as success. Zero entries (failed request or unreadable
            // reply) and two or more entries both end in the toast.
            if(bs.size() == 1){
                sTotal = bs.get(0).getTotal().toString();
                ChamaOpcaoBoletoPagamento();
            }else{
                Toast.makeText(BoletosActivity.this, "Não foi possível localizar boletos, verifique!.", Toast.LENGTH_SHORT).show();
            }

            load.dismiss();
        }
    }

    /**
     * Fetches every boleto for the logged-in user, given code, login and password in that order.
     * It returns them with all fields taken as strings from the reply, and onPostExecute then
     * rebuilds the list on screen.
     */
    public class Soap_Boletos extends AsyncTask<String, Void, ArrayList<Boleto >> {
        @Override
        protected void onPreExecute() {
            // Same dialog handover as in the update task, since both tasks share load.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(BoletosActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Boleto > doInBackground(String... strings) {
            final String NAMESPACE = "http://www.condominio-app.example/app/WS";
            final String URL = "https://www.condominio-app.example/app/WS/OMPprg.asmx";
            final String SOAP_ACTION = "http://www.condominio-app.example/app/WS/appCarregaBoletos";
            final String METHOD = "appCarregaBoletos";

            // Unlike the update request, no id_bureau is sent here, so strings needs only three
            // values.
            SoapObject oRequest = new SoapObject(NAMESPACE, METHOD);

            PropertyInfo oPropInfo = new PropertyInfo();
            oPropInfo.setName("sCodigo");
            oPropInfo.setValue(strings[0].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            oPropInfo = new PropertyInfo();
            oPropInfo.setName("sLogin");
            oPropInfo.setValue(strings[1].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            oPropInfo = new PropertyInfo();
            oPropInfo.setName("sSenha");
            oPropInfo.setValue(strings[2].toString());
            oPropInfo.setType(String.class);
            oRequest.addProperty(oPropInfo);

            SoapSerializationEnvelope oEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            oEnvelope.dotNet = true;
            oEnvelope.setOutputSoapObject(oRequest);

            HttpTransportSE oHttpTransport = new HttpTransportSE(URL);

            ArrayList<Boleto> valores = new ArrayList<Boleto>();

            try {
                oHttpTransport.call(SOAP_ACTION, oEnvelope);
                SoapPrimitive response = (SoapPrimitive) oEnvelope.getResponse();
                String retorno = response.toString();

                JSONObject reader = new JSONObject();

                try {
                    reader = org.json.XML.toJSONObject(retorno);

                    // Here the element is boletos, plural. If it is missing, or a lone entry lacks
                    // any of its thirty fields, the code throws into the catch below and the list
                    // comes back empty.
                    if(reader.getJSONObject("retorno").optJSONArray("boletos")==null){
                        // Retorno com um único boleto vem como objeto, não como array
                        JSONObject reader_2 = new JSONObject();

                        reader_2 = (JSONObject) reader.getJSONObject("retorno").get("boletos");

                        Boleto bl1 = new Boleto();
                        bl1.setId_bureau(reader_2.get("id_bureau").toString());
                        bl1.setId_usuario(reader_2.get("id_usuario").toString());
                        bl1.setLin1(reader_2.get("lin1").toString());
                        bl1.setLin2(reader_2.get("lin2").toString());
                        bl1.setLin3(reader_2.get("lin3").toString());
                        bl1.setLin4(reader_2.get("lin4").toString());
                        bl1.setLin5(reader_2.get("lin5").toString());
                        bl1.setSaca2(reader_2.get("saca2").toString());
                        bl1.setMesano(reader_2.get("mesano").toString());
                        bl1.setValor(reader_2.get("valor").toString());
                        bl1.setDt_vcto(reader_2.get("dt_vcto").toString());
                        bl1.setLin_dig(reader_2.get("lin_dig").toString());
                        bl1.setChaveWorkPay(reader_2.get("chaveWorkPay").toString());
                        bl1.setEdificio_codigo(reader_2.get("edificio_codigo").toString());
                        bl1.setEdificio_nome(reader_2.get("edificio_nome").toString());
                        bl1.setEdificio_endereco(reader_2.get("edificio_endereco").toString());
                        bl1.setEdificio_bairro(reader_2.get("edificio_bairro").toString());
                        bl1.setEdificio_cep(reader_2.get("edificio_cep").toString());
                        bl1.setEdificio_cidade(reader_2.get("edificio_cidade").toString());
                        bl1.setEdificio_uf(reader_2.get("edificio_uf").toString());
                        bl1.setEdificio_cnpj(reader_2.get("edificio_cnpj").toString());
                        bl1.setMora_doc(reader_2.get("mora_doc").toString());
                        bl1.setTipo(reader_2.get("tipo").toString());
                        bl1.setMora_ende(reader_2.get("mora_ende").toString());
                        bl1.setMora_bair(reader_2.get("mora_bair").toString());
                        bl1.setMora_cep(reader_2.get("mora_cep").toString());
                        bl1.setMora_cida(reader_2.get("mora_cida").toString());
                        bl1.setMora_uf(reader_2.get("mora_uf").toString());
                        bl1.setMora_mail(reader_2.get("mora_mail").toString());
                        bl1.setBarra(reader_2.get("barra").toString());

                        valores.add(0, bl1);

                        return valores;


                    }else{
                        JSONArray result = reader.getJSONObject("retorno").getJSONArray("boletos");
                        // Every entry must carry all thirty fields read below. total is not read
                        // here; it comes only from the update task, into sTotal.
                        for(int i=0; i<result.length(); i++) {
                            Boleto bl2 = new Boleto();
                            bl2.setId_bureau(result.getJSONObject(i).get("id_bureau").toString());
                            bl2.setId_usuario(result.getJSONObject(i).get("id_usuario").toString());
                            bl2.setLin1(result.getJSONObject(i).get("lin1").toString());
                            bl2.setLin2(result.getJSONObject(i).get("lin2").toString());
                            bl2.setLin3(result.getJSONObject(i).get("lin3").toString());
                            bl2.setLin4(result.getJSONObject(i).get("lin4").toString());
                            bl2.setLin5(result.getJSONObject(i).get("lin5").toString());
                            bl2.setSaca2(result.getJSONObject(i).get("saca2").toString());
                            bl2.setMesano(result.getJSONObject(i).get("mesano").toString());
                            bl2.setValor(result.getJSONObject(i).get("valor").toString());
                            bl2.setDt_vcto(result.getJSONObject(i).get("dt_vcto").toString());
                            bl2.setLin_dig(result.getJSONObject(i).get("lin_dig").toString());
                            bl2.setChaveWorkPay(result.getJSONObject(i).get("chaveWorkPay").toString());
                            bl2.setEdificio_codigo(result.getJSONObject(i).get("edificio_codigo").toString());
                            bl2.setEdificio_nome(result.getJSONObject(i).get("edificio_nome").toString());
                            bl2.setEdificio_endereco(result.getJSONObject(i).get("edificio_endereco").toString());
                            bl2.setEdificio_bairro(result.getJSONObject(i).get("edificio_bairro").toString());
                            bl2.setEdificio_cep(result.getJSONObject(i).get("edificio_cep").toString());
                            bl2.setEdificio_cidade(result.getJSONObject(i).get("edificio_cidade").toString());
                            bl2.setEdificio_uf(result.getJSONObject(i).get("edificio_uf").toString());
                            bl2.setEdificio_cnpj(result.getJSONObject(i).get("edificio_cnpj").toString());
                            bl2.setMora_doc(result.getJSONObject(i).get("mora_doc").toString());
                            bl2.setTipo(result.getJSONObject(i).get("tipo").toString());
                            bl2.setMora_ende(result.getJSONObject(i).get("mora_ende").toString());
                            bl2.setMora_bair(result.getJSONObject(i).get("mora_bair").toString());
                            bl2.setMora_cep(result.getJSONObject(i).get("mora_cep").toString());
                            bl2.setMora_cida(result.getJSONObject(i).get("mora_cida").toString());
                            bl2.setMora_uf(result.getJSONObject(i).get("mora_uf").toString());
                            bl2.setMora_mail(result.getJSONObject(i).get("mora_mail").toString());
                            bl2.setBarra(result.getJSONObject(i).get("barra").toString());
                            valores.add(i, bl2);
                        }

                        Integer iQtd = valores.size();

                        return valores;
                    }
                } catch (Exception e) {
                    // Retorno inválido: devolve o que já foi lido
                }
                return valores;

            } catch (IOException e) {
                // Failures are logged only; the empty list makes onPostExecute show the not-found
                // toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return valores;
        }

        @Override
        protected void onPostExecute(ArrayList<Boleto> bls) {
            // Same early exit as in the update task; without it, the code below would touch views
            // of a destroyed activity.
            if (isDestroyed()) return;

            // Cleared before refilling so positions match the new reply. On an empty reply the
            // previous adapter stays attached, told that its list is now empty.
            boletos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            // An empty list can mean the request failed, the reply was unreadable or it had no
            // entries; all three end in the same toast.
            if(bls.size() > 0) {

                for (int i = 0; i < bls.size(); i++) {
                    // Each boleto is copied into a new object, with valor reformatted for display.
                    // Every getter must return non-null, because each result is dereferenced.
                    Boleto _bl = new Boleto();
                    _bl.setId_bureau(bls.get(i).getId_bureau().toString());
                    _bl.setId_usuario(bls.get(i).getId_usuario().toString());
                    _bl.setDt_vcto(bls.get(i).getDt_vcto().toString());
                    _bl.setMesano(bls.get(i).getMesano().toString());
                    _bl.setLin_dig(bls.get(i).getLin_dig().toString());
                    _bl.setValor(bls.get(i).getValor().toString());
                    // pega um objeto do tipo double, use o parseDouble(String)
                    String str = bls.get(i).getValor().toString();
                    str = str.replace(",","");
                    double db = Double.parseDouble(str);

                    // pega o padrão da sua região
                    DecimalFormat df = new DecimalFormat("#,##0.00");

                    // The formatted text replaces the raw value set above. This display form is
                    // what onDataSelected later forwards as valor.
                    _bl.setValor(df.format(db));

                    _bl.setLin1(bls.get(i).getLin1().toString());
                    _bl.setLin2(bls.get(i).getLin2().toString());
                    _bl.setLin3(bls.get(i).getLin3().toString());
                    _bl.setLin4(bls.get(i).getLin4().toString());
                    _bl.setLin5(bls.get(i).getLin5().toString());
                    _bl.setSaca2(bls.get(i).getSaca2().toString());
                    _bl.setChaveWorkPay(bls.get(i).getChaveWorkPay().toString());
                    _bl.setEdificio_codigo(bls.get(i).getEdificio_codigo().toString());
                    _bl.setEdificio_nome(bls.get(i).getEdificio_nome().toString());
                    _bl.setEdificio_endereco(bls.get(i).getEdificio_endereco().toString());
                    _bl.setEdificio_bairro(bls.get(i).getEdificio_bairro().toString());
                    _bl.setEdificio_cep(bls.get(i).getEdificio_cep().toString());
                    _bl.setEdificio_cidade(bls.get(i).getEdificio_cidade().toString());
                    _bl.setEdificio_uf(bls.get(i).getEdificio_uf().toString());
                    _bl.setEdificio_cnpj(bls.get(i).getEdificio_cnpj().toString());
                    _bl.setMora_doc(bls.get(i).getMora_doc().toString());
                    _bl.setTipo(bls.get(i).getTipo().toString());
                    _bl.setMora_ende(bls.get(i).getMora_ende().toString());
                    _bl.setMora_bair(bls.get(i).getMora_bair().toString());
                    _bl.setMora_cep(bls.get(i).getMora_cep().toString());
                    _bl.setMora_cida(bls.get(i).getMora_cida().toString());
                    _bl.setMora_uf(bls.get(i).getMora_uf().toString());
                    _bl.setMora_mail(bls.get(i).getMora_mail().toString());
                    _bl.setBarra(bls.get(i).getBarra().toString());
                    boletos.add(_bl);
                }

                // The linear layout is set on every non-empty load. The adapter is recreated over
                // the same boletos list, so positions reported back to onDataSelected index that
                // list.
                recyclerView.setLayoutManager(linearLayoutManager);

                adapter = new BoletosListAdapter(BoletosActivity.this,BoletosActivity.this, boletos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            }else{
                Toast.makeText(BoletosActivity.this, "Não foi possível localizar boletos, verifique!.", Toast.LENGTH_SHORT).show();
            }

            load.dismiss();
        }
    }

}
