/*
 * Shows the doorman's list of parcels: those still to be picked up, or, when the "modo" extra is
 * "5", those already delivered, filtered by the period and user extras. Each onResume checks the
 * session and then runs Soap_Encomendas. That task sends the LoginActivity credentials and the
 * mode filters to a SOAP web service, converts the XML reply to JSON and builds Encomenda objects
 * off the UI thread. onPostExecute replaces the shared encomendas list and rebinds the
 * RecyclerView. The search box filters that list by id into encomendasPesquisa, a tap opens the
 * detail screen for the item in whichever list is showing, and the floating button opens the
 * capture screen.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.EncomendaListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Encomenda;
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
 * Acts as the adapter's click listener, so the adapter receives this activity both as context and
 * as the OnDataSelected callback.
 */
public class EncomendaPorteiroActivity extends AppCompatActivity implements EncomendaListAdapter.OnDataSelected {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private Context ctx;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton fab;

    /**
     * Full list from the last load. onPostExecute clears and refills it, and it is the source for
     * both the adapter and clicks whenever encomendasPesquisa is empty.
     */
    private ArrayList<Encomenda> encomendas = new ArrayList<Encomenda>();
    /**
     * Subset matching the current search text. While it has items, the search adapter is the one
     * showing, so onDataSelected indexes into it.
     */
    private ArrayList<Encomenda> encomendasPesquisa = new ArrayList<Encomenda>();
    /**
     * Dialog owned by Soap_Encomendas while the request runs, separate from progressDialog.
     * onPreExecute dismisses a still-open one before creating another, so repeated reloads don't
     * stack dialogs.
     */
    ProgressDialog load;

    /**
     * Mode string from the caller's extras. It is sent to the service as sModo and forwarded to
     * the detail screen as modoOpcao; "5" selects the delivered view.
     */
    String sModo;
    String sDiasPesquisa;
    String sId_usuarioCitado;
    TableLayout mytab_layout ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encomenda_porteiro);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // recupera a chamada para definir as propriedades da tela
        Bundle extras = getIntent().getExtras();
        // extras is read without a null check, so the launching Intent must carry at least "modo".
        sModo = extras.getString("modo");

        // define os Labels de acordo com o a opcão escolhida
        if (sModo.equals("5")) {
            // Only the delivered view reads the period and user extras. The other branch sends "0"
            // for both, so every request carries six parameters.
            sDiasPesquisa = extras.getString("periodo");
            sId_usuarioCitado = extras.getString("id_usuarioCitado");
            toolbar.setTitle("Encomendas Entregues");
        }
        else
        {
            toolbar.setTitle("Encomendas a Retirar");
            sDiasPesquisa = "0";
            sId_usuarioCitado ="0";
        }

        setSupportActionBar(toolbar);
        // exibe o botao voltar na action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // use a gride layout manager
        gridLayoutManager = new GridLayoutManager(this, 2);

        // Shown immediately while the first load starts. recarrega dismisses it right after
        // launching the task, which leaves the task's own load dialog on screen.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();


        // define a açao do "Puxar para Atualizar"
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // recarrega only starts the task and returns, so the swipe spinner is switched off
                // again almost at once; progress is then shown by the task's load dialog.
                swipeRefreshLayout.setRefreshing(true);

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(EncomendaPorteiroActivity.this, EncomendasPorteiroCapturaActivity.class);
                startActivity(intent);
            }
        });

        // se estiver chamando para visualizar as entregues
        // nao vai exibir o botao para inserir uma nova
        if (sModo.equals("5")) {
            fab.setVisibility(View.GONE);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.search_view, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menusearch));
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String texto) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String texto) {

                                // Rebuilds the filtered list from scratch on every keystroke. It
                                // matches the text anywhere inside the parcel id, ignoring case,
                                // and no other field is searched. Example: typing "12" keeps ids
                                // 12, 112 and 1205.
                                encomendasPesquisa.clear();

                    String sId_encomenda = "";


                    for (int linhas = 0; linhas < encomendas.size(); linhas++) {
                        sId_encomenda = encomendas.get(linhas).getId_encomenda().toString();

                        if (sId_encomenda.toUpperCase().contains(texto.toUpperCase())) {
                            encomendasPesquisa.add(encomendas.get(linhas));
                        }

                    }
                    // When nothing matches, the full list is shown again instead of an empty
                    // screen. encomendasPesquisa stays empty in that case, so clicks resolve
                    // against encomendas.
                    if (encomendasPesquisa.size() > 0) {
                        adapter = new EncomendaListAdapter(EncomendaPorteiroActivity.this, EncomendaPorteiroActivity.this, encomendasPesquisa);
                    } else {
                        adapter = new EncomendaListAdapter(EncomendaPorteiroActivity.this, EncomendaPorteiroActivity.this, encomendas);
                    }

                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();


                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Trata o botao voltar da action bar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // Every other item is reported as handled too, without any action.
        return true;

    }



    /**
     * To Perform The Click Event on Any Data Object
     * called when clicked on list item
     */
    @Override
    public void onDataSelected(View view , int position) {

        Intent intent = new Intent(this, EncomendaPorteiroDetalheActivity.class);

        Encomenda encomenda;

        // Must mirror the adapter choice in onQueryTextChange. position refers to the filtered
        // list while it has items, otherwise to the full list.
        if (encomendasPesquisa.size() > 0) {
            encomenda = encomendasPesquisa.get(position);
        } else {
            encomenda = encomendas.get(position);
        }

        // The unit is sent as bloco and apto joined by a space; e.g. bloco A and apto 101 become
        // "A 101". The name is trimmed before it is passed on.
        intent.putExtra("unidade", encomenda.getBloco().toString() + " " + encomenda.getApto().toString());
        intent.putExtra("nome", encomenda.getNome().toString().trim());
        intent.putExtra("dataCadastro", encomenda.getDataCadastro().toString());
        intent.putExtra("id_encomenda", encomenda.getId_encomenda().toString());
        intent.putExtra("tipoEncomenda", encomenda.getNomeTipoEncomenda().toString());
        intent.putExtra("modoOpcao", sModo);
        startActivity(intent);

        // sobrepoe a animcao da intent
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    @Override
    public void onResume() {

        super.onResume();

        /***** Checando o Status do SESSION *****/
        if (new Funcoes().Session(getApplicationContext(), false) == false) {

            // If the session check fails, the screen shows the LoginActivity message and closes
            // before any request is made.
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Loading here rather than in onCreate refreshes the list each time the user comes back,
        // for example after adding a parcel on the capture screen.
        recarrega();
    }


    /**
     * Starts a fresh Soap_Encomendas with the stored credentials and filters, in the order
     * doInBackground reads them (params[0] to params[5]). It returns before the request finishes.
     */
    public void recarrega() {

        new Soap_Encomendas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sModo, sDiasPesquisa, sId_usuarioCitado);
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a screen closed by the session check never reaches recarrega, which dismisses the onCreate dialog
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }


    /**
     * Define a animacao ao finalizar uma activity atual
     */
    @Override
    public void finish() {
        // Plays the reverse of the slide used when opening the detail screen. It applies to every
        // way this screen closes, including the session check and the Up button.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }




    /**
     * Runs the service call on a background thread and hands the parsed list to the UI thread.
     * Each reload creates a new instance, because an AsyncTask executes only once.
     */
    public class Soap_Encomendas extends AsyncTask<String, Void, ArrayList<Encomenda>> {

        protected void onPreExecute() {

            // Progreso do processo
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(EncomendaPorteiroActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Encomenda> doInBackground(String... params) {
            //Variavel para nome do nameSpace
            final String NAMESPACE = "http://www.servico.example/app/WS";
            final String URL_WS = "https://www.servico.example/app/WS/OMPprg.asmx";
            //Nome do metodo
            final String SOAP_ACTION = "http://www.servico.example/app/WS/appCarregaEncomenda";
            final String METODO = "appCarregaEncomenda";

            int totalLocalizadas = 0;

            // Each property name must match the service's parameter name. The values come from the
            // varargs, in the order recarrega passes them.
            SoapObject Request = new SoapObject(NAMESPACE, METODO);

            //Aqui nós passamos os parâmetros necessários pro WebService
            PropertyInfo empresa = new PropertyInfo();
            empresa.setName("sCodigo");
            empresa.setValue(params[0].toString());
            empresa.setType(String.class);
            Request.addProperty(empresa);

            PropertyInfo cliente = new PropertyInfo();
            cliente.setName("sLogin");
            cliente.setValue(params[1].toString());
            cliente.setType(String.class);
            Request.addProperty(cliente);

            PropertyInfo senha = new PropertyInfo();
            senha.setName("sSenha");
            senha.setValue(params[2].toString());
            senha.setType(String.class);
            Request.addProperty(senha);


            PropertyInfo inparametro = new PropertyInfo();
            inparametro.setName("sModo");
            inparametro.setValue(params[3].toString());
            inparametro.setType(String.class);
            Request.addProperty(inparametro);


            PropertyInfo diasPesquisa = new PropertyInfo();
            diasPesquisa.setName("sDiasPesquisa");
            diasPesquisa.setValue(params[4].toString());
            diasPesquisa.setType(String.class);
            Request.addProperty(diasPesquisa);


            PropertyInfo id_usuarioCitado = new PropertyInfo();
            id_usuarioCitado.setName("sId_usuarioCitado");
            id_usuarioCitado.setValue(params[5].toString());
            id_usuarioCitado.setType(String.class);
            Request.addProperty(id_usuarioCitado);


            //Declara o tipo de envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request in the form that ASP.NET .asmx services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            //Declara o transporte
            HttpTransportSE transporte = new HttpTransportSE(URL_WS);
            String sRetorno = null;

            ArrayList<Encomenda> listEncomendas = new ArrayList<>();


            // chama o metodo do WebService
            try {
                transporte.call(SOAP_ACTION, envelope);

                //Variavel de retorno recebe o resultado da operacao
                SoapPrimitive retorno = (SoapPrimitive) envelope.getResponse();
                sRetorno = retorno.toString();
                JSONObject jObject = new JSONObject();

                try {
                    jObject = XML.toJSONObject(sRetorno);

                    // uma unica encomenda vem como objeto, varias vem como array
                    if (jObject.getJSONObject("retorno").optJSONArray("encomenda") == null) {

                        // optJSONArray returns null when "encomenda" is a single object, so this
                        // branch reads that one object. If the key is missing altogether, get
                        // throws, the inner catch takes it, and the list stays empty.
                        JSONObject jEncomenda = (JSONObject) jObject.getJSONObject("retorno").get("encomenda");

                        Encomenda encomenda = new Encomenda();
                        encomenda.setId_encomenda(jEncomenda.get("id_encomenda").toString());
                        encomenda.setId_usuario(jEncomenda.get("id_usuario").toString());
                        encomenda.setId_apto(jEncomenda.get("id_apto").toString());
                        encomenda.setBloco(jEncomenda.get("bloco").toString());
                        encomenda.setApto(jEncomenda.get("apto").toString());
                        encomenda.setNome(jEncomenda.get("nome").toString());
                        encomenda.setMora_celu(jEncomenda.get("mora_celu").toString());
                        encomenda.setObservacao(jEncomenda.get("observacao").toString());
                        encomenda.setDataCadastro(jEncomenda.get("dataCadastro").toString());
                        encomenda.setDataRetirada(jEncomenda.get("dataRetirada").toString());
                        encomenda.setTemFoto(jEncomenda.get("temFoto").toString());
                        encomenda.setId_tipoEncomenda(jEncomenda.get("id_tipoEncomenda").toString());
                        encomenda.setNomeTipoEncomenda(jEncomenda.get("nomeTipoEncomenda").toString());


                        // Inserting at index 0 of the still-empty list is the same as appending.
                        listEncomendas.add(0, encomenda);

                    } else {
                        JSONArray jsonArray = jObject.getJSONObject("retorno").getJSONArray("encomenda");
                        totalLocalizadas = jsonArray.length();

                        for (int i = 0; i < totalLocalizadas; i++) {

                            Encomenda encomenda = new Encomenda();


                            // Every listed key must be present. A missing one makes get throw, the
                            // loop stops, and only the parcels built before that one are returned.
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


                            // Inserting at i keeps the reply's order, because the list grows by
                            // exactly one each pass.
                            listEncomendas.add(i, encomenda);
                        }
                    }


                } catch (Exception e) {

                }


            } catch(IOException e){
                // An IOException or XmlPullParserException also ends in returning the list as
                // built so far. To onPostExecute, such a call looks like an empty result.
                e.printStackTrace();
            } catch(XmlPullParserException e){
                e.printStackTrace();
            }

            return listEncomendas;
        }


        protected void onPostExecute(ArrayList<Encomenda> _result) {
            // The request can finish after the screen has closed. Returning here avoids touching
            // the views of a destroyed activity, and the load dialog is then left to onDestroy.
            if (isDestroyed()) return;

            // Both lists are reset, so any active search filter is dropped and the full reloaded
            // list is shown.
            encomendas.clear();
            encomendasPesquisa.clear();


            if (_result.size() > 0) {

                for (int i = 0; i < _result.size(); i++) {
                    // Each result is copied field by field into a new Encomenda before being
                    // stored. A null field would make its toString call throw here on the UI
                    // thread.
                    Encomenda encomenda = new Encomenda();


                    encomenda.setId_encomenda(_result.get(i).getId_encomenda().toString());
                    encomenda.setId_usuario(_result.get(i).getId_usuario().toString());
                    encomenda.setId_apto(_result.get(i).getId_apto().toString());
                    encomenda.setBloco(_result.get(i).getBloco().toString());
                    encomenda.setApto(_result.get(i).getApto().toString());
                    encomenda.setNome(_result.get(i).getNome().toString());
                    encomenda.setMora_celu(_result.get(i).getMora_celu().toString());
                    encomenda.setObservacao(_result.get(i).getObservacao().toString());
                    encomenda.setDataCadastro(_result.get(i).getDataCadastro().toString());
                    encomenda.setDataRetirada(_result.get(i).getDataRetirada().toString());
                    encomenda.setTemFoto(_result.get(i).getTemFoto().toString());
                    encomenda.setId_tipoEncomenda(_result.get(i).getId_tipoEncomenda().toString());
                    encomenda.setNomeTipoEncomenda(_result.get(i).getNomeTipoEncomenda().toString());


                    encomendas.add(encomenda);
                }

            } else {


                // An empty result, whether there are no parcels or the call failed, shows this
                // message and still rebinds the now empty list.
                Toast.makeText(EncomendaPorteiroActivity.this, "Não foi possível localizar as encomendas!", Toast.LENGTH_SHORT).show();
            }

            // The linear manager is reapplied on each load, and a new adapter is built over
            // encomendas instead of reusing the old one.
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new EncomendaListAdapter(EncomendaPorteiroActivity.this, EncomendaPorteiroActivity.this, encomendas);


            recyclerView.setAdapter(adapter);
            recyclerView.refreshDrawableState();
// Closes the dialog opened in onPreExecute once the list is bound.
load.dismiss();

        }


    }




}
