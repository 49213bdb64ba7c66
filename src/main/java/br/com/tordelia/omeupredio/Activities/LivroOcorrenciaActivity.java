/*
 * Shows the occurrence book. On each resume it checks the session, then a background SOAP call
 * fetches the occurrences, converts the XML reply to JSON and fills a RecyclerView through
 * OcorrenciasListAdapter. The flag LoginActivity.M_sindico runs through every step: it picks the
 * toolbar theme, adds the search menu, sends "1" to the service and decides whether
 * unidadeCadastro is read and copied. A search rebuilds the adapter over a filtered list. A tap is
 * resolved against whichever list the adapter was built on and forwarded as string extras to
 * LivroOcorrenciaVisualizarActivity. A second task fetches the building's units and hands them to
 * LivroOcorrenciaDetalheActivity; both tasks share the one progress dialog held in load.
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

import br.com.tordelia.omeupredio.Adapters.OcorrenciasListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Ocorrencia;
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

/**
 * Implements OnDataSelected so the adapter reports taps back here by position. That position only
 * means something together with the rule in onDataSelected that picks which list to index.
 */
public class LivroOcorrenciaActivity extends AppCompatActivity implements OcorrenciasListAdapter.OnDataSelected{
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    TableLayout mytab_layout;
    ImageView ic_logo_omp_menu;
    /**
     * Master list, filled only by Soap_Ocorrencias.onPostExecute after it has been cleared. Every
     * search filters from it, so it must always hold the full unfiltered result.
     */
    private ArrayList<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();
    /**
     * Units from the last Soap_CarregaUnidadesDoEdificio run, cleared and refilled each time
     * before being passed on as an extra.
     */
    private ArrayList<Unidade> unidades       = new ArrayList<Unidade>();
    /**
     * Search results. When non-empty, the adapter shows this list instead of ocorrencias and
     * onDataSelected indexes into it. It is cleared on every keystroke and on every reload, so a
     * filter never outlives the data it was built from.
     */
    private ArrayList<Ocorrencia> OcorrenciasPesquisa = new ArrayList<Ocorrencia>();

    private Context ctx;
    private ProgressDialog progressDialog;
    private RecyclerView.Adapter adapter;
    Button btnCriaOcorrencia;
    /**
     * Progress dialog shared by both background tasks. Each onPostExecute dismisses it, and
     * onDestroy dismisses it if it is still showing, because a dialog left attached to a destroyed
     * activity leaks its window.
     */
    ProgressDialog load;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Hold the selected entry's values only long enough to copy them into the Intent in
     * onDataSelected.
     */
    private String sId_ocorrencia;
    private String sData;
    private String sHora;
    private String sUnidadeCitada;
    private String sOcorrencia;
    private String sUnidadeCadastro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_livro_ocorrencias);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Livro de Ocorrências");
        setSupportActionBar(myToolbar);
        // Enables the toolbar's up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Integer> mrequests = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);
        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // Síndico users get a different toolbar color and logo. The same flag later controls the
        // search menu and the unidadeCadastro field.
        if (LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }
        else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow has an action, but true is returned for every item, so any other menu
        // item is consumed with no effect.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Only síndico users get the search menu, because the filter below reads unidadeCadastro,
        // which is filled only for them. Other users get an empty menu, and true is returned so
        // the menu still counts as created.
        if (LoginActivity.M_sindico) {
            getMenuInflater().inflate(R.menu.search_view, menu);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menusearch));
            searchView.setDrawingCacheBackgroundColor(Color.BLUE);
            // The hint is colored through an HTML font tag, because SearchView accepts a
            // CharSequence and Html.fromHtml produces a styled one.
            searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>Pesquisar...</font>"));
            searchView.setIconified(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Rebuilt from scratch on each keystroke so matches from earlier text never
                    // pile up.
                    OcorrenciasPesquisa.clear();

                    // Case-insensitive substring match on the registering unit. Example: with
                    // units "101", "102" and "201", the text "10" gives two matches. An empty
                    // query matches everything, because every string contains "".
                    for (int i = 0; i < ocorrencias.size(); i++) {
                        if (ocorrencias.get(i).getUnidadeCadastro().toString().toUpperCase().contains(newText.toUpperCase())) {
                            OcorrenciasPesquisa.add(ocorrencias.get(i));
                        }
                    }

                    // With no match, the full list is shown rather than an empty one. For example,
                    // typing "9" in the example above leaves all three entries visible while
                    // OcorrenciasPesquisa stays empty.
                    if (OcorrenciasPesquisa.size() > 0) {
                        // A new adapter is built instead of updating the old one, because an
                        // adapter is bound to one list and the shown list switches between the
                        // two.
                        adapter = new OcorrenciasListAdapter(LivroOcorrenciaActivity.this, LivroOcorrenciaActivity.this, OcorrenciasPesquisa);
                    } else {
                        adapter = new OcorrenciasListAdapter(LivroOcorrenciaActivity.this, LivroOcorrenciaActivity.this, ocorrencias);
                    }

                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();
                    return false;
                }
            });
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {

        // Mirrors the choice in onQueryTextChange: a non-empty OcorrenciasPesquisa means the
        // adapter is showing it, so position indexes into it. With the "10" search above, position
        // 1 is the "102" entry, not the second item of the full list.
        Ocorrencia ocorrencia = (OcorrenciasPesquisa.size() > 0 ? OcorrenciasPesquisa : ocorrencias).get(position);

        sId_ocorrencia = ocorrencia.getId_ocorrencia();
        sData          = ocorrencia.getData().toString();
        sHora          = ocorrencia.getHora().toString();
        sUnidadeCitada = ocorrencia.getUnidadeCitada().toString();
        sOcorrencia    = ocorrencia.getOcorrencia().toString();
        // unidadeCadastro is set only for síndico users, so for others it is null here and is sent
        // as an empty string instead.
        if(ocorrencia.getUnidadeCadastro() == null)
            sUnidadeCadastro="";
        else
            sUnidadeCadastro = ocorrencia.getUnidadeCadastro().toString();

        Intent myIntent = new Intent();
        myIntent = new Intent(LivroOcorrenciaActivity.this, LivroOcorrenciaVisualizarActivity.class);

        // These extra keys are what the view screen receives; every value goes as a string,
        // including the id.
        myIntent.putExtra("id_ocorrencia", sId_ocorrencia);
        myIntent.putExtra("data", sData);
        myIntent.putExtra("hora", sHora);
        myIntent.putExtra("unidadeCitada", sUnidadeCitada);
        myIntent.putExtra("ocorrencia", sOcorrencia);
        myIntent.putExtra("unidadeCadastro", sUnidadeCadastro);
        startActivity(myIntent);
        // Slides in from the right. The finish() override plays the reverse pair, so leaving a
        // screen slides the other way.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void ChamaOpcaoOcorrenciaDetalhe(){

    }

    //Botão nova ocorrencia
    public void NovaOcorrencia(View view){
        //chama classe para buscar as unidades
        Soap_CarregaUnidadesDoEdificio carregaUnidades = new Soap_CarregaUnidadesDoEdificio();
        // Starts the unit lookup with the three login values. The new-entry screen opens only
        // after the lookup returns at least one unit.
        carregaUnidades.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes classFuncoes = new Funcoes();
        // The session is checked on every resume, including on return from the detail and view
        // screens. On failure the activity shows LoginActivity.sMensagemSession and closes before
        // any network call.
        boolean vResposta = classFuncoes.Session(getApplicationContext(),false);
        if(vResposta == false){
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Reloading here fetches the list again each time the screen comes back, so entries
        // created in LivroOcorrenciaDetalheActivity appear without a manual refresh.
        recarrega();
    }

    public void recarrega(){
        // The service receives "1" for síndico users and an empty string otherwise, as its fourth
        // parameter.
        String sSindico = "";

        if(LoginActivity.M_sindico)
            sSindico = "1";

        Soap_Ocorrencias carregaOcorrencias = new Soap_Ocorrencias();
        // The parameter order must match the indexes read in Soap_Ocorrencias.doInBackground:
        // codigoCliente, loginCliente, senhaCliente, then the síndico flag.
        carregaOcorrencias.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sSindico);
    }

    //carrega lista de unidades do edifício
    public class Soap_CarregaUnidadesDoEdificio extends AsyncTask<String, Void, ArrayList<Unidade>> {

        @Override
        protected void onPreExecute() {
            // Stored in the shared field load so that onPostExecute and onDestroy can dismiss it.
            load = ProgressDialog.show(LivroOcorrenciaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Unidade> doInBackground(String... strParametros) {

            final String SOAP_ACTION = "http://www.building-service.example/app/WS/appCarregaUnidadesDoEdificio";
            final String OPERATION_NAME = "appCarregaUnidadesDoEdificio";
            final String WSDL_TARGET_NAMESPACE = "http://www.building-service.example/app/WS";
            final String SOAP_ADDRESS = "https://www.building-service.example/app/WS/OMPprg.asmx";

            // Each PropertyInfo below adds one named string parameter, and each name must match
            // the service's parameter name.
            SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            PropertyInfo proCodigo = new PropertyInfo();
            proCodigo.setName("sCodigo");
            proCodigo.setValue(strParametros[0].toString());
            proCodigo.setType(String.class);
            Request.addProperty(proCodigo);

            PropertyInfo proLogin = new PropertyInfo();
            proLogin.setName("sLogin");
            proLogin.setValue(strParametros[1].toString());
            proLogin.setType(String.class);
            Request.addProperty(proLogin);

            PropertyInfo proSenha = new PropertyInfo();
            proSenha.setName("sSenha");
            proSenha.setValue(strParametros[2].toString());
            proSenha.setType(String.class);
            Request.addProperty(proSenha);


            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way .NET ASMX services expect. The reply
            // is then read as a single primitive whose text is XML.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);

            ArrayList<Unidade> vUnidades = new ArrayList<Unidade>();

            try {
                transport.call(SOAP_ACTION, soapEnvelope);
                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

                String sRetorno = response.toString();

                JSONObject jsonObj2 = new JSONObject();

                try {
                    // org.json's XML.toJSONObject turns repeated elements into a JSONArray but a
                    // lone element into a JSONObject. So one unit under retorno arrives as an
                    // object and two or more arrive as an array, which is why optJSONArray
                    // returning null picks the single-record branch.
                    jsonObj2 = XML.toJSONObject(sRetorno);

                    // um único registro vem como objeto, vários vêm como array
                    if (jsonObj2.getJSONObject("retorno").optJSONArray("unidades") == null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj = (JSONObject) jsonObj2.getJSONObject("retorno").get("unidades");

                        Unidade unidade = new Unidade();

                        unidade.setId_usuario(jsonObj.get("id_usuario").toString());
                        unidade.setDescricao(jsonObj.get("descricao").toString());
                        unidade.setApto(jsonObj.get("apto").toString());
                        unidade.setBloco(jsonObj.get("bloco").toString());

                        vUnidades.add(0, unidade);

                        return vUnidades;
                    } else {
                        JSONArray jarray = jsonObj2.getJSONObject("retorno").getJSONArray("unidades");
                        for (int k = 0; k < jarray.length(); k++) {
                            Unidade unidade = new Unidade();

                            unidade.setId_usuario(jarray.getJSONObject(k).get("id_usuario").toString());
                            unidade.setDescricao(jarray.getJSONObject(k).get("descricao").toString());
                            unidade.setApto(jarray.getJSONObject(k).get("apto").toString());
                            unidade.setBloco(jarray.getJSONObject(k).get("bloco").toString());

                            vUnidades.add(k, unidade);
                        }

                        int itamanho = vUnidades.size();

                        return vUnidades;
                    }
                } catch (Exception e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Any parse failure is swallowed. In the array case, units added before the failure
            // are still returned; in the single case the list stays empty. Network and XML pull
            // errors are printed and also end here with whatever was collected.
            return vUnidades;
        }

        @Override
        protected void onPostExecute(ArrayList<Unidade> resultado) {
            // The task can finish after the activity is gone. Returning early avoids starting an
            // activity from a destroyed screen, and onDestroy has already dismissed the dialog.
            if (LivroOcorrenciaActivity.this.isDestroyed()) return;

            unidades.clear();
            if (resultado.size() > 0) {
                for (int i = 0; i < resultado.size(); i++) {
                    Unidade unidade = new Unidade();
                    // Each unit is copied into a fresh object in the field unidades, which is then
                    // sent as the "unidades" extra. An ArrayList goes through the Serializable
                    // putExtra overload, so its elements are serialized along with it.
                    unidade.setId_usuario(resultado.get(i).getId_usuario().toString());
                    unidade.setDescricao(resultado.get(i).getDescricao().toString());
                    unidade.setApto(resultado.get(i).getApto().toString());
                    unidade.setBloco(resultado.get(i).getBloco().toString());
                    unidades.add(unidade);
                }

                Intent myIntent = new Intent();
                myIntent = new Intent(LivroOcorrenciaActivity.this, LivroOcorrenciaDetalheActivity.class);

                myIntent.putExtra("unidades", unidades);
                startActivity(myIntent);
            }
            else{
                // An empty result, whether from no units or from a failed call, only shows this
                // toast; the detail screen is not opened.
                Toast.makeText(LivroOcorrenciaActivity.this, "Não foi possível localizar ocorrências, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Dismissed on both branches, so the dialog is removed from this activity even after
            // startActivity.
            load.dismiss();
        }
    }

    //carrega ocorrencias
    public class Soap_Ocorrencias extends AsyncTask<String, Void, ArrayList<Ocorrencia>> {

        @Override
        protected void onPreExecute() {
            // Closes a dialog left over from an earlier task before load is reassigned. Every
            // resume starts a new load, and the old reference would otherwise be lost while its
            // dialog was still showing.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(LivroOcorrenciaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Ocorrencia> doInBackground(String... strParametros) {

            final String SOAP_ACTION = "http://www.building-service.example/app/WS/appCarregaOcorrencias";
            final String OPERATION_NAME = "appCarregaOcorrencias";
            final String WSDL_TARGET_NAMESPACE = "http://www.building-service.example/app/WS";
            final String SOAP_ADDRESS = "https://www.building-service.example/app/WS/OMPprg.asmx";

            SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            PropertyInfo proCodigo = new PropertyInfo();
            proCodigo.setName("sCodigo");
            proCodigo.setValue(strParametros[0].toString());
            proCodigo.setType(String.class);
            Request.addProperty(proCodigo);

            PropertyInfo proLogin = new PropertyInfo();
            proLogin.setName("sLogin");
            proLogin.setValue(strParametros[1].toString());
            proLogin.setType(String.class);
            Request.addProperty(proLogin);

            PropertyInfo proSenha = new PropertyInfo();
            proSenha.setName("sSenha");
            proSenha.setValue(strParametros[2].toString());
            proSenha.setType(String.class);
            Request.addProperty(proSenha);

            // Fourth parameter. Unlike the unit lookup, this call also needs the síndico flag.
            PropertyInfo proSindico = new PropertyInfo();
            proSindico.setName("sSindico");
            proSindico.setValue(strParametros[3].toString());
            proSindico.setType(String.class);
            Request.addProperty(proSindico);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);
            HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);

            ArrayList<Ocorrencia> vOcorrencias = new ArrayList<Ocorrencia>();

            try {
                transport.call(SOAP_ACTION, soapEnvelope);
                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();

                String sRetorno = response.toString();

                JSONObject jsonObj2 = new JSONObject();

                try {
                    jsonObj2 = XML.toJSONObject(sRetorno);

                    // um único registro vem como objeto, vários vêm como array
                    if (jsonObj2.getJSONObject("retorno").optJSONArray("ocorrencias") == null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj = (JSONObject) jsonObj2.getJSONObject("retorno").get("ocorrencias");

                        Ocorrencia ocorrencia = new Ocorrencia();

                        ocorrencia.setRegistro(jsonObj.get("registro").toString());
                        ocorrencia.setId_ocorrencia(jsonObj.get("id_ocorrencia").toString());
                        ocorrencia.setData(jsonObj.get("data").toString());
                        ocorrencia.setHora(jsonObj.get("hora").toString());
                        ocorrencia.setId_usuarioCitado(jsonObj.get("id_usuarioCitado").toString());
                        ocorrencia.setUnidadeCitada(jsonObj.get("unidadeCitada").toString());
                        ocorrencia.setOcorrencia(jsonObj.get("ocorrencia").toString());
                        ocorrencia.setBaixarImagem(jsonObj.get("baixarImagem").toString());
                        ocorrencia.setDataOrdem(jsonObj.get("dataOrdem").toString());
                        // unidadeCadastro is read from the JSON only for síndico users. For others
                        // the field stays null, which onDataSelected turns into an empty string.
                        if(LoginActivity.M_sindico)
                            ocorrencia.setUnidadeCadastro(jsonObj.get("unidadeCadastro").toString());

                        vOcorrencias.add(0, ocorrencia);

                        return vOcorrencias;
                    } else {
                        JSONArray jarray = jsonObj2.getJSONObject("retorno").getJSONArray("ocorrencias");
                        for (int k = 0; k < jarray.length(); k++) {
                            Ocorrencia ocorrencia = new Ocorrencia();

                            ocorrencia.setRegistro(jarray.getJSONObject(k).get("registro").toString());
                            ocorrencia.setId_ocorrencia(jarray.getJSONObject(k).get("id_ocorrencia").toString());
                            ocorrencia.setData(jarray.getJSONObject(k).get("data").toString());
                            ocorrencia.setHora(jarray.getJSONObject(k).get("hora").toString());
                            ocorrencia.setId_usuarioCitado(jarray.getJSONObject(k).get("id_usuarioCitado").toString());
                            ocorrencia.setUnidadeCitada(jarray.getJSONObject(k).get("unidadeCitada").toString());
                            ocorrencia.setOcorrencia(jarray.getJSONObject(k).get("ocorrencia").toString());
                            ocorrencia.setBaixarImagem(jarray.getJSONObject(k).get("baixarImagem").toString());
                            ocorrencia.setDataOrdem(jarray.getJSONObject(k).get("dataOrdem").toString());
                            if(LoginActivity.M_sindico)
                                ocorrencia.setUnidadeCadastro(jarray.getJSONObject(k).get("unidadeCadastro").toString());

                            vOcorrencias.add(k, ocorrencia);
                        }

                        int itamanho = vOcorrencias.size();

                        return vOcorrencias;
                    }
                } catch (Exception e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Parse failures are swallowed, so a malformed reply ends as an empty or partial list.
            // The caller cannot tell an error from an empty book.
            return vOcorrencias;
        }

        @Override
        protected void onPostExecute(ArrayList<Ocorrencia> resultado) {
            // Returns early after destruction; onDestroy has already dismissed the dialog, so
            // nothing is left showing.
            if (LivroOcorrenciaActivity.this.isDestroyed()) return;

            // Both lists are cleared before refilling. Notifying the current adapter right away
            // stops it from drawing items that were just removed from the list it holds. If the
            // result is empty, that adapter stays set and shows nothing.
            ocorrencias.clear();
            OcorrenciasPesquisa.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (resultado.size() > 0) {
                for (int i = 0; i < resultado.size(); i++) {
                    Ocorrencia ocorrencia = new Ocorrencia();
                    // Only the id, text, date, time and cited unit are copied, plus
                    // unidadeCadastro for síndico users. The registro, id_usuarioCitado,
                    // baixarImagem and dataOrdem values parsed in doInBackground are not carried
                    // over to the adapter or the view screen.
                    ocorrencia.setId_ocorrencia(resultado.get(i).getId_ocorrencia().toString());
                    ocorrencia.setOcorrencia(resultado.get(i).getOcorrencia().toString());
                    ocorrencia.setData(resultado.get(i).getData().toString());
                    ocorrencia.setHora(resultado.get(i).getHora().toString());
                    ocorrencia.setUnidadeCitada(resultado.get(i).getUnidadeCitada().toString());
                    if(LoginActivity.M_sindico)
                        ocorrencia.setUnidadeCadastro(resultado.get(i).getUnidadeCadastro().toString());
                    ocorrencias.add(ocorrencia);
                }

                // The adapter is rebuilt over ocorrencias on each load. Since OcorrenciasPesquisa
                // was just cleared, any active search filter is reset even if the search box still
                // holds text.
                recyclerView.setLayoutManager(linearLayoutManager);

                adapter = new OcorrenciasListAdapter(LivroOcorrenciaActivity.this, LivroOcorrenciaActivity.this, ocorrencias);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            } else {
                Toast.makeText(LivroOcorrenciaActivity.this, "Não foi possível localizar ocorrências, verifique!.", Toast.LENGTH_SHORT).show();
            }
            load.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a task that outlives the screen; the tasks' isDestroyed checks then skip their
        // own dismiss.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so that closing uses the slide-out-right pair, the reverse
        // of the opening animation in onDataSelected.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
