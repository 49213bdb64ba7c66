/*
 * Shows a wait screen, then fetches one condominium statement from a SOAP service and hands it on
 * to MenuWebViewActivity for display. onCreate reads the statement id and month label from the
 * launching Intent, colours the toolbar by the logged-in role and starts Soap_Demonstrativo.
 * Soap_Demonstrativo sends the client code, login, password and statement id, and treats the
 * returned string as ready-made HTML. A non-empty result opens the web view screen with option
 * "DEMONSTRATIVO", and an empty one shows a not-found message. The progress dialog lives in the
 * activity field load, so both onPostExecute and onDestroy can close it.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Demonstrativo;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DemonstrativoDetalheActivity extends AppCompatActivity {
    private ArrayList<Demonstrativo> demonstrativos;
    private Context ctx;
    TextView tvaguarde;
    ProgressDialog load;
    private String sMes;
    private String sId_demonstrativo;
    private String sHtml;


    public DemonstrativoDetalheActivity() {
        demonstrativos = new ArrayList<Demonstrativo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aguarde);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        tvaguarde = (TextView) findViewById(R.id.tvaguarde);
        tvaguarde.setText("AGUARDE....!!!");

        // The launching Intent must carry extras, since getExtras() returns null when there are
        // none; "id_demonstrativo" selects the statement and "mes" is only a display label.
        Bundle extras = getIntent().getExtras();
        sId_demonstrativo = extras.getString("id_demonstrativo");
        sMes = extras.getString("mes");
        String sMesOrdem = extras.getString("mesOrdem");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("DEMONSTRATIVO");
        // Concatenating with "" means a missing month shows as the text "null" instead of passing
        // null to setSubtitle.
        toolbar.setSubtitle(sMes + "");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int codigo;  //Define o background do Toolbar conforme o usuário seja síndico ou morador

        // The role flag is a static on LoginActivity set at login, and is read once when the
        // screen is created.
        if (LoginActivity.M_sindico) {
            codigo = getResources().getColor(R.color.sindico_tema);
        } else {
            codigo = getResources().getColor(R.color.morador_tema);
        }

        toolbar.setBackgroundColor(codigo);

        // Argument order matters: doInBackground maps args[0..3] to sCodigo, sLogin, sSenha and
        // sDemonstrativo in that order.
        new Soap_Demonstrativo().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_demonstrativo);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the activity on pause means that once MenuWebViewActivity is started on top, this
        // wait screen is gone, so going back skips it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity dies before the task completes, the dialog is closed here, and
        // onPostExecute returns early without touching it.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public class Soap_Demonstrativo extends AsyncTask< String, Void, String > {
        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(DemonstrativoDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... args) {
            String NAMESPACE = "http://www.condominio.example/app/WS";
            String URL = "https://www.condominio.example/app/WS/OMPprg.asmx";
            String SOAP_ACTION = "http://www.condominio.example/app/WS/appCarregaDemonstrativo";
            String METHOD_NAME = "appCarregaDemonstrativo";
            SoapObject Request;
            SoapPrimitive resultadoString;
            PropertyInfo pproperty;
            String resultado = "";

            Request = new SoapObject(NAMESPACE, METHOD_NAME);
            pproperty = new PropertyInfo();
            pproperty.setName("sCodigo");
            pproperty.setValue(args[0].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);

            pproperty = new PropertyInfo();
            pproperty.setName("sLogin");
            pproperty.setValue(args[1].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);
            pproperty = new PropertyInfo();
            pproperty.setName("sSenha");
            pproperty.setValue(args[2].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);

            pproperty = new PropertyInfo();
            pproperty.setName("sDemonstrativo");
            pproperty.setValue(args[3].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 use its .NET conventions for building the request, matching the .asmx
            // endpoint.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transporte = new HttpTransportSE(URL);

            try {
                transporte.call(SOAP_ACTION, soapEnvelope);
                // The service is expected to return a single primitive string, not a complex
                // object.
                resultadoString = (SoapPrimitive) soapEnvelope.getResponse();
                resultado = resultadoString.toString();
                String sAspas = resultado.replaceAll("!", "'");
                Funcoes FC = new Funcoes();
                // Replaces the numeric entity for ç with the literal letter, e.g. "Servi&#231;os"
                // becomes "Serviços".
                resultado = resultado.replaceAll("&#231;", "ç");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(String html) {
            if (DemonstrativoDetalheActivity.this.isDestroyed()) return;

            if (html.length() > 0) {

                sHtml = html.toString();

                Intent mIntent = new Intent();
                mIntent = new Intent(DemonstrativoDetalheActivity.this, MenuWebViewActivity.class);
                mIntent.putExtra("Opcao", "DEMONSTRATIVO");
                mIntent.putExtra("subtitulo", sMes);
                mIntent.putExtra("html", sHtml);
                startActivity(mIntent);

            } else {
                tvaguarde.setText(":(  Não foi possível localizar o demonstrativo, verifique!");
                Toast.makeText(DemonstrativoDetalheActivity.this, "Não foi possível localizar o demonstrativo, verifique!", Toast.LENGTH_SHORT).show();

            }
            // The dialog is dismissed on both the success and the not-found path.
            load.dismiss();

        }
    }
}
