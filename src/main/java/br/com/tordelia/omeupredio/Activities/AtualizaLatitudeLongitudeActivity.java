/*
 * Loads the client's companies from a SOAP web service, geocodes their addresses through the
 * Google Geocoding JSON API, and sends a latitude/longitude back to the service. onCreate starts
 * Soap_Todas_Administradoras, which fills the shared arrayRetorno. The ConsultaCoordenadas button
 * starts one URL_ConsultaLatitudeLongitude per company, and each result overwrites the shared
 * sLatitude/sLongitude shown on screen. The AtualizaCoordenadas button then sends sId_empresa with
 * those coordinates through AtualizaLatitudeLongitude, whose completion reloads the company list.
 * The outer load dialog is shared by the list and save tasks, while each geocode task keeps its
 * own dialog.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Administradora;
import br.com.tordelia.omeupredio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AtualizaLatitudeLongitudeActivity extends AppCompatActivity {

    TextView tvRetornoGoogleMaps, tvRetornoStatus;
    Funcoes funcoes = new Funcoes();

    private Context ctx;

    private Exception erro;
    private String sXml;
    private JSONObject JOgoogleAdministradora;
    private JSONArray arrayGoogleAdministradora;

    /**
     * Company list written by Soap_Todas_Administradoras on its background thread, cleared at the
     * start of each load, and read by ConsultaCoordenadas to build the geocoding requests.
     */
    private ArrayList<Administradora> arrayRetorno = new ArrayList<>();

    /**
     * Id, label and coordinates of the company to save. If no geocode has filled them yet,
     * AtualizaCoordenadas sends "0" and empty strings.
     */
    private String sId_empresa = "0";
    private String sCliente = "";
    private String sLatitude = "";
    private String sLongitude = "";

    /**
     * Dialog shared by Soap_Todas_Administradoras and AtualizaLatitudeLongitude; whichever task
     * ran onPreExecute last owns the reference.
     */
    ProgressDialog load;

    private ProgressDialog progressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atualiza_latitude_longitude);

        tvRetornoStatus = (TextView) findViewById(R.id.tvRetornoStatus);
        tvRetornoGoogleMaps = (TextView) findViewById(R.id.tvRetornoGoogleMaps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Coordenadas das Empresa");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Credentials come from LoginActivity's static fields and arrive in doInBackground as
        // param[0], param[1] and param[2], in that order.
        new Soap_Todas_Administradoras().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
    }
//###GERENCIAR TOOOLBAR**********************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        // Returns true for every item, so the menu event counts as handled even when it is not the
        // Up button.
        return true;
    }

    //*************************************************************************************
    public void ConsultaCoordenadas(View view){
        // Starts one geocoding task per company. The loop runs on the UI thread, so when it ends
        // sId_empresa and sCliente hold the last company in the list, while the tasks complete
        // later in any order.
        for(int i=0; i<arrayRetorno.size(); i++){
            //ObtenhaDadosParaColocarNoGoogle
            sId_empresa=arrayRetorno.get(i).getId_empresa().toString();
            sCliente=arrayRetorno.get(i).getCodigo().toString()+" - "+arrayRetorno.get(i).getNome().toString();

            String sEndereco = arrayRetorno.get(i).getEndereco().toString();
            String sBairro = arrayRetorno.get(i).getBairro().toString();
            String sCidade = arrayRetorno.get(i).getCidade().toString();
            String sEndereco2="";

            // Builds a plus-separated query. For example, endereco "Rua das Flores", bairro
            // "Centro" and cidade "Sao Paulo" give "Rua+das+Flores+,+Centro+,+Sao+Paulo". Each
            // single space becomes one plus sign, so a run of inner spaces becomes a run of plus
            // signs.
            sEndereco2=  sEndereco.trim().replaceAll(" ", "+") + "+," +"+"+sBairro.trim().replaceAll(" ", "+") + "+,+"+sCidade.trim().replaceAll(" ", "+");

//Prepare a string URL_completa para Pesquisar no Google
            String sURL_completa = "https://maps.googleapis.com/maps/api/geocode/json?";

            // The address value gets an extra "+,+" appended before the key parameter, e.g.
            // "address=Rua+das+Flores+,+Centro+,+Sao+Paulo+,+&key=...".
            String sURL_completa2 = sURL_completa+"address="+sEndereco2.toString()+"+,+&key=YOUR_GOOGLE_API_KEY";

            // The tasks are independent, so N companies open N requests and N progress dialogs at
            // once.
            new URL_ConsultaLatitudeLongitude().execute(sURL_completa2);

        }
    }
    //*************************************************************************************
    public void AtualizaCoordenadas(View view){
        //Gravar Coordenadas ====================================================
        new AtualizaLatitudeLongitude().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,
                sId_empresa,
                sLatitude,
                sLongitude);
    }

    //*************************************************************************************
    public void onResume() {
        super.onResume();
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
        // AsyncTask.execute runs onPreExecute synchronously, so by the first onResume the list
        // task has already assigned load. This call dismisses that loading dialog when the
        // activity resumes.
        load.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null and isShowing checks keep this from failing when no task opened a dialog or the
        // dialog was already closed.
        if (load != null && load.isShowing()) load.dismiss();
    }

    //*************************************************************************************
    public class Soap_Todas_Administradoras extends AsyncTask<String, Void, ArrayList<Administradora>>{
        //--------------------------------------------------------------------------------------
        @Override
        protected void onPreExecute() {
            // Assigns the shared load field, which onPostExecute and onResume dismiss through that
            // field.
            load = ProgressDialog.show(AtualizaLatitudeLongitudeActivity.this, "Por favor Aguarde ...", "Carregando...");}

        //--------------------------------------------------------------------------------------
        @Override
        protected ArrayList<Administradora> doInBackground(String... param) {
            // Reuses the activity's list rather than creating a new one, so the result handed to
            // onPostExecute is the same object ConsultaCoordenadas reads.
            arrayRetorno.clear();
            final String NAMESPACE = "http://www.condominio-ws.example/app/WS";
            final String METHOD_NAME = "appCarregaDadosTodasEmpresas";
            final String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;//{NAMESPACE}/{NOME_METODO}
            final String WSDL = "OMPprg.asmx";// arquivo wsdl no servidor
            final String URL_WS = "https://www.condominio-ws.example/app/WS/";

            // Cria uma requisição SOAP CALL
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            //adiciona parâmetros para enviar para webservice
            PropertyInfo SOAP_param1 = new PropertyInfo();
            SOAP_param1.setName("sCodigo");
            // The parameter names must match the web method's argument names; the order is code,
            // login, password.
            SOAP_param1.setValue(param[0].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            SOAP_param1 = new PropertyInfo();
            SOAP_param1.setName("sLogin");
            SOAP_param1.setValue(param[1].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            SOAP_param1 = new PropertyInfo();
            SOAP_param1.setName("sSenha");
            SOAP_param1.setValue(param[2].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            //Cria envelope SOAP
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request in the style the .asmx (.NET) service
            // expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //transporte HTTP até o webservice
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_WS + WSDL);
            try {
                //chama o webservice
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The service returns its data as one XML string inside a primitive, which is
                // converted to JSON below instead of being read as SOAP objects.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String sXml = response.toString();

                JSONObject mainObject = new JSONObject();
                Administradora Adm = null;
                try {
                    // org.json's XML.toJSONObject turns repeated <empresa> elements into a
                    // JSONArray but a single one into a JSONObject, so both shapes are handled
                    // below.
                    JSONObject xmlJSONObj = XML.toJSONObject(sXml);
                    JSONArray jsonArray=null;

                    //**************VERIFICA IF RETORNO É ARRAY
                    if (xmlJSONObj.getJSONObject("retorno").optJSONArray("empresa") == null) {
//*************************************************************************
                        JSONObject mainObject1 = new JSONObject();
                        // Single-company branch: the one record is read the same way as in the
                        // loop and stored at index 0.
                        mainObject1 = xmlJSONObj.getJSONObject("retorno");

                        JSONObject mainObject2;
                        mainObject2 = ((JSONObject) mainObject1.get("empresa"));

                        Adm = new Administradora();

                        Adm.setId_empresa(mainObject2.get("id_empresa").toString());
                        Adm.setCodigo(mainObject2.get("codigo").toString());
                        Adm.setNome(mainObject2.get("nome").toString());
                        Adm.setEndereco(mainObject2.get("endereco").toString());
                        Adm.setNumero(mainObject2.get("numero").toString());
                        Adm.setComplemento(mainObject2.get("complemento").toString());
                        Adm.setBairro(mainObject2.get("bairro").toString());
                        Adm.setCidade(mainObject2.get("cidade").toString());
                        Adm.setCep(mainObject2.get("cep").toString());
                        Adm.setFone(mainObject2.get("fone").toString());
                        Adm.setFax(mainObject2.get("fax").toString());

                        // Email and site are not read from the response; both are set to empty
                        // strings.
                        Adm.setEmail("");
                        Adm.setSite("");

                        Adm.setLatitude(mainObject2.get("latitude").toString());
                        Adm.setLongitude(mainObject2.get("longitude").toString());

                        arrayRetorno.add(0, Adm);

                    } else {
//*************************************************************************************
                        jsonArray = xmlJSONObj.getJSONObject("retorno").getJSONArray("empresa");

                        // A missing key makes get throw JSONException, which is caught below;
                        // records already added stay in the list.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            Adm = new Administradora();

                            Adm.setId_empresa(jsonArray.getJSONObject(i).get("id_empresa").toString());
                            Adm.setCodigo(jsonArray.getJSONObject(i).get("codigo").toString());
                            Adm.setNome(jsonArray.getJSONObject(i).get("nome").toString());
                            Adm.setEndereco(jsonArray.getJSONObject(i).get("endereco").toString());
                            Adm.setNumero(jsonArray.getJSONObject(i).get("numero").toString());
                            Adm.setComplemento(jsonArray.getJSONObject(i).get("complemento").toString());
                            Adm.setBairro(jsonArray.getJSONObject(i).get("bairro").toString());
                            Adm.setCidade(jsonArray.getJSONObject(i).get("cidade").toString());
                            Adm.setCep(jsonArray.getJSONObject(i).get("cep").toString());
                            Adm.setFone(jsonArray.getJSONObject(i).get("fone").toString());
                            Adm.setFax(jsonArray.getJSONObject(i).get("fax").toString());

                            Adm.setEmail("");
                            Adm.setSite("");

                            Adm.setLatitude(jsonArray.getJSONObject(i).get("latitude").toString());
                            Adm.setLongitude(jsonArray.getJSONObject(i).get("longitude").toString());

                            // The list was cleared first, so add(i, ...) appends in response
                            // order.
                            arrayRetorno.add(i, Adm);
                        }
                        int i = arrayRetorno.size();
                    }

                } catch (Exception errorJSON) {
                    // retorno fora do formato esperado: devolve o que já foi lido
                }
                // A malformed reply still returns the list, possibly empty or partial, instead of
                // failing.
                return arrayRetorno;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Network or XML failures of the SOAP call end here with an empty list, because it was
            // cleared before the call.
            return arrayRetorno;
        }
        //--------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(ArrayList<Administradora> arrayAdm) {
            // Skips UI work if the activity was destroyed while the request ran, since its views
            // and dialog no longer belong to a live window.
            if (isDestroyed()) return;

            load.dismiss();

            // Any non-empty result only prompts the user to press consult. The data stays in
            // arrayRetorno for ConsultaCoordenadas.
            if (arrayAdm.size() > 0) {
                int i = arrayAdm.size();
                String sNota = String.valueOf(arrayAdm.size());
                tvRetornoStatus.setText("Empresa pendente, clique em consultar!");
                Administradora Adm = new Administradora();
            }
            else{
                Toast toast = Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "Não foi possível localizar dados das empresas, verifique!.", Toast.LENGTH_SHORT);
                toast.show();
            }
            load.dismiss();
        }
    }
    //*************************************************************************************
    public class URL_ConsultaLatitudeLongitude extends AsyncTask<String, Void, String>{

        ProgressDialog load; // um por consulta: ConsultaCoordenadas abre uma por empresa
        //*****************************************************************************
        protected void onPreExecute() {
            load = ProgressDialog.show(AtualizaLatitudeLongitudeActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        //*****************************************************************************
        @Override
        protected String doInBackground(String... strings) {

            String sURL = strings[0].toString();

            String sResposta = "";

            try {
                URL url = new URL(sURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // No body is written; the whole query, including the address, travels in the URL.
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-type", "text/json");
                conn.setRequestMethod("POST");

                try {
                    StringBuilder sb = new StringBuilder();

                    // getResponseCode sends the request and waits for the status.
                    int HttpResult = conn.getResponseCode();

                    // Only HTTP 200 is read, line by line, into one string without newlines. Any
                    // other status returns null, which onPostExecute reports as a Google error.
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(), "utf-8"));
                        String line = null;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();

                        sResposta = sb.toString();
                    }
                    else {
                        return null;
                    }

                } finally {
                    // disconnect runs in finally, so the connection is released after reading and
                    // on the early null return.
                    conn.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Stores the exception in the activity field erro, which onPostExecute's
                // empty-response branch reads for its message.
                erro = e;
                return null;
            }
            return sResposta;
        }

        //*****************************************************************************
        @Override
        protected void onPostExecute(String strings) {
            if (isDestroyed()) return;
            // Closes this task's own dialog, not the shared load field, because the inner field
            // shadows it.
            load.dismiss();

            if (strings!=null) {
                String s = strings.toString();

                if (strings.toString() != ""){
                    //*** tranforma em JSONObject
                    //*******************************************************
                    try {
                        // A successful parse replaces the shared JOgoogleAdministradora read on
                        // the next lines.
                        JOgoogleAdministradora= new JSONObject( strings.toString());
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                    //*******************************************************
                    //*******************************************************
                    try {
                        // Takes only the first match: results[0].geometry.location.lat and .lng.
                        // For example,
                        // {"results":[{"geometry":{"location":{"lat":-23.5,"lng":-46.6}}}]} gives
                        // sLatitude "-23.5" and sLongitude "-46.6". An empty results array throws
                        // JSONException at getJSONObject(0) and lands in the catch.
                        sLatitude = JOgoogleAdministradora.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").get("lat").toString();
                        sLongitude = JOgoogleAdministradora.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").get("lng").toString();
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                        // sem resultado do google: nenhuma coordenada fica para ser gravada
                        sLatitude = "";
                        sLongitude = "";
                        Toast.makeText(AtualizaLatitudeLongitudeActivity.this, ":( Erro no retorno do google.", Toast.LENGTH_LONG).show();
                        // Returning here leaves the status and company text unchanged; the dialog
                        // was already dismissed at the top.
                        return;
                    }
                    //*******************************************************

                    tvRetornoStatus.setText("Clieque em ATUALIZAR!");
                    // The label shows sCliente and sId_empresa as they are when this result
                    // arrives, which after ConsultaCoordenadas is the last company of its loop,
                    // paired with this response's coordinates.
                    tvRetornoGoogleMaps.setText(sCliente+"   \n\n id_empresa: " + sId_empresa.toString() + "\n\n latitude: " + sLatitude.toString()+"\n longitude: " + sLongitude.toString());

                    Toast toast = Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "OK!! ", Toast.LENGTH_LONG);
                    toast.show();

                }else{
                    Toast toast = Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                    erro.printStackTrace();
                }
                load.dismiss();
            }
            else{
                Toast toast = Toast.makeText(AtualizaLatitudeLongitudeActivity.this, ":( Erro no retorno do google.", Toast.LENGTH_LONG);
                toast.show();
                load.dismiss();
            }
        }
    }
    //*************************************************************************************
    public class AtualizaLatitudeLongitude extends AsyncTask<String, Void, String>{
        //--------------------------------------------------------------------------------------
        @Override
        protected void onPreExecute() {
            // Replaces the shared load reference with the save dialog.
            load = ProgressDialog.show(AtualizaLatitudeLongitudeActivity.this, "Por favor Aguarde...", "Atualizando...");
        }
        //--------------------------------------------------------------------------------------
        @Override
        protected String doInBackground(String... param) {

            String sMsg = "";

            final String NAMESPACE = "http://www.condominio-ws.example/app/WS";
            // Nome do metodo no webservice
            final String METHOD_NAME = "appAtualizaCoordenadas";
            //Acao SOAP do metodo
            final String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;//{NAMESPACE}/{NOME_METODO}
            final String WSDL = "OMPprg.asmx";// arquivo wsdl no servidor
            final String URL_WS = "https://www.condominio-ws.example/app/WS/";

            // Cria uma requisição SOAP CALL
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            //adiciona parâmetros para enviar para webservice
            PropertyInfo SOAP_param1 = new PropertyInfo();
            SOAP_param1.setName("sCodigo");
            SOAP_param1.setValue(param[0].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            SOAP_param1 = new PropertyInfo();
            SOAP_param1.setName("sLogin");
            SOAP_param1.setValue(param[1].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            SOAP_param1 = new PropertyInfo();
            SOAP_param1.setName("sSenha");
            SOAP_param1.setValue(param[2].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

//COORDENADAS
            SOAP_param1 = new PropertyInfo();

            // Positions 3 to 5 carry the company id, latitude and longitude that
            // AtualizaCoordenadas passes from the shared fields.
            SOAP_param1.setName("sIDempresaCoordenada");
            SOAP_param1.setValue(param[3].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            SOAP_param1 = new PropertyInfo();

            SOAP_param1.setName("sLatitude");
            SOAP_param1.setValue(param[4].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            SOAP_param1 = new PropertyInfo();

            SOAP_param1.setName("sLongitude");
            SOAP_param1.setValue(param[5].toString());
            SOAP_param1.setType(String.class);
            request.addProperty(SOAP_param1);

            //Cria envelope SOAP
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            //transporte HTTP até o webservice
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_WS + WSDL);

            List<HashMap<String, String>> lNavegacao = new ArrayList<HashMap<String, String>>();

            try{
                //chama o webservice
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String sXml = response.toString();

                JSONObject mainObject = new JSONObject();
                try {
                    JSONObject xmlJSONObj = XML.toJSONObject(sXml);

                    // The reply is checked only for an "erro" element under "retorno". Its absence
                    // counts as success and yields "OK".
                    Object oErro = xmlJSONObj.getJSONObject("retorno").opt("erro");

                    if (oErro != null){
                        sMsg = oErro.toString();
                    }else{
                        sMsg="OK";
                    }

                } catch (Exception errorJSON) {
                    // retorno fora do formato esperado: devolve mensagem vazia
                }

                // An unparseable reply returns the empty sMsg, which onPostExecute treats as a
                // failure because it is not "OK".
                return sMsg;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Network or SOAP parsing failures also return an empty message.
            return "";
        }
        //--------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(String sMensagem) {
            if (isDestroyed()) return;
            load.dismiss();
            // Any message other than exactly "OK", including an empty one, shows a failure toast
            // followed by the service text.
            if (!sMensagem.equals("OK")) {
                Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "Coordenadas não atualizadas! " + sMensagem, Toast.LENGTH_LONG).show();
            }

            // The list is reloaded whether or not the save succeeded.
            new Soap_Todas_Administradoras().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

            // execute has already run the reload's onPreExecute, so load now points to the reload
            // dialog and this call closes it.
            load.dismiss();
        }
    }

}
