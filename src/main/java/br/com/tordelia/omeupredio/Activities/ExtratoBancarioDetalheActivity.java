/*
 * Shows the statement entries for one bank over a date range, both read from the starting intent.
 * Each time the activity resumes, it checks the session and then runs an AsyncTask that calls a
 * SOAP service with the stored login data plus the dates and bank. The task turns the XML reply
 * into JSON and then into a list of ExtratoBancario. On the UI thread, that list is copied into
 * the activity's list, a header row is added before the first pending entry, and a new adapter is
 * attached. The progress dialog in load is shared by the task and onDestroy.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.ExtratoBancarioDetalheListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.ExtratoBancario;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/*
Nome: ExtratoBancarioDetalheActivity.java
Descrição: Activity com o extrato detalhado por banco.
*/

public class ExtratoBancarioDetalheActivity extends AppCompatActivity implements ExtratoBancarioDetalheListAdapter.OnDataSelected , SearchView.OnQueryTextListener {

    private Context ctx;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backing list handed to the adapter by reference; onPostExecute clears and refills it on
     * every load.
     */
    private ArrayList<ExtratoBancario> ExtratoBancario = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    /**
     * Progress dialog for the running request; it is closed at the end of onPostExecute, before a
     * new one is shown, or in onDestroy.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;
    LinearLayout lnbarra_titulo;
    TableLayout mytab_layout;

    /**
     * Makes sure at most one pending-expenses header is added per load; reset at the start of each
     * onPostExecute.
     */
    Boolean  bInsereTituloTotalPendentes=false;

    /**
     * Filled from the intent extras in onCreate; used for the toolbar text and sent as the last
     * three SOAP parameters.
     */
    String sData1,sData2,sBanco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extrato_bancario_detalhe);

        // Requires extras named "data1", "data2" and "banco"; with no extras, or no "banco", the
        // calls below throw.
        Bundle extras = getIntent().getExtras();
        sData1 = extras.getString("data1");
        sData2 = extras.getString("data2");
        sBanco= extras.getString("banco");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(""+ sBanco.toString());
        toolbar.setSubtitle( sData1 + " a " + sData2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lnbarra_titulo=(LinearLayout)findViewById(R.id.lnbarra_titulo);
        ic_logo_omp_menu=(ImageView)findViewById(R.id.ic_logo_omp_menu);

        // The theme colour and logo depend on the static flag set in LoginActivity, so that flag
        // must be set before this screen opens.
        if(LoginActivity.M_sindico==true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
            lnbarra_titulo.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        }else{
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
            lnbarra_titulo.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }



        final ArrayList<ExtratoBancario>  ExtratoBancario = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The RecyclerView's own size does not depend on its content, so item changes need not
        // trigger a full relayout.
        recyclerView.setHasFixedSize(true);

        // Vertical linear manager that onPostExecute assigns to the RecyclerView once results
        // arrive.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this,2);

    }

    /**
     * The Up arrow closes the screen; every other item is reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return true;
        }
    }

    /**
     * Runs on first display and on every return to the foreground, so the data is reloaded each
     * time.
     */
    @Override
    public void onResume () {
        super.onResume();

        Funcoes funcoes = new Funcoes();

        // faz a verificação da sessão
        if (!funcoes.Session(this.getApplicationContext(), false)) {
            // On a failed session the message stored by LoginActivity is shown, and the early
            // return keeps recarrega from running.
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();

            // finaliza a activity
            this.finish();
            return;
        }
        recarrega();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here stops it from outliving the activity's window if the user leaves
        // while a request is running.
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * A new task is built on every call because an AsyncTask instance can run only once.
     */
    public void recarrega () {

        Soap_Extrato_Bancario_Detalhe soapCarregaEnviar =  new Soap_Extrato_Bancario_Detalhe();
        // The order matters: doInBackground reads these as params[0] to params[5] under the same
        // meaning.
        String param1=LoginActivity.codigoCliente,
                param2=LoginActivity.loginCliente,
                param3=LoginActivity.senhaCliente,
                param4= sData1,
                param5= sData2,
                param6= sBanco ;

        soapCarregaEnviar.execute(param1,param2,param3,param4,param5,param6);
    }

    /**
     * Row selection from the adapter is accepted but has no effect.
     */
    @Override
    public void onDataSelected(View view, int position) {
    }

    /**
     * Returning false lets the SearchView apply its default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        return false;
    }

    /**
     * Inner, non-static task, so it can reach the activity's fields and views; it takes the six
     * strings and yields the parsed entries.
     */
    public class Soap_Extrato_Bancario_Detalhe extends AsyncTask<String, Void, ArrayList<ExtratoBancario>>  {

        @Override
        protected void onPreExecute() {
            // If an earlier load is still showing its dialog, that dialog is closed first so two
            // are not stacked.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(ExtratoBancarioDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }


        @Override
        protected ArrayList<ExtratoBancario> doInBackground(String... params)  {

            String NAMESPACE = "http://ws.condominio.example/app/WS";
            String URL = "https://ws.condominio.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaExtratoBancario";
            String SOAP_ACTION = "http://ws.condominio.example/app/WS/appCarregaExtratoBancario";

            // Property names must match the service's parameter names; they are added in the same
            // order as params.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo param_meu = new PropertyInfo();
            param_meu.setName("sCodigo");
            // All six params must be non-null, because toString is called on each one.
            param_meu.setValue(params[0].toString());
            param_meu.setType(String.class);
            request.addProperty(param_meu);

            param_meu = new PropertyInfo();
            param_meu.setName("sLogin");
            param_meu.setValue(params[1].toString());
            param_meu.setType(String.class);
            request.addProperty(param_meu);

            param_meu = new PropertyInfo();
            param_meu.setName("sSenha");
            param_meu.setValue(params[2].toString());
            param_meu.setType(String.class);
            request.addProperty(param_meu);

            param_meu = new PropertyInfo();
            param_meu.setName("sData1");
            param_meu.setValue(params[3].toString());
            param_meu.setType(String.class);
            request.addProperty(param_meu);

            param_meu = new PropertyInfo();
            param_meu.setName("sData2");
            param_meu.setValue(params[4].toString());
            param_meu.setType(String.class);
            request.addProperty(param_meu);

            param_meu = new PropertyInfo();
            param_meu.setName("sBanco");
            param_meu.setValue(params[5].toString());
            param_meu.setType(String.class);
            request.addProperty(param_meu);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //110
            // ksoap2's dotNet mode formats the request the way .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The second argument is ksoap2's timeout in milliseconds: 500000 ms is 500 seconds.
            HttpTransportSE httpTransport = new HttpTransportSE(URL,500000);

            // Stays empty if the call or the parsing fails, and onPostExecute then shows the "not
            // found" toast.
            ArrayList<ExtratoBancario> list = new ArrayList<ExtratoBancario>();

            try {
                httpTransport.call(SOAP_ACTION, envelope);

                // The reply is expected as one primitive string holding XML whose root element is
                // retorno.
                SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
                String resultData = resultsRequestSOAP.toString();
                JSONObject jsonObj = new JSONObject();

                try {
                    JSONObject jobjRoot = XML.toJSONObject(resultData);

                    // um único registro vem como objeto, vários como array
                    if(jobjRoot.getJSONObject("retorno").optJSONArray("extrato")==null){

                        JSONObject jsonResponse = new JSONObject();
                        jsonResponse = (JSONObject) jobjRoot.getJSONObject("retorno").get("extrato");

                        ExtratoBancario extrato = new ExtratoBancario();
                        // Each get throws if the key is missing, and the whole parse then stops in
                        // the inner catch.
                        extrato.setBanco(jsonResponse.get("banco").toString());
                        extrato.setTipo(jsonResponse.get("tipo").toString());
                        extrato.setMesano(jsonResponse.get("mesano").toString());
                        extrato.setData(jsonResponse.get("data").toString());
                        extrato.setCheque(jsonResponse.get("cheque").toString());
                        extrato.setHistorico(jsonResponse.get("historico").toString());
                        extrato.setEntrada(jsonResponse.get("entrada").toString());
                        extrato.setSaida(jsonResponse.get("saida").toString());
                        extrato.setSaldo(jsonResponse.get("saldo").toString());
                        extrato.setPendente(jsonResponse.get("pendente").toString());
                        extrato.setDataOrdem(jsonResponse.get("dataOrdem").toString());

                        // The list is empty here, so inserting at index 0 is the same as
                        // appending.
                        list.add(0, extrato);

                    }else{

                        // In this branch, if a later record lacks a key, the records already
                        // parsed stay in the list. For example, a bad third record still leaves
                        // the first two.
                        JSONArray arrayrootExtrato = jobjRoot.getJSONObject("retorno").getJSONArray("extrato");

                        for (int i1 = 0; i1 < arrayrootExtrato.length(); i1++) {

                            ExtratoBancario extrato = new ExtratoBancario();

                            extrato.setBanco(arrayrootExtrato.getJSONObject(i1).get("banco").toString());
                            extrato.setTipo(arrayrootExtrato.getJSONObject(i1).get("tipo").toString());
                            extrato.setMesano(arrayrootExtrato.getJSONObject(i1).get("mesano").toString());
                            extrato.setData(arrayrootExtrato.getJSONObject(i1).get("data").toString());
                            extrato.setCheque(arrayrootExtrato.getJSONObject(i1).get("cheque").toString());
                            extrato.setHistorico(arrayrootExtrato.getJSONObject(i1).get("historico").toString());
                            extrato.setEntrada(arrayrootExtrato.getJSONObject(i1).get("entrada").toString());
                            extrato.setSaida(arrayrootExtrato.getJSONObject(i1).get("saida").toString());
                            extrato.setSaldo(arrayrootExtrato.getJSONObject(i1).get("saldo").toString());
                            extrato.setPendente(arrayrootExtrato.getJSONObject(i1).get("pendente").toString());
                            extrato.setDataOrdem(arrayrootExtrato.getJSONObject(i1).get("dataOrdem").toString());

                            // i1 always equals the current size, so this appends in reply order.
                            list.add(i1, extrato);
                        }

                    }

                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return list;

        }

        @Override
        protected void onPostExecute(ArrayList<ExtratoBancario> result) {
            // Skips any UI work if the activity was destroyed during the request; onDestroy has
            // already closed the dialog.
            if (isDestroyed()) return;

            // The list is cleared and the old adapter notified before refilling, so the adapter
            // never points at stale rows.
            ExtratoBancarioDetalheActivity.this.ExtratoBancario.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            bInsereTituloTotalPendentes=false;

            if(result.size()>0){

                for(int i = 0; i < result.size(); i++){

                    // A new object is built for each entry, with its fields taken through toString
                    // from the parsed result.
                    ExtratoBancario extrato = new ExtratoBancario();

                    extrato.setBanco(result.get(i).getBanco().toString());
                    extrato.setTipo(result.get(i).getTipo().toString());
                    extrato.setMesano(result.get(i).getMesano().toString());
                    extrato.setData(result.get(i).getData().toString());
                    extrato.setCheque(result.get(i).getCheque().toString());
                    extrato.setHistorico(result.get(i).getHistorico().toString());
                    extrato.setEntrada(result.get(i).getEntrada().toString());
                    extrato.setSaida(result.get(i).getSaida().toString());
                    extrato.setSaldo(result.get(i).getSaldo().toString());
                    extrato.setPendente(result.get(i).getPendente().toString());
                    extrato.setDataOrdem(result.get(i).getDataOrdem().toString());

                    // insere o título antes da primeira despesa pendente (tipo 3)
                    if(result.get(i).getTipo().toString().equals("3")   && (bInsereTituloTotalPendentes==false) ){
                        // Header row with the marker type TITULO_PENDENTE and the bank and month
                        // of the first pending entry. For example, types 1, 2, 3, 3 give 1, 2,
                        // header, 3, 3, which is five rows.
                        ExtratoBancario tituloPendente = new ExtratoBancario();

                        tituloPendente.setBanco(result.get(i).getBanco().toString());
                        tituloPendente.setTipo("TITULO_PENDENTE");
                        tituloPendente.setMesano(result.get(i).getMesano().toString());
                        tituloPendente.setData("");
                        tituloPendente.setCheque("");
                        tituloPendente.setHistorico("*** DESP. PENDENTES DE PAGTO ***");
                        tituloPendente.setEntrada("");
                        tituloPendente.setSaida("");
                        tituloPendente.setSaldo("");
                        tituloPendente.setPendente("");
                        tituloPendente.setDataOrdem("");

                        ExtratoBancarioDetalheActivity.this.ExtratoBancario.add(tituloPendente);

                        bInsereTituloTotalPendentes=true;

                    }

                    // The entry always goes after any header just inserted, so the header sits
                    // directly above the first pending item.
                    ExtratoBancarioDetalheActivity.this.ExtratoBancario.add(extrato);

                }

                // A new adapter is built on each successful load and bound to the activity's list
                // field, not to result.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter =  new ExtratoBancarioDetalheListAdapter(ExtratoBancarioDetalheActivity.this,ExtratoBancarioDetalheActivity.this, ExtratoBancario);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            }else{

                // Shown both when the service returns no entries and when the call or parsing
                // failed, since both leave result empty.
                Toast.makeText(ExtratoBancarioDetalheActivity.this,  "Não foi possível localizar detalhes do extrato, verifique!.", Toast.LENGTH_SHORT).show();

            }

            // Reached in both branches, so the dialog closes whether or not rows were found.
            load.dismiss();

        }

    }

}
