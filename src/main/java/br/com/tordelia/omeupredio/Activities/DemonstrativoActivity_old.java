/*
 * Lists the signed-in client's demonstrativos from the SOAP service and opens the detail screen
 * for the tapped entry. The query runs once, started at the end of onCreate through the
 * Soap_Demonstrativos task, with the credentials stored as statics on LoginActivity. The task
 * shows a dialog, calls the service and parses the XML reply off the main thread. It then fills
 * the demonstrativos field and attaches a DemonstrativoListAdapter over it. Taps return through
 * onDataSelected, which indexes that same list.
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
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.DemonstrativoListAdapter;
import br.com.tordelia.omeupredio.Model.Demonstrativo;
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

public class DemonstrativoActivity_old extends AppCompatActivity implements DemonstrativoListAdapter.OnDataSelected {

    TableLayout mytab_layout;
    private Context ctx;
    /**
     * List shared by onPostExecute, which appends to it, by the adapter, and by onDataSelected,
     * which reads it by adapter position.
     */
    private ArrayList<Demonstrativo> demonstrativos = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Dialog opened by onPreExecute and closed by onPostExecute or onDestroy.
     */
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demonstrativos);

        //Toolbar
        Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitle("Demonstrativos");
        setSupportActionBar(my_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Demonstrativo> demonstrativos = new ArrayList<>();
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);



        // The load is started only here, so the list is fetched once per activity instance;
        // nothing reloads it on resume.
        new Soap_Demonstrativos().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returns true for every item. Only the home arrow does anything, finishing the screen.
        switch (item.getItemId()){
            //Go back to previous screen when the back button is pressed
            //on the action bar at the top
            case android.R.id.home:
                this.finish();
        }
        return true;
    }

    @Override
    public void onDataSelected(View v, int position){
        // position comes from the adapter built over this same list, so it selects the tapped
        // entry.
        Demonstrativo demonstrativo = demonstrativos.get(position);


        //On click
        Toast.makeText(DemonstrativoActivity_old.this, "Selecionou o menu: " + demonstrativo.getMes().toString(), Toast.LENGTH_SHORT).show();

        String M_id_demonstrativo = demonstrativo.getId_demonstrativo().toString();
        String M_mes = demonstrativo.getMes().toString();
        String M_mesOrdem = demonstrativo.getMesOrdem().toString();
        String M_atual = demonstrativo.getAtual().toString();


        Intent mIntent = new Intent();
        // The four values are sent as String extras under the keys DemonstrativoDetalheActivity
        // reads.
        mIntent = new Intent(DemonstrativoActivity_old.this, DemonstrativoDetalheActivity.class);
        mIntent.putExtra("id_demonstrativo",M_id_demonstrativo);
        mIntent.putExtra("mes",M_mes);
        mIntent.putExtra("mesOrdem",M_mesOrdem);
        mIntent.putExtra("atual",M_atual);
        startActivity(mIntent);
    }

    /**
     * Worker for the single query: onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs on a worker thread. It takes client code, login and password, in that
     * order.
     */
    public class Soap_Demonstrativos extends AsyncTask<String, Void, ArrayList<Demonstrativo>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(DemonstrativoActivity_old.this,"Por favor Aguarde ...","Carregando...");
        }

        @Override
        protected ArrayList<Demonstrativo> doInBackground(String... args) {
            // Create request
            SoapObject request = new SoapObject("http://www.condo-service.example/app/WS", "appCarregaMesanoDemonstrativo");
            // Property which holds input parameters
            PropertyInfo pinfo = new PropertyInfo();
            // args[0], args[1] and args[2] map to sCodigo, sLogin and sSenha. These names must
            // match the service operation.
            pinfo.setName("sCodigo");
            pinfo.setValue(args[0].toString());
            pinfo.setType(String.class);
            request.addProperty(pinfo);
            // Property which holds input parameters
            PropertyInfo pinfo1 = new PropertyInfo();
            pinfo1.setName("sLogin");
            pinfo1.setValue(args[1].toString());
            pinfo1.setType(String.class);
            request.addProperty(pinfo1);
            PropertyInfo pinfo2 = new PropertyInfo();
            pinfo2.setName("sSenha");
            pinfo2.setValue(args[2].toString());
            pinfo2.setType(String.class);
            request.addProperty(pinfo2);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet mode formats the request for the ASMX (.NET) endpoint used below.
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condo-service.example/app/WS/OMPprg.asmx");

            ArrayList<Demonstrativo> resposta = new ArrayList<Demonstrativo>();

            try {
                // Invole web service
                androidHttpTransport.call("http://www.condo-service.example/app/WS/appCarregaMesanoDemonstrativo", envelope);

                // Get the response
                SoapPrimitive str = (SoapPrimitive) envelope.getResponse();

                JSONObject json= new JSONObject();
                String payload = str.toString();

                // Any failure converting or reading the reply is swallowed by the catch below. The
                // method then returns whatever entries were added before the failure, possibly
                // none.
                try {
                    //Create a JSON object hierarchy from the results
                    JSONObject sucesso = XML.toJSONObject(payload);

                    //Converting the data into a JSON array
                    JSONArray mArray = sucesso.getJSONObject("retorno").getJSONArray("mesanoDemonstrativo");
                    //Loop the Array
                    for(int x=0;x < mArray.length();x++) {


                        Demonstrativo mDemonstrativo = new Demonstrativo();

                        mDemonstrativo.setId_demonstrativo(mArray.getJSONObject(x).get("id_demonstrativo").toString());
                        mDemonstrativo.setMes(mArray.getJSONObject(x).get("mes").toString());
                        mDemonstrativo.setMesOrdem(mArray.getJSONObject(x).get("mesOrdem").toString());
                        mDemonstrativo.setAtual(mArray.getJSONObject(x).get("atual").toString());

                        // x equals the current size, so this appends in reply order.
                        resposta.add(x, mDemonstrativo);

                    }
                    int totalItens = resposta.size();


                } catch (Exception ex) {
                    //exception occurs when the string cannot be converted to a JSON object
                }

            } catch (IOException e) {
                // Transport and SOAP parse errors print the trace and return the empty list, which
                // leads to the toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return resposta;
        }

        @Override
        protected void onPostExecute(ArrayList<Demonstrativo> valor) {
            // Stops before touching the views of a destroyed activity; onDestroy has already
            // dismissed the dialog.
            if (DemonstrativoActivity_old.this.isDestroyed()) return;


                // New entries are appended without clearing first, which holds because the task
                // runs once per instance. An empty result only shows the toast.
                if (valor.size() > 0) {



                    //Enche o array com os dados recebidos da consulta SOAP
                    for (int i=0;i < valor.size();i++) {

                        Demonstrativo mDemonstrativo = new Demonstrativo();

                        mDemonstrativo.setId_demonstrativo(valor.get(i).getId_demonstrativo().toString());
                        mDemonstrativo.setMes(valor.get(i).getMes().toString());
                        mDemonstrativo.setMesOrdem(valor.get(i).getMesOrdem().toString());
                        mDemonstrativo.setAtual(valor.get(i).getAtual().toString());

                        demonstrativos.add(mDemonstrativo);

                    }

                    int count = demonstrativos.size();


            //Cria a lista


                    recyclerView.setLayoutManager(linearLayoutManager);
                    // The adapter receives the field list itself, so positions in onDataSelected
                    // match what is displayed.
                    adapter = new DemonstrativoListAdapter(DemonstrativoActivity_old.this, DemonstrativoActivity_old.this, demonstrativos);
                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();


            } else {
                //Se não tiver resultado da consulta, apenas avisa ao usuário o ocorrido
                Toast.makeText(DemonstrativoActivity_old.this, "Não foi possível localizar demonstrativos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog on both the success and the empty paths.
            load.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog from outliving the window if the task has not finished.
        if (load != null && load.isShowing()) load.dismiss();
    }
}
