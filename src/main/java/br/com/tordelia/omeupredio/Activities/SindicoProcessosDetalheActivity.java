/*
 * Loads and shows the details of one process that the previous screen picked, passed in as intent
 * extras. onCreate reads the extras and fills the header, and onResume checks the session before
 * calling recarrega. recarrega starts a SOAP call in an AsyncTask. Its XML reply is turned into
 * JSON and mapped to Processo objects, which onPostExecute copies into the Processos field and
 * hands to a new list adapter. The ProgressDialog `load` is shared by the task and onDestroy, and
 * each new task replaces the previous dialog.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.SindicoProcessosDetalheListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Processo;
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
 * Receives item taps from the list adapter through OnDataSelected and registers as a SearchView
 * text listener.
 */
public class SindicoProcessosDetalheActivity extends AppCompatActivity
        implements SindicoProcessosDetalheListAdapter.OnDataSelected, SearchView.OnQueryTextListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

    /**
     * Backs the list adapter; onPostExecute clears and refills this same instance, so an adapter
     * holding it sees the new rows.
     */
    private ArrayList<Processo> Processos = new ArrayList<Processo>();
    /**
     * When this list is non-empty, onDataSelected indexes it instead of Processos.
     */
    private ArrayList<Processo> ProcessosPesquisa = new ArrayList<Processo>();

    /**
     * Stays null until the first non-empty result, which is why onPostExecute checks it before
     * notifying.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Progress dialog shown while the web service call runs. It is dismissed in onPostExecute or
     * onDestroy.
     */
    ProgressDialog load;
    TableLayout mytab_layout;

    private Context ctx;

    ImageView ic_logo_omp_menu;
    TextView tvProcesso, tvUnidade, tvProprietario, tvAdvogado;

    /**
     * Filled from the intent extras. sId_usuario, sProcesso, sApto and sBloco go to the web
     * service, and sProcesso and sUnidade fill the header.
     */
    String sId_processo;
    String sProcesso;
    String sId_usuario;
    String sApto;
    String sBloco;
    String sUnidade;
    String sNome;
    String sNomeCliente;
    String sAdvogado = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sindico_processos_detalhe);
        // getExtras returns null when the intent carries no extras, so these reads need the caller
        // to supply them.
        Bundle extras = getIntent().getExtras();
        sId_processo = extras.getString("id_processo");
        sProcesso = extras.getString("processo");
        sId_usuario = extras.getString("id_usuario");
        sApto = extras.getString("apto");
        sBloco = extras.getString("bloco");
        sUnidade = extras.getString("unidade");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Detalhe do Processo");
        toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<String> list = new ArrayList<String>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);


        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        if (LoginActivity.M_sindico == true) {
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }


        tvProcesso = (TextView) findViewById(R.id.tvProcesso);
        tvUnidade = (TextView) findViewById(R.id.tvUnidade);
        tvProprietario = (TextView) findViewById(R.id.tvProprietario);
        tvAdvogado = (TextView) findViewById(R.id.tvAdvogado);
        // Concatenating with "" shows a missing extra as the text "null" instead of throwing.
        // Owner and lawyer start blank until onPostExecute fills them from the reply.
        tvProcesso.setText("" + sProcesso);
        tvUnidade.setText("" + sUnidade);
        tvProprietario.setText("");
        tvAdvogado.setText("");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen. Returning true reports every item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * The adapter position is valid only for whichever list is chosen here: the search list when
     * it has entries, otherwise the full list.
     */
    @Override
    public void onDataSelected(View view, int position) {

        Processo p = null;

        if (ProcessosPesquisa.size() > 0) {
            p = ProcessosPesquisa.get(position);
        } else {
            p = Processos.get(position);
        }

        String sTeste;
        sTeste = p.getUnidade();
        sTeste = sTeste.toString();

    }

    /**
     * Returning false leaves query handling to the SearchView's default behaviour.
     */
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Runs on every resume, so the details reload each time the screen returns to the front.
     */
    public void onResume() {
        super.onResume();

        Funcoes f = new Funcoes();
        // If the session check fails, its message is shown and the activity finishes. The return
        // keeps the request from starting for a closing screen.
        if (!f.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recarrega();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing avoids leaking its window when the activity
        // goes away mid-request.
        if (load != null && load.isShowing()) load.dismiss();
    }

    public void recarrega() {
        // The array order must match arg[0] to arg[6] in doInBackground: client code, login,
        // password, user id, process, apto, bloco. Each value must be non-null, because
        // doInBackground calls toString on all of them.
        new Soap_Processos_Detalhe().execute(new String[]{LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_usuario, sProcesso, sApto, sBloco});
    }

    public class Soap_Processos_Detalhe extends AsyncTask<String, Void, ArrayList<Processo>> {

        @Override
        protected void onPreExecute() {

            // Dismisses a dialog left by an earlier run before the reference is replaced, so it is
            // not left on screen.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(SindicoProcessosDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        /**
         * Runs off the main thread. It builds a request with seven string parameters, calls the
         * service and maps the reply to a list.
         */
        protected ArrayList<Processo> doInBackground(String... arg) {

// Create request
            SoapObject request = new SoapObject("http://www.sindico-app.example/app/WS", "appCarregaProcessoDetalhe");
//parametros
            PropertyInfo param1 = new PropertyInfo();
            param1.setName("sCodigo");
            param1.setValue(arg[0].toString());
            param1.setType(String.class);
            request.addProperty(param1);

            PropertyInfo param2 = new PropertyInfo();
            param2.setName("sLogin");
            param2.setValue(arg[1].toString());
            param2.setType(String.class);
            request.addProperty(param2);


            PropertyInfo param3 = new PropertyInfo();
            param3.setName("sSenha");
            param3.setValue(arg[2].toString());
            param3.setType(String.class);
            request.addProperty(param3);

            PropertyInfo param4 = new PropertyInfo();
            param4.setName("sId_usuarioProcesso");
            param4.setValue(arg[3].toString());
            param4.setType(String.class);
            request.addProperty(param4);

            PropertyInfo param5 = new PropertyInfo();
            param5.setName("sProcesso");
            param5.setValue(arg[4].toString());
            param5.setType(String.class);
            request.addProperty(param5);

            PropertyInfo param6 = new PropertyInfo();
            param6.setName("sApto");
            param6.setValue(arg[5].toString());
            param6.setType(String.class);
            request.addProperty(param6);


            PropertyInfo param7 = new PropertyInfo();
            param7.setName("sBloco");
            param7.setValue(arg[6].toString());
            param7.setType(String.class);
            request.addProperty(param7);


            // A SOAP 1.1 envelope in ksoap2's dotNet mode, as used for the .asmx endpoint below.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // The HttpTransportSE timeout is in milliseconds, so 500000 allows 500 seconds.
            HttpTransportSE transport = new HttpTransportSE("https://www.sindico-app.example/app/WS/OMPprg.asmx", 500000);
            // A local list that shadows the activity field. It is returned to onPostExecute, which
            // copies it into the field on the UI thread.
            ArrayList<Processo> Processos = new ArrayList<Processo>();
            try {
                transport.call("http://www.sindico-app.example/app/WS/appCarregaProcessoDetalhe", envelope);


                // The service returns its data as a single string holding XML, which is converted
                // rather than read as SOAP objects.
                String result = ((SoapPrimitive) envelope.getResponse()).toString();

                JSONObject jsnobject = new JSONObject();
                // Any exception in this block, such as a missing key or a failed substring, ends
                // parsing silently. The list keeps whatever entries were added before it.
                try {
                    // The converted JSON is expected to have a root "retorno" holding one or more
                    // "processoDetalhe" entries.
                    jsnobject = XML.toJSONObject(result);
                    JSONArray jsonArray = null;
                    // a single entry comes as an object, several as an array
                    if (jsnobject.getJSONObject("retorno").optJSONArray("processoDetalhe") == null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = (JSONObject) jsnobject.getJSONObject("retorno").get("processoDetalhe");

                        Processo p = new Processo();
                        p.setNomeCliente(jsonObject.get("nomeCliente").toString());
                        p.setId_usuario(jsonObject.get("id_usuario").toString());
                        p.setApto(jsonObject.get("apto").toString());
                        p.setBloco(jsonObject.get("bloco").toString());
                        p.setNome(jsonObject.get("nome").toString());
                        p.setInicio(jsonObject.get("dt_inicio").toString());
                        p.setAdvogado(jsonObject.get("advogado").toString());
                        p.setProcesso(jsonObject.get("processo").toString());
                        p.setHistorico(jsonObject.get("historico").toString());
                        // A non-empty value keeps only its first ten characters. A non-empty value
                        // shorter than ten makes substring throw, which the surrounding catch
                        // turns into an early stop.
                        String sData = jsonObject.get("data").toString();
                        if (!sData.trim().equals("")) {
                            sData = jsonObject.get("data").toString();
                            sData = sData.substring(0, 10);
                        }
                        p.setData(sData);
                        String sUnidade = "";
                        // Builds the unit label. A blank bloco gives the apto alone, otherwise
                        // "bloco apto": bloco "B" with apto "101" gives "B 101". The trim strips
                        // surrounding spaces in either case.
                        if (jsonObject.get("bloco").toString().trim().equals("")) {
                            sUnidade = jsonObject.get("apto").toString();
                        } else {
                            sUnidade = jsonObject.get("bloco").toString() + " " + jsonObject.get("apto").toString();
                        }
                        p.setUnidade(sUnidade.trim());

                        // The single-object reply produces a list of exactly one entry.
                        Processos.add(0, p);
                    } else {

                        // Entries are added at index i in a loop from zero, so the list keeps the
                        // server's order.
                        jsonArray = jsnobject.getJSONObject("retorno").getJSONArray("processoDetalhe");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            Processo p = new Processo();
                            p.setNomeCliente(jsonArray.getJSONObject(i).get("nomeCliente").toString());
                            p.setId_usuario(jsonArray.getJSONObject(i).get("id_usuario").toString());
                            p.setApto(jsonArray.getJSONObject(i).get("apto").toString());
                            p.setBloco(jsonArray.getJSONObject(i).get("bloco").toString());
                            p.setNome(jsonArray.getJSONObject(i).get("nome").toString());
                            p.setInicio(jsonArray.getJSONObject(i).get("dt_inicio").toString());
                            p.setAdvogado(jsonArray.getJSONObject(i).get("advogado").toString());
                            p.setProcesso(jsonArray.getJSONObject(i).get("processo").toString());
                            p.setHistorico(jsonArray.getJSONObject(i).get("historico").toString());
                            String sData = "";
                            sData = jsonArray.getJSONObject(i).get("data").toString();
                            if (!sData.trim().equals("")) {
                                sData = jsonArray.getJSONObject(i).get("data").toString();
                                sData = sData.substring(0, 10);
                            }
                            p.setData(sData);
                            String sUnidade = "";
                            if (jsonArray.getJSONObject(i).get("bloco").toString().trim().equals("")) {
                                sUnidade = jsonArray.getJSONObject(i).get("apto").toString();
                            } else {
                                sUnidade = jsonArray.getJSONObject(i).get("bloco").toString() + " " + jsonArray.getJSONObject(i).get("apto").toString();
                            }
                            p.setUnidade(sUnidade.trim());
                            Processos.add(i, p);
                        }
                        if (Processos.size() == 0) {

                        }
                    }


                } catch (Exception e) {

                }
            } catch (IOException e) {
                // Network and XML-transport failures are only logged. The list then stays empty
                // and onPostExecute shows the not-found message.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // The returned list is never null, even after a failure, so onPostExecute can call
            // size on it directly.
            return Processos;

        }

        @Override
        protected void onPostExecute(ArrayList<Processo> result) {
            // Skips all UI work if the activity was destroyed while the request ran. The dialog
            // was already dismissed in onDestroy.
            if (isDestroyed()) return;
            // Clears the shared list and tells any current adapter right away, so it never holds
            // rows that have changed without notice.
            Processos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    // Copies each entry into a new Processo. toString on each getter expects every
                    // field to be set, which doInBackground does for every entry it adds.
                    Processo p = new Processo();
                    p.setNomeCliente(result.get(i).getNomeCliente().toString());
                    p.setId_usuario(result.get(i).getId_usuario().toString());
                    p.setApto(result.get(i).getApto().toString());
                    p.setBloco(result.get(i).getBloco().toString());
                    p.setNome(result.get(i).getNome().toString());
                    p.setInicio(result.get(i).getInicio().toString());
                    p.setAdvogado(result.get(i).getAdvogado().toString());
                    p.setProcesso(result.get(i).getProcesso().toString());
                    p.setHistorico(result.get(i).getHistorico().toString());
                    p.setData(result.get(i).getData().toString());
                    p.setUnidade(result.get(i).getUnidade().toString());
                    // These header fields are overwritten on each pass, so the last entry's owner
                    // and lawyer are what stay shown.
                    tvProprietario.setText("" + result.get(i).getNome().toString());
                    tvAdvogado.setText("" + result.get(i).getAdvogado().toString());
                    Processos.add(p);
                }

                // A new adapter over the refilled field list is attached on each successful load,
                // with the vertical linear layout.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new SindicoProcessosDetalheListAdapter(SindicoProcessosDetalheActivity.this, SindicoProcessosDetalheActivity.this, Processos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {
                // Reached when the request failed, the reply failed to parse before any entry, or
                // the service returned no entries.
                Toast.makeText(SindicoProcessosDetalheActivity.this, "Não foi possível localizar detalhes do processo, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the dialog closes whether or not details were found.
            load.dismiss();


        }
    }

}
