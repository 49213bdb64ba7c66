/*
 * Loads a list of polls from a SOAP web service and shows them in a RecyclerView, opening a result
 * or detail screen for the poll the user taps. Each onResume first checks the session through
 * Funcoes and then calls recarrega, which runs Soap_Enquetes with the client code, login, password
 * and a sindico flag. That task turns the XML string reply into JSON, builds Enquete objects off
 * the main thread, and in onPostExecute copies them into enquetes and installs a new
 * EnquetesListAdapter. For sindico users the menu adds a search box that fills EnquetesPesquisa,
 * and onDataSelected indexes whichever of the two lists is being displayed.
 * LoginActivity.M_sindico also decides the toolbar colour, the logo and whether the new-poll
 * button is visible.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.EnquetesListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Enquete;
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

public class EnquetesActivity extends AppCompatActivity implements EnquetesListAdapter.OnDataSelected{

    /**
     * Copies of the tapped poll's fields, filled in onDataSelected just before they are put into
     * the Intent; sTotalVotos is also overwritten by the background parse.
     */
    private String sAlternativa1, sAlternativa2, sAlternativa3, sAlternativa4, sAlternativa5;
    private String sId_enquete, sEnquete, sDataLimite, sTotalVotos;
    private String sVotos1, sVotos2, sVotos3, sVotos4, sVotos5,sPercentual;
    private String sPercentual1, sPercentual2, sPercentual3, sPercentual4, sPercentual5;
    /**
     * Scratch values written by doInBackground for each alternative, together with sPercentual and
     * sTotalVotos; they are reset to empty strings per item, so a value never carries over from
     * the previous alternative.
     */
    private String sVotos;
    Button btnNovaEnquete;

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Installed on the RecyclerView only when a load returns at least one poll, giving a single
     * vertical column.
     */
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context ctx;
    TableLayout mytab_layout;
    /**
     * Progress dialog of the current load; it is replaced in onPreExecute and dismissed in
     * onPostExecute or onDestroy.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;
    /**
     * Full list of polls from the last load, cleared and rebuilt in onPostExecute.
     */
    private ArrayList<Enquete> enquetes = new ArrayList<>();
    /**
     * Search matches; while this list is non-empty it is what the adapter shows, and
     * onDataSelected relies on that same test to map a tapped position back to a poll.
     */
    private ArrayList<Enquete> EnquetesPesquisa = new ArrayList<>();

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquetes);
        btnNovaEnquete = (Button) findViewById(R.id.btnNovaEnquete);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Enquetes");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The RecyclerView's size doesn't depend on its content, so adapter changes don't force it
        // to re-measure.
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this,2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // Sindico and morador users get a different toolbar colour and logo, and only the sindico
        // sees the button that creates a poll.
        if (LoginActivity.M_sindico==true) {
            // Troca Tema do Toolbar para Sindico
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
            btnNovaEnquete.setVisibility(View.VISIBLE);
        }else{
            // Troca Tema do Toolbar para Morador
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            btnNovaEnquete.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true; only the up arrow has an action, and it goes through the
        // overridden finish so the reverse slide animation plays.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Only sindico users get the search menu; other users get true back with nothing inflated,
        // so the toolbar shows no menu items.
        if (LoginActivity.M_sindico == true) {
            getMenuInflater().inflate(R.menu.search_view, menu);
            MenuItem searchItem = menu.findItem(R.id.menusearch);

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            searchView.setDrawingCacheBackgroundColor(Color.BLUE);

            // The hint is HTML so that Html.fromHtml yields coloured text for the SearchView hint.
            String htmlString="<font color = #f2eaea>Pesquisar...</font>";
            searchView.setQueryHint(Html.fromHtml(htmlString));

            searchView.setIconified(true);
            // Observa o Toque da Caixa de Texto
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Rebuilds the matches on every keystroke with a case-insensitive substring
                    // test on the poll text; for example typing "reforma" matches "Reforma da
                    // fachada" because both sides are upper-cased to "REFORMA".
                    EnquetesPesquisa.clear();
                    for (int x = 0; x < enquetes.size(); x++) {
                        if (enquetes.get(x).getEnquete().toString().toUpperCase().contains(newText.toString().toUpperCase())) {
                            EnquetesPesquisa.add(enquetes.get(x));
                        }
                    }
                    // Existe itens com a Pesquisa
                    if (EnquetesPesquisa.size()>0){
                        // A new adapter is built on each change rather than updating the old one,
                        // so the RecyclerView always points at the list onDataSelected will read
                        // from.
                        adapter = new EnquetesListAdapter(EnquetesActivity.this, EnquetesActivity.this, EnquetesPesquisa);
                    }else {
                        // Sempre mostra a lista completa quando a Pesquisa é esvaziada, não deixa exibir nada...
                        adapter = new EnquetesListAdapter(EnquetesActivity.this, EnquetesActivity.this, enquetes);
                    }
                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();
                    // Returning false leaves the SearchView's default handling in place.
                    return false;
                }
            });

            return (super.onCreateOptionsMenu(menu));

        }else{
            return true;
        }

    }

    /**
     * Opens the screen that creates a poll; the list reloads when this activity comes back,
     * because onResume calls recarrega.
     */
    public void NovaEnquete(View view) {
        Intent it = new Intent();

        it = new Intent(this,EnquetesNovaActivity.class);
        startActivity(it);

    }


    // Abre o resultado (enquete votada) ou o detalhe da enquete selecionada
    @Override
    public void onDataSelected (View view, int position) {

        // A posicao refere-se a lista exibida (pesquisa ou completa)
        ArrayList<Enquete> exibidas = EnquetesPesquisa.size() > 0 ? EnquetesPesquisa : enquetes;
        // Position counts rows of the displayed list, so with an active search it indexes
        // EnquetesPesquisa, not enquetes.
        Enquete enquete = exibidas.get(position);

        String votada = enquete.getVotada();
            sEnquete = enquete.getEnquete();
            sDataLimite = enquete.getDatalimite();

            sAlternativa1 = enquete.getAlternativa1();
            sAlternativa2 = enquete.getAlternativa2();
            sAlternativa3 = enquete.getAlternativa3();
            sAlternativa4 = enquete.getAlternativa4();
            sAlternativa5 = enquete.getAlternativa5();
            sTotalVotos = enquete.getTotalVotos();

            sVotos1 = enquete.getVotos1();
            sVotos2 = enquete.getVotos2();
            sVotos3 = enquete.getVotos3();
            sVotos4 = enquete.getVotos4();
            sVotos5 = enquete.getVotos5();
            sPercentual1 = enquete.getPercentual1();
            sPercentual2 = enquete.getPercentual2();
            sPercentual3 = enquete.getPercentual3();
            sPercentual4 = enquete.getPercentual4();
            sPercentual5 = enquete.getPercentual5();


        Intent it = new Intent();

        // A votada value of "1" opens the result screen with votes and percentages; any other
        // value opens the detail screen.
        if (votada.equals("1")){
            it = new Intent(this,EnquetesResultadoActivity.class);
        }else{
            it = new Intent(this,EnquetesDetalheActivity.class);
        }


        // Passa os Campos
        it.putExtra("id_enquete", enquete.getId_enquete());
        it.putExtra("enquete", sEnquete);
        it.putExtra("DataLimite",sDataLimite);

        it.putExtra("alternativa1", sAlternativa1);
        it.putExtra("alternativa2", sAlternativa2);
        it.putExtra("alternativa3", sAlternativa3);
        it.putExtra("alternativa4", sAlternativa4);
        it.putExtra("alternativa5", sAlternativa5);
        it.putExtra("id_alternativa1", enquete.getId_alternativa1());
        it.putExtra("id_alternativa2", enquete.getId_alternativa2());
        it.putExtra("id_alternativa3", enquete.getId_alternativa3());
        it.putExtra("id_alternativa4", enquete.getId_alternativa4());
        it.putExtra("id_alternativa5", enquete.getId_alternativa5());
        it.putExtra("percentual1", sPercentual1);
        it.putExtra("percentual2", sPercentual2);
        it.putExtra("percentual3", sPercentual3);
        it.putExtra("percentual4", sPercentual4);
        it.putExtra("percentual5", sPercentual5);

        it.putExtra("TotalVotos", sTotalVotos);
        it.putExtra("votos1", sVotos1);
        it.putExtra("votos2", sVotos2);
        it.putExtra("votos3", sVotos3);
        it.putExtra("votos4", sVotos4);
        it.putExtra("votos5", sVotos5);


        startActivity(it);

        // Slides the new screen in from the right; finish plays the mirrored pair when leaving.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Verifica se a Sessão Ainda Continua Ativa
        Funcoes funcoes = new Funcoes();
        // When Session returns false, the stored LoginActivity.sMensagemSession message is shown
        // and the activity closes without loading anything.
        boolean Retorno = funcoes.Session(getApplicationContext(), false);
        if (!Retorno) {
            Toast toast = Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT);
            toast.show();
            finish();
            return;
        }

        // Reloading on every resume also refreshes the list after returning from the new-poll,
        // detail or result screens.
        recarrega();

    }

    // Faz a chamada através do SOAP passando por parâmetro o que deseja carregar
    public void recarrega() {
        // "1" marks a sindico request and an empty string a morador request; the service receives
        // it as sSindico.
        String eleitores = "";
        if (LoginActivity.M_sindico == true) {
            eleitores = "1";
        }

        // Argument order matters: doInBackground reads params[0] to params[3] by position as
        // sCodigo, sLogin, sSenha and sSindico.
        new Soap_Enquetes().execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                eleitores);
    }




    /**
     * Runs the SOAP call in doInBackground and fills the list in onPostExecute on the main thread;
     * parse results come back as a fresh list, so enquetes is only touched on the main thread.
     */
    public class Soap_Enquetes extends AsyncTask<String, Void, ArrayList<Enquete>>{
        @Override
        protected void onPreExecute(){
            // A reload started while another is still showing its dialog dismisses the old one
            // first, so only one dialog stays on screen.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(EnquetesActivity.this,"Por favor Aguarde ...","Carregando...");
        }
        @Override
        protected ArrayList<Enquete> doInBackground(String... params) {
            ArrayList<Enquete> tabela = new ArrayList<>();

            String NAMESPACE = "http://api.example/app/WS";
            String URL = "https://api.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaEnquetes" ;
            // The SOAP action is the namespace and method name joined by a slash, for example
            // NAMESPACE + "/appCarregaEnquetes".
            String SOAP_ACTION = NAMESPACE + "/"+ METHOD_NAME;

            // Each PropertyInfo becomes one named string parameter of the request; the names must
            // match the service method's parameter names.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME );
            PropertyInfo sParam1 = new PropertyInfo();
            sParam1.setName("sCodigo");
            sParam1.setValue(params[0].toString());
            sParam1.setType(String.class);
            request.addProperty(sParam1);

            PropertyInfo sParam2 = new PropertyInfo();
            sParam2.setName("sLogin");
            sParam2.setValue(params[1].toString());
            sParam2.setType(String.class);
            request.addProperty(sParam2);

            PropertyInfo sParam3 = new PropertyInfo();
            sParam3.setName("sSenha");
            sParam3.setValue(params[2].toString());
            sParam3.setType(String.class);
            request.addProperty(sParam3);

            PropertyInfo sParam4 = new PropertyInfo();
            sParam4.setName("sSindico");
            sParam4.setValue(params[3].toString()); // "1" = Sindico OU "" = Morador
            sParam4.setType(String.class);
            request.addProperty(sParam4);


            // SOAP 1.1 envelope with ksoap2's .NET compatibility mode on, which changes how the
            // parameters are namespaced in the request.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE ht = new HttpTransportSE(URL);

            try {
                // Blocking network call, which is why it runs inside doInBackground rather than on
                // the main thread.
                ht.call(SOAP_ACTION, envelope);
                // The service answers with a single string that holds XML, so the response is read
                // as a SoapPrimitive and converted by the JSON library.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                String LimpaResponse = response.toString();

                JSONObject myJsonObject = new JSONObject();

                JSONObject json = null;
                try {
                    // XML.toJSONObject turns repeated sibling elements into a JSONArray but a
                    // single element into a JSONObject, so one poll and several polls need
                    // separate branches.
                    json = XML.toJSONObject(LimpaResponse);

                    // Apenas uma enquete: "enquete" vem como objeto e não como lista
                    if (json.getJSONObject("retorno").optJSONArray("enquete") == null) {


                        myJsonObject = new JSONObject();
                        myJsonObject = (JSONObject) json.getJSONObject("retorno").get("enquete");

                        JSONArray item = null;

                        item = myJsonObject.getJSONArray("item");

                        Enquete enquete2 = null;
                        enquete2 = new Enquete();

                        // Poll-level fields are taken from item 0 only; each item of the array
                        // describes one alternative.
                        String votada = item.getJSONObject(0).get("votada").toString();
                        String id_enquete = item.getJSONObject(0).get("id_enquete").toString();
                        String enquete = item.getJSONObject(0).get("enquete").toString();
                        String dataLimite = item.getJSONObject(0).get("dataLimite").toString();
                        enquete2.setVotada(votada);
                        enquete2.setId_enquete(id_enquete);
                        enquete2.setEnquete(enquete);
                        enquete2.setDatalimite(dataLimite);

                        // x selects one of five alternative slots; an item with x of 5 or more
                        // matches no case and is not stored.
                        for (int x = 0; x < item.length(); x++) {
                            String alternativa = item.getJSONObject(x).get("alternativa").toString();
                            String id_alternativa = item.getJSONObject(x).get("id_alternativa").toString();
                            sVotos = "";
                            sPercentual = "";
                            sTotalVotos = "";

                            // Vote counts, percentage and total are read only for polls the user
                            // has voted on; otherwise the slot gets empty strings.
                            if (votada.equals("1")){
                                sVotos = item.getJSONObject(x).get("votos").toString();
                                sPercentual = item.getJSONObject(x).get("percentual").toString();
                                sTotalVotos = item.getJSONObject(x).get("totalVotos").toString();
                            }

                            switch (x){
                                case 0:
                                    enquete2.setAlternativa1(alternativa);
                                    enquete2.setId_alternativa1(id_alternativa);
                                    enquete2.setVotos1(sVotos);
                                    enquete2.setPercentual1(sPercentual);
                                    // setTotalVotos runs in every case, so the total from the last
                                    // alternative processed is the one kept.
                                    enquete2.setTotalVotos(sTotalVotos);
                                    break;
                                case 1:
                                    enquete2.setAlternativa2(alternativa);
                                    enquete2.setId_alternativa2(id_alternativa);
                                    enquete2.setVotos2(sVotos);
                                    enquete2.setPercentual2(sPercentual);
                                    enquete2.setTotalVotos(sTotalVotos);
                                    break;
                                case 2:
                                    enquete2.setAlternativa3(alternativa);
                                    enquete2.setId_alternativa3(id_alternativa);
                                    enquete2.setVotos3(sVotos);
                                    enquete2.setPercentual3(sPercentual);
                                    enquete2.setTotalVotos(sTotalVotos);
                                    break;
                                case 3:
                                    enquete2.setAlternativa4(alternativa);
                                    enquete2.setId_alternativa4(id_alternativa);
                                    enquete2.setVotos4(sVotos);
                                    enquete2.setPercentual4(sPercentual);
                                    enquete2.setTotalVotos(sTotalVotos);
                                    break;
                                case 4:
                                    enquete2.setAlternativa5(alternativa);
                                    enquete2.setId_alternativa5(id_alternativa);
                                    enquete2.setVotos5(sVotos);
                                    enquete2.setPercentual5(sPercentual);
                                    enquete2.setTotalVotos(sTotalVotos);
                                    break;
                            }
                        }
                        // Adding at index 0 of an empty list is a plain append; the single poll is
                        // returned at once and the multi-poll code is skipped.
                        tabela.add(0,enquete2);
                        return tabela;
                    }

                    // Várias enquetes
                    JSONArray jsonArray = json.getJSONObject("retorno").getJSONArray("enquete");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray item = null;
                        Enquete enquete = null;
                        enquete = new Enquete();
                        item = jsonArray.getJSONObject(i).getJSONArray("item");
                        for (int x = 0; x < item.length(); x++) {
                            // In this path the poll-level fields are re-read and set for every
                            // alternative, so the values from the last item are the ones kept.
                            String votada = item.getJSONObject(x).get("votada").toString();
                            enquete.setVotada(votada);
                            String id_enquete = item.getJSONObject(x).get("id_enquete").toString();
                            enquete.setId_enquete(id_enquete);
                            String nEnquete = item.getJSONObject(x).get("enquete").toString();
                            enquete.setEnquete(nEnquete);
                            String dataLimite = item.getJSONObject(x).get("dataLimite").toString();
                            enquete.setDatalimite(dataLimite);
                            String alternativa = item.getJSONObject(x).get("alternativa").toString();
                            String id_alternativa = item.getJSONObject(x).get("id_alternativa").toString();

                            sVotos = "";
                            sPercentual = "";
                            sTotalVotos = "";

                            if (votada.equals("1")){
                                sVotos = item.getJSONObject(x).get("votos").toString();
                                sPercentual = item.getJSONObject(x).get("percentual").toString();
                                sTotalVotos = item.getJSONObject(x).get("totalVotos").toString();
                            }

                            switch (x){
                                case 0:
                                    enquete.setAlternativa1(alternativa);
                                    enquete.setId_alternativa1(id_alternativa);
                                    enquete.setVotos1(sVotos);
                                    enquete.setPercentual1(sPercentual);
                                    enquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 1:
                                    enquete.setAlternativa2(alternativa);
                                    enquete.setId_alternativa2(id_alternativa);
                                    enquete.setVotos2(sVotos);
                                    enquete.setPercentual2(sPercentual);
                                    enquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 2:
                                    enquete.setAlternativa3(alternativa);
                                    enquete.setId_alternativa3(id_alternativa);
                                    enquete.setVotos3(sVotos);
                                    enquete.setPercentual3(sPercentual);
                                    enquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 3:
                                    enquete.setAlternativa4(alternativa);
                                    enquete.setId_alternativa4(id_alternativa);
                                    enquete.setVotos4(sVotos);
                                    enquete.setPercentual4(sPercentual);
                                    enquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 4:
                                    enquete.setAlternativa5(alternativa);
                                    enquete.setId_alternativa5(id_alternativa);
                                    enquete.setVotos5(sVotos);
                                    enquete.setPercentual5(sPercentual);
                                    enquete.setTotalVotos(sTotalVotos);
                                    break;
                            }
                        }
                        // tabela holds exactly i polls at this point, so inserting at index i
                        // appends in server order.
                        tabela.add(i,enquete);
                    }


                } catch (Exception e) {
                    // Retorna o que foi carregado até o erro
                }

                return tabela;

            }catch (IOException | XmlPullParserException e){
                e.printStackTrace();
                return tabela;
            }
        }
        @Override

        protected void onPostExecute(ArrayList<Enquete> result){
            // If the activity was destroyed while loading, the result is dropped so no views of a
            // dead activity are touched.
            if (EnquetesActivity.this.isDestroyed()) return;
                // Clearing both lists also drops any active search, and the notify keeps the
                // current adapter from showing rows that are gone.
                enquetes.clear();
                EnquetesPesquisa.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                String votada="";
                if (result.size()>0) {

                    for (int i = 0; i < result.size(); i++) {
                        // Each poll is copied into a new Enquete; every alternative slot is read
                        // inside its own try, so a getter that returns null makes toString throw
                        // and that slot falls back to empty strings without affecting the other
                        // slots.
                        Enquete Enquete = new Enquete();
                        votada = result.get(i).getVotada().toString();
                        Enquete.setVotada(votada);
                        Enquete.setId_enquete(result.get(i).getId_enquete().toString());
                        Enquete.setEnquete(result.get(i).getEnquete().toString());
                        Enquete.setDatalimite(result.get(i).getDatalimite().toString());
                        Enquete.setTotalVotos(result.get(i).getTotalVotos().toString());

                        String alternativa1 ="";
                        String id_alternativa1 ="";
                        String votos1="";
                        String percentual1="";

                        try {
                            // For example, a poll with three alternatives never set slots four and
                            // five in doInBackground; if those getters return null, the copy holds
                            // empty strings for both slots.
                            alternativa1 = result.get(i).getAlternativa1().toString();
                            id_alternativa1 = result.get(i).getId_alternativa1().toString();
                            votos1 = result.get(i).getVotos1().toString();
                            percentual1 = result.get(i).getPercentual1().toString();
                        }catch (Exception e){
                            alternativa1 = "";
                            id_alternativa1 = "";
                            votos1 = "";
                        }
                        String alternativa2="";
                        String id_alternativa2="";
                        String votos2="";
                        String percentual2="";
                        try {
                            alternativa2 = result.get(i).getAlternativa2().toString();
                            id_alternativa2 = result.get(i).getId_alternativa2().toString();
                            votos2 = result.get(i).getVotos2().toString();
                            percentual2 = result.get(i).getPercentual2().toString();
                        }catch (Exception e){
                            alternativa2 = "";
                            id_alternativa2 = "";
                            votos2 = "";
                        }

                        String alternativa3="";
                        String id_alternativa3="";
                        String votos3="";
                        String percentual3="";
                        try {
                            alternativa3 = result.get(i).getAlternativa3().toString();
                            id_alternativa3 = result.get(i).getId_alternativa3().toString();
                            votos3 = result.get(i).getVotos3().toString();
                            percentual3 = result.get(i).getPercentual3().toString();
                        }catch (Exception e){
                            alternativa3 = "";
                            id_alternativa3 = "";
                            votos3 = "";
                        }

                        String alternativa4="";
                        String id_alternativa4="";
                        String votos4="";
                        String percentual4="";
                        try {
                            alternativa4 = result.get(i).getAlternativa4().toString();
                            id_alternativa4 = result.get(i).getId_alternativa4().toString();
                            votos4 = result.get(i).getVotos4().toString();
                            percentual4 = result.get(i).getPercentual4().toString();
                        }catch (Exception e){
                            alternativa4 = "";
                            id_alternativa4 = "";
                            votos4 = "";
                        }

                        String alternativa5="";
                        String id_alternativa5="";
                        String votos5="";
                        String percentual5="";
                        try {
                            alternativa5 = result.get(i).getAlternativa5().toString();
                            id_alternativa5 = result.get(i).getId_alternativa5().toString();
                            votos5 = result.get(i).getVotos5().toString();
                            percentual5 = result.get(i).getPercentual5().toString();
                        }catch (Exception e){
                            alternativa5 = "";
                            id_alternativa5 = "";
                            votos5 = "";
                        }

                        Enquete.setAlternativa1(alternativa1);
                        Enquete.setAlternativa2(alternativa2);
                        Enquete.setAlternativa3(alternativa3);
                        Enquete.setAlternativa4(alternativa4);
                        Enquete.setAlternativa5(alternativa5);
                        Enquete.setId_alternativa1(id_alternativa1);
                        Enquete.setId_alternativa2(id_alternativa2);
                        Enquete.setId_alternativa3(id_alternativa3);
                        Enquete.setId_alternativa4(id_alternativa4);
                        Enquete.setId_alternativa5(id_alternativa5);
                        Enquete.setVotos1(votos1);
                        Enquete.setVotos2(votos2);
                        Enquete.setVotos3(votos3);
                        Enquete.setVotos4(votos4);
                        Enquete.setVotos5(votos5);
                        Enquete.setPercentual1(percentual1);
                        Enquete.setPercentual2(percentual2);
                        Enquete.setPercentual3(percentual3);
                        Enquete.setPercentual4(percentual4);
                        Enquete.setPercentual5(percentual5);

                        enquetes.add(Enquete);

                    }
                    // The linear manager is set only here, so the list gets its layout only after
                    // the first non-empty load.
                    recyclerView.setLayoutManager(linearLayoutManager);

                    // A new adapter over enquetes replaces any filtered adapter left from a
                    // previous search.
                    adapter = new EnquetesListAdapter(EnquetesActivity.this, EnquetesActivity.this, enquetes);
                    //Setting adapter to recyclerview
                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();
                }else{
                    // The same message is shown when the service returns no polls and when the
                    // call or the parse failed before any poll was built.
                    Toast.makeText(EnquetesActivity.this,"Não foi possível localizar as enquetes, verifique!.",Toast.LENGTH_SHORT).show();
                }
            // Dismissed on both branches, ending the dialog opened in onPreExecute.
            load.dismiss();
        }
    } // Asyntask

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still on screen when the activity is destroyed is dismissed, so its window is
        // not left attached to a destroyed activity.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the up arrow and an expired session, slides this screen out to the
        // right, mirroring the animation used when opening a poll.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

}
