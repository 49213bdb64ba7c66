/*
 * Lists the months for which the logged-in user has individual expenses and opens a detail screen
 * for the month the user taps. onResume checks the session through Funcoes and then calls
 * recarrega, which starts a Soap_Despesas_Individuais task. The task sends the code, login and
 * password held in LoginActivity's static fields to a SOAP service, converts the XML string it
 * gets back to JSON, and builds Despesa items holding mes, mesOrdem and atual. onPostExecute
 * copies those items into the despesas field, which backs the adapter. Swipe-to-refresh runs the
 * same path again, and onDataSelected passes the chosen item's three strings as extras to
 * DespesasIndividuaisDetalheActivity.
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
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DespesasIndividuaisActivity extends AppCompatActivity implements DespesasListAdapter.OnDataSelected {
    /**
     * Dialog shown by each task while its call runs; onPreExecute dismisses any previous one
     * before replacing it, and onPostExecute and onDestroy close it.
     */
    ProgressDialog load;
    TableLayout mytab_layout;
    ImageView ic_logo_omp_menu;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private Context ctx;
    /**
     * List the adapter reads; onPostExecute clears and refills it, and onDataSelected indexes it
     * by adapter position, so the two must hold the same items in the same order.
     */
    private ArrayList<Despesa> despesas = new ArrayList<>();

    /**
     * Shown in onCreate but dismissed by recarrega as soon as the task is started, so it covers
     * only the time until the first load begins; load covers the call itself.
     */
    private ProgressDialog progressDialog;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas);

        ic_logo_omp_menu = (ImageView)findViewById(R.id.ic_logo_omp_menu);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Despesas Individuais");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The static M_sindico flag picks the theme: the sindico colour with the black logo,
        // otherwise the morador colour with the normal logo.
        if (LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        ArrayList<String> list_test = new ArrayList<String>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        // Stays up until onResume runs recarrega, which dismisses it; if the session check
        // finishes the screen first, onDestroy closes it.
        progressDialog.show();

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // recarrega dismisses this dialog, so a refresh shows it again before reloading.
                if (progressDialog.isShowing() == false)
                progressDialog.show();


                recarrega();

                // execute returns at once, so the swipe spinner stops before the request finishes;
                // the task's own load dialog then signals progress.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item reports itself handled by returning true, but only the home arrow closes the
        // screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                DespesasIndividuaisActivity.this.finish();
        }

        return true;
    }




    @Override
    public void onDataSelected(View view, int position) {

        // Position comes from the adapter built on this same list, so it indexes the row the user
        // tapped.
        Despesa despesa = despesas.get(position);

        Toast.makeText(DespesasIndividuaisActivity.this, "Selecionou o menu: " + despesa.getMes().toString(), Toast.LENGTH_SHORT).show();

        // new intent
        String sMes =despesa.getMes().toString();
        String sMesOrdem = despesa.getMesOrdem().toString();
        String sAtual = despesa.getAtual().toString();

        // The detail screen reads these back under the same three keys, and sends mesOrdem to the
        // service as sMesano.
        Intent intent = new Intent();
        intent = new Intent(this, DespesasIndividuaisDetalheActivity.class);
        intent.putExtra("mes", sMes);
        intent.putExtra("mesOrdem", sMesOrdem);
        intent.putExtra("atual", sAtual);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);



    }


    @Override
    public void onResume() {
        super.onResume();

        // When the session is no longer valid, the stored message is shown and the screen closes
        // before any request is made.
        if (!new Funcoes().Session(getApplicationContext(),false)){
            Toast.makeText(DespesasIndividuaisActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        recarrega();
    }


    public void recarrega() {
        // The argument order (code, login, password) is the order doInBackground reads as
        // params[0], params[1] and params[2].
        new Soap_Despesas_Individuais().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente, LoginActivity.senhaCliente);
        // Runs right after the task starts, not when it ends, because execute does not wait.
        progressDialog.dismiss();

    }

    public class  Soap_Despesas_Individuais extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DespesasIndividuaisActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Despesa> doInBackground(String... params) {

            String NAMESPACE = "http://ws.condominio.example/app/WS";
            String METHOD_NAME = "appCarregaMesanoIndividuais";
            String SOAP_ACTION = NAMESPACE+"/"+METHOD_NAME;
            String URL = "https://ws.condominio.example/app/WS/OMPprg.asmx";

            final SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("sCodigo");
            propertyInfo.setValue("" + params[0].toString());
            propertyInfo.setType(String.class);
            soapObject.addProperty(propertyInfo);

            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("sLogin");
            propertyInfo2.setValue(params[1].toString());
            propertyInfo2.setType(String.class);
            soapObject.addProperty(propertyInfo2);

            PropertyInfo propertyInfo3 = new PropertyInfo();
            propertyInfo3.setName("sSenha");
            propertyInfo3.setValue(params[2].toString());
            propertyInfo3.setType(String.class);
            soapObject.addProperty(propertyInfo3);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

            // With dotNet set, ksoap2 encodes the parameters in the form that ASP.NET .asmx
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            final HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            ArrayList<Despesa> listaDespesas = new ArrayList<>();

            try {

                httpTransportSE.call(SOAP_ACTION, envelope);

                // The reply must be a single SoapPrimitive holding XML text; any other type throws
                // ClassCastException, which neither handler below catches.
                final String dados = ((SoapPrimitive) envelope.getResponse()).toString();

                JSONObject json_obj = new JSONObject();

                // Any error from the conversion, a missing retorno element or a missing key is
                // caught and ignored, so the method returns whatever items were added before the
                // failure, possibly none.
                try {
                    // XML.toJSONObject turns one <mesanoDespesa> child into a JSONObject and
                    // several into a JSONArray. For example, two children give an array of length
                    // 2, which is why both branches are needed.
                    json_obj = XML.toJSONObject(dados);

                    // Objeto json
                    if (json_obj.getJSONObject("retorno").optJSONArray("mesanoDespesa")== null) {
                        JSONObject object = new JSONObject();
                        object = (JSONObject) json_obj.getJSONObject("retorno").get("mesanoDespesa");
                        Despesa model = new Despesa();
                        model.setMes(object.get("mes").toString());
                        model.setMesOrdem(object.get("mesOrdem").toString());
                        model.setAtual(object.get("atual").toString());
                        listaDespesas.add(0, model);
                    } else {
                        // Array json
                        JSONArray jsonArray = json_obj.getJSONObject("retorno").getJSONArray("mesanoDespesa");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Despesa model = new Despesa();
                            model.setMes(jsonArray.getJSONObject(i).get("mes").toString());
                            model.setMesOrdem(jsonArray.getJSONObject(i).get("mesOrdem").toString());
                            model.setAtual(jsonArray.getJSONObject(i).get("atual").toString());
                            // i always equals the current size, so add(i, …) appends and keeps the
                            // server's order.
                            listaDespesas.add(i, model);
                        }
                    }
                    int iQtd = listaDespesas.size();

                } catch (Exception e) {
                }

            } catch (IOException e) {
                // Network or XML failures are only printed, so an empty list comes back and
                // onPostExecute shows the not-found toast.
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Never null, so onPostExecute can call size() without checking.
            return listaDespesas;
        }

        @Override
        protected void onPostExecute(ArrayList<Despesa> listaDespesas) {
            // If the activity was destroyed while the call ran, its views are not touched;
            // onDestroy has already closed the dialogs.
            if (DespesasIndividuaisActivity.this.isDestroyed()) return;

            // Clearing and notifying first means an empty result leaves no stale rows from an
            // earlier load.
            despesas.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            if (listaDespesas.size() > 0 ) {

                for (int i = 0; i < listaDespesas.size(); i++) {
                    Despesa model = new Despesa();
                    model.setMes(listaDespesas.get(i).getMes().toString());
                    model.setMesOrdem(listaDespesas.get(i).getMesOrdem().toString());
                    model.setAtual(listaDespesas.get(i).getAtual().toString());
                    despesas.add(model);

                }

                int iQtd = despesas.size();
                // A fresh adapter over despesas is set on each successful load, so what is shown
                // always matches the list onDataSelected indexes.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new DespesasListAdapter(DespesasIndividuaisActivity.this, DespesasIndividuaisActivity.this, despesas);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {
                // This also covers network and parse failures, since both end in an empty list.
                Toast.makeText(DespesasIndividuaisActivity.this, "Não foi possível localizar as despesas, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog whether or not anything was found.
            load.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a screen closed by the session check never reaches recarrega, which dismisses the onCreate dialog
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // These slide animations reverse the ones used when this screen opened the detail screen,
        // and they also apply when the home arrow or the session check calls finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
