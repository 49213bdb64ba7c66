/*
 * Shows a list of documents fetched from a SOAP web service and lets the user open a chosen one
 * through an external viewer. When the screen resumes with a valid session, or the user pulls to
 * refresh, recarrega starts Soap_Documentos with the login data stored in LoginActivity. Its
 * background step calls the service, turns the XML reply into JSON and builds Documento objects.
 * Its post step copies them into the shared documentos list and attaches a fresh adapter. Row taps
 * come back through onDataSelected, which reads that same list by position, so the list must match
 * what the adapter shows.
 */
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
import android.widget.ImageView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.DocumentosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Documento;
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
 * Implements the adapter's selection callback, so tapping a row is handled by onDataSelected in
 * this activity.
 */
public class DocumentosActivity_old extends AppCompatActivity implements DocumentosListAdapter.OnDataSelected  {

    ImageView ic_logo_omp_menu;

    private Context ctx;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backs the adapter and is indexed by position in onDataSelected; each completed load clears
     * and refills it in place.
     */
    private ArrayList<Documento> documentos = new ArrayList<Documento>();
    /**
     * Dialog tied to a running Soap_Documentos; onPreExecute dismisses any one still showing
     * before creating another, so overlapping loads do not stack dialogs.
     */
    ProgressDialog load;
    /**
     * Shown on create and again on pull-to-refresh; dismissed at the end of recarrega and in
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last tapped document's values so the confirmation dialog's click listener can
     * build the download address from sId_arquivo.
     */
    private String sId_arquivo, sDescricaoTipo, sDescricao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);

        // Slide-in transition for entering; finish plays the mirrored pair when leaving.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        //TOOLBAR
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        toolbar.setTitle("Documentos");
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected maps to finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //PROGRESS DIALOG
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        ArrayList<String> listaEstado = new ArrayList<>();

        //RECYCLER VIEW
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        //LAYOUT MANAGER
        linearLayoutManager = new LinearLayoutManager(this);
        // The vertical linear manager is the one attached to the list, in onPostExecute once
        // results arrive.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        // Síndico users get the síndico theme color and the black logo variant; everyone else gets
        // the morador theme and the regular logo.
        if(LoginActivity.M_sindico) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        //SCROLL
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Re-shows the progress dialog only if it is hidden, so a second show call is
                // avoided.
                if(!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                recarrega();
                // Runs as soon as recarrega returns, because the load continues asynchronously
                // behind its own dialog.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Only the home (up) item triggers an action, yet true is returned for every item, so any menu
     * item counts as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {
        // The position from the adapter indexes directly into documentos, which holds the rows the
        // adapter was built with.
        Documento documento = documentos.get(position);

        sId_arquivo = documento.getId_arquivo();
        sDescricaoTipo = documento.getDescricaoTipo();
        sDescricao = documento.getDescricao();

        // Asks for confirmation first; the message is the trimmed description followed by a notice
        // that the file opens outside the app.
        new AlertDialog.Builder(this)
                .setTitle("Documentos")
                .setMessage(sDescricao.trim()+"\n\nO documento será aberto pelo seu navegador, aguarde o download.\n\nDeseja continuar?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i)
                    {
                        di.dismiss();
                        // The file id is appended as the id query parameter, and ACTION_VIEW hands
                        // the address to whichever app handles it.
                        String sUrl = "https://www.condo-app.example/app/Documento/documentoBaixar.aspx?&id="+sId_arquivo;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is checked before every load; when the check returns false the session
        // message is shown and the screen closes without loading.
        if(!new Funcoes().Session(getApplicationContext(), false)) {
            Toast.makeText(DocumentosActivity_old.this, LoginActivity.sMensagemSession+"", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recarrega();
    }

    public void recarrega() {
        String sindico = "";

        // The síndico flag is sent as "1" for síndico users and as an empty string otherwise.
        if(LoginActivity.M_sindico) {
            sindico = "1";
        }

        Soap_Documentos task = new Soap_Documentos();
        // Argument order matters: doInBackground reads arg0[0] to arg0[3] as code, login, password
        // and síndico flag.
        task.execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente, sindico);

        progressDialog.dismiss();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs on a worker
     * thread and must not touch views.
     */
    public class Soap_Documentos extends AsyncTask<String,Void,ArrayList<Documento>> {
        protected void onPreExecute(){
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DocumentosActivity_old.this,"Por favor Aguarde ...","Carregando...");
        }

        protected ArrayList<Documento> doInBackground(String... arg0) {
            // Builds a request for the appCarregaDocumentos operation in the service namespace;
            // the four parameters below are added by name in the order the service receives them.
            SoapObject Request = new SoapObject("http://www.condo-app.example/app/WS", "appCarregaDocumentos");

            PropertyInfo property_sCodigo = new PropertyInfo();
            property_sCodigo.setName("sCodigo");
            property_sCodigo.setValue(arg0[0].toString());
            property_sCodigo.setType(String.class);
            Request.addProperty(property_sCodigo);

            PropertyInfo property_sLogin = new PropertyInfo();
            property_sLogin.setName("sLogin");
            property_sLogin.setValue(arg0[1].toString());
            property_sLogin.setType(String.class);
            Request.addProperty(property_sLogin);

            PropertyInfo property_sSenha= new PropertyInfo();
            property_sSenha.setName("sSenha");
            property_sSenha.setValue(arg0[2].toString());
            property_sSenha.setType(String.class);
            Request.addProperty(property_sSenha);

            PropertyInfo property_sSindico= new PropertyInfo();
            property_sSindico.setName("sSindico");
            property_sSindico.setValue(arg0[3].toString());
            property_sSindico.setType(String.class);
            Request.addProperty(property_sSindico);

            SoapSerializationEnvelope Soap_Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 encode the request in the form ASP.NET web services expect.
            Soap_Envelope.dotNet = true;
            Soap_Envelope.setOutputSoapObject(Request);

            HttpTransportSE HttpTran = new HttpTransportSE("https://www.condo-app.example/app/WS/OMPprg.asmx");

            ArrayList<Documento> response = new ArrayList<Documento>();

            try {
                HttpTran.call("http://www.condo-app.example/app/WS/appCarregaDocumentos", Soap_Envelope);
                // The service returns its result as one string primitive that contains an XML
                // document.
                SoapPrimitive responseP = (SoapPrimitive) Soap_Envelope.getResponse();
                String responseDados = responseP.toString();

                JSONObject objResp = new JSONObject();
                try {
                    // Expects a shape like retorno containing one or more documento elements;
                    // repeated documento elements become a JSON array, and a single one becomes a
                    // plain object.
                    JSONObject obj = XML.toJSONObject(responseDados);
                    // optJSONArray returns null rather than throwing when documento is a single
                    // object or absent, which selects the branch below.
                    JSONArray arr = obj.getJSONObject("retorno").optJSONArray("documento");

                    // A single document is converted to an object instead of an array
                    if (arr == null) {
                        objResp = new JSONObject();
                        // If documento is absent, get throws, and the inner catch leaves the list
                        // empty.
                        objResp = (JSONObject) obj.getJSONObject("retorno").get("documento");

                            Documento documento = new Documento();

                            documento.setId_arquivo(objResp.get("id_arquivo").toString());
                            documento.setId_tipoArquivo(objResp.get("id_tipoArquivo").toString());
                            documento.setDescricaoTipo(objResp.get("descricaoTipo").toString());
                            // Both the description and the name come from the nome field of the
                            // reply.
                            documento.setDescricao(objResp.get("nome").toString());
                            documento.setNome(objResp.get("nome").toString());
                            documento.setData(objResp.get("dataehora").toString());

                            response.add(0, documento);

                    } else {
                        arr = obj.getJSONObject("retorno").getJSONArray("documento");

                        // Each element needs all six keys. A missing key throws and ends the loop,
                        // keeping only the earlier entries: for three documents where the second
                        // lacks dataehora, the list holds one.
                        for(int i=0; i<arr.length(); i++){
                            Documento documento = new Documento();
                            documento.setId_arquivo(arr.getJSONObject(i).get("id_arquivo").toString());
                            documento.setId_tipoArquivo(arr.getJSONObject(i).get("id_tipoArquivo").toString());
                            documento.setDescricaoTipo(arr.getJSONObject(i).get("descricaoTipo").toString());
                            documento.setDescricao(arr.getJSONObject(i).get("nome").toString());
                            documento.setNome(arr.getJSONObject(i).get("nome").toString());
                            documento.setData(arr.getJSONObject(i).get("dataehora").toString());

                            response.add(i, documento);
                        }

                    }

                } catch (Exception ex) {
                }

            } catch (IOException e) {
                // Network and XML parsing failures are logged, and the empty or partial list is
                // still returned, so onPostExecute always receives a non-null list.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Runs on the UI thread after the background call, so it can safely replace the list and
         * adapter.
         */
        protected void onPostExecute(ArrayList<Documento> result){
            // Skips all view work if the activity was destroyed while the request was running.
            if (DocumentosActivity_old.this.isDestroyed()) return;
            documentos.clear();
            // Notifies after clearing so an existing adapter stops showing rows that were removed.
            if (adapter != null) adapter.notifyDataSetChanged();

            // An empty result shows a toast and leaves the list empty.
            if(result.size()>0) {
                for (int i = 0; i < result.size(); i++) {
                    // Copies each field into a new Documento rather than adding the result objects
                    // themselves.
                    Documento documento = new Documento();
                    documento.setId_arquivo(result.get(i).getId_arquivo().toString());
                    documento.setId_tipoArquivo(result.get(i).getId_tipoArquivo().toString());
                    documento.setDescricaoTipo(result.get(i).getDescricaoTipo().toString());
                    documento.setDescricao(result.get(i).getDescricao().toString());
                    documento.setNome(result.get(i).getNome().toString());
                    documento.setData(result.get(i).getData().toString());

                    documentos.add(documento);
                }

                recyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter is built on every load over the same documentos list, with this
                // activity as both context and selection listener.
                adapter = new DocumentosListAdapter(DocumentosActivity_old.this, DocumentosActivity_old.this, documentos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            } else {
                Toast.makeText(DocumentosActivity_old.this, "Não foi possível localizar os documentos, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Closes the loading dialog on both the success and the empty branch.
            load.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing when the activity is destroyed, so it does not
        // outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide transition; it also plays when finish is reached through the up button or
        // a failed session check.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
