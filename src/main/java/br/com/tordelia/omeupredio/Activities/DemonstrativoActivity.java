/*
 * Shows the signed-in client's list of demonstrativos, fetched from a SOAP web service, and opens
 * the detail screen for the one tapped. Each onResume checks the session through Funcoes and then
 * calls recarrega, which starts a Soap_Demonstrativos task with the credentials stored as statics
 * on LoginActivity; swipe-to-refresh calls the same method. The task builds the request and parses
 * the XML reply into Demonstrativo objects off the main thread. Its onPostExecute then replaces
 * the contents of the demonstrativos field and installs a new DemonstrativoListAdapter over it.
 * Item taps come back through onDataSelected, whose position indexes that same list.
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

import br.com.tordelia.omeupredio.Adapters.DemonstrativoListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Demonstrativo;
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

public class DemonstrativoActivity extends AppCompatActivity implements DemonstrativoListAdapter.OnDataSelected {

    TableLayout mytab_layout;
    private Context ctx;
    /**
     * Backing list handed to the adapter. onPostExecute clears and refills it, and onDataSelected
     * reads it by adapter position, so both must refer to this same instance.
     */
    private ArrayList<Demonstrativo> demonstrativos = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Dialog shown in onCreate. recarrega dismisses it right after starting the task, and the
     * task's own dialog, load, then covers the wait.
     */
    private ProgressDialog progressDialog;
    /**
     * Dialog owned by the running Soap_Demonstrativos task. Only the latest one is kept here, so
     * onPreExecute and onDestroy can dismiss it.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demonstrativos);

        //Toolbar
        Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitle("Demonstrativos");
        setSupportActionBar(my_toolbar);

        // The action bar is non-null because setSupportActionBar just installed the toolbar; the
        // home arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Demonstrativo> demonstrativos = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);

        // Pull-to-refresh reruns the same load as onResume. The spinner is turned off as soon as
        // recarrega returns, which is once the task is queued rather than finished, and the task's
        // dialog shows progress instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Shows the dialog again only if it is hidden, since recarrega dismisses it each
                // time.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                recarrega();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //Imagem menu
        ic_logo_omp_menu = (ImageView)findViewById(R.id.ic_logo_omp_menu);

        //Caso o usuário seja um síndico o background e o logo serão alterados
        if (LoginActivity.M_sindico) {
            // The theme follows the role flag set on LoginActivity: síndico users get the
            // sindico_tema colour and the black logo, and everyone else gets the morador colours
            // and the default logo.
            my_toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            my_toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returns true for every item, so nothing falls through to the default handling. Only the
        // home arrow does anything, closing the screen.
        switch (item.getItemId()){
            //Go back to previous screen when the back button is pressed
            //on the action bar at the top
            case android.R.id.home:
                this.finish();
        }
        return true;
    }

    @Override
    public void onDataSelected(View v, int position){
        // position comes from the DemonstrativoListAdapter built over this same list in
        // onPostExecute, so it indexes the item the user tapped.
        Demonstrativo demonstrativo = demonstrativos.get(position);


        //On click
        Toast.makeText(DemonstrativoActivity.this, "Selecionou o menu: " + demonstrativo.getMes().toString(), Toast.LENGTH_SHORT).show();

        String M_id_demonstrativo = demonstrativo.getId_demonstrativo().toString();
        String M_mes = demonstrativo.getMes().toString();
        String M_mesOrdem = demonstrativo.getMesOrdem().toString();
        String M_atual = demonstrativo.getAtual().toString();


        Intent mIntent = new Intent();
        // The four fields travel as String extras under these keys, which
        // DemonstrativoDetalheActivity reads back. The slide animation pairs with the reverse one
        // in finish.
        mIntent = new Intent(DemonstrativoActivity.this, DemonstrativoDetalheActivity.class);
        mIntent.putExtra("id_demonstrativo",M_id_demonstrativo);
        mIntent.putExtra("mes",M_mes);
        mIntent.putExtra("mesOrdem",M_mesOrdem);
        mIntent.putExtra("atual",M_atual);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The session check runs before every reload, with the flag inicializa passed as false.
        // When Funcoes reports no valid session, the stored message is shown and the screen closes
        // without querying the service.
        Funcoes mFuncoes = new Funcoes();
        boolean inicializa = false;
        if(!mFuncoes.Session(getApplicationContext(), inicializa)){
            Toast.makeText(DemonstrativoActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Reloads on every resume, including the first one after onCreate and each return from the
        // detail screen.
        recarrega();
    }

    /**
     * Runs the demonstrativo query in three stages: onPreExecute shows the dialog on the main
     * thread, doInBackground calls the service and parses the reply on a worker thread, and
     * onPostExecute updates the list back on the main thread. It expects three String arguments in
     * order: client code, login and password.
     */
    public class Soap_Demonstrativos extends AsyncTask<String, Void, ArrayList<Demonstrativo>> {

        @Override
        protected void onPreExecute() {
            // Dismissing any previous dialog first keeps a second overlapping load, such as
            // onResume followed by a swipe, from leaving the earlier dialog on screen after load
            // is overwritten.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DemonstrativoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Demonstrativo> doInBackground(String... args) {
            // Create request
            SoapObject request = new SoapObject("http://www.condo-service.example/app/WS", "appCarregaMesanoDemonstrativo");
            // Property which holds input parameters
            PropertyInfo pinfo = new PropertyInfo();
            // args[0], args[1] and args[2] map to sCodigo, sLogin and sSenha. These parameter
            // names must match what the service operation expects.
            pinfo.setName("sCodigo");
            pinfo.setValue(args[0].toString());
            pinfo.setType(String.class);
            request.addProperty(pinfo);
            // Property which holds input parameters
            PropertyInfo pinfo1 = new PropertyInfo();
            pinfo1.setName("sLogin");
            pinfo1.setValue(args[1].toString());
            pinfo1.setType(String.class);
            request.addProperty(pinfo1);
            PropertyInfo pinfo2 = new PropertyInfo();
            pinfo2.setName("sSenha");
            pinfo2.setValue(args[2].toString());
            pinfo2.setType(String.class);
            request.addProperty(pinfo2);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 encode the request the way an ASMX (.NET) service expects,
            // matching the .asmx endpoint below.
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condo-service.example/app/WS/OMPprg.asmx");

            ArrayList<Demonstrativo> resposta = new ArrayList<Demonstrativo>();

            try {
                // Invole web service
                androidHttpTransport.call("http://www.condo-service.example/app/WS/appCarregaMesanoDemonstrativo", envelope);

                // Get the response
                SoapPrimitive str = (SoapPrimitive) envelope.getResponse();

                JSONObject json= new JSONObject();
                String payload = str.toString();

                // Any parsing failure, such as a missing retorno, a missing field or a wrong type,
                // is swallowed by the catch below. The method then returns whatever entries were
                // added before the failure, possibly none.
                try {
                    //Create a JSON object hierarchy from the results
                    JSONObject sucesso = XML.toJSONObject(payload);

                    //Verifica se tem mais de 1 demonstrativo
                    JSONArray mArrayDemonstrativos = sucesso.getJSONObject("retorno").optJSONArray("mesanoDemonstrativo");

                    if (mArrayDemonstrativos == null) { //Existe apenas 1 demonstrativo

                        JSONObject mObject = new JSONObject();
                        mObject = (JSONObject) sucesso.getJSONObject("retorno").get("mesanoDemonstrativo");


                        Demonstrativo mDemonstrativo = new Demonstrativo();

                        mDemonstrativo.setId_demonstrativo(mObject.get("id_demonstrativo").toString());
                        mDemonstrativo.setMes(mObject.get("mes").toString());
                        mDemonstrativo.setMesOrdem(mObject.get("mesOrdem").toString());
                        mDemonstrativo.setAtual(mObject.get("atual").toString());

                        resposta.add(0, mDemonstrativo);

                    } else { //Existem 2 demonstrativos ou mais

                        //Converting the data into a JSON array
                        JSONArray mArray = sucesso.getJSONObject("retorno").getJSONArray("mesanoDemonstrativo");
                        //Loop the Array
                        for(int x=0;x < mArray.length();x++) {


                            Demonstrativo mDemonstrativo = new Demonstrativo();

                            mDemonstrativo.setId_demonstrativo(mArray.getJSONObject(x).get("id_demonstrativo").toString());
                            mDemonstrativo.setMes(mArray.getJSONObject(x).get("mes").toString());
                            mDemonstrativo.setMesOrdem(mArray.getJSONObject(x).get("mesOrdem").toString());
                            mDemonstrativo.setAtual(mArray.getJSONObject(x).get("atual").toString());

                            // x equals the current size here, so this appends in reply order.
                            resposta.add(x, mDemonstrativo);

                        }
                    }
                    int totalItens = resposta.size();


                } catch (Exception ex) {
                    //exception occurs when the string cannot be converted to a JSON object
                }

            } catch (IOException e) {
                // Network or SOAP parsing failures print the trace and fall through to return the
                // empty list, which onPostExecute reports with a toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return resposta;
        }






        @Override
        protected void onPostExecute(ArrayList<Demonstrativo> valor) {
            // The views must not be touched after the activity is destroyed, and onDestroy has
            // already dismissed the dialog by then.
            if (DemonstrativoActivity.this.isDestroyed()) return;

            // Clearing and notifying before refilling keeps the old adapter from holding stale
            // positions. When the reply is empty, the list stays empty and only the toast is
            // shown.
            demonstrativos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (valor.size() > 0) {

                //Enche o array com os dados recebidos da consulta SOAP
                for (int i=0;i < valor.size();i++) {

                    // Entries are copied field by field into new objects before being stored in
                    // the list the adapter reads.
                    Demonstrativo mDemonstrativo = new Demonstrativo();

                    mDemonstrativo.setId_demonstrativo(valor.get(i).getId_demonstrativo().toString());
                    mDemonstrativo.setMes(valor.get(i).getMes().toString());
                    mDemonstrativo.setMesOrdem(valor.get(i).getMesOrdem().toString());
                    mDemonstrativo.setAtual(valor.get(i).getAtual().toString());

                    demonstrativos.add(mDemonstrativo);

                }

                int count = demonstrativos.size();

                // A fresh adapter over the refilled list is attached on each non-empty load, laid
                // out by the vertical linear manager.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new DemonstrativoListAdapter(DemonstrativoActivity.this, DemonstrativoActivity.this, demonstrativos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {
                //Se não tiver resultado da consulta, apenas avisa ao usuário o ocorrido
                Toast.makeText(DemonstrativoActivity.this, "Não foi possível localizar demonstrativos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Reached on both branches, closing the dialog this task opened in onPreExecute.
            load.dismiss();
        }

    }

    public void recarrega(){
        // The credentials come from static fields on LoginActivity and are passed in the order
        // doInBackground reads them. execute returns at once, so the dismiss below closes
        // progressDialog while the task is still running.
        new Soap_Demonstrativos().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so neither outlives the window. A task that finishes
        // later returns early through its isDestroyed check.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every finish, including the home arrow and a failed session check, so leaving
        // the screen always plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
