/*
 * Three-level drill-down of meter readings: buildings, then the months with readings for the
 * chosen building, then each unit's reading for the chosen month. Each level is loaded by its own
 * AsyncTask, which calls the SOAP service through chamaServico, fills one of three lists and swaps
 * the single RecyclerView's adapter. iNivel records which list is on screen, so onDataSelected
 * knows what a tap picks and voltar knows where to return. The kept lists let going back redraw
 * the previous level without calling the service again.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.EdificiosListAdapter;
import br.com.tordelia.omeupredio.Adapters.MedicoesMesanoListAdapter;
import br.com.tordelia.omeupredio.Adapters.UnidadesLeituraListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Edificio;
import br.com.tordelia.omeupredio.Model.Mesano;
import br.com.tordelia.omeupredio.Model.Unidade;
import br.com.tordelia.omeupredio.R;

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

/**
 * Medições por edifício: lista os edifícios, depois os meses com leitura do edifício escolhido,
 * depois as unidades com a leitura do mês escolhido. Voltar sobe um nível.
 */
public class MedicoesEdificiosActivity extends AppCompatActivity
        implements EdificiosListAdapter.OnDataSelected, MedicoesMesanoListAdapter.OnDataSelected {

    /**
     * Used both as the request namespace and as the prefix of each SOAPAction in chamaServico.
     */
    static final String NAMESPACE = "http://www.omp-service.example/app/WS";
    static final String URL_WS = "https://www.omp-service.example/app/WS/OMPprg.asmx";

    /**
     * Shared by the three tasks: each onPreExecute overwrites it, and each onPostExecute dismisses
     * whichever dialog it holds at that moment.
     */
    ProgressDialog load;
    Toolbar toolbar;
    private RecyclerView recyclerView;

    /**
     * The three lists change only on a non-empty load, so a failed load leaves the previous
     * contents to go back to.
     */
    private ArrayList<Edificio> edificios = new ArrayList<Edificio>();
    private ArrayList<Mesano> mesanos = new ArrayList<Mesano>();
    private ArrayList<Unidade> unidades = new ArrayList<Unidade>();

    String sTipoMedicao;
    /**
     * Set by a tap at level 0; the subtitles and both later requests read its name and code.
     */
    Edificio edificioSelecionado;
    String sMesanoFormatado;

    // 0 = edifícios, 1 = meses, 2 = unidades
    int iNivel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicoes_edificios);

        Bundle extras = getIntent().getExtras();
        // Forwarded unchanged as sTipoMedicao to appCarregaEdificios.
        sTipoMedicao = extras.getString("tipoMedicao");

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Medições");
        toolbar.setSubtitle("Selecione o edifício");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The argument order must match params[0..3] as Soap_Edificios reads them: code, login,
        // password, measurement type.
        new Soap_Edificios().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sTipoMedicao);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                voltar();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back first climbs the levels and only closes the screen from
        // level 0.
        voltar();
    }

    // sobe um nível da lista; no primeiro fecha a tela
    public void voltar() {
        if (iNivel == 2) {
            mostraMesanos();
        } else if (iNivel == 1) {
            mostraEdificios();
        } else {
            finish();
        }
    }

    public void mostraEdificios() {
        iNivel = 0;
        toolbar.setSubtitle("Selecione o edifício");
        // A new adapter is built on every switch, with this activity as both the context and the
        // tap listener.
        recyclerView.setAdapter(new EdificiosListAdapter(this, this, edificios));
    }

    public void mostraMesanos() {
        iNivel = 1;
        toolbar.setSubtitle("" + edificioSelecionado.getNome().trim());
        recyclerView.setAdapter(new MedicoesMesanoListAdapter(this, this, mesanos));
    }

    public void mostraUnidades() {
        iNivel = 2;
        toolbar.setSubtitle(edificioSelecionado.getNome().trim() + " - " + sMesanoFormatado);
        // The null listener makes unit rows ignore taps, so onDataSelected never runs at level 2.
        recyclerView.setAdapter(new UnidadesLeituraListAdapter(this, null, unidades));
    }

    // edifício escolhido (nível 0) ou mês escolhido (nível 1)
    @Override
    public void onDataSelected(View view, int position) {
        if (iNivel == 0) {
            edificioSelecionado = edificios.get(position);
            // Fills sId_cliente with the building code, sMesano with "", sModo with "10" and
            // sId_leituraAgua with "0".
            new Soap_Mesanos().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,
                    edificioSelecionado.getCodigo(), "", "10", "0");
        } else if (iNivel == 1) {
            String sMesano = mesanos.get(position).getMesano().trim();
            // Expects yyyyMM: for "202403", substring(4,6) gives "03", RetornaReferencia turns it
            // into "MARÇO", and substring(0,4) adds "/2024", giving "MARÇO/2024". A value shorter
            // than 6 characters throws here.
            sMesanoFormatado = Funcoes.RetornaReferencia(sMesano.substring(4, 6)) + "/" + sMesano.substring(0, 4);
            // Same service and parameter layout as the month request, but with the chosen mesano
            // and sModo "11".
            new Soap_UnidadesLeitura().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,
                    edificioSelecionado.getCodigo(), sMesano, "11", "0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /***** Checando o Status do SESSION *****/
        if (new Funcoes().Session(getApplicationContext(), false) == false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Chama o WebService com os parâmetros na ordem dada (nome, valor, nome, valor...)
    // e devolve o XML <retorno> convertido em JSON
    static JSONObject chamaServico(String sMetodo, String... nomesValores) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, sMetodo);
        // Reads the arguments in name/value pairs; an odd count makes nomesValores[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nomesValores.length; i += 2) {
            PropertyInfo pi = new PropertyInfo();
            pi.setName(nomesValores[i]);
            pi.setValue(nomesValores[i + 1]);
            // Every parameter is sent typed as a string, numbers included.
            pi.setType(String.class);
            request.addProperty(pi);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet = true makes ksoap2 write the parameters in the namespace-qualified form that
        // ASP.NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transporte = new HttpTransportSE(URL_WS);
        // The SOAPAction is the namespace, a slash and the method name.
        transporte.call(NAMESPACE + "/" + sMetodo, envelope);
        // The cast assumes the response is a single string primitive holding XML text, which
        // org.json then parses.
        SoapPrimitive retorno = (SoapPrimitive) envelope.getResponse();
        // getJSONObject throws when the parsed XML has no "retorno" root, and the calling task's
        // catch handles it.
        return XML.toJSONObject(retorno.toString()).getJSONObject("retorno");
    }

    // As linhas do retorno: uma única vem como objeto, várias vêm como array
    static JSONArray itens(JSONObject jRetorno, String nome) throws Exception {
        JSONArray items = jRetorno.optJSONArray(nome);
        // When the name is absent, getJSONObject throws; the task catches this and shows its "not
        // found" toast.
        return items != null ? items : new JSONArray().put(jRetorno.getJSONObject(nome));
    }

    public class Soap_Edificios extends AsyncTask<String, Void, ArrayList<Edificio>> {

        protected void onPreExecute() {
            // Modal, shown before the request and closed in onPostExecute whatever the result.
            load = ProgressDialog.show(MedicoesEdificiosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        protected ArrayList<Edificio> doInBackground(String... params) {
            ArrayList<Edificio> lista = new ArrayList<Edificio>();
            try {
                JSONObject jRetorno = chamaServico("appCarregaEdificios",
                        "sCodigo", params[0], "sLogin", params[1], "sSenha", params[2], "sTipoMedicao", params[3]);

                JSONArray items = itens(jRetorno, "edificio");
                for (int i = 0; i < items.length(); i++) {
                    Edificio edificio = new Edificio();
                    // get throws on a missing field; rows parsed before that point remain in lista
                    // and are still returned.
                    edificio.setCodigo(items.getJSONObject(i).get("codigo").toString());
                    edificio.setNome(items.getJSONObject(i).get("nome").toString());
                    lista.add(edificio);
                }
            } catch (Exception e) {
                // Failures only print a stack trace; the empty or partial list decides the outcome
                // in onPostExecute.
                e.printStackTrace();
            }
            return lista;
        }

        protected void onPostExecute(ArrayList<Edificio> returnData) {
            // On an empty result the level and the lists stay as they were, and only the toast
            // appears.
            if (returnData.size() > 0) {
                edificios.clear();
                edificios.addAll(returnData);
                mostraEdificios();
            } else {
                Toast.makeText(MedicoesEdificiosActivity.this, "Não foi possível localizar os edifícios, verifique!.", Toast.LENGTH_SHORT).show();
            }
            load.dismiss();
        }
    }

    public class Soap_Mesanos extends AsyncTask<String, Void, ArrayList<Mesano>> {

        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesEdificiosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        protected ArrayList<Mesano> doInBackground(String... params) {
            ArrayList<Mesano> lista = new ArrayList<Mesano>();
            try {
                // params 0 to 2 are the credentials, 3 the building code, 4 the mesano, 5 the mode
                // and 6 the reading id, exactly as onDataSelected passes them.
                JSONObject jRetorno = chamaServico("appLeituraAgua",
                        "sCodigo", params[0], "sLogin", params[1], "sSenha", params[2], "sId_cliente", params[3],
                        "sMesano", params[4], "sModo", params[5], "sId_leituraAgua", params[6]);

                JSONArray items = itens(jRetorno, "leituraAgua");
                for (int i = 0; i < items.length(); i++) {
                    Mesano mesano = new Mesano();
                    // Only mesano is read from each row; mostraUnidades later reformats it for the
                    // subtitle.
                    mesano.setMesano(items.getJSONObject(i).get("mesano").toString());
                    lista.add(mesano);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lista;
        }

        protected void onPostExecute(ArrayList<Mesano> returnData) {
            if (returnData.size() > 0) {
                mesanos.clear();
                mesanos.addAll(returnData);
                mostraMesanos();
            } else {
                Toast.makeText(MedicoesEdificiosActivity.this, "Não foi possível localizar as medições, verifique!.", Toast.LENGTH_SHORT).show();
            }
            load.dismiss();
        }
    }

    public class Soap_UnidadesLeitura extends AsyncTask<String, Void, ArrayList<Unidade>> {

        protected void onPreExecute() {
            load = ProgressDialog.show(MedicoesEdificiosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        protected ArrayList<Unidade> doInBackground(String... params) {
            ArrayList<Unidade> lista = new ArrayList<Unidade>();
            try {
                // Same request as Soap_Mesanos; the two tasks differ only in the fields read from
                // each leituraAgua row.
                JSONObject jRetorno = chamaServico("appLeituraAgua",
                        "sCodigo", params[0], "sLogin", params[1], "sSenha", params[2], "sId_cliente", params[3],
                        "sMesano", params[4], "sModo", params[5], "sId_leituraAgua", params[6]);

                JSONArray items = itens(jRetorno, "leituraAgua");
                for (int i = 0; i < items.length(); i++) {
                    Unidade unidade = new Unidade();
                    unidade.setBloco(items.getJSONObject(i).get("bloco").toString());
                    unidade.setApto(items.getJSONObject(i).get("apto").toString());
                    unidade.setLeitura(items.getJSONObject(i).get("leitura").toString());
                    lista.add(unidade);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lista;
        }

        protected void onPostExecute(ArrayList<Unidade> returnData) {
            if (returnData.size() > 0) {
                unidades.clear();
                unidades.addAll(returnData);
                // Runs only after the unit list has been replaced, so the new adapter and the
                // level 2 subtitle match the fresh data.
                mostraUnidades();
            } else {
                Toast.makeText(MedicoesEdificiosActivity.this, "Não foi possível localizar as unidades, verifique!.", Toast.LENGTH_SHORT).show();
            }
            load.dismiss();
        }
    }
}
