/*
 * Shows the package list loaded from a SOAP web service and lets the user filter it by package id.
 * onResume checks the session and calls recarrega, which runs the Encomendas AsyncTask with the
 * client code, login and password held statically in LoginActivity. The task fetches and parses
 * the list off the UI thread. onPostExecute then copies it into the encomendas field and installs
 * a new EncomendasListAdapter. The search box rebuilds encomendasPesquisa from encomendas on each
 * keystroke, so a search always scans the latest load; pull-to-refresh repeats the load, and the
 * floating button opens EncomendasPorteiroCapturaActivity.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.EncomendasListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Encomenda;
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

public class EncomendasPorteiroActivity extends AppCompatActivity implements EncomendasListAdapter.OnDataSelected {


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton fab;
    private ProgressDialog progressDialog;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Last loaded list. onPostExecute clears and refills it in place, and every search uses it as
     * its source.
     */
    private ArrayList<Encomenda> encomendas = new ArrayList<Encomenda>();

    /**
     * Search results, rebuilt from encomendas on each change of the query text.
     */
    private ArrayList<Encomenda> encomendasPesquisa = new ArrayList<Encomenda>();

    /**
     * Blocking dialog shown while an Encomendas task runs. onPreExecute creates it, and
     * onPostExecute or onDestroy dismisses it.
     */
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encomendas_porteiro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Encomendas - Portaria ");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);

        // progressDialog is shown and dismissed at once here, and recarrega dismisses it again
        // right after starting the task, so it never stays up during a load; the visible wait
        // indicator is load.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();
        progressDialog.dismiss();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // recarrega only starts the AsyncTask and returns, so the refresh spinner is
                // cleared almost immediately and the load dialog covers the actual wait.
                swipeRefreshLayout.setRefreshing(true);

                if(!progressDialog.isShowing())
                    progressDialog.show();

                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //--FLOATABUTTON

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Opens the capture screen; when this screen returns, onResume reloads the list.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(EncomendasPorteiroActivity.this, EncomendasPorteiroCapturaActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;

        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_view,menu);

        MenuItem menuItem = menu.findItem(R.id.menusearch);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setDrawingCacheBackgroundColor(Color.BLUE);

        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>Pesquisar...</font>"));

        searchView.setIconified(true);

        //listener para filtrar a lista conforme o texto digitado
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Matching is a case-insensitive substring test on id_encomenda only. For example,
            // typing "12" keeps ids such as "12", "312" and "1205".
            @Override
            public boolean onQueryTextChange(String s) {

                //limpa a lista que armazena os dados filtrados

                encomendasPesquisa.clear();

                //percorre as encomendas procurando o texto digitado
                for (int i = 0; i < encomendas.size(); i++) {
                    //convertemos todos os dados para letra maiúscula e chamamos .contains para verificar se o dado contém
                    //conterá o caracteres digitado
                    if (encomendas.get(i).getId_encomenda().toString().toUpperCase().contains(s.toUpperCase())) {

                        encomendasPesquisa.add(encomendas.get(i));
                    }

                }

                // With no matches, including when nothing has been loaded, the full list is shown
                // rather than an empty one. An empty query matches every id, so clearing the box
                // also restores the full list.
                if (encomendasPesquisa.size() > 0) {

                    adapter = new EncomendasListAdapter(EncomendasPorteiroActivity.this, EncomendasPorteiroActivity.this, encomendasPesquisa);

                } else {

                    adapter = new EncomendasListAdapter(EncomendasPorteiroActivity.this, EncomendasPorteiroActivity.this, encomendas);
                }

                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }


        });


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the load asynchronously and returns at once. The dismiss here closes only
     * progressDialog, which the refresh listener may have opened, before the task finishes.
     */
    public void recarrega() {
        Encomendas encomendas = new EncomendasPorteiroActivity.Encomendas();
        encomendas.execute(new String[]{LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente});
        progressDialog.dismiss();
    }

    //atualizar a lista ao retormar
    @Override
    public void onResume() {
        super.onResume();
        Funcoes M_Funcoes = new Funcoes();

        // A failed session check closes the screen and returns before any network call.
        if (M_Funcoes.Session(getApplicationContext(), false) == false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recarrega();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to a destroyed window.
        // onPostExecute returns early in that case and would not dismiss it.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Task parameters must be, in order, client code, login and password. The result is never
     * null, but it may be empty or partial when the call or the parsing fails.
     */
    public class Encomendas extends AsyncTask<String, Void, ArrayList<Encomenda>> {

        @Override
        protected void onPreExecute() {
            // A dialog left by a previous task, for example from onResume followed by a swipe
            // refresh, is closed before load is replaced, so no showing dialog loses its
            // reference.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(EncomendasPorteiroActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Encomenda> doInBackground(String... S_dadosWebservice) {

            //SOAP
            SoapObject request = new SoapObject("http://www.condominio.example/app/WS", "appCarregaEncomenda");

            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("sCodigo");
            prop1.setValue(S_dadosWebservice[0].toString());
            prop1.setType(String.class);

            request.addProperty(prop1);

            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("sLogin");
            prop2.setValue(S_dadosWebservice[1].toString());
            prop2.setType(String.class);

            request.addProperty(prop2);

            PropertyInfo prop3 = new PropertyInfo();
            prop3.setName("sSenha");
            prop3.setValue(S_dadosWebservice[2].toString());
            prop3.setType(String.class);
            request.addProperty(prop3);

            // SOAP 1.1 envelope with dotNet set, the encoding ksoap2 uses for ASP.NET .asmx
            // services such as this endpoint.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE("https://www.condominio.example/app/WS/OMPprg.asmx");

            JSONObject jObj;


            ArrayList<Encomenda> resultadoEncomenda = new ArrayList<Encomenda>();

            int iContador = 0;

            try {
                try {
                    transporte.call("http://www.condominio.example/app/WS/appCarregaEncomenda", envelope);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    return resultadoEncomenda;
                }
                SoapPrimitive sa;
                // The service answers with one string of XML, which is converted to JSON below.
                sa = (SoapPrimitive) envelope.getResponse();
                String xmlFormatado = sa.toString();

                jObj = new JSONObject();
                JSONObject jsonObject;

                try {

                    //convert xml to json
                    jsonObject = XML.toJSONObject(xmlFormatado);

                    // XML.toJSONObject turns repeated encomenda elements into a JSONArray but a
                    // single element into a JSONObject, so both shapes are handled. A reply with
                    // one package takes the else branch and is stored at index 0.
                    if (jsonObject.getJSONObject("retorno").optJSONArray("encomenda") != null) {


                        JSONArray jsonArray = jsonObject.getJSONObject("retorno").getJSONArray("encomenda");

                        // Each element must carry all thirteen fields. get throws on a missing
                        // key, the exception is swallowed below, and the list keeps only the
                        // packages parsed before it: two of five if the third lacks nome.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            Encomenda encomenda = new Encomenda();

                            encomenda.setId_encomenda(jsonArray.getJSONObject(i).get("id_encomenda").toString());
                            encomenda.setId_usuario(jsonArray.getJSONObject(i).get("id_usuario").toString());
                            encomenda.setId_apto(jsonArray.getJSONObject(i).get("id_apto").toString());
                            encomenda.setBloco(jsonArray.getJSONObject(i).get("bloco").toString());
                            encomenda.setApto(jsonArray.getJSONObject(i).get("apto").toString());
                            encomenda.setNome(jsonArray.getJSONObject(i).get("nome").toString());
                            encomenda.setMora_celu(jsonArray.getJSONObject(i).get("mora_celu").toString());
                            encomenda.setObservacao(jsonArray.getJSONObject(i).get("observacao").toString());
                            encomenda.setDataCadastro(jsonArray.getJSONObject(i).get("dataCadastro").toString());
                            encomenda.setDataRetirada(jsonArray.getJSONObject(i).get("dataRetirada").toString());
                            encomenda.setTemFoto(jsonArray.getJSONObject(i).get("temFoto").toString());
                            encomenda.setId_tipoEncomenda(jsonArray.getJSONObject(i).get("id_tipoEncomenda").toString());
                            encomenda.setNomeTipoEncomenda(jsonArray.getJSONObject(i).get("nomeTipoEncomenda").toString());

                            // Adiciona a encomenda no array na posição [i]
                            resultadoEncomenda.add(i, encomenda);

                        }
                    } else {
                        jObj = new JSONObject();
                        // If retorno has no encomenda at all, getJSONObject throws, and the
                        // swallowed exception leaves the list empty; onPostExecute then reports
                        // this with a toast.
                        jObj = jsonObject.getJSONObject("retorno").getJSONObject("encomenda");

                        Encomenda encomenda = new Encomenda();

                        encomenda.setId_encomenda(jObj.get("id_encomenda").toString());
                        encomenda.setId_usuario(jObj.get("id_usuario").toString());
                        encomenda.setId_apto(jObj.get("id_apto").toString());
                        encomenda.setBloco(jObj.get("bloco").toString());
                        encomenda.setApto(jObj.get("apto").toString());
                        encomenda.setNome(jObj.get("nome").toString());
                        encomenda.setMora_celu(jObj.get("mora_celu").toString());
                        encomenda.setObservacao(jObj.get("observacao").toString());
                        encomenda.setDataCadastro(jObj.get("dataCadastro").toString());
                        encomenda.setDataRetirada(jObj.get("dataRetirada").toString());
                        encomenda.setTemFoto(jObj.get("temFoto").toString());
                        encomenda.setId_tipoEncomenda(jObj.get("id_tipoEncomenda").toString());
                        encomenda.setNomeTipoEncomenda(jObj.get("nomeTipoEncomenda").toString());

                        // Adiciona a única encomenda no array na posição [0]
                        resultadoEncomenda.add(0, encomenda);
                    }

                    iContador = resultadoEncomenda.size();

                } catch (Exception e) {

                }

                return resultadoEncomenda;

            } catch (IOException e) {
                // Network failures also yield an empty list instead of an exception.
                e.printStackTrace();
            }

            return resultadoEncomenda;
        }

        @Override
        protected void onPostExecute(ArrayList<Encomenda> encomendas) {
            // Skips all UI work when the activity has already been destroyed; onDestroy has
            // dismissed load by then.
            if (isDestroyed()) return;

            Encomenda encomenda;

            // The list is cleared even when the new result is empty, so a failed reload also
            // empties what later searches scan.
            EncomendasPorteiroActivity.this.encomendas.clear();

            if (encomendas.size() > 0) {

                // Copies each received package field by field into a new Encomenda stored in the
                // activity's own list.
                for (int iAux = 0; iAux < encomendas.size(); iAux++) {

                    encomenda = new Encomenda();

                    encomenda.setId_encomenda(encomendas.get(iAux).getId_encomenda().toString());
                    encomenda.setId_usuario(encomendas.get(iAux).getId_usuario().toString());
                    encomenda.setId_apto(encomendas.get(iAux).getId_apto().toString());
                    encomenda.setBloco(encomendas.get(iAux).getBloco().toString());
                    encomenda.setApto(encomendas.get(iAux).getApto().toString());
                    encomenda.setNome(encomendas.get(iAux).getNome().toString());
                    encomenda.setMora_celu(encomendas.get(iAux).getMora_celu().toString());
                    encomenda.setObservacao(encomendas.get(iAux).getObservacao().toString());
                    encomenda.setDataCadastro(encomendas.get(iAux).getDataCadastro().toString());
                    encomenda.setDataRetirada(encomendas.get(iAux).getDataRetirada().toString());
                    encomenda.setTemFoto(encomendas.get(iAux).getTemFoto().toString());
                    encomenda.setId_tipoEncomenda(encomendas.get(iAux).getId_tipoEncomenda().toString());
                    encomenda.setNomeTipoEncomenda(encomendas.get(iAux).getNomeTipoEncomenda().toString());

                    EncomendasPorteiroActivity.this.encomendas.add(encomenda);
                }

                // A fresh adapter is created on each successful load instead of notifying the old
                // one.
                recyclerView.setLayoutManager(linearLayoutManager);

                //atualiza a lista
                adapter = new EncomendasListAdapter(EncomendasPorteiroActivity.this, EncomendasPorteiroActivity.this, EncomendasPorteiroActivity.this.encomendas);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {

                // An empty result gives the same message whether there were no packages or the
                // call or parsing failed.
                Toast.makeText(EncomendasPorteiroActivity.this, "Não foi possível listar as encomendas, verifique!.", Toast.LENGTH_SHORT).show();

            }

            load.dismiss();

        }
    }


    /**
     * Required by EncomendasListAdapter.OnDataSelected; selecting a row does nothing on this
     * screen.
     */
    @Override
    public void onDataSelected(View v, int position) {

    }
}
