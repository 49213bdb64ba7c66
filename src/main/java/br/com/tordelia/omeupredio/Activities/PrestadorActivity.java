/*
 * Lists service providers fetched from a SOAP web service and opens a detail screen for the one
 * tapped. recarrega starts Soap_Prestadores, and it runs on each onResume and each
 * swipe-to-refresh. The task turns the XML reply into Prestador objects; onPostExecute copies them
 * into the shared prestadores list and binds a new PrestadorListAdapter to the RecyclerView. The
 * adapter reports taps back through onDataSelected, which indexes that same prestadores list by
 * position. The toolbar color and logo follow LoginActivity.M_sindico.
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

import br.com.tordelia.omeupredio.Adapters.PrestadorListAdapter;
import br.com.tordelia.omeupredio.Model.Prestador;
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

public class PrestadorActivity extends AppCompatActivity implements PrestadorListAdapter.OnDataSelected {

    ImageView ic_logo_omp_menu;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * The task's own modal dialog; onPreExecute replaces it and onPostExecute and onDestroy
     * dismiss it.
     */
    ProgressDialog load;
    TableLayout mytab_layout;

    /**
     * Shared between onPostExecute, which refills it, the adapter, which displays it, and
     * onDataSelected, which looks up the tapped entry by position.
     */
    private ArrayList<Prestador> prestadores = new ArrayList<Prestador>();

    private Context ctx;
    /**
     * Separate from load: shown in onCreate and on swipe, but recarrega dismisses it right after
     * starting the task, so load is what stays up during the wait.
     */
    private ProgressDialog progressDialog;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prestador);

        // toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Prestadores de Serviços");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Allowed because the list's size changes come from swapping whole adapters, not from item
        // content resizing the RecyclerView.
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        // carregar inicial dos dados dos prestadores
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        // No fetch is started in onCreate; the first load comes from onResume, which always
        // follows onCreate.
        progressDialog.show();

        // atualiza a listagem de prestadores
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // recarrega only starts the task and returns at once, so the spinner is switched off right
        // away and the load dialog takes over as the busy indicator.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // faz a chamda do webservice novamente
                swipeRefreshLayout.setRefreshing(true);

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // recarrega
                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // logo marca
        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // The syndic's login gets the dark logo and the syndic theme color; every other user gets
        // the resident variant.
        if (LoginActivity.M_sindico) {

            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);

            // color background
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));

        } else {

            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);

            // color background
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            // Up arrow enabled in onCreate; closing goes through finish() so the reverse slide
            // plays.
            case android.R.id.home: {
                finish();
                break;
            }

        }

        // Consumes every menu item, including ones this switch ignores.
        return true;

    }


    /**
     * Called by PrestadorListAdapter with the tapped row's position, which matches prestadores
     * because the adapter was built over that same list.
     */
    @Override
    public void onDataSelected(View view, int position) {

        String id_prestador;
        String cidade;
        String nome;
        String servico;
        String fone;
        String site;

        // recupera o prestador na posição
        Prestador _obj_prestador = prestadores.get(position);
        // getNome() and the other getters were filled from JSON values in doInBackground, so they
        // are non-null here for any entry that reached the list.
        Toast.makeText(this, "Selecionou o menu: " + _obj_prestador.getNome().toString(), Toast.LENGTH_SHORT).show();

        id_prestador = _obj_prestador.getId_prestador().toString();
        cidade = _obj_prestador.getCidade().toString();
        nome = _obj_prestador.getNome().toString();
        servico = _obj_prestador.getServico().toString();
        fone = _obj_prestador.getFone().toString();
        site = _obj_prestador.getSite().toString();

        Intent i = new Intent();
        i = new Intent(this, PrestadorDetalheActivity.class);
        // These six keys must match the ones PrestadorDetalheActivity reads from its extras;
        // renaming one on either side leaves that field empty.
        i.putExtra("id_prestador", id_prestador);
        i.putExtra("cidade", cidade);
        i.putExtra("nome", nome);
        i.putExtra("servico", servico);
        i.putExtra("fone", fone);
        i.putExtra("site", site);

        startActivity(i);

        // Plays the forward slide here, on the caller's side, in addition to the detail screen's
        // own call in its onCreate.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Refetches every time the screen comes back, for example after returning from the detail
        // screen, so the list reflects the current server data.
        recarrega();

    }

    /**
     * Public so the swipe listener and onResume share one path. Each call starts a new AsyncTask
     * instance, because an AsyncTask can be executed only once.
     */
    public void recarrega() {

        // carregar lista na tela
        new Soap_Prestadores().execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente);

        // cancela
        progressDialog.dismiss();

    }

    public class Soap_Prestadores extends AsyncTask<String, Void, ArrayList<Prestador>> {

        @Override
        protected void onPreExecute() {
            // Dismisses a dialog left by an earlier run still in progress before showing a new
            // one, so two dialogs are not left stacked on screen.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(PrestadorActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Prestador> doInBackground(String... params) {

            ArrayList<Prestador> listaPrestadores = new ArrayList<Prestador>();

            String NAMESPACE = "http://www.servidor-app.example/app/WS";
            String URL = "https://www.servidor-app.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaPrestador";
            String SOAP_ACTION = "http://www.servidor-app.example/app/WS/" + METHOD_NAME;

            // Same request shape as the other screens: three string properties named sCodigo,
            // sLogin and sSenha, taken from params by index.
            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo proInfo = new PropertyInfo();
            proInfo.name = "sCodigo";
            proInfo.setValue(params[0].toString());
            proInfo.setType(String.class);
            request.addProperty(proInfo);

            PropertyInfo proInfoX = new PropertyInfo();
            proInfoX.name = "sLogin";
            proInfoX.setValue(params[1].toString());
            proInfoX.setType(String.class);
            request.addProperty(proInfoX);

            PropertyInfo proInfoY = new PropertyInfo();
            proInfoY.name = "sSenha";
            proInfoY.setValue(params[2].toString());
            proInfoY.setType(String.class);
            request.addProperty(proInfoY);

            SoapSerializationEnvelope envelope =
                    new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);
            // Makes the envelope serialize the way a .NET ASMX service expects.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The reply is one string holding an XML document, parsed to JSON below.
                final SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                final String xml = resultString.toString();

                JSONObject jsonAdapterMensagem = new JSONObject();

                // A missing retorno or prestador key, or a missing field in any entry, throws and
                // is swallowed here; the list then holds only entries added before the failure,
                // and is empty when nothing parsed.
                try {

                    // convertendo o xml de retorno em json
                    jsonAdapterMensagem = XML.toJSONObject(xml);

                    // validacao para saber se pegamos mais de um item
                    if (jsonAdapterMensagem.getJSONObject("retorno").optJSONArray("prestador") == null) {

                        // caso especial para quando temos só um prestador
                        jsonAdapterMensagem = (JSONObject) jsonAdapterMensagem.getJSONObject("retorno").get("prestador");

                        // colocando na variavel de objeto
                        Prestador adapterMensagemObj = new Prestador();
                        // adiciono a Classe de Objetos
                        adapterMensagemObj.setId_prestador(jsonAdapterMensagem.get("id_prestador").toString());
                        adapterMensagemObj.setCidade(jsonAdapterMensagem.get("cidade").toString());
                        adapterMensagemObj.setNome(jsonAdapterMensagem.get("nome").toString());
                        adapterMensagemObj.setServico(jsonAdapterMensagem.get("servico").toString());
                        adapterMensagemObj.setFone(jsonAdapterMensagem.get("fone").toString());
                        adapterMensagemObj.setSite(jsonAdapterMensagem.get("site").toString());
                        // Index 0 on an empty list is the same as appending.
                        listaPrestadores.add(0, adapterMensagemObj);

                    } else {

                        JSONArray jsonAdapterArray = jsonAdapterMensagem.getJSONObject("retorno").getJSONArray("prestador");

                        // leitura do vetor json dos prestadores
                        for (int i = 0; i < jsonAdapterArray.length(); i++) {

                            // colocando na variavel de objeto
                            Prestador adapterMensagemObj = new Prestador();
                            // adiciono a Classe de Objetos
                            adapterMensagemObj.setId_prestador(jsonAdapterArray.getJSONObject(i).get("id_prestador").toString());
                            adapterMensagemObj.setCidade(jsonAdapterArray.getJSONObject(i).get("cidade").toString());
                            adapterMensagemObj.setNome(jsonAdapterArray.getJSONObject(i).get("nome").toString());
                            adapterMensagemObj.setServico(jsonAdapterArray.getJSONObject(i).get("servico").toString());
                            adapterMensagemObj.setFone(jsonAdapterArray.getJSONObject(i).get("fone").toString());
                            adapterMensagemObj.setSite(jsonAdapterArray.getJSONObject(i).get("site").toString());
                            // Inserting at i while i equals the current size is an append, so the
                            // list keeps the server's order.
                            listaPrestadores.add(i, adapterMensagemObj);

                        }

                    }


                } catch (Exception e) {

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return listaPrestadores;

        }

        @Override
        protected void onPostExecute(ArrayList<Prestador> listaPrestadores) {
            // Skips all view work if the activity was closed during the call; onDestroy already
            // dismissed the dialog.
            if (PrestadorActivity.this.isDestroyed()) return;

            prestadores.clear();
            // Tells the old adapter its backing list is now empty before refilling, so it does not
            // serve stale positions in between.
            if (adapter != null) adapter.notifyDataSetChanged();

            // verifica se não foi encontrada nenhuma ocorrencia
            if (listaPrestadores.size() > 0) {

                for (int i = 0; i < listaPrestadores.size(); i++) {

                    // Copies each entry into a fresh Prestador, so the adapter's list holds
                    // objects separate from the task's result list.
                    Prestador pres = new Prestador();

                    pres.setId_prestador(listaPrestadores.get(i).getId_prestador().toString());
                    pres.setNome(listaPrestadores.get(i).getNome().toString());
                    pres.setCidade(listaPrestadores.get(i).getCidade().toString());
                    pres.setServico(listaPrestadores.get(i).getServico().toString());
                    pres.setFone(listaPrestadores.get(i).getFone().toString());
                    pres.setSite(listaPrestadores.get(i).getSite().toString());
                    prestadores.add(pres);

                }

                // carrega a lista
                recyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter is bound on every successful load; the activity is passed both as
                // context and as the OnDataSelected listener.
                adapter = new PrestadorListAdapter(PrestadorActivity.this, PrestadorActivity.this, prestadores);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {

                // On an empty result the list stays cleared, so the screen shows no providers
                // rather than the previous ones.
                Toast.makeText(PrestadorActivity.this, "Não foi possível localizar prestadores, verifique!.", Toast.LENGTH_SHORT).show();

            }

            // Dismissed after both branches, so the dialog closes even when nothing was found.
            load.dismiss();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the activity is torn down mid-load, so it does not
        // outlive the activity's window.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        // Every exit that goes through finish() gets the reverse slide, mirroring the forward one
        // used when opening the detail screen.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);

    }

}
