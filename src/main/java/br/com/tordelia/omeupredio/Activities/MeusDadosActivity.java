/*
 * Shows the signed-in user's own registration data in read-only text views. onCreate binds
 * fourteen TextViews and starts Soap_MeusDados with the credentials held in LoginActivity's static
 * fields. The task calls a SOAP web service off the main thread, converts the XML text it gets
 * back to JSON and copies the meusDados record into a MeusDados object. onPostExecute writes that
 * record into the views, or shows a toast when the list is empty. The progress dialog in load is
 * opened by the task and closed either at the end of onPostExecute or in onDestroy, whichever
 * comes first.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Model.MeusDados;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MeusDadosActivity extends AppCompatActivity {

    private Context ctx;
    /**
     * Written by the task's onPreExecute and read by onPostExecute and onDestroy, so it must stay
     * a field of the activity rather than a local of the task.
     */
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meus_dados);

        // Entry slide from the right; finish() plays the mirror pair so leaving slides back the
        // other way.
        overridePendingTransition( R.anim.slide_in_right,
                R.anim.slide_out_left );

        // The views must be bound here, before the task is started below, because onPostExecute
        // writes into these fields and would hit null otherwise.
        edtBloco = (TextView) this.findViewById(R.id.edtBlocoUnidade);
        edtApto = (TextView) this.findViewById(R.id.edtAptoUnidade);
        edtNome = (TextView) this.findViewById(R.id.edtNomeUnidade);
        edtMora_ende = (TextView) this.findViewById(R.id.edtEnderecoUnidade);
        edtMora_bair = (TextView) this.findViewById(R.id.edtBairroUnidade);
        edtMora_cida = (TextView) this.findViewById(R.id.edtCidadeUnidade);
        edtMora_cep = (TextView) this.findViewById(R.id.edtCepUnidade);
        edtMora_uf = (TextView) this.findViewById(R.id.edtUfUnidade);
        edtMora_fonec = (TextView) this.findViewById(R.id.edtFoneComercialUnidade);
        edtMora_celu = (TextView) this.findViewById(R.id.edtFoneCelularUnidade);
        edtMora_foner = (TextView) this.findViewById(R.id.edtFoneResidencialUnidade);
        edtMora_mail = (TextView) this.findViewById(R.id.edtEmailUnidade);
        edtMora_doc = (TextView) this.findViewById(R.id.edtDocUnidade);
        edtMora_rg = (TextView) this.findViewById(R.id.edtRgUnidade);

        // toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Meus Dados");
        setSupportActionBar(myToolbar);
        // Shows the up arrow, whose click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The first three arguments become the request's sCodigo, sLogin and sSenha properties, in
        // that order; doInBackground reads them by index 0, 1 and 2.
        new Soap_MeusDados().execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,"1000","10","llllllkkkkkk");

    }

    TextView edtBloco;
    TextView edtApto;
    TextView edtNome;
    TextView edtMora_ende;
    TextView edtMora_bair;
    TextView edtMora_cida;
    TextView edtMora_cep;
    TextView edtMora_uf;
    TextView edtMora_fonec;
    TextView edtMora_celu;
    TextView edtMora_foner;
    TextView edtMora_mail;
    TextView edtMora_doc;
    TextView edtMora_rg;
    TextView lblBloco;
    TextView lblApto;
    TextView lblNome;
    TextView lblMora_ende;
    TextView lblMora_bair;
    TextView lblMora_cida;
    TextView lblMora_cep;
    TextView lblMora_uf;
    TextView lblMora_fonec;
    TextView lblMora_celu;
    TextView lblMora_foner;
    TextView lblMora_mail;
    TextView lblMora_doc;
    TextView lblMora_rg;


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {

        // Only the home item does anything; true is returned for every item, so no item is passed
        // on to the framework.
        switch (menuItem.getItemId()) {

            case android.R.id.home: {
                finish();
                break;
            }

        }

        return true;

    }

    /**
     * Network work runs in doInBackground on a worker thread; onPreExecute and onPostExecute run
     * on the UI thread, which is why only they touch the dialog and the views.
     */
    public class Soap_MeusDados extends AsyncTask<String, Void, ArrayList<MeusDados>> {

        @Override
        protected void onPreExecute() {
            // A modal dialog keeps the user waiting on the blank form until onPostExecute or
            // onDestroy dismisses it.
            load = ProgressDialog.show(MeusDadosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<MeusDados> doInBackground(String... params) {

            ArrayList<MeusDados> listadados = new ArrayList<>();

            String NAMESPACE = "http://www.servidor-app.example/app/WS";
            String URL = "https://www.servidor-app.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaMeusDados";
            String SOAP_ACTION = "http://www.servidor-app.example/app/WS/" + METHOD_NAME;

            // The property names must match the service's parameter names, since they are sent as
            // the element names inside the request.
            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo proInfo = new PropertyInfo();
            proInfo.name = "sCodigo";
            proInfo.setValue(params[0].toString());
            proInfo.setType(String.class);
            request.addProperty(proInfo);

            PropertyInfo proInfoX = new PropertyInfo();
            proInfoX.name = "sLogin";
            proInfoX.setValue(params[1].toString());
            proInfoX.setType(String.class);
            request.addProperty(proInfoX);

            PropertyInfo proInfoY = new PropertyInfo();
            proInfoY.name = "sSenha";
            proInfoY.setValue(params[2].toString());
            proInfoY.setType(String.class);
            request.addProperty(proInfoY);

            SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes the envelope serialize the way a .NET ASMX service expects, including the
            // namespace on the method element.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                // A blocking HTTP call; it is allowed here only because this runs off the main
                // thread.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The service returns a single string whose content is itself an XML document, so
                // it is read as a primitive and parsed separately below.
                final SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
                final String xml = resultString.toString();

                JSONObject jsonAdapterMensagem = new JSONObject();

                // Any missing retorno, meusDados or field key throws JSONException here, which the
                // empty catch swallows, leaving listadados empty so onPostExecute shows the
                // not-found toast instead of partial data.
                try {

                    // carregando o json com os dados do usuario
                    jsonAdapterMensagem = XML.toJSONObject(xml).getJSONObject("retorno").getJSONObject("meusDados");

                    // colocando na variavel de objeto
                    MeusDados adapterMensagemObj = new MeusDados();
                    // adiciono a Classe de Objetos
                    adapterMensagemObj.setId_usuario(jsonAdapterMensagem.get("id_usuario").toString());
                    // get(...).toString() turns whatever type the XML-to-JSON conversion produced
                    // for the field into text, so every setter receives a String.
                    adapterMensagemObj.setTipo(jsonAdapterMensagem.get("tipo").toString());
                    adapterMensagemObj.setApto(jsonAdapterMensagem.get("apto").toString());
                    adapterMensagemObj.setBloco(jsonAdapterMensagem.get("bloco").toString());
                    adapterMensagemObj.setNome(jsonAdapterMensagem.get("nome").toString());
                    adapterMensagemObj.setMora_ende(jsonAdapterMensagem.get("mora_ende").toString());
                    adapterMensagemObj.setMora_cida(jsonAdapterMensagem.get("mora_cida").toString());
                    adapterMensagemObj.setMora_cep(jsonAdapterMensagem.get("mora_cep").toString());
                    adapterMensagemObj.setMora_uf(jsonAdapterMensagem.get("mora_uf").toString());
                    adapterMensagemObj.setMora_bair(jsonAdapterMensagem.get("mora_bair").toString());
                    adapterMensagemObj.setMora_ac(jsonAdapterMensagem.get("mora_ac").toString());
                    adapterMensagemObj.setMora_fonec(jsonAdapterMensagem.get("mora_fonec").toString());
                    adapterMensagemObj.setMora_celu(jsonAdapterMensagem.get("mora_celu").toString());
                    adapterMensagemObj.setMora_foner(jsonAdapterMensagem.get("mora_foner").toString());
                    adapterMensagemObj.setMora_mail(jsonAdapterMensagem.get("mora_mail").toString());
                    adapterMensagemObj.setMora_doc(jsonAdapterMensagem.get("mora_doc").toString());
                    adapterMensagemObj.setMora_rg(jsonAdapterMensagem.get("mora_rg").toString());
                    adapterMensagemObj.setLogin(jsonAdapterMensagem.get("login").toString());
                    adapterMensagemObj.setVcto_df(jsonAdapterMensagem.get("vcto_df").toString());
                    adapterMensagemObj.setVcto_du(jsonAdapterMensagem.get("vcto_du").toString());
                    // The list therefore holds either zero or one element; onPostExecute only ever
                    // reads index 0.
                    listadados.add(adapterMensagemObj);

                } catch (Exception e) {

                }


            } catch (IOException e) {
                // A network or transport failure also ends in an empty list, which the user sees
                // as the same toast as a missing record.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return listadados;
        }

        @Override
        protected void onPostExecute(ArrayList<MeusDados> meusDadosArrayList) {
            // If the activity was closed while loading, the views are gone; onDestroy has already
            // dismissed the dialog, so returning early is enough.
            if (MeusDadosActivity.this.isDestroyed()) return;

            // Size greater than zero means the parse above succeeded for every field, because the
            // object is added only after all setters ran.
            if (meusDadosArrayList.size() > 0) {

                // trim() removes leading and trailing spaces the service may pad fixed-width
                // columns with, so the fields display without them.
                edtBloco.setText(meusDadosArrayList.get(0).getBloco().toString().trim());
                edtApto.setText(meusDadosArrayList.get(0).getApto().toString().trim());
                edtNome.setText(meusDadosArrayList.get(0).getNome().toString().trim());
                edtMora_ende.setText(meusDadosArrayList.get(0).getMora_ende().toString().trim());
                edtMora_bair.setText(meusDadosArrayList.get(0).getMora_bair().toString().trim());
                edtMora_cida.setText(meusDadosArrayList.get(0).getMora_cida().toString().trim());
                edtMora_cep.setText(meusDadosArrayList.get(0).getMora_cep().toString().trim());
                edtMora_uf.setText(meusDadosArrayList.get(0).getMora_uf().toString().trim());
                edtMora_fonec.setText(meusDadosArrayList.get(0).getMora_fonec().toString().trim());
                edtMora_celu.setText(meusDadosArrayList.get(0).getMora_celu().toString().trim());
                edtMora_foner.setText(meusDadosArrayList.get(0).getMora_foner().toString().trim());
                edtMora_mail.setText(meusDadosArrayList.get(0).getMora_mail().toString().trim());
                edtMora_doc.setText(meusDadosArrayList.get(0).getMora_doc().toString().trim());
                edtMora_rg.setText(meusDadosArrayList.get(0).getMora_rg().toString().trim());

            } else {

                // Shown for every failure path, since doInBackground reports network errors and
                // parse errors alike as an empty list.
                Toast.makeText(MeusDadosActivity.this, "Não foi possível localizar meus dados, verifique!.", Toast.LENGTH_SHORT).show();

            }

            // Dismissed after both branches, so the dialog closes whether or not data was found.
            load.dismiss();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the activity is torn down mid-load, so it does not
        // outlive the activity's window.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        // Runs for the up button and for any other call to finish(), so every exit gets the
        // reverse slide.
        super.finish();
        overridePendingTransition( R.anim.slide_in_left,
                R.anim.slide_out_right );
    }

}
