/*
 * Lists monthly water-consumption readings fetched from a SOAP web service for the credentials
 * held in LoginActivity, and opens a detail screen for the tapped month. onResume checks the
 * session and calls recarrega, which starts Soap_Aguas. Its doInBackground converts the XML
 * response to JSON and builds Agua objects. Its onPostExecute refills the shared aguas list and
 * binds a new AguaListAdapter. The adapter reports taps back through onDataSelected, which passes
 * that row's fields to AguaDetalheActivity. Two progress dialogs take turns: progressDialog covers
 * the start of a load, and load covers the running task.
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.AguaListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Agua;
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

/**
 * Implements AguaListAdapter.OnDataSelected, so taps on a row come back here with the row
 * position.
 */
public class AguaActivity extends AppCompatActivity implements AguaListAdapter.OnDataSelected {

    /**
     * Dialog of the running Soap_Aguas task; it is replaced on each task start and dismissed in
     * onPostExecute or onDestroy.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.Adapter adapter;
    private Context ctx;

    /**
     * Backing list shared with AguaListAdapter: onPostExecute clears and refills it, and
     * onDataSelected indexes into it by position, so both rely on this same list instance.
     */
    private ArrayList<Agua> aguas = new ArrayList<>();

    TableLayout mytab_layout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown from onCreate and on swipe; recarrega dismisses it as soon as the task is started,
     * leaving load on screen until the data arrives.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agua);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Consumo de Água");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar color and logo follow the role flag set at login: the sindico theme when
        // LoginActivity.M_sindico is true, the morador theme otherwise.
        if(LoginActivity.M_sindico ==true){
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else{
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        final ArrayList<Agua> mAguas = new ArrayList<Agua>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(AguaActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(AguaActivity.this, 2);

        // Shown before the first fetch; onResume runs right after onCreate, and its recarrega call
        // dismisses this dialog once Soap_Aguas is started.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // A pull starts a fresh fetch. The spinner is turned off as soon as recarrega returns,
        // because recarrega only starts the background task and does not wait for it; the task's
        // load dialog shows progress instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                if(progressDialog.isShowing() == false){
                    progressDialog.show();
                }
                recarrega();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen through finish, which applies the back slide
            // animation; every item returns true, whether handled or not.
            case android.R.id.home:
                finish();
        }
        return true;
    }


    @Override
    public void onDataSelected(View datas, int position) {
        // position comes from AguaListAdapter and maps straight into aguas, since the adapter was
        // built on that same list.
        final Agua agua = this.aguas.get(position);
        Toast.makeText(AguaActivity.this, "Selecionou o menu: " + agua.getMesano().toString() , Toast.LENGTH_SHORT).show();

        String sMesano = agua.getMesano().toString();
        String sAnterior = agua.getAnterior().toString();
        String sLeitura = agua.getLeitura().toString();
        String sConsumo = agua.getConsumo().toString();
        String sVlr_cons = agua.getVlr_cons().toString();
        String sVlr_devido = agua.getVlr_devido().toString();
        String sMesanoOrdem = agua.getMesanoOrdem().toString();
        String sId_apto = agua.getId_apto().toString();
        String sId_leituraAgua = agua.getId_leituraAgua().toString();
        String sTemFoto = agua.getTemFoto().toString();


        // Extras go as strings under the keys AguaDetalheActivity.onCreate reads back; a key
        // renamed on one side only reads back as null there, and that screen parses vlr_cons and
        // vlr_devido as numbers.
        Intent i = new Intent();
        i = new Intent(AguaActivity.this, AguaDetalheActivity.class);

        i.putExtra("mesano", sMesano);
        i.putExtra("anterior", sAnterior);
        i.putExtra("leitura", sLeitura);
        i.putExtra("consumo", sConsumo);
        i.putExtra("vlr_cons", sVlr_cons);
        i.putExtra("vlr_devido", sVlr_devido);
        i.putExtra("mesanoOrdem", sMesanoOrdem);
        i.putExtra("id_apto", sId_apto);
        i.putExtra("id_leituraAgua", sId_leituraAgua);
        i.putExtra("temFoto", sTemFoto);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Verifica se a session esta ativa
        Funcoes funcoes = new Funcoes();
        // Runs on every return to the screen, not only at creation, so an expired session shows
        // LoginActivity.sMensagemSession and closes the screen before any fetch; the return skips
        // recarrega.
        Boolean Session = funcoes.Session(getApplicationContext(),false);
        if(Session == false){
            Toast.makeText(AguaActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recarrega();
    }


    public void recarrega(){
        // Credentials are passed in the order doInBackground reads them: params[0] code, params[1]
        // login, params[2] password.
        new Soap_Aguas().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente);
        // Closes only the onCreate or swipe dialog, right after the task starts; the task shows
        // its own load dialog.
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a screen closed by the session check never reaches recarrega, which dismisses the onCreate dialog
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    // Seta a animação ao finalizar a activity
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Fetches the readings off the main thread and fills the list on it. Failures end in an empty
     * or partial list rather than an exception, and onPostExecute reports an empty one with a
     * toast.
     */
    public class Soap_Aguas extends AsyncTask<String,Void,ArrayList<Agua>> {

        protected void onPreExecute() {
            //display progress dialog.

            if (load != null && load.isShowing()) load.dismiss();
            // Dismissing the previous dialog first keeps a single load on screen when onResume and
            // a swipe start overlapping tasks.
            load = ProgressDialog.show(AguaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }



        protected ArrayList<Agua> doInBackground(String... params) {

            String NAMESPACE = "http://www.omp-service.example/app/WS";
            String METHOD_NAME = "appCarregaConsumoAgua";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo pi= new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);
            PropertyInfo pi3= new PropertyInfo();
            pi3.setName("sLogin");
            pi3.setValue(params[1].toString());
            pi3.setType(String.class);
            request.addProperty(pi3);
            PropertyInfo pi4= new PropertyInfo();
            pi4.setName("sSenha");
            pi4.setValue(params[2].toString());
            pi4.setType(String.class);
            request.addProperty(pi4);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet switches ksoap2 to the encoding ASP.NET web services expect, matching the
            // .asmx endpoint below.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.omp-service.example/app/WS/OMPprg.asmx");

            ArrayList<Agua> mAguas = new ArrayList<Agua>();
            try {
                androidHttpTransport.call(
                        "http://www.omp-service.example/app/WS/appCarregaConsumoAgua", envelope);

                // The service returns one string holding XML. XML.toJSONObject turns its root
                // retorno element and each consumo child into JSON, with consumo as an object for
                // one record and as an array for two or more.
                String result = ((SoapPrimitive) envelope.getResponse()).toString();
                JSONObject jObject = new JSONObject();
                try {
                    JSONObject jSoap = XML.toJSONObject(result);
                    JSONArray items = null;
                    if(jSoap.getJSONObject("retorno").optJSONArray("consumo") == null){
                        // Resposta com um único registro: "consumo" vem como objeto, não como vetor
                        jObject = jSoap.getJSONObject("retorno");
                        jObject = jObject.getJSONObject("consumo");
                        Agua agua = new Agua();
                        // get on a missing tag throws JSONException, which the inner catch
                        // swallows, so the single record is dropped and the list stays empty.
                        agua.setMesano(jObject.get("mesano").toString());
                        agua.setAnterior(jObject.get("anterior").toString());
                        agua.setLeitura(jObject.get("leitura").toString());
                        agua.setConsumo(jObject.get("consumo").toString());
                        agua.setVlr_cons(jObject.get("vlr_cons").toString());
                        agua.setVlr_devido(jObject.get("vlr_devido").toString());
                        agua.setMesanoOrdem(jObject.get("mesanoOrdem").toString());
                        agua.setId_apto(jObject.get("id_apto").toString());
                        agua.setId_leituraAgua(jObject.get("id_leituraAgua").toString());
                        agua.setTemFoto(jObject.get("temFoto").toString());
                        mAguas.add(0,agua);
                    } else {

                        // With two or more consumo elements, each becomes one Agua in response
                        // order; a missing field in any element throws, and the records parsed
                        // before it are still returned.
                        items = (jSoap.getJSONObject("retorno")).getJSONArray("consumo");

                        for(int i = 0; i < items.length(); i++) {

                            Agua agua = new Agua();
                            agua.setMesano(items.getJSONObject(i).get("mesano").toString());
                            agua.setAnterior(items.getJSONObject(i).get("anterior").toString());
                            agua.setLeitura(items.getJSONObject(i).get("leitura").toString());
                            agua.setConsumo(items.getJSONObject(i).get("consumo").toString());
                            agua.setVlr_cons(items.getJSONObject(i).get("vlr_cons").toString());
                            agua.setVlr_devido(items.getJSONObject(i).get("vlr_devido").toString());
                            agua.setMesanoOrdem(items.getJSONObject(i).get("mesanoOrdem").toString());
                            agua.setId_apto(items.getJSONObject(i).get("id_apto").toString());
                            agua.setId_leituraAgua(items.getJSONObject(i).get("id_leituraAgua").toString());
                            agua.setTemFoto(items.getJSONObject(i).get("temFoto").toString());
                            mAguas.add(i,agua);

                        }

                    }

                    int iQtd =  mAguas.size();

                } catch (Exception e) {

                }
            } catch (IOException e) {
                // Network or XML envelope failures print the trace and return the empty list,
                // which onPostExecute reports as no data found.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }


            return mAguas;
        }


        protected void onPostExecute(ArrayList<Agua> returnData) {
            // The task can finish after the user has left the screen; returning here avoids
            // touching views and dialogs of a destroyed activity.
            if (isDestroyed()) return;

            // Old rows are cleared and the current adapter notified first, so an empty result also
            // empties the visible list before the toast.
            aguas.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            int iQtd1 =  returnData.size();
            if (iQtd1 > 0 ) {

                for (int i =0; i < returnData.size(); i++) {
                    // Each record is copied field by field into a new Agua, so aguas holds no
                    // references to the task's list.
                    Agua agua = new Agua();
                    agua.setMesano(returnData.get(i).getMesano().toString());
                    agua.setAnterior(returnData.get(i).getAnterior().toString());
                    agua.setLeitura(returnData.get(i).getLeitura().toString());
                    agua.setConsumo(returnData.get(i).getConsumo().toString());
                    agua.setVlr_cons(returnData.get(i).getVlr_cons().toString());
                    agua.setVlr_devido(returnData.get(i).getVlr_devido().toString());
                    agua.setMesanoOrdem(returnData.get(i).getMesanoOrdem().toString());
                    agua.setId_apto(returnData.get(i).getId_apto().toString());
                    agua.setId_leituraAgua(returnData.get(i).getId_leituraAgua().toString());
                    agua.setTemFoto(returnData.get(i).getTemFoto().toString());
                    aguas.add(agua);
                }

                AguaActivity.this.recyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter is built on each non-empty load, bound to aguas and to this
                // activity as the row-tap listener.
                AguaActivity.this.adapter = new AguaListAdapter(AguaActivity.this, AguaActivity.this, aguas);
                AguaActivity.this.recyclerView.setAdapter(adapter);
                AguaActivity.this.recyclerView.refreshDrawableState();

            } else {
                Toast.makeText(AguaActivity.this, "Não foi possível localizar o consumo de água, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Runs on both branches, so the dialog closes even when nothing was found.
            load.dismiss();
        }


    }

}
