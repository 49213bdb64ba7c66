/*
 * Lets the user pick one unit of their building from a list fetched from a SOAP web service, and
 * hands the pick back through static fields of LoginActivity before closing. onCreate and
 * swipe-to-refresh each start Soap_CarregaUnidadesDoEdificio with the code, login and password
 * held in LoginActivity. Its background step turns the XML reply into JSON and builds Unidade
 * objects. onPostExecute then copies them into unidades and installs a fresh adapter. The search
 * view filters unidades by description into unidadesPesquisa, and onDataSelected reads from
 * whichever of the two lists matches what the adapter was given.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.SelecionaUnidadeListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Unidade;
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

public class SelecionaUnidadeActivity extends AppCompatActivity implements SelecionaUnidadeListAdapter.OnDataSelected {
    /**
     * Dialog created in the task's onPreExecute and dismissed in onPostExecute or onDestroy; each
     * run of the task replaces it.
     */
    ProgressDialog load;
    TableLayout mytab_layout;

    // declaração de variáveis
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Full list as last returned by the service; onPostExecute clears it and refills it.
     */
    private ArrayList<Unidade> unidades = new ArrayList<Unidade>();
    /**
     * Search matches only; kept empty whenever the full list is on screen, and onDataSelected
     * relies on that.
     */
    private ArrayList<Unidade> unidadesPesquisa = new ArrayList<Unidade>();
    private Context ctx;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleciona_unidade);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Selecione a Unidade");
        myToolbar.setSubtitle("");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        progressDialog.dismiss();

        // inicia RecyclerView com LinearLayoutManager por padrão
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        // trocando LayoutManager entre List e Grid
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this,2);

        // verificamos se o swipe to refresh foi acionado para reaizar uma nova consulta
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                if(progressDialog.isShowing() == false)
                {
                    progressDialog.show();
                }
                // recarrega starts the task and dismisses progressDialog straight away, so the
                // task's own load dialog is what stays up while data arrives.
                recarrega();
                // execute returns at once, so the refresh spinner stops as soon as the task
                // starts, not when the data arrives.
                swipeRefreshLayout.setRefreshing(false);

            }
        });


        // Carrega a lista com as unidades do edifício
        Soap_CarregaUnidadesDoEdificio soap_carregaUnidadesDoEdificio = new Soap_CarregaUnidadesDoEdificio();
        // Arguments go in the order code, login, password, matching strings[0], strings[1] and
        // strings[2] in doInBackground.
        soap_carregaUnidadesDoEdificio.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


    // instancia do Web service
    public class Soap_CarregaUnidadesDoEdificio extends AsyncTask<String, Void, ArrayList<Unidade>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(SelecionaUnidadeActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Unidade> doInBackground(String... strings) {

            String NAMESPACE = "http://ws.building-app.example/app/WS";
            String METHOD_NAME = "appCarregaUnidadesDoEdificio";
            String URL = "https://ws.building-app.example/app/WS/OMPprg.asmx";


            // Create soap Request
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo P_sCodigo = new PropertyInfo();
            P_sCodigo.setName("sCodigo");
            P_sCodigo.setValue(strings[0].toString());
            P_sCodigo.setType(String.class);
            request.addProperty(P_sCodigo);

            PropertyInfo P_sLogin = new PropertyInfo();
            P_sLogin.setName("sLogin");
            P_sLogin.setValue(strings[1].toString());
            P_sLogin.setType(String.class);
            request.addProperty(P_sLogin);

            PropertyInfo P_sSenha = new PropertyInfo();
            P_sSenha.setName("sSenha");
            P_sSenha.setValue(strings[2].toString());
            P_sSenha.setType(String.class);
            request.addProperty(P_sSenha);

            // Declara o envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true; // por causa do C#, se não desse a requisição falharia
            envelope.setOutputSoapObject(request);
            // Declara o objeto da conexão HTTP com destino à URL do web service
            HttpTransportSE transporte = new HttpTransportSE(URL);

            ArrayList<Unidade> _unidades = new ArrayList<Unidade>();

            try {
                // Invoca o web service
                transporte.call(NAMESPACE + "/" + METHOD_NAME, envelope);
                // pega o resultado e atribui a um Objeto SoapPrimitive
                SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

                JSONObject result = new JSONObject();

                try {
                    //Convertendo o retorno XML para JSON
                    String xml = sp.toString();
                    JSONObject jsonObj = XML.toJSONObject(xml);

                    // XML.toJSONObject makes repeated unidades elements into a JSONArray but a
                    // single one into a JSONObject. With one unit, optJSONArray therefore gives
                    // null and this branch reads the object instead. If retorno is missing,
                    // getJSONObject throws, the inner catch takes it, and the list comes back
                    // empty.
                    if (jsonObj.getJSONObject("retorno").optJSONArray("unidades") == null) // retornou apenas um resultado
                    {
                        JSONObject jsonRetorno2 = new JSONObject();

                        jsonRetorno2 = (JSONObject) jsonObj.getJSONObject("retorno").get("unidades");

                        Unidade u0 = new Unidade();
                        // get().toString() is used because org.json may turn numeric-looking XML
                        // text such as an apartment number into a Number; toString makes it text
                        // again.
                        u0.setId_usuario(jsonRetorno2.get("id_usuario").toString());
                        u0.setDescricao(jsonRetorno2.get("descricao").toString());
                        u0.setApto(jsonRetorno2.get("apto").toString());
                        u0.setBloco(jsonRetorno2.get("bloco").toString());

                        _unidades.add(0, u0);

                    }
                    else
                    {
                        JSONArray jsonRetorno = jsonObj.getJSONObject("retorno").getJSONArray("unidades");

                        //Montando um array para mapear todo o conteúdo da string
                        for (int i = 0; i < jsonRetorno.length(); i++) {
                            Unidade u = new Unidade();

                            //Setando resultado no Model
                            u.setId_usuario(jsonRetorno.getJSONObject(i).get("id_usuario").toString());
                            u.setDescricao(jsonRetorno.getJSONObject(i).get("descricao").toString());
                            u.setApto(jsonRetorno.getJSONObject(i).get("apto").toString());
                            u.setBloco(jsonRetorno.getJSONObject(i).get("bloco").toString());

                            // i always equals the current size here, so add(i, u) appends. With
                            // two unidades elements the loop adds units at 0 and 1.
                            _unidades.add(i, u);

                        } // fim for

                    }

                } catch (Exception ex) {
                    // retorna o que já foi lido
                }


            } catch (IOException e) {
                // Transport or XML-pull failures are only printed. The empty list still goes to
                // onPostExecute, which then shows the not-found toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return _unidades;

        }

        /**
         * The task can finish after the activity is destroyed; returning early avoids touching its
         * views and dialogs then.
         */
        protected void onPostExecute(ArrayList<Unidade> result) {
            if (isDestroyed()) return;

            unidades.clear();
            // Clearing the search list too means a new load never leaves old search positions
            // driving onDataSelected.
            unidadesPesquisa.clear();

            if (result.size() > 0) {

                for (int i = 0; i < result.size(); i++) {

                    // Copies each field into a new Unidade instead of keeping the task's objects.
                    Unidade u = new Unidade();

                    u.setId_usuario(result.get(i).getId_usuario().toString());
                    u.setDescricao(result.get(i).getDescricao().toString());
                    u.setApto(result.get(i).getApto().toString());
                    u.setBloco(result.get(i).getBloco().toString());

                    unidades.add(u);
                }

            }
            else
            {
                // Não retornou resultados
                Toast.makeText(SelecionaUnidadeActivity.this, "Não foi possível localizar as unidades, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // The layout manager is set and a new adapter is built over unidades on every run, so
            // a refresh replaces whatever filtered adapter was showing.
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new SelecionaUnidadeListAdapter(SelecionaUnidadeActivity.this, SelecionaUnidadeActivity.this, unidades);

            recyclerView.setAdapter(adapter);
            recyclerView.refreshDrawableState();
            // Dismissed last, after the adapter is in place.
            load.dismiss();
        } // fim onPostExecute

    } // fim AsyncTask

    @Override
    public void onDataSelected(View view, int position) {

        Unidade u;
        // position is relative to the list the adapter shows; a non-empty search list means a
        // filtered adapter is on screen.
        if (unidadesPesquisa.size() > 0)
        {
            u = unidadesPesquisa.get(position);
        }
        else
        {
            u = unidades.get(position);
        }

        // The choice is returned through static fields of LoginActivity rather than through a
        // result intent.
        LoginActivity.M_id_usuarioSelecionado = u.getId_usuario().toString();
        LoginActivity.M_unidadeDescricaoSelecionado = u.getDescricao().toString();

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_view, menu);

        MenuItem searchItem = menu.findItem(R.id.menusearch);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The search view starts collapsed as an icon.
        searchView.setIconified(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The filter is rebuilt from scratch on every keystroke, always from the full
                // list.
                unidadesPesquisa.clear();

                Double valorConsultas = 0.00;
                Double valorConsultasAux = 0.00;

                // verifica TODOS os itens cuja DESCRIÇÃO contém o texto pesquisado
                for (int i=0;i<unidades.size();i++){

                    //convertendo todas as strings para maiúsculas para não ter problema na consulta
                    if (unidades.get(i).getDescricao().toString().toUpperCase().contains(newText.toUpperCase())) {

                        unidadesPesquisa.add(unidades.get(i));
                    }

                }

                // With no match the full list is shown again. unidadesPesquisa stays empty, so
                // onDataSelected indexes unidades, keeping both in step.
                if (unidadesPesquisa.size() > 0)
                {
                    adapter = new SelecionaUnidadeListAdapter(SelecionaUnidadeActivity.this, SelecionaUnidadeActivity.this, unidadesPesquisa);
                }
                else
                {
                    adapter = new SelecionaUnidadeListAdapter(SelecionaUnidadeActivity.this, SelecionaUnidadeActivity.this, unidades);
                }

                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
                // Returning false leaves the SearchView's default handling of the change in place.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    public void recarrega()
    {
        Soap_CarregaUnidadesDoEdificio soap_carregaUnidadesDoEdificio = new Soap_CarregaUnidadesDoEdificio();
        soap_carregaUnidadesDoEdificio.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
        progressDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();
        // Checked on every resume, including a return from the background. When Funcoes.Session
        // returns false, the stored session message is shown and the screen closes.
        if (funcoes.Session(getApplicationContext(),false) == false)
        {
            Toast.makeText(this, ""+ LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed is reported as a leaked window, so
        // load is dismissed here.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-back animation on every close, whether from the up arrow, a selection
        // or a failed session check.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
