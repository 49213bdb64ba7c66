/*
 * Shows the expense entries of one month, grouped by account group, and opens the scanned
 * documents of an entry when the user taps it. onCreate reads the month from the launching Intent,
 * themes the toolbar by the user's role and starts Soap_Despesas once. The task calls the
 * appCarregaDespesas web service with the session credentials and the month order, and turns the
 * XML reply into Despesa objects. onPostExecute copies them into despesasNew, flags where each
 * group begins and binds a new DespesasNovoListAdapter. The adapter reports taps back through
 * onDataSelected, and onResume closes the screen when the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import br.com.tordelia.omeupredio.Adapters.DespesasNovoListAdapter;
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
 * when it builds the adapter, so taps on rows arrive in onDataSelected with the row position.
 */
public class DespesaDetalheNovoActivity extends AppCompatActivity implements DespesasNovoListAdapter.OnDataSelected {

    private RecyclerView recyclerView2;
    private RecyclerView.Adapter adapter2;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backing list of the adapter; the positions passed to onDataSelected index into it, and it is
     * cleared and refilled each time a load finishes.
     */
    private ArrayList<Despesa> despesasNew = new ArrayList<>();
    /**
     * Progress dialog created by the task's onPreExecute and dismissed in onPostExecute, or in
     * onDestroy if the screen closes first.
     */
    ProgressDialog load;
    TableLayout mytab_layout;

    /**
     * Month label used only as the toolbar subtitle.
     */
    private String sMes;
    private String erro;
    private Context ctx;
    ImageView ic_logo_omp_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas_detalhe_novo);

        Intent it = getIntent();
        Bundle extras = it.getExtras();

        // "mes" is display text only, while "mesOrdem" is what gets sent to the service as
        // sMesano.
        sMes = extras.getString("mes");
        String sMesOrdem = extras.getString("mesOrdem");
        String sAtual = extras.getString("atual");

        recyclerView2 = (RecyclerView) findViewById(R.id.my_recycler_view2);
        // Tells the RecyclerView its own size does not change when the adapter contents change.
        recyclerView2.setHasFixedSize(true);

        // Vertical linear manager; this is the one attached to the list once data arrives.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbar.setTitle("DESPESAS");
        toolbar.setSubtitle(""+sMes);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        // Role flag set at login picks the toolbar colour and logo variant.
        if(LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        // The list is loaded once per activity instance, not on resume. The argument order must
        // match how doInBackground reads strings[0] to strings[3]: code, login, password, month
        // order.
        Soap_Despesas  mSoap_Despesas = new Soap_Despesas();
        mSoap_Despesas.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sMesOrdem);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen through the overridden finish, so the reverse slide
        // plays; every item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            // Comportamento padrao
            finish();
        }

        return true;
    }

    @Override
    public void onDataSelected(View v, int pos) {

        // pos comes from the adapter and indexes despesasNew, which holds the same rows the
        // adapter shows.
        Despesa despesaItem = despesasNew.get(pos);
        String sMobiscan = despesaItem.getMobiscan().toString().trim();
        String sId_Despesa = despesaItem.getId_despesa().toString();

        // No gallery without an expense id or when mobiscan is "0". For example, id "125" with
        // mobiscan "0" only shows the toast, while id "125" with mobiscan "3" opens the gallery
        // with id_serv "125".
        if(sId_Despesa.toString().trim().equals("") || sMobiscan.trim().equals("0")  ){

            Toast.makeText(this, "Não existem documentos digitalizados vinculados a despesa.", Toast.LENGTH_SHORT).show();

        }else {
            Toast.makeText(DespesaDetalheNovoActivity.this, "" + despesaItem.getHistorico().toString(), Toast.LENGTH_SHORT).show();

            Intent vToGaleria = new Intent();
            vToGaleria = new Intent(DespesaDetalheNovoActivity.this, GaleriaImagemActivity.class);
            vToGaleria.putExtra("id_serv", sId_Despesa);
            startActivity(vToGaleria);
            // Slide-in from the right, mirrored by the slide-out in finish.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        /*VERIFICA A SESSAO*/
        Funcoes f = new Funcoes();
        // If the session check fails, the stored session message is shown and the screen closes.
        if(!f.Session( getApplicationContext(),false ) ){

            Toast.makeText(this, "" + LoginActivity.sMensagemSession , Toast.LENGTH_SHORT).show();
            finish();

        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if the task is still running when the activity dies, so
        // the dialog window does not outlive its activity.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        // Every close path, including the up button and a failed session check, ends here and
        // plays the reverse slide.
        super.finish();
        // lançar a animacao ao fechar a tela
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /********************************************************************************************************************************
     * Class Background para carregar a lista
     ********************************************************************************************************************************/
    public class Soap_Despesas extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work and stores the dialog in the outer
            // field, so onPostExecute and onDestroy can dismiss it.
            load = ProgressDialog.show(DespesaDetalheNovoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Despesa> doInBackground(String... strings) {
            String NAMESPACE = "http://portal.example/app/WS";

            String METHOD_NAME = "appCarregaDespesas";
            String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;
            String URL = "https://portal.example/app/WS/Service.asmx";

            String ent_sCodPro = "sCodigo";

            String ent_sLogin = "sLogin";
            String rec_campo;

            String ent_sSenha = "sSenha";

            ArrayList<Despesa> _obj= new ArrayList<Despesa>();

            // The request carries four string properties, sCodigo, sLogin, sSenha and sMesano,
            // added in that order from strings[0] to strings[3].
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

            final PropertyInfo results_prop_mesano = new PropertyInfo();
            results_prop_mesano.setName("sMesano");
            results_prop_mesano.setValue(strings[3].toString());
            results_prop_mesano.setType(String.class);
            request.addProperty(results_prop_mesano);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // SOAP 1.1 with the dotNet flag, which makes ksoap2 format the parameters the way .NET
            // web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            try
            {
                httpTransport.call(SOAP_ACTION, envelope);
                // The service answers with one string that itself contains XML, hence the cast to
                // SoapPrimitive.
                SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();

                String xpp = primitive.toString();

                JSONObject json_data = new JSONObject();

                try{

                    // The XML string is turned into JSON; it must have a root "retorno" whose
                    // "mesanoDespesa" children are the expense rows.
                    JSONObject jo = XML.toJSONObject(xpp);
                    JSONObject jRet = jo.getJSONObject("retorno");
                    JSONArray jRet_mesanoDespesa = jRet.optJSONArray("mesanoDespesa");
                    // com apenas um registro o XML vira objeto e nao array
                    if (jRet_mesanoDespesa == null) jRet_mesanoDespesa = new JSONArray().put(jRet.getJSONObject("mesanoDespesa"));

                    // Each field is read with get(), which throws a JSONException when a key is
                    // missing; that ends the loop in the inner catch and keeps the rows already
                    // added.
                    for (int i = 0; i < jRet_mesanoDespesa.length(); i++) {

                        Despesa mesanoDespesa = new Despesa();

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("grupo").toString();
                        mesanoDespesa.setGrupo(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("conta").toString();
                        mesanoDespesa.setConta(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("nome_Grupo").toString();
                        mesanoDespesa.setNome_Grupo(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("historico").toString();
                        mesanoDespesa.setHistorico(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("valor").toString();
                        mesanoDespesa.setValor(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("totalGrupo").toString();
                        mesanoDespesa.setTotalGrupo(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("percentual").toString();
                        mesanoDespesa.setPercentual(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("totalGeral").toString();
                        mesanoDespesa.setTotalGeral(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("id_documento").toString();
                        mesanoDespesa.setId_documento(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("id_despesa").toString();
                        mesanoDespesa.setId_despesa(rec_campo );

                        rec_campo =  jRet_mesanoDespesa.getJSONObject(i).get("mobiscan").toString();
                        mesanoDespesa.setMobiscan(rec_campo );

                        // Because i always equals the current size here, add(i, ...) simply
                        // appends.
                        _obj.add(i, mesanoDespesa);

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
            if (DespesaDetalheNovoActivity.this.isDestroyed()) return;

            // Cleared first so a later result never appends to the rows of an earlier one.
            despesasNew.clear();

            if(array.size() > 0) {
                String sGrupo = "";

                // Each row is copied into a new Despesa that also carries the group-title flag the
                // adapter reads.
                for (int i = 0; i < array.size(); i++) {

                    Despesa despesa = new Despesa();
                    despesa.setGrupo(array.get(i).getGrupo().toString());
                    despesa.setConta(array.get(i).getConta().toString());
                    despesa.setNome_Grupo(array.get(i).getNome_Grupo().toString());
                    despesa.setHistorico(array.get(i).getHistorico().toString());
                    despesa.setValor(array.get(i).getValor().toString());
                    despesa.setTotalGrupo(array.get(i).getTotalGrupo().toString());
                    despesa.setPercentual(array.get(i).getPercentual().toString());
                    despesa.setTotalGeral(array.get(i).getTotalGeral().toString());
                    despesa.setId_documento(array.get(i).getId_documento().toString());
                    despesa.setId_despesa(array.get(i).getId_despesa().toString());
                    despesa.setMobiscan(array.get(i).getMobiscan().toString());


                    // titulo do grupo impresso apenas quando o grupo muda
                    String sImprime_titulo = !sGrupo.equals(String.valueOf(array.get(i).getGrupo().toString()))  ? "1" : "" ;
                    // Updated after the comparison, so each row is compared with the one before
                    // it. For example, groups A, A, B give flags "1", "", "1"; the first row gets
                    // "1" unless its group is itself empty, because sGrupo starts as "".
                    sGrupo = String.valueOf(array.get(i).getGrupo().toString());
                    despesa.setImprimi_titulo(sImprime_titulo);

                    despesasNew.add(despesa);

                }

                int t = despesasNew.size();
                recyclerView2.setLayoutManager(linearLayoutManager);
                // A new adapter is built on each load, with the activity passed both as context
                // and as the tap listener.
                adapter2 = new DespesasNovoListAdapter(DespesaDetalheNovoActivity.this, DespesaDetalheNovoActivity.this, despesasNew);
                recyclerView2.setAdapter(adapter2);
                recyclerView2.refreshDrawableState();
            }else{
                // An empty result covers a failed call, a failed parse and a month with no rows,
                // and all three show the same toast.
                Toast.makeText(DespesaDetalheNovoActivity.this, "Não foi possível localizar as despesas, verifique!", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute on both branches.
            load.dismiss();
        }

    }

}
