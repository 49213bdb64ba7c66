/*
 * Loads the building's units from a SOAP web service and lists them in a RecyclerView, with a live
 * name search and tap-to-dial. onResume checks the session and then calls recarrega, which starts
 * Soap_Unidades with the login values held in LoginActivity's static fields. The task parses the
 * reply off the main thread, and onPostExecute refills MeusDados and installs a fresh
 * UnidadesListAdapter. The search listener and onDataSelected share MeusDados and
 * MeusDadosPesquisa. A non-empty MeusDadosPesquisa means the filtered adapter is on screen, so tap
 * positions are read from it; otherwise they are read from the full list.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.UnidadesListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.MeusDados;
import br.com.tordelia.omeupredio.Model.Unidade;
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

public class SindicoUnidadesActivity extends AppCompatActivity implements UnidadesListAdapter.OnDataSelected, SearchView.OnQueryTextListener {
    /**
     * Progress dialog for the running Soap_Unidades task. onPreExecute replaces it, and
     * onPostExecute and onDestroy dismiss it.
     */
    ProgressDialog load;

    private Context ctx;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Full unit list from the last load. It is passed to the adapter built in onPostExecute, and
     * each load clears and refills it in place rather than replacing it.
     */
    private ArrayList<MeusDados> MeusDados =  new ArrayList<MeusDados>();
    private ArrayList<Unidade> unidades =  new ArrayList<Unidade>();
    private String sId_usuario;
    /**
     * Phone number of the last tapped unit, kept in a field so the dialog's "Sim" listener reads
     * it at click time.
     */
    private String sCelular;
    TableLayout mytab_layout;
    /**
     * Search matches for the current query. When non-empty, it is the list the adapter shows, and
     * onDataSelected indexes into it instead of MeusDados.
     */
    private ArrayList<MeusDados> MeusDadosPesquisa =  new ArrayList<MeusDados>();
    ImageView ic_logo_omp_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sindico_unidades);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Unidades");
        toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Inicializa o tipo de classes para a lista
        ArrayList<MeusDados> MeusDados = new ArrayList<MeusDados>();
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        //Definimos um tamanho fixo no RecyclerView
        recyclerView.setHasFixedSize(true);
        //Define o gerenciador do tipo Linear no RecyclerView para apresentação em lista
        linearLayoutManager = new LinearLayoutManager(SindicoUnidadesActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this,2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // When the logged user is flagged as syndic, the toolbar logo is swapped for the small
        // black version.
        if(LoginActivity.M_sindico){
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all selections count as handled; only the toolbar's up
        // arrow has an effect, closing this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.search_view, menu);
        // The search view is the action view of the menusearch item inflated from search_view.
        SearchView sv = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menusearch));
        sv.setDrawingCacheBackgroundColor(Color.BLUE);
        // The hint is passed as HTML so that its text takes the given font color.
        sv.setQueryHint(Html.fromHtml("<font color = #f2eaea>" + "Pesquisar..." + "</font>"));
        sv.setIconified(true);
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // Rebuilt from scratch on every keystroke as a case-insensitive substring match on
                // each unit's nome ("unidade-proprietario"). For example, query "10" keeps "101-B"
                // and "210-C". An empty query matches every entry, since any string contains "".
                MeusDadosPesquisa.clear();

                for (int i = 0; i < MeusDados.size(); i++) {
                    if (MeusDados.get(i).getNome().toString().toUpperCase().contains(query.toUpperCase())) {
                        MeusDadosPesquisa.add(MeusDados.get(i));
                    }
                }


                // When nothing matches, the full list is shown again rather than an empty one.
                // Because MeusDadosPesquisa is then empty, onDataSelected also falls back to
                // MeusDados, keeping tap positions aligned with what is displayed.
                if (MeusDadosPesquisa.size() > 0) {
                    adapter = new UnidadesListAdapter(SindicoUnidadesActivity.this, SindicoUnidadesActivity.this, MeusDadosPesquisa);

                } else {
                    adapter = new UnidadesListAdapter(SindicoUnidadesActivity.this, SindicoUnidadesActivity.this, MeusDados);
                }


                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

                // Returning false leaves the search view's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataSelected(View view, int position) {
        MeusDados dados;
        // Uses the same rule as the search listener: it picks the list the current adapter was
        // built from, so position points at the tapped row.
        if (MeusDadosPesquisa.size() > 0) {
             dados = MeusDadosPesquisa.get(position);
        } else {
             dados = MeusDados.get(position);
        }

        String sNome = dados.getNome().toString();
        sCelular = dados.getMora_celu().toString();
        String sEmail = dados.getMora_mail().toString();


        String sMensagem = "Deseja ligar para " + sNome.toString().trim();

        // Units with a blank mobile number get no dialog, so tapping them does nothing.
        if(!sCelular.trim().isEmpty()) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Contato")
                    .setMessage("" + sMensagem)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Dials with Brazil's +55 country code prefixed to the stored number.
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // needs no call permission.
                            Uri telefone = Uri.parse("tel:+55" + sCelular);
                            Intent intent = new Intent(android.content.Intent.ACTION_DIAL, telefone);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .create().show();
        }

}

    /**
     * Starts the send intent (recipients, subject, attachment) only when some installed app
     * resolves it. On a device without one, nothing happens instead of an
     * ActivityNotFoundException being thrown.
     */
    public void composeEmail(String[] addresses, String subject, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        Funcoes func = new Funcoes();
        // The session is checked each time the screen comes back. On failure, the session message
        // is shown and the activity closes before any reload.
        boolean bSessionActived = func.Session(getApplicationContext(), false);
        if (bSessionActived!=true) {
            Toast.makeText(SindicoUnidadesActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Fetches the list again on every resume, so it reflects server changes made while the
        // user was away from this screen.
        recarrega();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving the activity's window.
        if (load != null && load.isShowing()) load.dismiss();
    }

    public void recarrega(){
        // The four strings must stay in this order, because doInBackground reads strings[0] to
        // strings[3] as sCodigo, sLogin, sSenha and sSindico. "1" is sent as sSindico from this
        // screen.
        Soap_Unidades task = new Soap_Unidades();
        String sCodigo = LoginActivity.codigoCliente;
        String sLogin = LoginActivity.loginCliente;
        String sSenha = LoginActivity.senhaCliente;
        String sSindico = "1";
        task.execute(new String[]{sCodigo, sLogin, sSenha, sSindico});
    }

    /**
     * Fetches and parses the unit list on a background thread and hands an ArrayList of MeusDados
     * to onPostExecute. On network, XML-pull or JSON errors it yields the records parsed so far,
     * possibly none, instead of throwing.
     */
    public class Soap_Unidades extends AsyncTask<String,Void,ArrayList<MeusDados>> {

        @Override
        protected  void onPreExecute(){
            // Closes a dialog left over from an earlier run before opening a new one, since every
            // resume starts another task.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(SindicoUnidadesActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<MeusDados> doInBackground(String... strings) {
            // Request for the appCarregaMeusDados operation. Its four string parameter names must
            // match what the service expects.
            SoapObject request = new SoapObject("http://condominio.example/app/WS", "appCarregaMeusDados");
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(strings[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);
            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("sLogin");
            pi2.setValue(strings[1].toString());
            pi2.setType(String.class);
            request.addProperty(pi2);
            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("sSenha");
            pi3.setValue(strings[2].toString());
            pi3.setType(String.class);
            request.addProperty(pi3);
            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("sSindico");
            pi4.setValue(strings[3].toString());
            pi4.setType(String.class);
            request.addProperty(pi4);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the envelope in the form that ASP.NET .asmx services
            // accept.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE("https://condominio.example/app/WS/OMPprg.asmx");
            ArrayList<MeusDados> retornoST = new ArrayList<MeusDados>();

            try{
                transporte.call("http://condominio.example/app/WS/appCarregaMeusDados", envelope);
                // The service returns its data as one string of XML, which org.json's
                // XML.toJSONObject turns into nested JSONObjects under "retorno".
                SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
                String sResposta = response.toString();
                JSONObject oObjetoJson = new JSONObject();
                try {
                    oObjetoJson = XML.toJSONObject(sResposta);

                    JSONArray array = new JSONArray();

                    // "meusDados" vem como objeto quando há um único registro
                    if(oObjetoJson.getJSONObject("retorno").optJSONArray("meusDados")==null){
                        JSONObject  jsonObject = (JSONObject)oObjetoJson.getJSONObject("retorno").get("meusDados");
                        MeusDados dados = new MeusDados();

                        // Both branches map the same eight fields. nome joins the trimmed unidade
                        // and proprietario with '-': unidade " 101 " and proprietario "B" give
                        // "101-B". A missing key makes get throw, and the catch below then returns
                        // what was read so far.
                        dados.setId_usuario(jsonObject.get("id_usuario").toString());
                        dados.setApto(jsonObject.get("unidade").toString());
                        dados.setNome(jsonObject.get("unidade").toString().trim()+'-'+jsonObject.get("proprietario").toString());
                        dados.setMora_ende(jsonObject.get("endereco").toString());
                        dados.setMora_cida(jsonObject.get("mora_cida").toString());
                        dados.setMora_cep(jsonObject.get("mora_cep").toString());
                        dados.setMora_celu(jsonObject.get("mora_celu").toString());
                        dados.setMora_mail(jsonObject.get("mail").toString());

                        retornoST.add(0,dados);

                    }else if(oObjetoJson != null){
                        array = oObjetoJson.getJSONObject("retorno").getJSONArray("meusDados");
                        for(int i=0; i < array.length(); i++) {
                            MeusDados dados = new MeusDados();

                            dados.setId_usuario(array.getJSONObject(i).get("id_usuario").toString());
                            dados.setApto(array.getJSONObject(i).get("unidade").toString());
                            dados.setNome(array.getJSONObject(i).get("unidade").toString().trim()+'-'+array.getJSONObject(i).get("proprietario").toString());
                            dados.setMora_ende(array.getJSONObject(i).get("endereco").toString());
                            dados.setMora_cida(array.getJSONObject(i).get("mora_cida").toString());
                            dados.setMora_cep(array.getJSONObject(i).get("mora_cep").toString());
                            dados.setMora_celu(array.getJSONObject(i).get("mora_celu").toString());
                            dados.setMora_mail(array.getJSONObject(i).get("mail").toString());


                            // i equals the current size here, so add(i, dados) appends in server
                            // order.
                            retornoST.add(i, dados);
                        }
                        Integer iRegistro = retornoST.size();
                    }
                } catch (Exception e) {
                    // retorna os registros lidos até o erro
                }
            } catch (IOException e) {
                // Network or SOAP parse errors are only logged. An empty list comes back, and
                // onPostExecute shows the not-found toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return retornoST;
        }

        @Override
        protected void onPostExecute(ArrayList<MeusDados> s){
            // A task that finishes after the activity is destroyed must not touch its views or
            // dialog.
            if (isDestroyed()) return;

            // The list is emptied and the old adapter notified first, so a reload that returns
            // nothing leaves an empty list on screen rather than stale rows.
            MeusDados.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            if (s.size()>0) {
                for (int i = 0; i < s.size(); i++) {
                    // Each returned record is copied field by field into a new MeusDados before
                    // being added.
                    MeusDados dados = new MeusDados();

                    dados.setId_usuario(s.get(i).getId_usuario().toString());
                    dados.setApto(s.get(i).getApto().toString());
                    dados.setNome(s.get(i).getNome().toString());
                    dados.setMora_ende(s.get(i).getMora_ende().toString());
                    dados.setMora_cida(s.get(i).getMora_cida().toString());
                    dados.setMora_cep(s.get(i).getMora_cep().toString());
                    dados.setMora_celu(s.get(i).getMora_celu().toString());
                    dados.setMora_mail(s.get(i).getMora_mail().toString());

                    MeusDados.add(dados);
                }


                // Results are shown as a vertical list.
                recyclerView.setLayoutManager(linearLayoutManager);
                // Clearing the old matches makes taps index the new full list, which is the list
                // the adapter set next is built from.
                MeusDadosPesquisa.clear();
                adapter = new UnidadesListAdapter(SindicoUnidadesActivity.this, SindicoUnidadesActivity.this, MeusDados);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            }else{
                Toast.makeText(SindicoUnidadesActivity.this,"Não foi possível localizar ocorrências, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Reached on both the found and not-found paths.
            load.dismiss();
        }
    }
}
