/*
 * Lists the months that have expense data and opens the detail screen for the month the user taps.
 * Loading goes through recarrega, which starts Soap_Despesas with the session credentials; this
 * runs on every onResume after the session check and on each swipe-to-refresh. The task calls
 * appCarregaMesanoDespesas, reads mes, mesOrdem and atual from each returned record, and
 * onPostExecute rebuilds despesas and a new DespesasListAdapter. A tap arrives in onDataSelected
 * and starts DespesaDetalheNovoActivity with those three values as extras. Two progress dialogs
 * are in use: progressDialog, shown in onCreate and on refresh and dismissed in recarrega, and
 * load, which the task owns.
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

import br.com.tordelia.omeupredio.Adapters.DespesasListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Despesa;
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
 * Implements the adapter's OnDataSelected callback; the activity passes itself as the listener
 * when it creates the adapter.
 */
public class DespesasActivity extends AppCompatActivity implements DespesasListAdapter.OnDataSelected {


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Backing list of the current adapter; positions from onDataSelected index into it.
     */
    private ArrayList<Despesa> despesas = new ArrayList<>();
    /**
     * Dialog owned by Soap_Despesas: replaced in onPreExecute, dismissed in onPostExecute or
     * onDestroy.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;
    TableLayout mytab_layout;

    private Context ctx;
    /**
     * Dialog shown by the activity before and during refresh requests; recarrega dismisses it as
     * soon as the task is started.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas);


        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbar.setTitle("Despesas");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Role flag set at login picks the toolbar colour and logo variant.
        if(LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        ArrayList<Despesa> _obj= new ArrayList<Despesa>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        /*Barra de progresso enquanto carrega a lista*/
        progressDialog = new ProgressDialog(this);
        // Shown at creation; onResume runs right after onCreate and its recarrega dismisses it, so
        // this dialog is only briefly visible.
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        /*Procedimento para chamada da Barra de progresso da barra de Swipe*/
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads through recarrega. Because execute returns at once,
        // setRefreshing(false) follows immediately, and the load dialog is what stays on screen
        // during the request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                // Shown again only if it is not already visible; recarrega dismisses it right away
                // in either case.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    public class Soap_Despesas extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {
            // onResume and swipes can start tasks back to back, and the field is about to be
            // overwritten, so any dialog still showing is closed first or it would be left on
            // screen with no reference.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DespesasActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Despesa> doInBackground(String... strings) {
            String NAMESPACE = "http://portal.example/app/WS";

            String METHOD_NAME = "appCarregaMesanoDespesas";
            String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;
            String URL = "https://portal.example/app/WS/Service.asmx";

            String ent_sCodPro = "sCodigo";

            String ent_sLogin = "sLogin";
            String rec_campo;

            String ent_sSenha = "sSenha";

            ArrayList<Despesa> _obj= new ArrayList<Despesa>();

            // The request carries sCodigo, sLogin and sSenha only; unlike the detail screen, no
            // month is sent.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            final PropertyInfo results_prop_codigo = new PropertyInfo();
            results_prop_codigo.setName(ent_sCodPro);
            results_prop_codigo.setValue(strings[0].toString());
            results_prop_codigo.setType(String.class);
            request.addProperty(results_prop_codigo);

            final PropertyInfo results_prop_login = new PropertyInfo();
            results_prop_login.setName(ent_sLogin);
            results_prop_login.setValue(strings[1].toString());
            results_prop_login.setType(String.class);
            request.addProperty(results_prop_login);

            final PropertyInfo results_prop_senha = new PropertyInfo();
            results_prop_senha.setName(ent_sSenha);
            results_prop_senha.setValue(strings[2].toString());
            results_prop_senha.setType(String.class);
            request.addProperty(results_prop_senha);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // SOAP 1.1 with the dotNet flag, which makes ksoap2 format the parameters the way .NET
            // web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            try
            {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();

                String xpp = primitive.toString();

                JSONObject json_data = new JSONObject();

                try{

                    JSONObject jo = XML.toJSONObject(xpp);
                    // optJSONArray returns null both when there is a single record and when the
                    // key is absent; the branch below handles both.
                    JSONArray jRet_mesanoDespesa = jo.getJSONObject("retorno").optJSONArray("mesanoDespesa");
                    JSONObject json_obj_jRet_mesanoDespesa;

                    int i = 0;
                    // com apenas um registro o XML vira objeto e nao array
                    if(jRet_mesanoDespesa == null){

                        // If "mesanoDespesa" is missing, get throws a JSONException and the inner
                        // catch leaves the list empty.
                        json_obj_jRet_mesanoDespesa = ( JSONObject ) jo.getJSONObject("retorno").get("mesanoDespesa");

                        Despesa mesanoDespesa = new Despesa();

                        rec_campo = json_obj_jRet_mesanoDespesa.get("mes").toString();
                        mesanoDespesa.setMes(rec_campo );

                        rec_campo = json_obj_jRet_mesanoDespesa.get("mesOrdem").toString();
                        mesanoDespesa.setMesOrdem(rec_campo );

                        rec_campo = json_obj_jRet_mesanoDespesa.get("atual").toString();
                        mesanoDespesa.setAtual(rec_campo );

                        _obj.add(i, mesanoDespesa);

                    }else{

                        // The same three fields are read for each array element; a missing key
                        // throws and keeps the months already added.
                        for ( i = 0; i < jRet_mesanoDespesa.length(); i++) {

                        Despesa mesanoDespesa = new Despesa();

                        rec_campo = jRet_mesanoDespesa.getJSONObject(i).get("mes").toString();
                        mesanoDespesa.setMes(rec_campo );

                        rec_campo = jRet_mesanoDespesa.getJSONObject(i).get("mesOrdem").toString();
                        mesanoDespesa.setMesOrdem(rec_campo );

                        rec_campo = jRet_mesanoDespesa.getJSONObject(i).get("atual").toString();
                        mesanoDespesa.setAtual(rec_campo );

                        _obj.add(i, mesanoDespesa);

                        }

                    }

                    int t = _obj.size();
                } catch (Exception e) {
                    // resposta inesperada: devolve a lista com o que foi lido ate aqui
                }

            } catch (IOException e) {
                // A network or SOAP parse failure leaves _obj empty, which onPostExecute reports
                // with a toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return _obj;

        }

        @Override
        protected void onPostExecute(ArrayList<Despesa> array) {
            // If the activity was destroyed while loading, nothing is touched because its views
            // are gone.
            if (DespesasActivity.this.isDestroyed()) return;

            despesas.clear();
            // The old adapter still points at this list, so it is told about the clearing; when
            // the new result is empty, the screen then shows no stale months.
            if (adapter != null) adapter.notifyDataSetChanged();

            if(array.size() > 0) {

                // Each month record is copied into a new Despesa holding mes, mesOrdem and atual.
                for (int i = 0; i < array.size(); i++) {

                    Despesa despesa = new Despesa();
                    despesa.setMes(array.get(i).getMes().toString());
                    despesa.setMesOrdem(array.get(i).getMesOrdem().toString());
                    despesa.setAtual(array.get(i).getAtual().toString());

                    despesas.add(despesa);

                }

                int t = despesas.size();
                recyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter replaces the previous one on every load, with the activity passed
                // as both context and tap listener.
                adapter = new DespesasListAdapter(DespesasActivity.this, DespesasActivity.this, despesas);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            }else{
                Toast.makeText(DespesasActivity.this, "Não foi possível localizar as despesas, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute on both branches.
            load.dismiss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Comportamento padrao
            finish();
        }

        return true;
    }


    @Override
    public void onDataSelected(View v, int pos) {

        // pos comes from the adapter and indexes despesas, the list the current adapter shows.
        Despesa despesaItem = despesas.get(pos);

        Toast.makeText(DespesasActivity.this, "Selecionou o menu: " + despesaItem.getMes().toString()   , Toast.LENGTH_SHORT).show();
        String mes = despesaItem.getMes().toString();
        String mesOrdem = despesaItem.getMesOrdem().toString();
        String atual = despesaItem.getAtual().toString();


        Intent vToDespesa = new Intent();
        // The extra keys must match what DespesaDetalheNovoActivity reads: "mes" becomes its
        // subtitle and "mesOrdem" is sent to its service.
        vToDespesa = new Intent(DespesasActivity.this, DespesaDetalheNovoActivity.class);
        vToDespesa.putExtra("mes", mes);
        vToDespesa.putExtra("mesOrdem", mesOrdem);
        vToDespesa.putExtra("atual", atual);
        startActivity(vToDespesa);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }

    @Override
    public void onResume() {
        super.onResume();

        /*VERIFICA A SESSAO*/
        Funcoes f = new Funcoes();
        // On a failed session check the screen closes, and the return keeps recarrega from
        // starting a request for a closing screen.
        if(!f.Session( getApplicationContext(),false ) ){

            Toast.makeText(this, "" + LoginActivity.sMensagemSession , Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Reloads on every resume, including the first show after onCreate and each return from
        // the detail screen.
        recarrega();
    }

    /**
     * Called from onResume and from the swipe listener. It starts the task and dismisses
     * progressDialog straight away; since execute is asynchronous, the load dialog from
     * onPreExecute is the one visible during the request.
     */
    public void recarrega(){
        /*Procedimento para conexao com o WS*/
        Soap_Despesas mSoap_Despesas = new Soap_Despesas();
        mSoap_Despesas.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed if still showing so neither window outlives the activity.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        // Every close path, including the up button and a failed session check, plays the reverse
        // slide.
        super.finish();
        // lançar a animacao ao fechar a tela
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
