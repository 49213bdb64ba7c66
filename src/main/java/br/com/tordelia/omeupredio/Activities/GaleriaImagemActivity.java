/*
 * Shows document thumbnails for one service id in a three-column grid. onCreate reads id_serv from
 * the intent extras, colours the toolbar and logo by role, and starts Soap_Imagens_Mobiscan with
 * the LoginActivity credentials plus that id. The task calls appCarregaImagensMobiscan off the UI
 * thread and converts the XML reply into Mobiscan items. onPostExecute copies them into the
 * activity's mobiscan list and binds a MobiscanListAdapter that uses the activity as its
 * OnDataSelected listener. A tap comes back to onDataSelected, which indexes the same list and
 * opens ViewImagemActivity with the item's id_doc, and onResume closes the screen when the session
 * check fails.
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

import br.com.tordelia.omeupredio.Adapters.MobiscanListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Mobiscan;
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

public class GaleriaImagemActivity extends AppCompatActivity implements MobiscanListAdapter.OnDataSelected {

    /**
     * Service id taken from the "id_serv" extra and sent as the fourth SOAP parameter.
     */
    private String sId_serv;
    private Context ctx;
    private String erro;

    /**
     * List handed to the adapter; onDataSelected reads it by adapter position, so its order must
     * stay the same as what the grid shows.
     */
    private ArrayList<Mobiscan> mobiscan = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    TableLayout mytab_layout;
    ImageView ic_logo_omp_menu;
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galeria_imagem);

        // animacao de transicao entre activitys
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Bundle params = getIntent().getExtras();
        // Assumes the intent carries extras; with none, getExtras returns null and this line
        // throws.
        sId_serv  = params.getString("id_serv");

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells the RecyclerView that its size does not depend on the adapter's contents, so
        // changes to the items need no new layout pass for the view itself.
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // Change to Horizontal if you want.

        // Three items per row; this grid is the layout manager actually used.
        gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(gridLayoutManager);

        // inicia toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("DOCUMENTOS");
        toolbar.setSubtitle("Galeria de Documentos");
        setSupportActionBar(toolbar);
        // mostra o botao voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // instancia logotipo e muda para a versao pequena
        ic_logo_omp_menu = findViewById(R.id.ic_logo_omp_menu);

        // verifica se o usuario e sindico
        if (LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            //--- MUDA COR DA TOOLBAR SE FOR MORADOR E MUDA O LOGOTIPO
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        //--- busca dados ----
        new Soap_Imagens_Mobiscan().execute(LoginActivity.codigoCliente,
                                            LoginActivity.loginCliente,
                                            LoginActivity.senhaCliente,
                                            sId_serv);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {
        // position comes from the adapter built over this same list, so it indexes the item that
        // was tapped.
        Mobiscan mobiscan_data = mobiscan.get(position);

        // prepara para enviar dados para a outra activity
        Intent it = new Intent();
        it = new Intent(this, ViewImagemActivity.class);
        it.putExtra("id_doc", mobiscan_data.getId_doc());
        startActivity(it);
        // Entry slide for the next screen; finish in that screen plays the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // verifica inatividade
    @Override
    public void onResume() {
        super.onResume();

        // A false result from the session check shows LoginActivity's session message and closes
        // the gallery.
        boolean bStatus = new Funcoes().Session(getApplicationContext(), false);

        if (!bStatus){
            Toast.makeText(this , ""+LoginActivity.sMensagemSession , Toast.LENGTH_SHORT).show();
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
        // Dismisses the loading dialog if the activity closes while the task is still running.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish(){
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //----------------------------------------------------------------------------
    //   *** C L A S S E  -  S O A P _ I M A G E N S _ M O B I S C A N
    //----------------------------------------------------------------------------
    public class Soap_Imagens_Mobiscan extends AsyncTask<String, Void, ArrayList<Mobiscan>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(GaleriaImagemActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Mobiscan> doInBackground(String... params) {

            // Same service and parameter pattern as the administrator load, with sId_serv added as
            // a fourth property from params[3].
            SoapObject request = new SoapObject("http://www.backend.example/app/WS","appCarregaImagensMobiscan");

            // parametros da requisicao
            PropertyInfo propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("sCodigo");
            propertyInfo1.setValue(params[0].toString());
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);

            propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("sLogin");
            propertyInfo1.setValue(params[1].toString());
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);

            propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("sSenha");
            propertyInfo1.setValue(params[2].toString());
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);

            propertyInfo1 = new PropertyInfo();
            propertyInfo1.setName("sId_serv");
            propertyInfo1.setValue(params[3].toString());
            propertyInfo1.setType(String.class);
            request.addProperty(propertyInfo1);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the parameters in the namespaced form that the .asmx
            // service expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE("https://www.backend.example/app/WS/Servico.asmx");

            ArrayList<Mobiscan> mobiscan = new ArrayList<>();

            //Chamada da conexão.
            try {
                transport.call("http://www.backend.example/app/WS/appCarregaImagensMobiscan", soapEnvelope);
                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
                String retorno = response.toString();

                JSONObject json = new JSONObject();

                try {
                    final JSONObject xmlJSONObjClientes = XML.toJSONObject(retorno);
                    // A single <mobiscan> element comes out of XML.toJSONObject as an object, not
                    // an array, so a null here means exactly one document.
                    if (xmlJSONObjClientes.getJSONObject("retorno").optJSONArray("mobiscan") == null){
                        final JSONObject obj = new JSONObject();
                        Mobiscan rel = new Mobiscan();
                        rel.setId_serv( xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("mobiscan").get("id_serv").toString() );
                        rel.setId_doc(  xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("mobiscan").get("id_doc").toString() );
                        rel.setDescricao ( xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("mobiscan").get("descricao").toString() );
                        rel.setThumb2 ( xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("mobiscan").get("thumb2").toString() );

                        mobiscan.add(0, rel);
                    } else {
                        final JSONArray descricaoJsonArray = xmlJSONObjClientes.getJSONObject("retorno")
                                .getJSONArray("mobiscan");

                        // Each array entry must have id_serv, id_doc, descricao and thumb2; a
                        // missing field throws, and the empty catch keeps only the items added
                        // before it.
                        for (int i = 0; i < descricaoJsonArray.length(); i++) {
                            final Mobiscan rel = new Mobiscan();
                            rel.setId_serv( descricaoJsonArray.getJSONObject(i).get("id_serv").toString() );
                            rel.setId_doc( descricaoJsonArray.getJSONObject(i).get("id_doc").toString() );
                            rel.setDescricao(descricaoJsonArray.getJSONObject(i).get("descricao").toString());
                            rel.setThumb2(descricaoJsonArray.getJSONObject(i).get("thumb2").toString());

                            mobiscan.add(i, rel);
                        }
                    }

                } catch (Exception e) {

                }

            } catch (IOException e) {
                // Failures are only printed, and the empty list that is returned leads to the
                // toast in onPostExecute.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return mobiscan;
        }

        @Override
        protected void onPostExecute(ArrayList<Mobiscan> result) {
            // Skips all view work when the activity has already been destroyed.
            if (GaleriaImagemActivity.this.isDestroyed()) return;
            // Clearing first means a new result replaces the list instead of adding duplicates to
            // it; each item is then copied into a new Mobiscan.
            mobiscan.clear();

            if (result.size() > 0) {

                for (int i=0; i < result.size(); i++){
                    final Mobiscan rel = new Mobiscan();
                    rel.setId_serv( result.get(i).getId_serv().toString() );
                    rel.setId_doc(result.get(i).getId_doc().toString() );
                    rel.setDescricao( result.get(i).getDescricao().toString() );
                    rel.setThumb2( result.get(i).getThumb2().toString() );

                    mobiscan.add(rel);
                }

                // A new adapter is built on each result, with the activity passed both as context
                // and as the tap listener.
                adapter = new MobiscanListAdapter(GaleriaImagemActivity.this, GaleriaImagemActivity.this, mobiscan);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {
                // An empty result, including every failure above, shows this toast and leaves the
                // grid empty.
                Toast.makeText(GaleriaImagemActivity.this,  "Não foi possível localizar as despesas, verifique!" , Toast.LENGTH_SHORT).show();
            }

            // Closes the dialog on both branches, after the grid has been filled.
            load.dismiss();

        }
    }

}
