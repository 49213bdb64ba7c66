package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.DocumentosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Documento;
import br.com.tordelia.omeupredio.Model.TipoArquivo;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class DocumentosActivity extends AppCompatActivity implements DocumentosListAdapter.OnDataSelected {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ProgressDialog progressDialog;
    /**
     * Holds the full result of the last document load; Soap_Documentos.onPostExecute clears and
     * refills it, and it is shown as-is when the filter id is empty.
     */
    private ArrayList<Documento> documentos = new ArrayList<>();
    /**
     * Holds the documents matching the selected file type; onDataSelected indexes into it whenever
     * it is non-empty, so its order must match what the adapter is showing.
     */
    private ArrayList<Documento> documentosPesquisa = new ArrayList<>();
    private Context ctx;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Spinner SpinnerTipoArquivo;
    private List<TipoArquivo> arrayTipoArquivo = new ArrayList<>();
    ImageView ic_logo_omp_menu;
    /**
     * Holds the id of the selected file type; an empty string means no filtering.
     */
    String id_tipoArquivo;
    /**
     * Holds the dialog owned by Soap_Documentos, kept as a field so a new load can close an
     * earlier one and onDestroy can close it too.
     */
    ProgressDialog load;


 /**
  * Holds the values of the last tapped document; they live in fields because the dialog's "Sim"
  * listener reads sId_arquivo later, after onDataSelected has returned.
  */
 private String sId_arquivo,sDescricaoTipo,sDescricao;

    /**
     * Sets up the toolbar, layout managers, swipe refresh and spinner listener but loads no data
     * itself; the first load comes from onResume, which always runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);

        //habilitar a animação na passagem da proxima página
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Documentos");
        setSupportActionBar(toolbar);
        //Funcionamento do botão voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(DocumentosActivity.this);
        progressDialog.setMessage("Carregando...");
        // This dialog is dismissed at the end of recarrega right after the tasks are started, so
        // load is the dialog that stays up while documents download.
        progressDialog.show();
        ArrayList<Documento> list = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        // Síndico users get their own toolbar colour and a darker logo; everyone else gets the
        // resident theme.
        if (LoginActivity.M_sindico) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

//====================================================================
//Inicio Efeito Swipe para recarregar a página
//====================================================================
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // recarrega only starts the async tasks and returns at once, so the swipe
                // indicator is cleared straight away and progress is shown by the load dialog
                // instead.
                swipeRefreshLayout.setRefreshing(true);
                if (progressDialog.isShowing() == false) {
                    progressDialog.show();
                }
                recarrega();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
//====================================================================
//Fim do Efeito Swipe
//============================================================================

//CARREGANDO DADOS DE TIPOS DE DOCUMENTOS
        SpinnerTipoArquivo = (Spinner) findViewById(R.id.SpinnerTipoArquivo);
        AdapterView.OnItemSelectedListener listenerTipoArquivo = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                String itemTipoArquivo = SpinnerTipoArquivo.getSelectedItem().toString();
                // The cast holds because the spinner adapter is built from TipoArquivo objects;
                // the label the user sees comes from that class's toString, which ArrayAdapter
                // uses.
                id_tipoArquivo = ((TipoArquivo) SpinnerTipoArquivo.getSelectedItem()).getId_tipoArquivo();

                FiltraTipoArquivo( id_tipoArquivo+"" );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        SpinnerTipoArquivo.setOnItemSelectedListener(listenerTipoArquivo);
        // Starts with an empty id, which means no filter until the user picks a type.
        id_tipoArquivo = "";

    }//Método OnCreate
//====================================================================

//--------------------------------------------------------------------
    // Funcionamento Botão Voltar
    //--------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen through the overridden finish, which plays the reverse
        // slide; the method returns true for every item, so no menu item reaches the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }



//====================================================================
//Filtra a lista de documentos pelo tipo de arquivo selecionado
//====================================================================
    public void FiltraTipoArquivo(String id_Tipo){
        // The list is cleared first so an earlier filter never leaks into the new result; with an
        // empty id it stays empty, which makes onDataSelected read from documentos.
        documentosPesquisa.clear();
        recyclerView.setLayoutManager(linearLayoutManager);
        // An empty id shows the full documentos list rather than copying every item.
        if(id_Tipo.equals("")){
            adapter = new DocumentosListAdapter(DocumentosActivity.this, DocumentosActivity.this, documentos);
        }
        else{
            for(int i = 0;i < documentos.size();i++){
                // Only the document's id is trimmed, and the match is an exact string match: a
                // stored " 3 " matches "3", but "03" does not.
                if(documentos.get(i).getId_tipoArquivo().toString().trim().equals(id_Tipo)){
                    documentosPesquisa.add(documentos.get(i));
                }
            }
            // When nothing matches, the adapter gets the empty documentosPesquisa list and the
            // screen shows no rows.
            adapter = new DocumentosListAdapter(DocumentosActivity.this, DocumentosActivity.this, documentosPesquisa);
        }
        // A new adapter is attached on every call instead of notifying the old one, so the view is
        // always bound to the list just built.
        recyclerView.setAdapter(adapter);
        recyclerView.refreshDrawableState();
    }

    //====================================================================
    //====================================================================
    //====================================================================
    //Inicio ação de selecionar item da lista
    //====================================================================
    @Override
    public void onDataSelected(View view, int position) {
        // Copies the tapped entry's fields into a fresh Documento rather than holding on to the
        // list element.
        final Documento documentoLista = new Documento();

        // The position is relative to whichever list the adapter shows, and the source is chosen
        // by whether documentosPesquisa has entries. For example, after filtering to two matches,
        // tapping position 1 reads documentosPesquisa.get(1).
        if(documentosPesquisa.size() > 0){
            documentoLista.setId_arquivo(documentosPesquisa.get(position).getId_arquivo());
            documentoLista.setId_tipoArquivo(documentosPesquisa.get(position).getId_tipoArquivo());
            documentoLista.setDescricaoTipo(documentosPesquisa.get(position).getDescricaoTipo());
            documentoLista.setDescricao(documentosPesquisa.get(position).getDescricao());
            documentoLista.setNome(documentosPesquisa.get(position).getNome());
        }
        else{
            documentoLista.setId_arquivo(documentos.get(position).getId_arquivo());
            documentoLista.setId_tipoArquivo(documentos.get(position).getId_tipoArquivo());
            documentoLista.setDescricaoTipo(documentos.get(position).getDescricaoTipo());
            documentoLista.setDescricao(documentos.get(position).getDescricao());
            documentoLista.setNome(documentos.get(position).getNome());
        }
        // These values are stored in fields because the anonymous dialog listeners run after this
        // method has returned.
        sId_arquivo = documentoLista.getId_arquivo();
        sDescricaoTipo = documentoLista.getDescricaoTipo();
        sDescricao = documentoLista.getDescricao();

        //Builder do Alerta de botão dialog
        AlertDialog.Builder alerta = new AlertDialog.Builder(DocumentosActivity.this);
        alerta.setTitle("Documentos");
        // The description shown here is the server's "nome" value, since doInBackground fills both
        // descricao and nome from that key.
        alerta.setMessage(sDescricao.trim() +"\n\nO documento será aberto pelo seu navegador, aguarde o download.\n\nDeseja continuar?");

        //define um botão como positivo
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int whichButton) {
                arg0.dismiss();
                // The download address carries only the document id as a query value; the file is
                // fetched by whatever app handles the view intent, not by this activity.
                String url = "https://www.building-portal.example/app/Documento/documentoBaixar.aspx?&id="+sId_arquivo;
                // ACTION_VIEW with an http(s) Uri is normally resolved by the browser, as the
                // dialog text tells the user.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        //define um botão como negativo.
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int whichButton) {
                // Closes the dialog without doing anything else.
                arg0.dismiss();
            }
        });
        //cria o AlertDialog
        AlertDialog alert = alerta.create();
        //Exibe
        alert.show();
    }

//====================================================================
//Fim ação de selecionar item da lista
//====================================================================
//====================================================================


    //====================================================================
    //  Método executado quando a intent assumir o foco novamente
    //====================================================================
    @Override
    public void onResume() {
        super.onResume();

        // Session is called with false; if it reports no valid session, the message stored in
        // LoginActivity.sMensagemSession is shown, the screen closes, and no reload starts.
        if (!new Funcoes().Session(getApplicationContext(),false)){
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reloads on every resume, including when the user comes back from the browser after a
        // download.
        recarrega();
    }

    //====================================================================
    //Inicio do ProcessoDialog para carregar os documentos
    //====================================================================
    public void recarrega() {

        // The sSindico parameter is "1" for síndico users and an empty string for everyone else.
        String sindico = "";
        if (LoginActivity.M_sindico) {
            sindico = "1";
        }

        // Both requests take the stored credentials; on the default AsyncTask executor they run
        // one after another, file types first, and each updates the UI on its own when it
        // finishes.
        Soap_CarregaTipoArquivo carregaTipoArquivo = new Soap_CarregaTipoArquivo();
        carregaTipoArquivo.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente, LoginActivity.senhaCliente);

        Soap_Documentos task = new Soap_Documentos();
        task.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sindico);

        // Dismissed right after starting the tasks; the load dialog from
        // Soap_Documentos.onPreExecute covers the actual wait.
        progressDialog.dismiss();
    }
    //====================================================================
    //Fim do ProcessoDialog para carregar os documentos
    //====================================================================

    //====================================================================
    //Parte do aplicativo com a conexão com o site
    // WebService solicitação dos Documentos
    //====================================================================

    public class Soap_Documentos extends AsyncTask<String, Void, ArrayList<Documento>> {

        /**
         * Names the service namespace, operation, endpoint and SOAPAction header for the document
         * request; SOAP_ACTION is the namespace joined to METHOD_NAME.
         */
        public static final String NAMESPACE = "http://www.building-portal.example/app/WS";
        public static final String METHOD_NAME = "appCarregaDocumentos";
        public static final String URL_SERVICES = "https://www.building-portal.example/app/WS/OMPprg.asmx";
        public static final String SOAP_ACTION = "http://www.building-portal.example/app/WS/appCarregaDocumentos";

        //====================================================================
        //  Iniciando processo antes de chamar o WebServices no servidor
        // Mostra processo de carregamento do WebServices
        //====================================================================

        @Override
        protected void onPreExecute() {
            // Closes any dialog left by an earlier load, so repeated refreshes reuse one field
            // instead of stacking dialogs.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DocumentosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        //====================================================================
        //Parte de execução do WebServices, conexão com servidor
        //Solicitações dos parametros para execução no servidor
        //Monta um JSONObject com os dados recebidos para execução no aplicativo
        //====================================================================

        @Override
        protected ArrayList<Documento> doInBackground(String... strings) {
            // Expects four arguments in this order: code, login, password and the sindico flag;
            // each is converted with toString, so none may be null.
            Documento documento;
            ArrayList<Documento> JsonDocumento = new ArrayList<Documento>();

            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);

            org.ksoap2.serialization.PropertyInfo pi = new org.ksoap2.serialization.PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(strings[0].toString());
            pi.setType(String.class);
            soapObject.addProperty(pi);

            org.ksoap2.serialization.PropertyInfo pi1 = new org.ksoap2.serialization.PropertyInfo();
            pi1.setName("sLogin");
            pi1.setValue(strings[1].toString());
            pi1.setType(String.class);
            soapObject.addProperty(pi1);

            org.ksoap2.serialization.PropertyInfo pi2 = new org.ksoap2.serialization.PropertyInfo();
            pi2.setName("sSenha");
            pi2.setValue(strings[2].toString());
            pi2.setType(String.class);
            soapObject.addProperty(pi2);

            org.ksoap2.serialization.PropertyInfo pi3 = new org.ksoap2.serialization.PropertyInfo();
            pi3.setName("sSindico");
            pi3.setValue(strings[3].toString());
            pi3.setType(String.class);
            soapObject.addProperty(pi3);

            // Uses SOAP 1.1 with ksoap2's dotNet flag, which sets how parameter elements are
            // namespaced for an ASP.NET-style service.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE http = new HttpTransportSE(URL_SERVICES);

            JSONObject json = new JSONObject();
            try {
                http.call(SOAP_ACTION, envelope);
                // The response is expected to be a single string holding XML; org.json's
                // XML.toJSONObject turns it into nested JSONObjects below.
                SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
                String jsonString = res.toString();

                JSONObject jsonRetorno;
                JSONArray jsonDocumentos;
                try {
                    json = XML.toJSONObject(jsonString);
                    // XML.toJSONObject only makes an array when an element repeats, so
                    // optJSONArray returns null when the server sent exactly one documento, and
                    // the else branch handles that case.
                    jsonDocumentos = json.getJSONObject("retorno").optJSONArray("documento");
                    if (jsonDocumentos != null) {
                        for (int i = 0; i < jsonDocumentos.length(); i++) {
                            documento = new Documento();
                            documento.setId_arquivo(jsonDocumentos.getJSONObject(i).get("id_arquivo").toString());
                            documento.setId_tipoArquivo(jsonDocumentos.getJSONObject(i).get("id_tipoArquivo").toString());
                            documento.setDescricaoTipo(jsonDocumentos.getJSONObject(i).get("descricaoTipo").toString());
                            // Both descricao and nome are filled from the "nome" key.
                            documento.setDescricao(jsonDocumentos.getJSONObject(i).get("nome").toString());
                            documento.setNome(jsonDocumentos.getJSONObject(i).get("nome").toString());
                            documento.setData(jsonDocumentos.getJSONObject(i).get("dataehora").toString());

                            // Inserting at index i appends, because the list grows in step with
                            // the loop.
                            JsonDocumento.add(i, documento);
                        }
                    } else {
                        jsonRetorno = new JSONObject();
                        // If retorno has no documento at all, get throws, the inner catch swallows
                        // it, and the result is an empty list.
                        jsonRetorno = (JSONObject) json.getJSONObject("retorno").get("documento");

                        documento = new Documento();
                        documento.setId_arquivo(jsonRetorno.get("id_arquivo").toString());
                        documento.setId_tipoArquivo(jsonRetorno.get("id_tipoArquivo").toString());
                        documento.setDescricaoTipo(jsonRetorno.get("descricaoTipo").toString());
                        documento.setDescricao(jsonRetorno.get("nome").toString());
                        documento.setNome(jsonRetorno.get("nome").toString());
                        documento.setData(jsonRetorno.get("dataehora").toString());

                        // A single document ends up as a one-element list, the same shape the
                        // array branch produces.
                        JsonDocumento.add(0, documento);
                    }

                } catch (Exception e) {
                }


            } catch (IOException e) {
                // Network and SOAP parse failures are only logged; the empty list returned makes
                // onPostExecute show the "not found" toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Any parse error inside the inner try keeps what was added so far: if the fourth
            // document lacks "dataehora", the first three are still returned.
            return JsonDocumento;
        }

        //====================================================================
        //  Método executado depois do retorno do WebServices, no servidor
        //====================================================================
        @Override
        protected void onPostExecute(ArrayList<Documento> jsonDocumento) {
            // Skips all UI work if the activity was destroyed while the request ran.
            if (DocumentosActivity.this.isDestroyed()) return;

            Documento documentoList;
            // documentos is cleared and the current adapter notified before refilling, so the
            // adapter never reports a count that no longer matches its list.
            documentos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            //Se não tiver nada para mostrar zero
            if (jsonDocumento.size() > 0) {

                // Each entry is copied into a new Documento; the toString calls need every field
                // to be non-null, which holds for values set from JSON in doInBackground.
                for (int i = 0; i < jsonDocumento.size(); i++) {
                    documentoList = new Documento();
                    documentoList.setId_arquivo(jsonDocumento.get(i).getId_arquivo().toString());
                    documentoList.setId_tipoArquivo(jsonDocumento.get(i).getId_tipoArquivo().toString());
                    documentoList.setDescricaoTipo(jsonDocumento.get(i).getDescricaoTipo().toString());
                    documentoList.setDescricao(jsonDocumento.get(i).getDescricao().toString());
                    documentoList.setNome(jsonDocumento.get(i).getNome().toString());
                    documentoList.setData(jsonDocumento.get(i).getData().toString());

                    documentos.add(documentoList);
                }

                // Shows the full unfiltered list with a fresh adapter, whatever the spinner
                // currently has selected.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new DocumentosListAdapter(DocumentosActivity.this, DocumentosActivity.this, documentos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            } else {
                // Leaves the list empty and tells the user nothing was found.
                Toast.makeText(DocumentosActivity.this, "Não foi possível localizar os documentos, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Closes the load dialog in both branches, ending the wait started in onPreExecute.
            load.dismiss();

        }
    }

    //====================================================================
    //Fim do WebServices solicitação dos Documentos
    //====================================================================

    //====================================================================
    //Parte do aplicativo com a conexão com o site
    // WebService solicitação dos tipos de arquivo
    //====================================================================
    public class Soap_CarregaTipoArquivo extends AsyncTask<String, Void, ArrayList<TipoArquivo>> {

        /**
         * Same service and endpoint as Soap_Documentos, but for the operation that lists file
         * types.
         */
        public static final String NAMESPACE = "http://www.building-portal.example/app/WS";
        public static final String METHOD_NAME = "appCarregaTipoArquivo";
        public static final String URL_SERVICES = "https://www.building-portal.example/app/WS/OMPprg.asmx";
        public static final String SOAP_ACTION = "http://www.building-portal.example/app/WS/appCarregaTipoArquivo";

        //====================================================================
        //  Iniciando processo antes de chamar o WebServices no servidor
        //====================================================================
        @Override
        protected void onPreExecute() {

        }

        //====================================================================
        //Parte de execução do WebServices, conexão com servidor
        //====================================================================
        @Override
        protected ArrayList<TipoArquivo> doInBackground(String... strings) {
            // Serves as the loop counter for the array branch.
            int i;

            TipoArquivo tipoArquivo;
            ArrayList<TipoArquivo> JsonTipoArquivo = new ArrayList<TipoArquivo>();

            SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);

            org.ksoap2.serialization.PropertyInfo pi = new org.ksoap2.serialization.PropertyInfo();
            pi.setName("sCodigo");
            // Expects three arguments: code, login and password; unlike the document request,
            // there is no sindico flag.
            pi.setValue(strings[0].toString());
            pi.setType(String.class);
            soapObject.addProperty(pi);

            org.ksoap2.serialization.PropertyInfo pi2 = new org.ksoap2.serialization.PropertyInfo();
            pi2.setName("sLogin");
            pi2.setValue(strings[1].toString());
            pi2.setType(String.class);
            soapObject.addProperty(pi2);

            org.ksoap2.serialization.PropertyInfo pi3 = new org.ksoap2.serialization.PropertyInfo();
            pi3.setName("sSenha");
            pi3.setValue(strings[2].toString());
            pi3.setType(String.class);
            soapObject.addProperty(pi3);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE http = new HttpTransportSE(URL_SERVICES);

            JSONObject json = new JSONObject();
            try {
                http.call(SOAP_ACTION, envelope);
                SoapPrimitive res = (SoapPrimitive) envelope.getResponse();
                String jsonString = res.toString();

                JSONObject jsonRetorno;
                JSONArray jsonTiposArquivo;
                try {
                    json = XML.toJSONObject(jsonString);
                    // As with documents, a single tipoArquivo element is not an array, so the else
                    // branch reads it as one object.
                    jsonTiposArquivo = json.getJSONObject("retorno").optJSONArray("tipoArquivo");
                    if (jsonTiposArquivo != null) {
                        for (i = 0; i < jsonTiposArquivo.length(); i++) {
                            tipoArquivo = new TipoArquivo();
                            tipoArquivo.setId_tipoArquivo(jsonTiposArquivo.getJSONObject(i).get("id_tipoArquivo").toString());
                            tipoArquivo.setDescricao(jsonTiposArquivo.getJSONObject(i).get("descricao").toString());

                            // Inserting at index i appends, because entries are added in loop
                            // order.
                            JsonTipoArquivo.add(i, tipoArquivo);
                        }
                        i = JsonTipoArquivo.size();
                    } else {

                        jsonRetorno = new JSONObject();
                        jsonRetorno = (JSONObject) json.getJSONObject("retorno").get("tipoArquivo");

                        tipoArquivo = new TipoArquivo();
                        tipoArquivo.setId_tipoArquivo(jsonRetorno.get("id_tipoArquivo").toString());
                        tipoArquivo.setDescricao(jsonRetorno.get("descricao").toString());

                        // A single type becomes a one-element list; a missing tipoArquivo key
                        // throws and leaves the list empty.
                        JsonTipoArquivo.add(0, tipoArquivo);

                    }

                } catch (Exception e) {

                }

            } catch (IOException e) {
                // Network and SOAP parse failures are only logged, and the empty list leads to the
                // "not found" toast in onPostExecute.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return JsonTipoArquivo;
        }

        //====================================================================
        //  Método executado depois do retorno do WebServices, no servidor
        //====================================================================

        @Override
        protected void onPostExecute(ArrayList<TipoArquivo> jsonTipoArquivos) {
            // Skips updating the spinner if the activity is already gone.
            if (DocumentosActivity.this.isDestroyed()) return;
            TipoArquivo tipoArquivoList;

            // Cleared on every result, so the spinner never keeps types from an earlier load.
            arrayTipoArquivo.clear();
            //Se não tiver nada para mostrar zero
            if (jsonTipoArquivos.size() > 0) {

                tipoArquivoList = new TipoArquivo();
                tipoArquivoList.setId_tipoArquivo("");
                tipoArquivoList.setDescricao("Todos");
                arrayTipoArquivo.add(tipoArquivoList);

                for (int i = 0; i < jsonTipoArquivos.size(); i++) {
                    tipoArquivoList = new TipoArquivo();
                    tipoArquivoList.setId_tipoArquivo(jsonTipoArquivos.get(i).getId_tipoArquivo().toString());
                    tipoArquivoList.setDescricao(jsonTipoArquivos.get(i).getDescricao().toString());

                    arrayTipoArquivo.add(tipoArquivoList);
                }

            } else {
                // When no types came back, arrayTipoArquivo stays empty and the spinner below gets
                // an adapter with no entries.
                Toast.makeText(DocumentosActivity.this, "Não foi possível localizar as tipos de arquivo, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // The closed spinner uses the platform's simple_gallery_item layout and the open list
            // uses simple_spinner_dropdown_item; both show each TipoArquivo's toString.
            ArrayAdapter<TipoArquivo> dataAdapter = new ArrayAdapter<TipoArquivo>(DocumentosActivity.this, android.R.layout.simple_gallery_item, arrayTipoArquivo);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting a new adapter resets the selection to entry 0, which triggers the listener
            // set in onCreate.
            SpinnerTipoArquivo.setAdapter(dataAdapter);

        }
    }

    //====================================================================
    //Fim do WebServices solicitação dos tipos de arquivo
    //====================================================================
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed here because a dialog still showing when its activity is
        // destroyed makes Android log a leaked-window error.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        // The exit animation is overridden after super.finish so the screen slides out the
        // opposite way it came in.
        super.finish();
        // sobrescreve a transição da saída da página

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    //====================================================================

}
