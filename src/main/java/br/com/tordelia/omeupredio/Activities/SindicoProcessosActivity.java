/*
 * Shows the list of processos for the logged-in user and opens the detail screen for the one
 * tapped. Each onResume first checks the session, then recarrega starts the Soap_Processos task.
 * That task calls a SOAP web service with the credentials stored on LoginActivity, turns the XML
 * reply into Processo objects, and binds them to the RecyclerView. The search box filters the
 * loaded list by unit into a second list. onDataSelected reads from whichever of the two lists the
 * current adapter was built on.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.SindicoProcessosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Processo;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * Implements the adapter's selection callback so that item taps reach onDataSelected. The
 * SearchView interface methods below are stubs; the listener actually attached is the anonymous
 * one built in onCreateOptionsMenu.
 */
public class SindicoProcessosActivity extends AppCompatActivity implements SindicoProcessosListAdapter.OnDataSelected , SearchView.OnQueryTextListener {
    TableLayout mytab_layout;

    private ProgressDialog progressDialog;

    private Context ctx;
    ProgressDialog load;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the full loaded list. onPostExecute clears and refills it on every reload.
     */
    private ArrayList<Processo> Processos = new ArrayList<>();
    /**
     * Holds the current search matches. Whenever it is non-empty the adapter is built on it, so
     * tap positions must be resolved against it instead of Processos.
     */
    private ArrayList<Processo> ProcessosPesquisa = new ArrayList<>();

    ImageView ic_logo_omp_menu;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sindico_processos);

        Toolbar my_toolbar =  (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitle("Processos");
        my_toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));

        setSupportActionBar(my_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<String> data = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // A static flag set by the login screen switches the menu logo to the black variant.
        if(LoginActivity.M_sindico) {
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow does anything here. Every item still returns true, so nothing else
        // handles the selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.search_view, menu);

        MenuItem searchItem = menu.findItem(R.id.menusearch);

        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setDrawingCacheBackgroundColor(Color.BLUE);
        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>" + "Pesquisar..." + "</font>"));
        searchView.setIconified(true);

        // Rebuilds the adapter on every keystroke, matching the typed text case-insensitively as a
        // substring of each item's unit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                ProcessosPesquisa.clear();

                // Example: typing "a 1" becomes "A 1" and matches a unit "A 101". An empty query
                // matches every unit, because every string contains "", so the whole list is
                // copied into ProcessosPesquisa.
                for(int i = 0; i < Processos.size(); i++) {
                    if (Processos.get(i).getUnidade().toString().toUpperCase().contains(newText.toUpperCase())) {
                        ProcessosPesquisa.add(Processos.get(i));
                    }
                }

                // without matches the full list is shown again
                if(ProcessosPesquisa.size()>0)
                    adapter = new SindicoProcessosListAdapter(SindicoProcessosActivity.this, SindicoProcessosActivity.this,ProcessosPesquisa );
                else
                    adapter = new SindicoProcessosListAdapter(SindicoProcessosActivity.this, SindicoProcessosActivity.this,Processos );

                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Turns a number string into a Double. Strings longer than 7 characters lose both commas and
     * dots and are divided by 100. For example, "1.234,56" becomes "123456", which becomes
     * 1234.56. Shorter strings only lose commas before parsing, so "100" gives 100.0. An empty
     * string reaches parseDouble and throws NumberFormatException.
     */
    public Double SomaDevido(String valor){
        Double sOma = 0.00;

        if( valor.length() > 7) {
            sOma = sOma + Double.parseDouble(valor.toString().replace(",", "").replace(".",""))/100;
        }else{
            sOma = sOma + Double.parseDouble(valor.toString().replace(",", ""));
        }
        return sOma;
    }

    @Override
    public void onDataSelected(View v, int position) {

        Processo dados;
        // Uses the same rule as the filter's adapter choice: a non-empty ProcessosPesquisa means
        // the list on screen is the filtered one. After a reload both lists are cleared, so
        // positions then map to Processos.
        if(ProcessosPesquisa.size()>0)
            dados = ProcessosPesquisa.get(position);
        else
            dados = Processos.get(position);

        Toast.makeText(this, dados.getProcesso().toString(), Toast.LENGTH_SHORT).show();

        String  id_processo = dados.getId_processo().toString();
        String  processo = dados.getProcesso().toString();
        String  id_usuario = dados.getId_usuario().toString();
        String  apto = dados.getApto().toString();
        String  bloco = dados.getBloco().toString();
        String  unidade = dados.getUnidade().toString();

        // Passes the selected item's fields as string extras to the detail screen. The slide
        // animation is applied right after startActivity.
        Intent i = new Intent();
        i = new Intent(this, SindicoProcessosDetalheActivity.class);

        i.putExtra("id_processo",id_processo);
        i.putExtra("processo",processo);
        i.putExtra("id_usuario",id_usuario);
        i.putExtra("apto",apto);
        i.putExtra("bloco",bloco);
        i.putExtra("unidade",unidade);

        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();

        Funcoes fc = new Funcoes();

        // When the session check returns false, the activity shows the stored session message and
        // closes without loading anything.
        if(!fc.Session(getApplicationContext(),false)){
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Reloading from onResume means the list is fetched again each time the user returns from
        // the detail screen.
        recarrega();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if it is still visible, so it does not outlive its window.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    /**
     * Runs the service call off the main thread and hands the parsed list to onPostExecute. It
     * always returns a list, which is empty when the call or parsing fails.
     */
    public class Soap_Processos extends AsyncTask<String, Void, ArrayList<Processo>> {

        @Override
        protected void onPreExecute() {
            // Closes any dialog left from an earlier run before showing a new one, so repeated
            // reloads do not stack dialogs.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(SindicoProcessosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Processo> doInBackground(String... params) {

            String NAMESPACE = "http://www.condominio.example/app/WS";
            String URL       = "https://www.condominio.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaProcesso";
            String SOAP_ACTION = "http://www.condominio.example/app/WS/" + METHOD_NAME;

            // The four parameters are read by index in the order code, login, password, sindico
            // flag. recarrega supplies exactly four; fewer would throw
            // ArrayIndexOutOfBoundsException.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(params[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(params[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(params[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            PropertyInfo sSindico = new PropertyInfo();
            sSindico.setName("sSindico");
            sSindico.setValue(params[3].toString());
            sSindico.setType(String.class);
            request.addProperty(sSindico);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets ksoap2's dotNet flag, which changes how the request is serialized; the service
            // endpoint is an .asmx address.
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);

            // The second argument is the transport timeout in milliseconds, which here is 500
            // seconds.
            HttpTransportSE HttpTransport = new HttpTransportSE(URL,500000);

            SoapPrimitive Resposta = null;
            String response = null;
            JSONObject obj = new JSONObject();

            ArrayList<Processo> arrayHisc = new ArrayList<>();

            try {

                HttpTransport.call(SOAP_ACTION,envelope);
                // The service returns its payload as a single string of XML, which is parsed below
                // rather than read as SOAP objects.
                Resposta = (SoapPrimitive) envelope.getResponse();

                response = Resposta.toString();

                try {
                    JSONObject xmlJSONObj = XML.toJSONObject(response);
                    // optJSONArray returns null when "processos" is a single object rather than an
                    // array, which selects the branch below.
                    if(xmlJSONObj.getJSONObject("retorno").optJSONArray("processos") != null){
                        JSONArray jsonProcessos = xmlJSONObj.getJSONObject("retorno").getJSONArray("processos");
                        for(int i = 0; i < jsonProcessos.length(); i++){
                            Processo data = new Processo();

                            data.setRegistro(jsonProcessos.getJSONObject(i).get("registro").toString());

                            data.setId_processo(jsonProcessos.getJSONObject(i).get("id_processo").toString());
                            data.setId_usuario(jsonProcessos.getJSONObject(i).get("id_usuario").toString());
                            data.setApto(jsonProcessos.getJSONObject(i).get("unidade").toString());

                            data.setBloco(jsonProcessos.getJSONObject(i).get("bloco").toString());

                            data.setNome(jsonProcessos.getJSONObject(i).get("nome").toString());
                            data.setProcesso(jsonProcessos.getJSONObject(i).get("processo").toString());
                            data.setInicio(jsonProcessos.getJSONObject(i).get("dataInicio").toString());
                            data.setFim(jsonProcessos.getJSONObject(i).get("dataFim").toString());
                            // Unidade is "bloco unidade" when bloco is not blank, else just
                            // unidade. For example, bloco "A" and unidade "101" give "A 101",
                            // while bloco "" gives "101". Apto keeps the raw unidade.
                            data.setUnidade((jsonProcessos.getJSONObject(i).get("bloco").toString().trim().equals("") ? jsonProcessos.getJSONObject(i).get("unidade").toString() : jsonProcessos.getJSONObject(i).get("bloco").toString() + " " + jsonProcessos.getJSONObject(i).get("unidade").toString()).trim());

                            arrayHisc.add(i,data);
                        }
                    }else{
                        // a single <processos> element is converted to an object instead of an array
                        JSONObject jsonProcesso = (JSONObject) xmlJSONObj.getJSONObject("retorno").get("processos");

                        Processo data = new Processo();

                        data.setRegistro(jsonProcesso.get("registro").toString());

                        data.setId_processo(jsonProcesso.get("id_processo").toString());
                        data.setId_usuario(jsonProcesso.get("id_usuario").toString());
                        data.setApto(jsonProcesso.get("unidade").toString());

                        data.setBloco(jsonProcesso.get("bloco").toString());

                        data.setNome(jsonProcesso.get("nome").toString());
                        data.setProcesso(jsonProcesso.get("processo").toString());
                        data.setInicio(jsonProcesso.get("dataInicio").toString());
                        data.setFim(jsonProcesso.get("dataFim").toString());
                        data.setUnidade((jsonProcesso.get("bloco").toString().trim().equals("") ? jsonProcesso.get("unidade").toString() : jsonProcesso.get("bloco").toString() + " " + jsonProcesso.get("unidade").toString()).trim());

                        arrayHisc.add(0,data);
                    }

                    int size = arrayHisc.size();
                } catch (Exception e) {
                    JSONObject xmlJSONObj = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return arrayHisc;
        }

        @Override
        protected void onPostExecute(ArrayList<Processo> arrayHisc) {
            // Stops before touching views if the activity was destroyed while the request ran.
            if (isDestroyed()) return;

            DecimalFormat df = new DecimalFormat(",##0,00");

            // Both lists are cleared and the old adapter is notified, so it never reports
            // positions into data that has just been removed.
            Processos.clear();
            ProcessosPesquisa.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            // Each item is copied field by field into a new Processo before being added to
            // Processos, and a fresh adapter is then bound with the linear layout.
            if (arrayHisc.size() > 0) {

                    for (int i = 0; i < arrayHisc.size(); i++) {

                        Processo data = new Processo();
                        data.setUnidade(arrayHisc.get(i).getUnidade().toString());

                        data.setRegistro(arrayHisc.get(i).getRegistro().toString());
                        data.setId_processo(arrayHisc.get(i).getId_processo().toString());

                        data.setId_usuario(arrayHisc.get(i).getId_usuario().toString());
                        data.setApto(arrayHisc.get(i).getApto().toString());

                        data.setBloco(arrayHisc.get(i).getBloco().toString());

                        data.setNome(arrayHisc.get(i).getNome().toString());
                        data.setProcesso(arrayHisc.get(i).getProcesso().toString());
                        data.setInicio(arrayHisc.get(i).getInicio().toString());
                        data.setFim(arrayHisc.get(i).getFim().toString());

                        Processos.add(data);
                    }

                    recyclerView.setLayoutManager(linearLayoutManager);
                    adapter = new SindicoProcessosListAdapter(SindicoProcessosActivity.this, SindicoProcessosActivity.this, Processos);
                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();
            }else{
                // An empty result leaves the list cleared and only shows this message.
                Toast.makeText(SindicoProcessosActivity.this, "Não foi possível localizar os débitos, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Dismisses the dialog opened in onPreExecute.
            load.dismiss();
        }
    }

    public void recarrega(){
        // Reads the credentials from static fields on LoginActivity and sends "1" as the sindico
        // parameter.
        new Soap_Processos().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, "1");
    }

}
