/*
 * Shows the parcela entries of one Acordo chosen in AcordosActivity, loaded from the
 * appCarregaAcordosComposicao SOAP method. onCreate reads the nome, id_acordoSCC and codigoAcordo
 * intent extras. The SCC id is sent as the fourth request parameter, after the client code, login
 * and password from LoginActivity's static fields. Each onResume after a successful session check,
 * and each swipe refresh, calls recarrega to run Soap_AcordosDetalhe. That task parses the XML
 * reply on a background thread and keeps only entries whose parcela is above zero. On the main
 * thread it then refills acordos and attaches a new AcordoDetalheListAdapter.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.AcordoDetalheListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Acordo;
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

public class AcordosDetalheActivity extends AppCompatActivity implements AcordoDetalheListAdapter.OnDataSelected {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Shown from onCreate and on swipe refresh; recarrega dismisses it right after starting the
     * task, whose load dialog then covers the wait.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Dialog owned by the running Soap_AcordosDetalhe task: replaced in onPreExecute, dismissed in
     * onPostExecute, and also dismissed in onDestroy if it is still showing.
     */
    ProgressDialog load;

    /**
     * The list shown on screen. The same object is passed to AcordoDetalheListAdapter and read by
     * position in onDataSelected, so it is cleared and refilled in place.
     */
    private ArrayList<Acordo> acordos = new ArrayList<Acordo>();
    private Context ctx;

    /**
     * Intent extras captured once in onCreate; sId_acordoSCC is reused on every reload.
     */
    private String sNome = null;
    private String sId_acordoSCC = null;
    private String sCodigoAcordo = null;

    TableLayout mytab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acordos_detalhe);

        // Recupera os extras colocados dentro do Bundle da intent
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras. This screen must therefore be
        // opened with them, as AcordosActivity.onDataSelected does using these same three keys.
        sNome = extras.getString("nome");
        sId_acordoSCC = extras.getString("id_acordoSCC");
        sCodigoAcordo = extras.getString("codigoAcordo");


        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Detalhe do Acordo");
        // Concatenating with an empty string shows the text null, instead of throwing, if
        // codigoAcordo was absent.
        toolbar.setSubtitle("" + sCodigoAcordo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        this.recyclerView.setHasFixedSize(true);

        this.linearLayoutManager = new LinearLayoutManager(this);
        this.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.gridLayoutManager = new GridLayoutManager(this, 2);

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Carregando...");
        // Shown at once so the screen shows progress before onResume starts the first load.
        this.progressDialog.show();

        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }

                // recarrega returns as soon as the task is started, so the refresh spinner is
                // turned off right after; the task's load dialog marks the real wait.
                recarrega();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is acted on; finish adds the reverse slide animation.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // true is returned for any item id, so every menu item counts as consumed.
        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {
        Acordo obj;
        // position comes from AcordoDetalheListAdapter and indexes acordos, the list that adapter
        // was built from.
        obj = acordos.get(position);
        Toast.makeText(this, "Selecionou o menu: " + obj.getCodigoAcordo().toString(), Toast.LENGTH_SHORT).show();

        String id_usuario = obj.getId_usuario().toString();
        String unidade = obj.getUnidade().toString();
        String nome = obj.getNome().toString();
        String codigoAcordo = obj.getCodigoAcordo().toString();
        String id_acordoSCC = obj.getId_acordoSCC().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes ctrlSession = new Funcoes();
        // The session is checked on each resume. If the session is no longer valid, the screen
        // closes with LoginActivity's message instead of calling the service.
        if(!ctrlSession.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recarrega();
    }

    public void recarrega(){
        Soap_AcordosDetalhe mt = new AcordosDetalheActivity.Soap_AcordosDetalhe();
        // sId_acordoSCC goes last because doInBackground reads it as params[3]; the first three
        // follow the same order as in AcordosActivity.
        mt.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_acordoSCC);
        // execute does not wait for the task, so this dismisses the initial dialog while the load
        // dialog from onPreExecute stays until onPostExecute.
        progressDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the up arrow and a failed session check, and slides back
        // toward the list screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both here keeps no dialog attached to a destroyed activity; onPostExecute
        // returns early once isDestroyed is true.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }


    /**
     * Fetches the parcela entries of one acordo. It builds and sends a four-parameter request in
     * doInBackground, then applies the filtered result on the main thread in onPostExecute. A new
     * instance is needed for each load, since an AsyncTask runs only once.
     */
    public class Soap_AcordosDetalhe extends AsyncTask<String, Void, ArrayList<Acordo>> {
        private static final String NAMESPACE = "http://www.service-host.example/app/WS";
        private static final String URL = "https://www.service-host.example/app/WS/OMPprg.asmx";
        private static final String SOAP_ACTION = "http://www.service-host.example/app/WS/appCarregaAcordosComposicao";
        private static final String METHOD_NAME = "appCarregaAcordosComposicao";
        @Override
        protected void onPreExecute() {
            // A new refresh may begin while the previous dialog is still showing. It is dismissed
            // before the field is overwritten, so only one stays on screen.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(AcordosDetalheActivity.this,"Por favor Aguarde ...","Carregando...");
        }
        @Override
        protected ArrayList<Acordo> doInBackground(String... params) {
            final String sCodigo = params[0].toString();
            final String sLogin = params[1].toString();
            final String sSenha  = params[2].toString();
            final String sIDacordoSCC  = params[3].toString();

            SoapObject request;
            PropertyInfo pCodigo;
            PropertyInfo pLogin;
            PropertyInfo pSenha;
            PropertyInfo pIDacordoSCC;

            // Each property added below becomes a child element of the appCarregaAcordosComposicao
            // request, named as set with setName.
            request = new SoapObject(NAMESPACE,METHOD_NAME);

            pCodigo = new PropertyInfo();
            pCodigo.setName("sCodigo");
            pCodigo.setValue(sCodigo);
            pCodigo.setType(String.class);
            request.addProperty(pCodigo);

            pLogin = new PropertyInfo();
            pLogin.setName("sLogin");
            pLogin.setValue(sLogin);
            pLogin.setType(String.class);
            request.addProperty(pLogin);

            pSenha = new PropertyInfo();
            pSenha.setName("sSenha");
            pSenha.setValue(sSenha);
            pSenha.setType(String.class);
            request.addProperty(pSenha);

            // Adds the SCC id taken from the intent extras as sIDacordoSCC, after the three
            // credential properties.
            pIDacordoSCC = new PropertyInfo();
            pIDacordoSCC.setName("sIDacordoSCC");
            pIDacordoSCC.setValue(sIDacordoSCC);
            pIDacordoSCC.setType(String.class);
            request.addProperty(pIDacordoSCC);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet switches ksoap2 to the encoding style used by ASP.NET services such as the
            // .asmx endpoint in URL.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            ArrayList<Acordo> listaAcordos = new ArrayList<Acordo>();


            try {
                transport.call(SOAP_ACTION, envelope);
                // The reply is a single string primitive whose text is an XML document, converted
                // to JSON below.
                SoapPrimitive sResults = (SoapPrimitive) envelope.getResponse();
                String xml = sResults.toString();
                JSONObject jsonResponse = new JSONObject();

                // Any exception here is caught just below and ends parsing, leaving the entries
                // already kept. That includes a missing retorno or field key, or a parcela that
                // Integer.parseInt rejects with NumberFormatException.
                try {

                    // Expected shape: a root retorno with one or more acordo children, each with
                    // id, id_acordoSCC, mesano, vctoOrig, valorDevidoOrig, parcela, vcto, pgto,
                    // valorDevidoParc and valorPagoParc.
                    JSONObject json = XML.toJSONObject(xml);
                    JSONArray jsonArray = null;

                    // a single "acordo" arrives as an object, several as an array
                    if (json.getJSONObject("retorno").optJSONArray("acordo") == null) {
                        JSONObject jsonAcordo = new JSONObject();
                        jsonAcordo = (JSONObject) json.getJSONObject("retorno").get("acordo");
                        Acordo obj1 = new Acordo();

                        // Entries with a parcela of 0 or less are left out. For a single entry
                        // with parcela 0 the list stays empty, and onPostExecute shows the
                        // not-found toast.
                        if(Integer.parseInt(jsonAcordo.get("parcela").toString()) > 0) {
                            obj1.setId(jsonAcordo.get("id").toString());
                            obj1.setId_acordoSCC(jsonAcordo.get("id_acordoSCC").toString());
                            obj1.setMesano(jsonAcordo.get("mesano").toString());
                            obj1.setVctoOrig(jsonAcordo.get("vctoOrig").toString());
                            obj1.setValorDevidoOrig(jsonAcordo.get("valorDevidoOrig").toString());
                            obj1.setParcela(jsonAcordo.get("parcela").toString());
                            obj1.setVcto(jsonAcordo.get("vcto").toString());
                            obj1.setPgto(jsonAcordo.get("pgto").toString());
                            obj1.setValorDevidoParc(jsonAcordo.get("valorDevidoParc").toString());
                            obj1.setValorPagoParc(jsonAcordo.get("valorPagoParc").toString());

                            // The list is empty at this point, so index 0 just appends the only
                            // kept entry.
                            listaAcordos.add(0, obj1);
                        }
                    } else {

                        jsonArray = json.getJSONObject("retorno").getJSONArray("acordo");
                        // x counts kept entries, so it always equals listaAcordos.size() and
                        // add(x, …) appends. With parcela values 0, 1 and 2, the first is skipped
                        // and the others land at indexes 0 and 1, giving a list of size 2.
                        int x = 0;
                        for(int i = 0; i < jsonArray.length(); i++) {

                            if(Integer.parseInt(jsonArray.getJSONObject(i).get("parcela").toString()) > 0) {
                                Acordo obj1 = new Acordo();
                                obj1.setId(jsonArray.getJSONObject(i).get("id").toString());
                                obj1.setId_acordoSCC(jsonArray.getJSONObject(i).get("id_acordoSCC").toString());
                                obj1.setMesano(jsonArray.getJSONObject(i).get("mesano").toString());
                                obj1.setVctoOrig(jsonArray.getJSONObject(i).get("vctoOrig").toString());
                                obj1.setValorDevidoOrig(jsonArray.getJSONObject(i).get("valorDevidoOrig").toString());
                                obj1.setParcela(jsonArray.getJSONObject(i).get("parcela").toString());
                                obj1.setVcto(jsonArray.getJSONObject(i).get("vcto").toString());
                                obj1.setPgto(jsonArray.getJSONObject(i).get("pgto").toString());
                                obj1.setValorDevidoParc(jsonArray.getJSONObject(i).get("valorDevidoParc").toString());
                                obj1.setValorPagoParc(jsonArray.getJSONObject(i).get("valorPagoParc").toString());

                                listaAcordos.add(x, obj1);

                                x++;
                            }
                        }
                    }

                    int test2 =  listaAcordos.size();

                } catch (Exception e) {
                }

            } catch (IOException e) {
                // A network or SOAP parsing failure leaves listaAcordos empty, so onPostExecute
                // shows the not-found toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return listaAcordos;
        }

        @Override
        protected void onPostExecute(ArrayList<Acordo> result) {
            // The activity may have been destroyed during the request; then none of its views or
            // dialogs are touched.
            if (isDestroyed()) return;
            // Cleared before refilling so a reload replaces the previous entries. The adapter
            // still attached, built over this same list, is told its data changed.
            acordos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if(result.size() > 0) {
                int i = 0;

                // Copies every field that doInBackground set except id, so the items in acordos
                // carry no id.
                for (i = 0; i < result.size(); i++) {
                    Acordo obj = new Acordo();
                    obj.setId_acordoSCC(result.get(i).getId_acordoSCC().toString());
                    obj.setMesano(result.get(i).getMesano().toString());
                    obj.setVctoOrig(result.get(i).getVctoOrig().toString());
                    obj.setValorDevidoOrig(result.get(i).getValorDevidoOrig().toString());
                    obj.setParcela(result.get(i).getParcela().toString());
                    obj.setVcto(result.get(i).getVcto().toString());
                    obj.setPgto(result.get(i).getPgto().toString());
                    obj.setValorDevidoParc(result.get(i).getValorDevidoParc().toString());
                    obj.setValorPagoParc(result.get(i).getValorPagoParc().toString());

                    acordos.add(obj);
                }

                int test2 = acordos.size();


                recyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter over acordos is created and attached on every load that returned
                // entries.
                adapter = new AcordoDetalheListAdapter(AcordosDetalheActivity.this, AcordosDetalheActivity.this, acordos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            }else{
                // Reached for an empty reply, a network failure, a reply whose entries all had
                // parcela of 0 or less, or a failure before any entry was kept.
                Toast.makeText(AcordosDetalheActivity.this, "Não foi possível localizar os acordos!", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute, whichever branch ran.
            load.dismiss();

        }
    }

}
