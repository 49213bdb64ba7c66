/*
 * Loads the debts of every unit from a SOAP web service and shows them in a RecyclerView, with two
 * footer totals: amount owed and corrected amount. On each onResume the session is checked and, if
 * it is valid, Soap_Debitos runs. Its doInBackground sends the stored login values, turns the XML
 * reply into JSON and builds raw Debito records. Its onPostExecute reformats the amounts, sums
 * them and refills the Debitos field before setting a new adapter. The search box filters that
 * list by unit into DebitosPesquisa and recomputes the totals from the matches; the search
 * callback, the tap handler and onPostExecute all share these two lists on the UI thread.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.SindicoDebitosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Debito;
import br.com.tordelia.omeupredio.Model.Unidade;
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
 * Registered as the adapter's row-tap listener, so each adapter built here reports taps back to
 * onDataSelected with the adapter position.
 */
public class SindicoDebitosActivity extends AppCompatActivity implements

        SindicoDebitosListAdapter.OnDataSelected,
        SearchView.OnQueryTextListener {

    TableLayout mytab_layout;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every successful load and on every search keystroke, never
     * updated in place except for the clear-and-notify step in onPostExecute.
     */
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Unidade> unidades = new ArrayList<Unidade>();

    /**
     * Rows matching the current search text; when non-empty, the adapter shows this list and
     * onDataSelected resolves positions against it, otherwise both use Debitos.
     */
    private ArrayList<Debito> DebitosPesquisa = new ArrayList<Debito>();

    ImageView ic_logo_omp_menu;
    /**
     * Progress dialog of the running load; onPreExecute replaces it, and onPostExecute and
     * onDestroy dismiss it.
     */
    ProgressDialog load;
    private Context ctx;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String sTotalDevido;
    private String sTotalCorrigido;
    private TextView tvDevido;
    private TextView tvCorrigido;
    private String sId_usuario;

    /**
     * Display-ready debts: amount strings already formatted with two decimals, plus the numeric
     * owed and total values that the search sums. Only onPostExecute refills it.
     */
    private ArrayList<Debito> Debitos = new ArrayList<Debito>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sindico_debitos);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        toolbar.setTitle("Débitos");
        toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This local list shadows the unidades field and is discarded when onCreate returns.
        ArrayList<Unidade> unidades = new ArrayList<Unidade>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Built here but never handed to the RecyclerView; onPostExecute installs the linear
        // manager.
        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        if (LoginActivity.M_sindico) {
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }
        // The footers start at "0,00" and keep that until a load or a search calls AtualizaTotal.
        tvDevido = (TextView) findViewById(R.id.tvrodape3);
        tvCorrigido = (TextView) findViewById(R.id.tvrodape4);
        tvDevido.setText("0,00");
        tvCorrigido.setText("0,00");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the home arrow finishes the activity and any other item
        // is consumed with no action.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_view, menu);

        MenuItem item = menu.findItem(R.id.menusearch);
        // The listener registered here is this anonymous one, not the activity's own
        // onQueryTextChange, so filtering lives entirely in this callback.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setDrawingCacheBackgroundColor(Color.BLUE);
        // The HTML font tag only tints the hint text; the SearchView accepts a CharSequence with
        // spans.
        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>Pesquisar...</font>"));
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilt from scratch on each keystroke. The match is a case-insensitive
                // substring test on the unit, so an empty query matches every row; for example
                // "a1" matches unit "A101" and "BA12" but not "B201".
                DebitosPesquisa.clear();
                Double totalDevido=0.00;
                Double totalCorrigido=0.00;
                for(int a=0; a<Debitos.size();a++){
                    if(Debitos.get(a).getUnidade().toString().toUpperCase().contains(newText.toUpperCase())){
                        // Sums use the numeric fields filled in onPostExecute, not the formatted
                        // strings, so thousands separators never need parsing here.
                        totalDevido=Double.sum(totalDevido,Debitos.get(a).getvValor_devido());
                        totalCorrigido=Double.sum(totalCorrigido,Debitos.get(a).getvValor_total());
                        DebitosPesquisa.add(Debitos.get(a));
                    }
                }
                // With no match the full list is shown again, yet the totals passed below stay the
                // sums of the matches, which are then zero.
                if(DebitosPesquisa.size()>0) {
                    adapter = new SindicoDebitosListAdapter(SindicoDebitosActivity.this,
                            SindicoDebitosActivity.this,
                            DebitosPesquisa);
                }else{
                    adapter = new SindicoDebitosListAdapter(SindicoDebitosActivity.this,
                            SindicoDebitosActivity.this,
                            Debitos);
                }

                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

                AtualizaTotal(totalDevido,totalCorrigido);

                // Returning false lets the SearchView keep its default handling of the text
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }


        });
        // super.onCreateOptionsMenu runs twice; its result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Required by the implemented interface but not attached to the SearchView, so these two
     * methods do nothing.
     */
    @Override
    public boolean onQueryTextChange(String newText){
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query){
        return false;
    }

    /**
     * Turns an amount string into a number. Strings longer than 7 characters are treated as having
     * a two-digit decimal part: "1,234.56" drops both separators to "123456" and is divided by
     * 100, giving 1234.56. Shorter ones lose only commas: "234.56" gives 234.56.
     */
    public Double SomaDevido(String sValor){
        Double dValor = 0.00;
        if (sValor.length()>7){
            String sValorCdecimal= sValor.toString().replace(",","").replace(".","");
            dValor += Double.parseDouble(sValorCdecimal)/100;
        } else {
            dValor += Double.parseDouble(sValor.toString().replace(",",""));
        }
        return dValor;
    }

    /**
     * Adds the value to zero and returns it, so the result equals the argument.
     */
    public Double SomaCorrigido(Double sValor){
        Double dValor = 0.00;
        return dValor += sValor;
    }

    public void AtualizaTotal(Double dDevido, Double dCorrigido){
        // Two decimals, grouped by thousands in the device's locale: 1234.56 becomes "1,234.56"
        // (or "1.234,56").
        DecimalFormat df = new DecimalFormat("#,##0.00");

        String tDevido = df.format(dDevido);
        String tCorrigido =df.format(dCorrigido);
        // Atualiza os totais devido e corrigido.
        tvDevido.setText(""+tDevido);
        tvCorrigido.setText(""+tCorrigido);
    }

    @Override
    public void onDataSelected(View view, int position) {
        String sUnidade=null;
        if(DebitosPesquisa.size()>0){
            sUnidade= DebitosPesquisa.get(position).getUnidade().toString();
        }else{
            sUnidade=Debitos.get(position).getUnidade().toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Funcoes f = new Funcoes();
        // The session check runs on every resume; on failure the activity shows the session
        // message and finishes without loading.
        boolean bAutenticacao=f.Session(getApplicationContext(),false);
        if(bAutenticacao == false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Every resume starts a fresh load, so returning from another screen reloads the list and
        // resets any search.
        recarrega();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window when the activity
        // is destroyed during a load.
        if (load != null && load.isShowing()) load.dismiss();
    }

    public void recarrega() {
        // Arguments are positional and must match doInBackground: client code, login, password,
        // then "1" sent as the sSindico parameter.
        new Soap_Debitos().execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                "1");
    }


    public class Soap_Debitos extends AsyncTask<String, Void, ArrayList<Debito>> {

        @Override
        protected void onPreExecute() {
            // exibe o progress dialog durante o carregamento
            if (load != null && load.isShowing()) load.dismiss();
            // Any dialog still shown by an earlier run is dismissed first, because a second resume
            // can start a new task before the previous one finishes.
            load = ProgressDialog.show(SindicoDebitosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Debito> doInBackground(String... params) {

            final String SOAP_ACTION = "http://www.condominio.example/app/WS/appCarregaDebitos";
            final String NAMESPACE = "http://www.condominio.example/app/WS";
            final String METHOD_NAME = "appCarregaDebitos";
            // Endpoint of an .asmx service, which is why the envelope below uses dotNet mode.
            final String URL = "https://www.condominio.example/app/WS/WSprg.asmx";

            // Each PropertyInfo becomes one named string parameter of the appCarregaDebitos call,
            // added in the order the service reads them.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo prInfo = new PropertyInfo();
            prInfo.setName("sCodigo");
            prInfo.setValue(params[0].toString());
            prInfo.setType(String.class);
            request.addProperty(prInfo);

            prInfo = new PropertyInfo();
            prInfo.setName("sLogin");
            prInfo.setValue(params[1].toString());
            prInfo.setType(String.class);
            request.addProperty(prInfo);

            prInfo = new PropertyInfo();
            prInfo.setName("sSenha");
            prInfo.setValue(params[2].toString());
            prInfo.setType(String.class);
            request.addProperty(prInfo);

            prInfo = new PropertyInfo();
            prInfo.setName("sSindico");
            prInfo.setValue(params[3].toString());
            prInfo.setType(String.class);
            request.addProperty(prInfo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag encodes the parameters in the form that ASP.NET web services
            // expect; without it, the service may not receive their values.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // The timeout is in milliseconds: 500000 allows about eight minutes and twenty seconds
            // before the call fails.
            HttpTransportSE httpTransport = new HttpTransportSE(URL, 500000);

            String sResultado;
            // This local list shadows the activity's Debitos field; it is built off the UI thread
            // and reaches the field only through onPostExecute.
            final ArrayList<Debito> Debitos = new ArrayList<Debito>();
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // The service returns its data as one XML string inside a primitive, which is then
                // converted by org.json's XML class.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                sResultado = response.toString();

                JSONObject jSonStr = new JSONObject();

                try {
                    jSonStr = XML.toJSONObject(sResultado);

                    JSONArray jArrayObjects = new JSONArray();

                    // um único devedor vem como objeto, vários como array
                    if (jSonStr.getJSONObject("retorno").optJSONArray("devedores") == null) {
                        JSONObject jData = new JSONObject();

                        // The debtor node is read as a single object; the get calls throw if any
                        // named child is absent, and the empty catch then returns the list
                        // unchanged.
                        jData = (JSONObject) jSonStr.getJSONObject("retorno").get("devedores");

                        Debito Debito_da_vez = new Debito();

                        // Values are stored as strings; toString also covers children that the XML
                        // conversion turned into numbers.
                        Debito_da_vez.setUnidade(jData.get("unidade").toString());
                        Debito_da_vez.setTipo(jData.get("tipo").toString());
                        Debito_da_vez.setCalculo(jData.get("calculo").toString());
                        Debito_da_vez.setMesano(jData.get("mesano").toString());
                        Debito_da_vez.setVencimento(jData.get("vencimento").toString());
                        Debito_da_vez.setValor_devido(jData.get("valorDevido").toString());
                        Debito_da_vez.setMulta(jData.get("multa").toString());
                        Debito_da_vez.setJuros(jData.get("juros").toString());
                        Debito_da_vez.setCorrecao(jData.get("correcao").toString());
                        Debito_da_vez.setValor_total(jData.get("valorTotal").toString());

                        Debitos.add(0, Debito_da_vez);

                    } else {

                        jArrayObjects = jSonStr.getJSONObject("retorno").getJSONArray("devedores");

                        for (int i = 0; i < jArrayObjects.length(); i++) {

                            Debito Debito_da_vez = new Debito();

                            Debito_da_vez.setUnidade(jArrayObjects.getJSONObject(i).get("unidade").toString());
                            Debito_da_vez.setTipo(jArrayObjects.getJSONObject(i).get("tipo").toString());
                            Debito_da_vez.setCalculo(jArrayObjects.getJSONObject(i).get("calculo").toString());
                            Debito_da_vez.setMesano(jArrayObjects.getJSONObject(i).get("mesano").toString());
                            Debito_da_vez.setVencimento(jArrayObjects.getJSONObject(i).get("vencimento").toString());
                            Debito_da_vez.setValor_devido(jArrayObjects.getJSONObject(i).get("valorDevido").toString());
                            Debito_da_vez.setMulta(jArrayObjects.getJSONObject(i).get("multa").toString());
                            Debito_da_vez.setJuros(jArrayObjects.getJSONObject(i).get("juros").toString());
                            Debito_da_vez.setCorrecao(jArrayObjects.getJSONObject(i).get("correcao").toString());
                            Debito_da_vez.setValor_total(jArrayObjects.getJSONObject(i).get("valorTotal").toString());

                            // Inserting at index i keeps the service order. If a later row fails,
                            // the rows already added are still returned.
                            Debitos.add(i, Debito_da_vez);
                            Debito_da_vez = null;
                        }
                    }
                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Returns an empty list when the call, the XML parse or the JSON lookup fails, which
            // onPostExecute reports with a toast.
            return Debitos;
        }

        @Override
        protected void onPostExecute(ArrayList<Debito> Debitos) {
            // No view is touched once the activity is destroyed; onDestroy has already dismissed
            // the dialog.
            if (isDestroyed()) return;
            Double dValorDevidosomatoria=0.00;
            Double dValorCorrigidosomatoria=0.00;
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // Clearing and notifying first keeps an adapter still bound to the field list from
            // drawing rows that are about to be replaced.
            SindicoDebitosActivity.this.Debitos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            // An empty result only shows a toast; the totals are left as they were.
            if (Debitos.size() > 0) {

                for (int i = 0; i < Debitos.size(); i++) {
                    String sValorDevido;
                    String sValorMulta;
                    String sValorJuros;
                    String sValorCorrecao;
                    String sValorTotal;

                    Debito Debito_da_vez = new Debito();

                    // Commas are taken as thousands separators and removed before parsing, then
                    // the value is reformatted: "1,234.5" parses to 1234.5 and becomes "1,234.50"
                    // (grouping follows the device locale).
                    sValorDevido = df.format(Double.parseDouble(Debitos.get(i).getValor_devido().
                            toString().
                            replace(",", "")));

                    sValorMulta = df.format(Double.parseDouble(Debitos.get(i).getMulta().
                            toString().
                            replace(",", "")));

                    sValorJuros = df.format(Double.parseDouble(Debitos.get(i).getJuros().
                            toString().
                            replace(",", "")));

                    sValorCorrecao = df.format(Double.parseDouble(Debitos.get(i).getCorrecao().
                            toString().
                            replace(",", "")));

                    sValorTotal = df.format(Double.parseDouble(Debitos.get(i).getValor_total().
                            toString().
                            replace(",", "")));

                    Debito_da_vez.setUnidade(Debitos.get(i).getUnidade().toString());
                    Debito_da_vez.setTipo(Debitos.get(i).getTipo().toString());
                    Debito_da_vez.setCalculo(Debitos.get(i).getCalculo().toString());
                    Debito_da_vez.setMesano(Debitos.get(i).getMesano().toString());
                    Debito_da_vez.setVencimento(Debitos.get(i).getVencimento().toString());
                    Debito_da_vez.setValor_devido(sValorDevido);
                    // The raw numeric owed and total values are kept alongside the strings so the
                    // search can sum them without parsing.
                    Debito_da_vez.setvValor_devido(Double.parseDouble(Debitos.get(i).getValor_devido().toString().replace(",", "")));
                    Debito_da_vez.setMulta(sValorMulta);
                    Debito_da_vez.setJuros(sValorJuros);
                    Debito_da_vez.setCorrecao(sValorCorrecao);
                    Debito_da_vez.setValor_total(sValorTotal);
                    Debito_da_vez.setvValor_total(Double.parseDouble(Debitos.get(i).getValor_total().toString().replace(",", "")));

                    // Footer totals for the full list accumulate from the same parsed values
                    // stored on each row.
                    dValorDevidosomatoria=Double.sum(dValorDevidosomatoria,Double.parseDouble(Debitos.get(i).getValor_devido().toString().replace(",","")));
                    dValorCorrigidosomatoria=Double.sum(dValorCorrigidosomatoria,Double.parseDouble(Debitos.get(i).getValor_total().toString().replace(",","")));

                    SindicoDebitosActivity.this.Debitos.add(Debito_da_vez);
                    Debito_da_vez = null;

                }

                AtualizaTotal(dValorDevidosomatoria,dValorCorrigidosomatoria);

                recyclerView.setLayoutManager(linearLayoutManager);
                // The full list is shown again, so taps no longer resolve on an earlier search.
                DebitosPesquisa.clear();
                adapter = new SindicoDebitosListAdapter(SindicoDebitosActivity.this,
                        SindicoDebitosActivity.this,
                        SindicoDebitosActivity.this.Debitos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {

                Toast.makeText(SindicoDebitosActivity.this, "Não foi possível localizar os débitos, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // The dialog is dismissed on both the filled and the empty path.
            load.dismiss();

        }

    }

}
