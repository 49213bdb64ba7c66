/*
 * Login screen: the form is prefilled from credentials saved in the private "credenciaisOMP"
 * preferences, and those are saved or blanked on each login depending on the checkbox. Soap_Menu
 * then calls the appCarregaMenu SOAP method with code, login and password, converts the XML reply
 * to JSON and builds a Menu list from it. A non-empty list counts as a successful login: the
 * credentials are copied to static fields, a session is started with Funcoes.Session(..., true),
 * and MenuNewActivity is opened with the menus. The progress dialog in load is shared by the task
 * and onDestroy.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.util.ArrayList;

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

public class LoginActivity_old extends Activity {

    private String codigo, login, senha;
    EditText edtCodigo, edtLogin, edtSenha;
    Button btnLogar;
    CheckBox chkGravar;
    private TextView edtNovoRegistro;
    private Context ctx;
    private Exception erro;
    ProgressDialog load;

    /**
     * Static copies of the credentials from the last successful login, set only in
     * Soap_Menu.onPostExecute.
     */
    public static String codigoCliente = "", loginCliente = "", senhaCliente = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        ctx = getBaseContext();

        edtCodigo = (EditText) findViewById(R.id.edtcodigo);
        edtLogin = (EditText) findViewById(R.id.edtlogin);
        edtSenha = (EditText) findViewById(R.id.edtsenha);
        chkGravar = (CheckBox) findViewById(R.id.chkgravar);
        btnLogar = (Button) findViewById(R.id.btnLogar);

        CarregaCredenciais();

    }


    /**
     * The form is prefilled and the checkbox ticked only when all three stored values are
     * non-empty; a partial set leaves the form blank.
     */
    public void CarregaCredenciais() {
        codigo = carregar(this, "codigoOMP");
        login = carregar(this, "loginOMP");
        senha = carregar(this, "senhaOMP");
        if (codigo.length()>0 && login.length()>0 && senha.length()>0) {
            edtCodigo.setText(codigo);
            edtLogin.setText(login);
            edtSenha.setText(senha);
            chkGravar.setChecked(true);
        }
    }


    /**
     * A missing key yields "", which CarregaCredenciais treats as "nothing saved".
     */
    private String carregar(Context context, String chave) {
        SharedPreferences p = context.getSharedPreferences("credenciaisOMP", MODE_PRIVATE);
        String valor = p.getString(chave, "");
        return valor;
    }


    private void gravar(Context context, String chave, String valor) {
        SharedPreferences p = context.getSharedPreferences("credenciaisOMP", MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(chave, valor);
        // commit writes synchronously on the calling thread, here the UI thread.
        editor.commit();
    }


    public void Logar(View layout) {
        // The length() > 0 checks reject empty fields; whitespace-only input passes.
        if(edtCodigo.length() > 0 && edtCodigo.getText().toString() != "" && edtLogin.length() > 0 && edtLogin.getText().toString() != "" && edtSenha.length() > 0 && edtSenha.getText().toString() != "") {
            // Unticking stores empty strings, so the next start does not prefill the form.
            if (chkGravar.isChecked()) {
                gravar(this, "codigoOMP", edtCodigo.getText().toString());
                gravar(this, "loginOMP", edtLogin.getText().toString());
                gravar(this, "senhaOMP", edtSenha.getText().toString());
            } else {
                gravar(this, "codigoOMP", "");
                gravar(this, "loginOMP", "");
                gravar(this, "senhaOMP", "");
            }

            codigo = edtCodigo.getText().toString();
            login = edtLogin.getText().toString();
            senha = edtSenha.getText().toString();
            Soap_Menu tarefa = new Soap_Menu();
            // Order matters: doInBackground reads code, login and password as parametros[0], [1]
            // and [2].
            tarefa.execute(new String[]{codigo, login, senha});
        }else{
            Toast.makeText(this, "Credenciais são obrigatórias, realize o preenchimento.", Toast.LENGTH_SHORT).show();
        }
    }


    public void novoregistro2(View layout) {
        Toast.makeText(this, "Em construção", Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs the login web call off the UI thread and returns the menu groups the service grants. An
     * empty list means failure, with the cause left in erro.
     */
    public class Soap_Menu extends AsyncTask<String, Void, ArrayList<Menu>> {
        // Endereço do webservice
        private String urlAddress = "https://www.condominio-app.example/app/WS";

        // Endereço ASMX servico
        private String urlAsmx = urlAddress + "/OMPprg.asmx";

        // Namespace contra o webservice
        private final String namespace = "http://www.condominio-app.example/app/WS";

        // Método contra o webservice
        private final String method = "appCarregaMenu";

        // Tag raiz devolvido pelo webservice em XML
        private String tagPrincipal = "retorno";

        // Tag menu devolvido pelo webservice em XML
        String tagsec = "grupo";

        private TextView tv;


        @Override
        protected void onPreExecute() {
            // Shown before the network call and dismissed at the end of onPostExecute, or in
            // onDestroy if the activity goes away first.
            load = ProgressDialog.show(LoginActivity_old.this, "Por favor Aguarde ...", "Verificando as credenciais...");
        }


        @Override
        protected ArrayList<Menu> doInBackground(String... parametros) {
            // Requisição SOAP para o método do webservice
            SoapObject request = new SoapObject(namespace, method);
            // Propriedade
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(parametros[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("sLogin");
            pi2.setValue(parametros[1].toString());
            pi2.setType(String.class);
            request.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("sSenha");
            pi3.setValue(parametros[2].toString());
            pi3.setType(String.class);
            request.addProperty(pi3);

            // Criando o Envelope no padrão SOAP
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Dizemos ao Envelope qual é a Requisição Soap montada.
            envelope.dotNet = true;
            // dotNet, set just above, makes ksoap2 encode the request the way an ASMX service
            // expects.
            envelope.setOutputSoapObject(request);
            // Transporte http
            HttpTransportSE transporte = new HttpTransportSE(urlAsmx);
            ArrayList<Menu> menus = new ArrayList<Menu>();
            try {
                // Chamada ao método SOAP
                transporte.call(namespace + "/" + method, envelope);
                // Retorno do método
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // The SOAP result is a single string that itself contains XML, parsed below.
                String resp = response.toString();
                // Transforma o retorno em um JSON
                JSONObject jsonObj = new JSONObject();
                try {

                    jsonObj = XML.toJSONObject(resp);
                    // The root must be the "retorno" element. If it is missing, getJSONObject
                    // throws JSONException, erro is set and the list stays empty.
                    JSONObject dadosret = jsonObj.getJSONObject(tagPrincipal);
                    JSONArray listDados = dadosret.optJSONArray(tagsec);
                    if (listDados == null) listDados = new JSONArray().put(dadosret.getJSONObject(tagsec)); // um só grupo vem como objeto

                    // Each group needs both id_menu and titulo. A missing key throws
                    // JSONException, but entries added before it stay in menus, which is still
                    // returned at the end.
                    for (int i = 0; i < listDados.length(); i++) {
                        Menu r = new Menu();
                        r.setMenu_id_menu(listDados.getJSONObject(i).get("id_menu").toString());
                        r.setMenu_titulo(listDados.getJSONObject(i).get("titulo").toString());
                        menus.add(i, r);
                    }

                    int tot = menus.size();
                    if (tot > 0) {
                        return menus;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    erro = e;
                }
            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                erro = e;
            }
            return menus;
        }


        protected void onPostExecute(ArrayList<Menu> menus) {
            // If the activity was destroyed, the result is dropped; onDestroy has already
            // dismissed the dialog.
            if (LoginActivity_old.this.isDestroyed()) return;
            int tot = menus.size();
            // Any non-empty list is treated as an accepted login.
            if (tot > 0) {
                codigoCliente = codigo;
                loginCliente = login;
                senhaCliente = senha;
                new Funcoes().Session(getApplicationContext(), true);
                Intent it = new Intent(LoginActivity_old.this, MenuNewActivity.class);
                it.putExtra("nomeMorador", login);
                it.putExtra("Menus", menus);
                LoginActivity_old.this.startActivity(it);
            } else {
                // Shows the message of the exception caught in doInBackground as the reason for
                // refusal.
                Toast.makeText(LoginActivity_old.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                erro.printStackTrace();
            }
            load.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left showing when the activity is destroyed before the task finishes.
        if (load != null && load.isShowing()) load.dismiss();
    }
}
