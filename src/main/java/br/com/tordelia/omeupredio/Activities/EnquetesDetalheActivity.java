/*
 * Shows one poll (enquete) whose question, closing date, up to five answer texts and their ids
 * arrive as Intent extras, and lets the user pick one answer and send the vote to a SOAP web
 * service. Tapping an answer button runs SelecionaQuestionario, which highlights that button and
 * stores its id and text; VotarEnquete then asks for confirmation and starts the
 * Soap_RealizaVotacaoEnquete task with the login data held in LoginActivity. The task shows a
 * progress dialog, posts the vote off the main thread, turns the XML reply into JSON and returns
 * "OK" or a message. On "OK" the activity closes with a reverse slide animation; otherwise the
 * message is shown as a toast.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnquetesDetalheActivity extends AppCompatActivity {
    TextView tvEnquete;
    Button btnAlternativa1,btnAlternativa2, btnAlternativa3, btnAlternativa4,btnAlternativa5;
    /**
     * Progress dialog shared by the task and onDestroy; it is null until the first vote is sent.
     */
    ProgressDialog load;
    TableLayout mytab_layout;
    private Context ctx;

    /**
     * Poll data copied from the Intent extras in onCreate; sDataLimite is read but not shown
     * anywhere in this screen.
     */
    private String sId_enquete;
    private String sEnquete;
    private String sDataLimite;
    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;
    /**
     * Answer ids, kept parallel to sAlternativa1..5 so that slot N of each set describes the same
     * button.
     */
    private String sId_alternativa1;
    private String sId_alternativa2;
    private String sId_alternativa3;
    private String sId_alternativa4;
    private String sId_alternativa5;
    /**
     * Current choice: an empty id means nothing has been picked yet, which VotarEnquete checks
     * before it opens the confirmation dialog.
     */
    private String sId_alternativaSelecionada;
    private String sAlternativaSelecionada;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquetes_detalhe);

        //animação
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Every alternative extra must be present; an empty string hides its button, but a missing
        // (null) one makes the equals("") checks below throw.
        Bundle extras = getIntent().getExtras();
        //dados da enquete recebidos via Intent
        sId_enquete = extras.getString("id_enquete");
        sEnquete = extras.getString("enquete");
        sDataLimite = extras.getString("DataLimite");
        sAlternativa1 = extras.getString("alternativa1");
        sAlternativa2 = extras.getString("alternativa2");
        sAlternativa3 = extras.getString("alternativa3");
        sAlternativa4 = extras.getString("alternativa4");
        sAlternativa5 = extras.getString("alternativa5");
        sId_alternativa1 = extras.getString("id_alternativa1");
        sId_alternativa2 = extras.getString("id_alternativa2");
        sId_alternativa3 = extras.getString("id_alternativa3");
        sId_alternativa4 = extras.getString("id_alternativa4");
        sId_alternativa5 = extras.getString("id_alternativa5");

        //Cria o Toolbar para o layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Enquete");
        toolbar.setSubtitle("Vote");
        setSupportActionBar(toolbar);

        //aciona o botão BACK para seta de voltar na toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Definimos cor da barra superior conforme nível acesso do usuário (sindico/morador)
        if (LoginActivity.M_sindico) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        //Carrega obj do formulário
        tvEnquete = (TextView) findViewById(R.id.tvEnquete);
        btnAlternativa1 = (Button) findViewById(R.id.btnAlternativa1);
        btnAlternativa2 = (Button) findViewById(R.id.btnAlternativa2);
        btnAlternativa3 = (Button) findViewById(R.id.btnAlternativa3);
        btnAlternativa4 = (Button) findViewById(R.id.btnAlternativa4);
        btnAlternativa5 = (Button) findViewById(R.id.btnAlternativa5);

        //Define valores no Form
        tvEnquete.setText("" + sEnquete.trim());

        // View.INVISIBLE, rather than GONE, keeps the empty button's space, so the remaining
        // buttons stay in their layout positions.
        if(sAlternativa1.equals("")){
            btnAlternativa1.setVisibility(View.INVISIBLE);
        }else btnAlternativa1.setText("  1-) " + sAlternativa1);

        if(sAlternativa2.equals("")){
            btnAlternativa2.setVisibility(View.INVISIBLE);
        }else btnAlternativa2.setText( "  2-) " + sAlternativa2);

        if(sAlternativa3.equals("")){
            btnAlternativa3.setVisibility(View.INVISIBLE);
        }else btnAlternativa3.setText( "  3-) " + sAlternativa3);

        if(sAlternativa4.equals("")){
            btnAlternativa4.setVisibility(View.INVISIBLE);
        }else btnAlternativa4.setText( "  4-) " + sAlternativa4);

        if(sAlternativa5.equals("")){
            btnAlternativa5.setVisibility(View.INVISIBLE);
        }else btnAlternativa5.setText( "  5-) " + sAlternativa5);

        //pinta os botões
        btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));

        //Zera variável
        sId_alternativaSelecionada = "";
        // Set to "" rather than left null so that isEmpty() in VotarEnquete can be called before
        // any answer is chosen.
        sAlternativaSelecionada = "";

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //botão BACK na ToolBar retorna activity anterior
        // The home (up arrow) item finishes the activity, so it leaves through the overridden
        // finish() and its slide animation; every item, handled or not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }

    /**
     * Click handler for the five answer buttons: it reads the clicked view's id, paints that
     * button as selected and the other four as unselected, and copies the matching id and text
     * into the selection fields. Any other view id falls to default and changes nothing.
     */
    public void SelecionaQuestionario(View v) {
        switch (v.getId()) {
            case R.id.btnAlternativa1:
                Toast.makeText(this, "Opção 1...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                // The last tap wins; for example, tapping button 2 and then button 4 leaves
                // sId_alternativa4 as the choice and only button 4 highlighted.
                sId_alternativaSelecionada = sId_alternativa1;
                sAlternativaSelecionada = sAlternativa1;
                break;
            case R.id.btnAlternativa2:
                Toast.makeText(this, "Opção 2...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa2;
                sAlternativaSelecionada = sAlternativa2;
                break;
            case R.id.btnAlternativa3:
                Toast.makeText(this, "Opção 3...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa3;
                sAlternativaSelecionada = sAlternativa3;
                break;
            case R.id.btnAlternativa4:
                Toast.makeText(this, "Opção 4...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa4;
                sAlternativaSelecionada = sAlternativa4;
                break;
            case R.id.btnAlternativa5:
                Toast.makeText(this, "Opção 5...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa5;
                sAlternativaSelecionada = sAlternativa5;
                break;
            default:
                break;
        }

    }

    public void VotarEnquete(View v){
        // Without a selection only a warning toast is shown and no dialog or request is made.
        if ((sId_alternativaSelecionada.isEmpty())){
            Toast.makeText(this, "Obrigatório selecionar uma das respostas!", Toast.LENGTH_LONG).show();
        }else {
            new AlertDialog.Builder(EnquetesDetalheActivity.this)
                    .setTitle("Enquete")
                    .setMessage("Resposta: " + sAlternativaSelecionada + "\n\n"+"Deseja registrar o voto?")
                    .setPositiveButton("Sim",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Argument order must match params[0..4] in doInBackground: client
                            // code, login, password, poll id, chosen answer id.
                            new Soap_RealizaVotacaoEnquete().execute(
                                    LoginActivity.codigoCliente,
                                    LoginActivity.loginCliente,
                                    LoginActivity.senhaCliente,
                                    sId_enquete,
                                    sId_alternativaSelecionada);
                        }
                    })
                    .setNegativeButton("Não",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }

    }



    /**
     * Sends one vote. doInBackground returns "OK" on success, a server or fixed error message, or
     * an empty string when the reply cannot be read; onPostExecute acts on that string.
     */
    public class Soap_RealizaVotacaoEnquete extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so the dialog is up for the whole
            // network call.
            load = ProgressDialog.show(EnquetesDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {
            // "OK" is the success token that onPostExecute compares against; infoMessage starts
            // empty and is what is returned when the call fails.
            String retorno = "OK";
            String infoMessage = "";

            String NAMESPACE = "http://www.condominio-app.example/app/WS";
            String METHOD_NAME = "appRealizaVotacaoEnquete";
            String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;

            String URL = "https://www.condominio-app.example/app/WS/OMPprg.asmx";

            // SOAP request for the service method; the property names below are the parameter
            // names the service expects.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            PropertyInfo propriedade = new PropertyInfo();

            propriedade.setName("sCodigo");
            propriedade.setValue(params[0].toString());
            propriedade.setType(String.class);
            request.addProperty(propriedade);

            propriedade = new PropertyInfo();
            propriedade.setName("sLogin");
            propriedade.setValue(params[1].toString());
            propriedade.setType(String.class);
            request.addProperty(propriedade);

            propriedade = new PropertyInfo();
            propriedade.setName("sSenha");
            propriedade.setValue(params[2].toString());
            propriedade.setType(String.class);
            request.addProperty(propriedade);

            propriedade = new PropertyInfo();
            propriedade.setName("sIDenquete");
            propriedade.setValue(params[3].toString());
            propriedade.setType(String.class);
            request.addProperty(propriedade);

            propriedade = new PropertyInfo();
            propriedade.setName("sIDalternativa");
            propriedade.setValue(params[4].toString());
            propriedade.setType(String.class);
            request.addProperty(propriedade);



            // SOAP 1.1 envelope; dotNet = true makes ksoap2 serialize the request in the style
            // expected by .NET (ASMX) services.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // The service answers with one string that itself holds XML, so the primitive's
                // text is parsed again below.
                SoapPrimitive primitive = (SoapPrimitive) envelope.getResponse();
                JSONObject resposta = new JSONObject();
                try {
                    // XML.toJSONObject nests elements by name; for example
                    // "<retorno><erro>Encerrada</erro></retorno>" becomes
                    // {"retorno":{"erro":"Encerrada"}}, giving infoMessage "Encerrada".
                    resposta = XML.toJSONObject(primitive.toString());
                    try {
                        infoMessage = resposta.getJSONObject("retorno").get("erro").toString();
                    } catch (JSONException e) {
                        // A JSONException here means retorno is not an object or has no erro key;
                        // jError is null unless retorno is an object whose erro value is an array.
                        JSONArray jError = resposta.optJSONObject("retorno") == null ? null : resposta.getJSONObject("retorno").optJSONArray("erro");
                        if (jError == null) {
                            // For example, an empty "<retorno/>" becomes {"retorno":""}, so error
                            // is "" and the vote counts as registered; any other text, including a
                            // retorno object without erro, returns the fixed problem message.
                            String error = resposta.get("retorno").toString();
                            //se não existe retorna erro ele pode ser vazio ou conter qualquer mensage de erro dado pelo servidor
                            //retorna ok se foi vazio
                            if (error.equals("")) {
                                return retorno;
                            } else {
                                return "Problemas na votação, informe a sua administradora.";
                            }
                        } else {
                            infoMessage = resposta.getJSONObject("retorno").get("erro").toString();
                        }//usado se tiver o JsonArray "erro"
                    }
                    try {

                        // Success needs an empty error and a non-empty id_resposta; for example,
                        // erro "" with id_resposta "7" returns "OK", while a non-empty erro is
                        // returned as the message.
                        if ((infoMessage.isEmpty()) && (!resposta.getJSONObject("retorno").get("id_resposta").toString().toString().equals("")) ) {
                            return retorno;
                        } else {
                            return infoMessage;
                        }
                    } catch (Exception e) {
                        // Reached when retorno has no id_resposta, for instance, so the caller
                        // gets whatever error text was found, possibly "".
                        return infoMessage;
                    }
                } catch (Exception e) {
                    // Any failure while parsing or reading the reply yields "", which is not "OK",
                    // so the screen stays open.
                    return "";
                }
            } catch (IOException e) {
                // Network or SOAP parse failures are only logged; control falls through to return
                // infoMessage, which is still "" at this point.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return infoMessage;
        }

        @Override
        protected void onPostExecute(String s) {
            // If the activity was destroyed during the request, nothing is shown; onDestroy has
            // already closed the progress dialog.
            if (EnquetesDetalheActivity.this.isDestroyed()) return;
            // Only the exact "OK" token counts as success: a toast confirms the vote and the
            // activity closes with its exit animation.
            if (s.equals("OK")) {
                Toast.makeText(EnquetesDetalheActivity.this, "Voto registrado com sucesso, acompanhe os resultados !!", Toast.LENGTH_LONG).show();
                EnquetesDetalheActivity.this.finish();
            }else{
                // Failure path: the returned text is shown as it is and the user can choose again.
                Toast.makeText(EnquetesDetalheActivity.this, ""+s.toString(), Toast.LENGTH_LONG).show();
            }
            // Runs after finish() as well, so the dialog is closed in both branches.
            load.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if the activity goes away while it is still showing, since
        // onPostExecute returns early in that case.
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * Every exit path (the up arrow, a successful vote, and the system Back key through the
     * default back handling) goes through finish(), so each one plays the right-to-left reverse of
     * the entry slide.
     */
    @Override
    public void finish() { //botão BACK do celular ou o BACK na ToolBar ambos retornam activity anterior
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
