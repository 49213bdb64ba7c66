/*
 * Shows a lost-and-found list fetched from a SOAP web service, with a spinner that narrows it by
 * category and a button that opens AchadosPerdidosCapturaActivity. onCreate wires the views and
 * starts Soap_CarregaCategorias. Every onResume with a valid session calls recarrega, which runs
 * Soap_AchadosPerdidos to refill achadosPerdidos and rebuild the adapter. Both tasks send the
 * stored LoginActivity credentials, turn the XML reply into JSON and build model objects off the
 * main thread. Choosing a category runs FiltraAchadosPerdidos, which fills
 * achadosPerdidosPesquisa; onDataSelected reads a tapped row from that subset when it is
 * non-empty, otherwise from the full list, and opens the detail screen.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.AchadosPerdidosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.AchadoPerdidoCategoria;
import br.com.tordelia.omeupredio.Model.AchadosPerdidos;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Each adapter built here gets this activity as its OnDataSelected listener, so a tapped row comes
 * back through onDataSelected with its position in whichever list that adapter was given.
 */
public class AchadosPerdidosActivity extends AppCompatActivity implements AchadosPerdidosListAdapter.OnDataSelected {


    /**
     * Replaced on every reload and every filter change. The list task notifies the old one before
     * making a new one, so stale rows vanish even when the reply is empty.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Full list from the last reload; it is cleared at the start of each
     * Soap_AchadosPerdidos.onPostExecute.
     */
    private ArrayList<AchadosPerdidos> achadosPerdidos = new ArrayList<AchadosPerdidos>();
    /**
     * Subset for the selected category. It stays empty when the placeholder category is chosen,
     * and onDataSelected relies on that emptiness to read from the full list instead.
     */
    private ArrayList<AchadosPerdidos> achadosPerdidosPesquisa = new ArrayList<AchadosPerdidos>();

    /**
     * Backs the spinner adapter; index 0 is a placeholder with an empty id whenever the server
     * returned at least one category.
     */
    private List<AchadoPerdidoCategoria> arrayCategorias = new ArrayList<AchadoPerdidoCategoria>();

    /**
     * Shown in onCreate and by swipe refresh, then closed by recarrega right after the list task
     * starts, so it only covers the moment before the load dialog appears.
     */
    private ProgressDialog progressDialog;
    /**
     * Created by Soap_AchadosPerdidos.onPreExecute and dismissed by either task's onPostExecute or
     * by onDestroy; null until the first reload.
     */
    ProgressDialog load;


    private SwipeRefreshLayout swipeRefreshLayout;
    private Context ctx;

    private FloatingActionButton fab;

    TableLayout mytab_layout;

    private Spinner SpinnerCategoria;

    //Variaveis para pesquisa
    String id_achadoPerdidoCategoria;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achados_perdidos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Achados e Perdidos");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Criando o RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not force it to re-measure itself.
        recyclerView.setHasFixedSize(true);


        //Carregando de forma Linear as informações do RecycleView
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);


        //Carregando de forma Grid as informações do recycleView, no parametro passamos quantas colunas vão ter de integrantes
        gridLayoutManager = new GridLayoutManager(this, 2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeRefreshLayout.setRefreshing(true);

                // Avoids calling show on a dialog that is already visible; recarrega closes it
                // again at once.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                recarrega();

                // recarrega returns as soon as the request is queued, so the swipe indicator goes
                // off immediately and the load dialog from onPreExecute shows progress instead.
                swipeRefreshLayout.setRefreshing(false);


            }
        });

        SpinnerCategoria = (Spinner) findViewById(R.id.SpinnerCategoria);


        //Trata Pesquisa
        AdapterView.OnItemSelectedListener OnItemSelectedListenerSpinnerCategoria = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                String id_categoria = SpinnerCategoria.getSelectedItem().toString();
                // The selected item is the AchadoPerdidoCategoria itself, so its id is read
                // directly; the placeholder at index 0 yields an empty string, which makes
                // FiltraAchadosPerdidos show the whole list.
                id_achadoPerdidoCategoria = ((AchadoPerdidoCategoria) SpinnerCategoria.getSelectedItem()).getId_tipoAchadosPerdidos();

                FiltraAchadosPerdidos(id_achadoPerdidoCategoria + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // Setting the adapter or calling setSelection may fire this listener, so a filter pass can
        // run after categories load without a user tap.
        SpinnerCategoria.setOnItemSelectedListener(OnItemSelectedListenerSpinnerCategoria);


        //Launch a chamada da Nova Activity
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from the capture screen triggers onResume, which reloads the list.
                Intent it = new Intent(AchadosPerdidosActivity.this, AchadosPerdidosCapturaActivity.class);
                startActivity(it);
            }
        });

        // The three login fields are passed positionally as params[0] to params[2]; this task only
        // fills the spinner and leaves the item list alone.
        new Soap_CarregaCategorias().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

        // Its onPostExecute and any spinner callback run later on this same main thread, so the
        // filter field is never null when the listener reads it.
        id_achadoPerdidoCategoria = "";

    }


    /**
     * Fetches the spinner's categories. doInBackground returns an empty list on any failure, and
     * onPostExecute treats empty as "no categories".
     */
    public class Soap_CarregaCategorias extends AsyncTask<String, Void, ArrayList<AchadoPerdidoCategoria>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<AchadoPerdidoCategoria> doInBackground(String... params) {


            String NAMESPACE = "http://www.condominio-ws.example/app/WS";

            String URL = "https://www.condominio-ws.example/app/WS/Servico.asmx";

            String METHOD_NAME = "appCarregaTipoAchadosPerdidos";

            String SOAP_ACTION = "http://www.condominio-ws.example/app/WS/" + METHOD_NAME;


            // Properties are added as sCodigo, sLogin, sSenha, matching params[0], params[1] and
            // params[2]; fewer than three params throws ArrayIndexOutOfBoundsException on the
            // worker thread.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sLogin");
            pi.setValue(params[1].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sSenha");
            pi.setValue(params[2].toString());
            pi.setType(String.class);
            request.addProperty(pi);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 serialize the body the way an ASP.NET .asmx service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            ArrayList<AchadoPerdidoCategoria> arr = new ArrayList<AchadoPerdidoCategoria>();

            try {

                httpTransport.call(SOAP_ACTION, envelope);
                // The service returns one string holding XML, hence the cast to SoapPrimitive. A
                // SOAP fault is thrown as SoapFault, an IOException subclass, and lands in the
                // catch below.
                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();


                String xmlSample = resultString.toString();

                JSONObject jsonObj = new JSONObject();

                try {

                    JSONObject json = XML.toJSONObject(xmlSample);

                    // optJSONArray also returns null when the key is absent; then get below throws
                    // JSONException, the inner catch swallows it and an empty list comes back.
                    JSONArray jsonArr = json.getJSONObject("retorno").optJSONArray("tipoAchadosPerdidos");
                    if (jsonArr == null) {
                        // Um unico registro vem como objeto e nao como array


                        JSONObject jsonObjectdados = new JSONObject();
                        jsonObjectdados = (JSONObject) json.getJSONObject("retorno").get("tipoAchadosPerdidos");

                        // get returns whatever type the XML converter produced, and numeric text
                        // may come back as a number, so toString makes every field text.
                        String id_tipoAchadosPerdidos = jsonObjectdados.get("id_tipoAchadosPerdidos").toString();
                        String descricao = jsonObjectdados.get("descricao").toString();



                        AchadoPerdidoCategoria tp = new AchadoPerdidoCategoria();
                        tp.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos);
                        tp.setDescricao(descricao);


                        // With an empty list, index 0 is a plain append.
                        arr.add(0, tp);

                    } else {
                        JSONArray jsonArray = json.getJSONObject("retorno").getJSONArray("tipoAchadosPerdidos");

                        int i = 0;
                        for (i = 0; i < jsonArray.length(); i++) {
                            AchadoPerdidoCategoria tpp = new AchadoPerdidoCategoria();

                            String id_tipoAchadosPerdidos2 = jsonArray.getJSONObject(i).get("id_tipoAchadosPerdidos").toString();
                            String descricao2 = jsonArray.getJSONObject(i).get("descricao").toString();



                            tpp.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos2);
                            tpp.setDescricao(descricao2);

                            // add(i, ...) with i equal to the current size is an append, so the
                            // list keeps the reply's order.
                            arr.add(i, tpp);

                        }
                    }
                    int ArraySize = arr.size();

                    return arr;

                } catch (Exception je) {
                }
            } catch (IOException e) {
                // Network and SOAP-level errors end here; the method then returns the still-empty
                // list.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Reached when the inner catch swallowed a JSON error; arr keeps any categories parsed
            // before it, e.g. 2 of 5 if the third entry lacked descricao.
            return arr;
        }


        // once the data is parsed below method is invoked
        @Override
        protected void onPostExecute(ArrayList<AchadoPerdidoCategoria> result) {

            // Rebuilt from scratch on each run, so repeated loads never duplicate entries.
            arrayCategorias.clear();

            if (result.size() > 0) {

                AchadoPerdidoCategoria tpp = new AchadoPerdidoCategoria();

                String id_tipoAchadosPerdidos2 = "";

                tpp.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos2);
                // Example: a reply with 3 categories gives 4 spinner entries, index 0 being this
                // placeholder whose empty id means "no filter".
                tpp.setDescricao("Achados e Perdidos");


                arrayCategorias.add(tpp);


                for (int f = 0; f < result.size(); f++) {

                    AchadoPerdidoCategoria tp = new AchadoPerdidoCategoria();

                    String id_tipoAchadosPerdidos = result.get(f).getId_tipoAchadosPerdidos().toString();
                    String descricao = result.get(f).getDescricao().toString();

                    tp.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos);
                    tp.setDescricao(descricao);

                    arrayCategorias.add(tp);


                }


            } else {
                // With no categories the spinner still gets an adapter, now over an empty list.
                Toast.makeText(AchadosPerdidosActivity.this, "Não foi possível localizar as categorias, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // ArrayAdapter renders each AchadoPerdidoCategoria through its toString.
            ArrayAdapter<AchadoPerdidoCategoria> spinnerArrayAdapter = new ArrayAdapter<AchadoPerdidoCategoria>(AchadosPerdidosActivity.this,
                    android.R.layout.simple_gallery_item, arrayCategorias);

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            SpinnerCategoria.setAdapter(spinnerArrayAdapter);

            // The load dialog is created by Soap_AchadosPerdidos.onPreExecute, which recarrega starts
            // from onResume. It is still null when onResume closed the screen on an expired session.
            if (load != null) load.dismiss();

        }

    }

    /**
     * Rebuilds the adapter for a category id. An empty id shows the full list and leaves
     * achadosPerdidosPesquisa empty; any other id copies matching items into it. The loop compares
     * the field id_achadoPerdidoCategoria, not the argument, so callers must set the field first,
     * as the spinner listener does.
     */
    public void FiltraAchadosPerdidos(String id_tipoAchadosPerdidos) {

        achadosPerdidosPesquisa.clear();

        //inicio com o layout linear
        recyclerView.setLayoutManager(linearLayoutManager);


        if (id_tipoAchadosPerdidos.equals("")) {
            adapter = new AchadosPerdidosListAdapter(this, this, achadosPerdidos);
        } else {

            for (int i = 0; i < achadosPerdidos.size(); i++) {
                // Only the item's id is trimmed, so an item id of "3 " still matches category "3".
                String id_tipoAchPer = achadosPerdidos.get(i).getId_tipoAchadosPerdidos().toString().trim();

                // Example: items of types 1, 2, 1 with category "1" give a subset of the first and
                // third items, and row positions 0 and 1 map to them.
                if (id_achadoPerdidoCategoria.equals(id_tipoAchPer)) {
                    achadosPerdidosPesquisa.add(achadosPerdidos.get(i));

                }

            }

            adapter = new AchadosPerdidosListAdapter(this, this, achadosPerdidosPesquisa);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.refreshDrawableState();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                // Any other item is also reported as handled; home, the up arrow enabled in
                // onCreate, closes the screen through the overridden finish.
                return true;
        }
    }


    /**
     * The position indexes the list the current adapter shows; achadosPerdidosPesquisa is used
     * whenever it is non-empty, as after a filter with hits. Example: subset [A, B] and position 1
     * opens B.
     */
    @Override
    public void onDataSelected(View itemSelected, int posicaoItemSelected) {

        AchadosPerdidos achadosPerdidos2 = new AchadosPerdidos();


        if (achadosPerdidosPesquisa.size() > 0){

            achadosPerdidos2 = achadosPerdidosPesquisa.get(posicaoItemSelected);

        }else{

            achadosPerdidos2 = achadosPerdidos.get(posicaoItemSelected);
        }


        Toast.makeText(this, "Selecionou o menu: " + achadosPerdidos2.getObservacao().toString(), Toast.LENGTH_SHORT).show();

        String id_achadosPerdidos = achadosPerdidos2.getId_achadosPerdidos().toString();
        String id_usuario= achadosPerdidos2.getId_usuario().toString();

        String observacao = achadosPerdidos2.getObservacao().toString();
        String categoria = achadosPerdidos2.getNomeTipoAchadosPerdidos().toString();

        String apto = achadosPerdidos2.getApto().toString();
        String bloco = achadosPerdidos2.getBloco().toString();
        String nome = achadosPerdidos2.getNome().toString();
        String dataCadastro = achadosPerdidos2.getDataCadastro();
        String moraCelu = achadosPerdidos2.getMora_celu();

        Intent it = new Intent();

        // Every value goes as a String extra under its own key; AchadosPerdidosDetalheActivity has
        // to read them back under the same keys.
        it = new Intent(this, AchadosPerdidosDetalheActivity.class);
        it.putExtra("id_achadosPerdidos", id_achadosPerdidos);
        it.putExtra("id_usuario", id_usuario);
        it.putExtra("observacao", observacao);
        it.putExtra("categoria", categoria);

        it.putExtra("apto", apto);
        it.putExtra("bloco", bloco);
        it.putExtra("nome", nome);
        it.putExtra("dataCadastro", dataCadastro);
        it.putExtra("moraCelu", moraCelu);


        startActivity(it);

        // Slides the detail screen in from the right; finish applies the reverse pair on the way
        // back.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }


    /**
     * No menu resource is inflated, so the toolbar carries no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public void onResume() {

        super.onResume();

        Funcoes f = new Funcoes();
        //Fecha a tela caso a session esteja caida
        boolean retorno = true;
        // A false result closes the screen before recarrega can start a request, so load keeps its
        // earlier value, null on first entry.
        retorno = f.Session(getApplicationContext(), false);

        if (!retorno) {

            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;


        }

        // Runs on every resume with a valid session, including the first one after onCreate. This
        // is what performs the initial list load.
        recarrega();


    }


    /**
     * Starts the list request with the login fields plus fixed values "0", "2", "0", "0", which go
     * to sIdAchadosPerdidos, sModo, sDiasPesquisa and sId_usuarioCitado in that order. execute
     * runs onPreExecute before returning, so load is already showing when progressDialog is closed
     * next.
     */
    public void recarrega() {

        new Soap_AchadosPerdidos().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, "0", "2", "0", "0");

        progressDialog.dismiss();

        // Puts the spinner back on index 0, the placeholder once categories have loaded; if this
        // changes the selection, the listener refilters with the empty id and the full list shows.
        SpinnerCategoria.setSelection(0);



    }

    /**
     * Every close path, the up arrow and the expired-session exit alike, comes through here and
     * gets the reverse slide.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Closing a dialog still attached to a dying activity avoids a leaked-window error;
        // onPostExecute returns early once the activity is destroyed, so in that case this is
        // where load closes.
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }


    /**
     * Fetches the items. It follows Soap_CarregaCategorias's request and parse pattern, with seven
     * positional params instead of three and thirteen fields per item.
     */
    public class Soap_AchadosPerdidos extends AsyncTask<String, Void, ArrayList<AchadosPerdidos>> {

        @Override
        protected void onPreExecute() {
            // The dialog is stored in a field so that both tasks' onPostExecute can dismiss it.
            // Each reload replaces the previous reference, after closing a dialog still shown.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(AchadosPerdidosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<AchadosPerdidos> doInBackground(String... params) {


            String NAMESPACE = "http://www.condominio-ws.example/app/WS";

            String URL = "https://www.condominio-ws.example/app/WS/Servico.asmx";

            String METHOD_NAME = "appCarregaAchadosPerdidos";

            String SOAP_ACTION = "http://www.condominio-ws.example/app/WS/" + METHOD_NAME;


            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sLogin");
            pi.setValue(params[1].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sSenha");
            pi.setValue(params[2].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            // params[3] to params[6] come from recarrega's fixed values; all seven entries must be
            // present.
            pi = new PropertyInfo();
            pi.setName("sIdAchadosPerdidos");
            pi.setValue(params[3].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sModo");
            pi.setValue(params[4].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sDiasPesquisa");
            pi.setValue(params[5].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sId_usuarioCitado");
            pi.setValue(params[6].toString());
            pi.setType(String.class);
            request.addProperty(pi);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            ArrayList<AchadosPerdidos> al = new ArrayList<AchadosPerdidos>();

            try {

                httpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();


                String xmlSample = resultString.toString();

                JSONObject jsonObj = new JSONObject();

                try {

                    JSONObject json = XML.toJSONObject(xmlSample);

                    // As with categories, an absent key makes get throw below, and the inner catch
                    // returns an empty list.
                    JSONArray jsonArr = json.getJSONObject("retorno").optJSONArray("achadosPerdidos");
                    if (jsonArr == null) {
                        // Um unico registro vem como objeto e nao como array


                        JSONObject jsonObjectdados = new JSONObject();
                        jsonObjectdados = (JSONObject) json.getJSONObject("retorno").get("achadosPerdidos");

                        // Every field is required: one missing key throws from get, which for a
                        // single-object reply leaves al empty.
                        String id_achadosPerdidos = jsonObjectdados.get("id_achadosPerdidos").toString();
                        String id_usuario = jsonObjectdados.get("id_usuario").toString();
                        String id_apto = jsonObjectdados.get("id_apto").toString();

                        String bloco = jsonObjectdados.get("bloco").toString();
                        String apto = jsonObjectdados.get("apto").toString();
                        String nome = jsonObjectdados.get("nome").toString();
                        String mora_celu = jsonObjectdados.get("mora_celu").toString();

                        String observacao = jsonObjectdados.get("observacao").toString();
                        String dataCadastro = jsonObjectdados.get("dataCadastro").toString();
                        String dataRetirada = jsonObjectdados.get("dataRetirada").toString();
                        String temFoto = jsonObjectdados.get("temFoto").toString();
                        String id_tipoAchadosPerdidos = jsonObjectdados.get("id_tipoAchadosPerdidos").toString();
                        String nomeTipoAchadosPerdidos = jsonObjectdados.get("nomeTipoAchadosPerdidos").toString();


                        AchadosPerdidos ap = new AchadosPerdidos();
                        ap.setId_achadosPerdidos(id_achadosPerdidos);
                        ap.setId_usuario(id_usuario);
                        ap.setId_apto(id_apto);
                        ap.setBloco(bloco);
                        ap.setApto(apto);

                        ap.setNome(nome);
                        ap.setMora_celu(mora_celu);
                        ap.setObservacao(observacao);
                        ap.setDataCadastro(dataCadastro);
                        ap.setDataRetirada(dataRetirada);
                        ap.setTemFoto(temFoto);
                        ap.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos);
                        ap.setNomeTipoAchadosPerdidos(nomeTipoAchadosPerdidos);


                        al.add(0, ap);

                    } else {
                        JSONArray jsonArray = json.getJSONObject("retorno").getJSONArray("achadosPerdidos");

                        int i = 0;
                        // If an entry lacks a key, items parsed before it are kept and the rest
                        // are dropped, e.g. 3 of 10 when the fourth is incomplete.
                        for (i = 0; i < jsonArray.length(); i++) {
                            AchadosPerdidos tp = new AchadosPerdidos();
                            String id_achadosPerdidos2 = jsonArray.getJSONObject(i).get("id_achadosPerdidos").toString();
                            String id_usuario2 = jsonArray.getJSONObject(i).get("id_usuario").toString();
                            String id_apto2 = jsonArray.getJSONObject(i).get("id_apto").toString();

                            String bloco2 = jsonArray.getJSONObject(i).get("bloco").toString();
                            String apto2 = jsonArray.getJSONObject(i).get("apto").toString();
                            String nome2 = jsonArray.getJSONObject(i).get("nome").toString();

                            String mora_celu2 = jsonArray.getJSONObject(i).get("mora_celu").toString();
                            String observacao2 = jsonArray.getJSONObject(i).get("observacao").toString();
                            String dataCadastro2 = jsonArray.getJSONObject(i).get("dataCadastro").toString();
                            String dataRetirada2 = jsonArray.getJSONObject(i).get("dataRetirada").toString();
                            String temFoto2 = jsonArray.getJSONObject(i).get("temFoto").toString();
                            String id_tipoAchadosPerdidos2 = jsonArray.getJSONObject(i).get("id_tipoAchadosPerdidos").toString();
                            String nomeTipoAchadosPerdidos2 = jsonArray.getJSONObject(i).get("nomeTipoAchadosPerdidos").toString();



                            tp.setId_achadosPerdidos(id_achadosPerdidos2);
                            tp.setId_usuario(id_usuario2);
                            tp.setId_apto(id_apto2);
                            tp.setBloco(bloco2);
                            tp.setApto(apto2);


                            tp.setNome(nome2);
                            tp.setMora_celu(mora_celu2);
                            tp.setObservacao(observacao2);
                            tp.setDataCadastro(dataCadastro2);
                            tp.setDataRetirada(dataRetirada2);

                            tp.setTemFoto(temFoto2);
                            tp.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos2);
                            tp.setNomeTipoAchadosPerdidos(nomeTipoAchadosPerdidos2);

                            al.add(i, tp);

                        }
                    }
                    int ArraySize = al.size();

                    return al;

                } catch (Exception je) {
                }
            } catch (IOException e) {
                // Network and SOAP-level errors leave al empty, which onPostExecute reports with a
                // toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return al;
        }


        // once the data is parsed below method is invoked
        @Override
        protected void onPostExecute(ArrayList<AchadosPerdidos> result) {
            // If the activity was destroyed before the reply, views and lists are left alone;
            // onDestroy has already closed load.
            if (isDestroyed()) return;

            // The full list is cleared and refilled from result, and an adapter that shows it is
            // told so. achadosPerdidosPesquisa is not touched here. It is rebuilt only when
            // FiltraAchadosPerdidos runs.
            achadosPerdidos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            if (result.size() > 0) {
                for (int f = 0; f < result.size(); f++) {

                    AchadosPerdidos ap = new AchadosPerdidos();

                    // Every field of a parsed item was set from a toString, so these getters
                    // return text and the toString calls cannot meet null.
                    String id_achadosPerdidos = result.get(f).getId_achadosPerdidos().toString();
                    String id_usuario = result.get(f).getId_usuario().toString();
                    String id_apto = result.get(f).getId_apto().toString();

                    String bloco = result.get(f).getBloco().toString();
                    String apto = result.get(f).getApto().toString();
                    String nome = result.get(f).getNome().toString();

                    String mora_celu = result.get(f).getMora_celu().toString();
                    String observacao = result.get(f).getObservacao().toString();
                    String dataCadastro = result.get(f).getDataCadastro().toString();
                    String dataRetirada = result.get(f).getDataRetirada().toString();
                    String temFoto = result.get(f).getTemFoto().toString();
                    String id_tipoAchadosPerdidos = result.get(f).getId_tipoAchadosPerdidos().toString();
                    String nomeTipoAchadosPerdidos = result.get(f).getNomeTipoAchadosPerdidos().toString();


                    ap.setId_achadosPerdidos(id_achadosPerdidos);
                    ap.setId_usuario(id_usuario);
                    ap.setId_apto(id_apto);
                    ap.setBloco(bloco);
                    ap.setApto(apto);

                    ap.setNome(nome);
                    ap.setMora_celu(mora_celu);
                    ap.setObservacao(observacao);
                    ap.setDataCadastro(dataCadastro);
                    ap.setDataRetirada(dataRetirada);
                    ap.setTemFoto(temFoto);
                    ap.setId_tipoAchadosPerdidos(id_tipoAchadosPerdidos);
                    ap.setNomeTipoAchadosPerdidos(nomeTipoAchadosPerdidos);


                    achadosPerdidos.add(ap);


                }

                int ArrayListAchadosPerdidos = achadosPerdidos.size();


                //inicio com o layout linear
                recyclerView.setLayoutManager(linearLayoutManager);
                // A fresh adapter over the full list replaces any filtered one, so the whole list
                // shows until the spinner selection changes again.
                adapter = new AchadosPerdidosListAdapter(AchadosPerdidosActivity.this, AchadosPerdidosActivity.this, achadosPerdidos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {

                // The clear and notify above have already emptied the old adapter's view, so
                // nothing stale stays on screen.
                Toast.makeText(AchadosPerdidosActivity.this, "Não foi possível localizar os achados a perdidos!", Toast.LENGTH_SHORT).show();

            }


            // Runs on both the success and empty paths; the categories task may already have
            // dismissed the same dialog, and a second dismiss does nothing.
            load.dismiss();

        }

    }


}
