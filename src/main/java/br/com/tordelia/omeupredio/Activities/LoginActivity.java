/*
 * Signs a user in: on create it fills the form from saved preferences, and on Logar it checks that
 * all three fields are filled, saves or clears them, and starts Soap_Menu. Soap_Menu sends the
 * code, login, password, Firebase token and device model and maker to a SOAP service, converts the
 * XML reply to JSON and flattens its groups and subgroups into a list of Menu items. A non-empty
 * list counts as success: the first item's data is copied into public static fields, a session is
 * started through Funcoes, and either SelecionaUsuarioActivity or MenuActivity is opened depending
 * on M_sindico. An empty list counts as failure, and a toast shows either the service's error text
 * or a message built from the caught exception.
 */
package br.com.tordelia.omeupredio.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends Activity{

    /**
     * These three are set only in onPostExecute after a successful login, copied from the
     * activity's codigo, login and senha fields.
     */
    public static String codigoCliente= "";
    public static String loginCliente="";
    public static String senhaCliente="";
    public static String showPgtoCartao="";
    /**
     * Set true in doInBackground when any top-level group has id_menu "116", and read in
     * onPostExecute to pick the next screen; it is reset to false in onResume and at the start of
     * each request, so a value from an earlier login does not carry over.
     */
    public static Boolean M_sindico =false;
    public static String id_usuario="";
    public static String M_id_cliente="";
    public static String tokenOMP = "";
    /**
     * Holds the exception caught in doInBackground; onPostExecute reads it only when no menus came
     * back and erro_mensagem is empty.
     */
    private Exception erro;
    /**
     * Cleared at the start of each request and filled from the reply's "erro" node, or from the
     * whole "retorno" value when parsing fails.
     */
    private String erro_mensagem;
    EditText edtCodigo;
    EditText edtLogin;
    EditText edtSenha;
    CheckBox chkGravar;
    public static Boolean M_flash=false;
    public static Boolean M_captadorEncomenda=false;
    public static String M_assinaturaBase64;
    public static String M_id_usuarioSelecionado;
    public static String M_unidadeDescricaoSelecionado;
    public static String M_nomeEdificio="";
    public static String M_unidadeMorador="";
    public static String M_nomeMorador="";
    public static String M_contatoWhatsapp="";
    public static String M_contato2Whatsapp="";
    public static String sMensagemSession="Sua sessão expirou, faça o login novamente! ";
    ImageView imgLogoEmpresa2;
    Button btnLogar;
    public static int TempoSessao=30;
    /**
     * Filled in Logar from Firebase just before each request; null is replaced with "".
     */
    public static String sToken="";
    /**
     * Both are read once from Build when the class loads and are sent as the sDeviceModelo and
     * sDeviceFabricante properties.
     */
    public static String sDeviceModelo= Build.MODEL;
    public static String sDeviceFabricante =Build.MANUFACTURER;



    ProgressDialog progressDialog = null;
    ProgressDialog load;
    /**
     * These hold the values read from preferences at startup and are overwritten in Logar with the
     * values actually sent; onPostExecute copies them into the static client fields.
     */
    private String codigo;
    private String login;
    private String senha;
    private Context ctx;
    private TextView edtNovoRegistro;
    private TextView naoseicodigo;
    private int PERMISSAO_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login4);

        // The request is made only when the permission is missing and
        // shouldShowRequestPermissionRationale returns false; when that returns true, nothing is
        // requested or shown here.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSAO_REQUEST);
            }
        }

        Log.i("Tela do Login","quero ver se funciona esse log");

        ctx=this.getBaseContext();

        edtCodigo=(EditText) findViewById(R.id.edtcodigo);
        edtLogin=(EditText) findViewById(R.id.edtlogin);
        edtSenha=(EditText) findViewById(R.id.edtsenha);
        chkGravar=(CheckBox)findViewById(R.id.chkgravar);
        btnLogar=(Button)findViewById(R.id.btnLogar);

        naoseicodigo=(TextView)findViewById(R.id.naoseicodigo);
        // Html.fromHtml turns the u tag into an underline span, so the label shows underlined like
        // a link.
        naoseicodigo.setText(Html.fromHtml("<u>Não sei o meu código</u>"));

        // Must come after the findViewById calls above, because it writes into the EditTexts and
        // the checkbox.
        CarregaCredenciais();

    }

    /**
     * Reads the three saved keys into the codigo, login and senha fields; the form is filled and
     * the box ticked only when all three are non-empty, so a saved code and login with an empty
     * password leaves the form blank.
     */
    public void CarregaCredenciais(){


        codigo=carregar(this,"codigoOMP");
        login=carregar(this,"loginOMP");
        senha=carregar(this,"senhaOMP");

        if (codigo.length()>0 && login.length()>0 && senha.length()>0){
            edtCodigo.setText(codigo);
            edtLogin.setText(login);
            edtSenha.setText(senha);
            chkGravar.setChecked(true);

        }

    }

    /**
     * getString returns "" for a missing key, so callers can test length() without a null check.
     */
    private String carregar(Context context,String chave) {
        SharedPreferences preferencias = context.getSharedPreferences("credenciaisOMP", Context.MODE_PRIVATE);
        String valor =preferencias.getString(chave,"");
        return valor;
    }

    /**
     * commit writes synchronously on the calling thread, here the UI thread, and its boolean
     * result is ignored; each key gets its own commit.
     */
    private void gravar(Context context,String chave, String valor){
        SharedPreferences preferencias = context.getSharedPreferences("credenciaisOMP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString(chave, valor);
        editor.commit();  // efetiva gravaçao dos dados da chave

    }

    /**
     * Takes a View so it can serve as a click handler; the length() > 0 test on each of the three
     * fields decides whether the request is sent or a toast is shown.
     */
    public void Logar(View view){



        if (edtCodigo.length()>0 && edtCodigo.getText().toString()!=""
                && edtLogin.length()>0 && edtLogin.getText().toString()!="" && edtSenha.length()>0 && edtSenha.getText().toString()!=""){

            // With the box ticked the raw field text is saved, not the trimmed and transformed
            // code sent below; unticked, all three keys are overwritten with "" so
            // CarregaCredenciais will not refill the form next time.
            if(chkGravar.isChecked()){
                gravar(this,"codigoOMP",edtCodigo.getText().toString());
                gravar(this,"loginOMP",edtLogin.getText().toString());
                gravar(this,"senhaOMP",edtSenha.getText().toString());

            }else{
                gravar(this,"codigoOMP","");
                gravar(this,"loginOMP","");
                gravar(this,"senhaOMP","");
            }

        // The code is trimmed and then passed to Funcoes.StrZeroEsquerda with width 8; the
        // returned value is what goes to the service and later into codigoCliente.
        codigo = edtCodigo.getText().toString().trim();
        Funcoes funcoes = new Funcoes();
        codigo = funcoes.StrZeroEsquerda(codigo,8);

        login=edtLogin.getText().toString();
        senha=edtSenha.getText().toString();

        // getToken can return null before Firebase has issued a token; it is replaced with ""
        // because doInBackground calls toString() on every parameter.
        sToken = FirebaseInstanceId.getInstance().getToken();
        if(sToken==null){sToken ="";} // token ainda não gerado (primeiro acesso)

        // doInBackground reads the parameters by index, so this order must match it: code, login,
        // password, token, "0" for sAppPersonalizado, model, maker.
        new Soap_Menu(this).execute(codigo,login,senha,sToken,"0",sDeviceModelo,sDeviceFabricante);

        }else{

            Toast.makeText(this, "Credenciais são obrigatórias, realize o preenchimento.",Toast.LENGTH_SHORT).show();
        }

    }

    public void novoregistro2(View view){
        Toast.makeText(this, "Em construção",Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a dialog with a fixed image and an OK button whose listener dismisses it; nothing else
     * is done with the dialog.
     */
    public void NaoSeiCodigo(View view){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_dialog);
        dialog.setTitle("CondoApp");
        ////imagem

        ImageView img = (ImageView) dialog.findViewById(R.id.mensagemImagem);
        img.setImageResource(R.drawable.ic_codigo);

        Button btnOK   = (Button) dialog.findViewById(R.id.btnMensagem);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // Validação das credenciais no web service e carga do menu
    public class Soap_Menu extends AsyncTask<String, Void, ArrayList<Menu>> {
        private TextView tv;
        /**
         * Created in the constructor so it exists before onPreExecute shows it; onPostExecute
         * hides it on both the success and the failure path.
         */
        private final ProgressDialog dialog;

        public Soap_Menu(Context context) {
            // The window background is set to transparent right after creation, so only the
            // dialog's own content is visible.
            dialog = MyCustomProgressDialog.ctor(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        }
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected ArrayList<Menu> doInBackground(String... params) {

            Menu menu;
            String SOAP_ACTION = "http://www.condoapp.example/app/WS/appCarregaMenu";
            String SOAP_METHOD = "appCarregaMenu";
            String NAMESPACE = "http://www.condoapp.example/app/WS";
            JSONArray jsonArr;
            SoapObject request = null;

            request = new SoapObject(NAMESPACE, SOAP_METHOD);

            // Both values are reset here so onPostExecute sees only this call's error text and
            // role.
            erro_mensagem = "";
            M_sindico = false;

            //Codigo
            PropertyInfo propS = new PropertyInfo();
            propS.setName("sCodigo");
            // toString() on a null parameter would throw a NullPointerException, which is why
            // Logar turns a null token into "".
            propS.setValue(params[0].toString());
            propS.setType(String.class);
            request.addProperty(propS);
            //login
            PropertyInfo prop0 = new PropertyInfo();
            prop0.setName("sLogin");
            prop0.setValue(params[1].toString());
            prop0.setType(String.class);
            request.addProperty(prop0);
            //senha
            PropertyInfo prop1 = new PropertyInfo();
            prop1.setName("sSenha");
            prop1.setValue(params[2].toString());
            prop1.setType(String.class);
            request.addProperty(prop1);
            //Token
            PropertyInfo prop2 = new PropertyInfo();
            prop2.setName("sToken");
            prop2.setValue(params[3].toString());
            prop2.setType(String.class);
            request.addProperty(prop2);

            //appPersonalizado
            PropertyInfo prop3 = new PropertyInfo();
            prop3.setName("sAppPersonalizado");
            prop3.setValue(params[4].toString());
            prop3.setType(String.class);
            request.addProperty(prop3);

            //sDeviceModelo
            PropertyInfo prop4 = new PropertyInfo();
            prop4.setName("sDeviceModelo");
            prop4.setValue(params[5].toString());
            prop4.setType(String.class);
            request.addProperty(prop4);

            //sDeviceFabricante
            PropertyInfo prop5 = new PropertyInfo();
            prop5.setName("sDeviceFabricante");
            prop5.setValue(params[6].toString());
            prop5.setType(String.class);
            request.addProperty(prop5);


            //Carrega Parametros de solicitação
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // With dotNet set, ksoap2 serializes the request in the style .NET ASMX services
            // expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            //Chama o serviço web
            HttpTransportSE transporte = new HttpTransportSE("https://www.condoapp.example/app/WS/OMPprg.asmx");
            ArrayList<Menu> menus = new ArrayList<>();

            try {
                // call blocks until the reply arrives; network and XML failures are caught as
                // IOException or XmlPullParserException at the bottom, leaving the list empty.
                transporte.call(SOAP_ACTION, envelope);
                SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();
                String resultado = resultado_xml.toString();
                JSONObject resp = new JSONObject();

                try {

                    // The reply is expected to have a root element "retorno"; if it is missing or
                    // is not an object, getJSONObject throws and control passes to the
                    // JSONException handler.
                    resp = XML.toJSONObject(resultado);

                    //verifica se não houve retorno de erro pois se estão vázios significa que deu tudo certo

                    if (resp.getJSONObject("retorno").opt("erro") == null) {
                        jsonArr = new JSONArray();

                        // org.json's XML conversion yields an array when "grupo" repeats and a
                        // single object when it appears once, so both shapes are normalised into
                        // jsonArr; with no grupo at all the array stays empty.
                        if(resp.getJSONObject("retorno").optJSONArray("grupo")!=null) {
                            jsonArr = resp.getJSONObject("retorno").getJSONArray("grupo");
                        } else if (resp.getJSONObject("retorno").optJSONObject("grupo") != null) { // um só grupo vem como objeto
                            jsonArr.put(resp.getJSONObject("retorno").getJSONObject("grupo"));
                        }


                        if (jsonArr.length() > 0) {
                            // Primeiro os itens de nível superior, depois os subgrupos
                            for (int i = 0; i < jsonArr.length(); i++) {

                                // Compared as text, so "116" must match exactly; any one matching
                                // group is enough.
                                if (jsonArr.getJSONObject(i).get("id_menu").toString().equals("116")) {
                                    M_sindico = true;
                                }

                                // get() throws JSONException when a key is missing, which ends
                                // parsing in the outer handler below with the items added so far.
                                menu = new Menu();
                                menu.setMenu_id_menu(jsonArr.getJSONObject(i).get("id_menu").toString());
                                menu.setMenu_titulo(jsonArr.getJSONObject(i).get("titulo").toString().toUpperCase());
                                menu.setMoradorNome(jsonArr.getJSONObject(i).get("moradorNome").toString());
                                menu.setEdificioNome(jsonArr.getJSONObject(i).get("edificioNome").toString());
                                menu.setShowPgtoCartao(jsonArr.getJSONObject(i).get("showPgtoCartao").toString());
                                menu.setContatoWhatsapp(jsonArr.getJSONObject(i).get("contatoWhatsapp").toString());
                                menu.setContato2Whatsapp(jsonArr.getJSONObject(i).get("contato2Whatsapp").toString());
                                menu.setMoradorUnidade(jsonArr.getJSONObject(i).get("moradorUnidade").toString());
                                menu.setId_usuario(jsonArr.getJSONObject(i).get("id_usuario").toString());
                                menu.setId_cliente(jsonArr.getJSONObject(i).get("id_cliente").toString());
                                menus.add(menu);
                            }

                            // This second pass appends subgroup items only after every top-level
                            // item, so when any group exists, index 0 is a top-level group, and
                            // onPostExecute reads the session data from it.
                            for (int j = 0; j < jsonArr.length(); j++) {

                                // Same array-or-object duality as for grupo: a null optJSONArray
                                // means the subgroup is either a single object or absent.
                                if (jsonArr.getJSONObject(j).optJSONArray("subgrupo") == null) {
                                    JSONObject subgrupo = new JSONObject();
                                    subgrupo = jsonArr.getJSONObject(j).optJSONObject("subgrupo");
                                    if (subgrupo == null) {
                                        continue; // grupo sem subgrupo
                                    }
                                    menu = new Menu();

                                    menu.setMenu_id_menu(subgrupo.get("id_menu").toString());
                                    menu.setMenu_titulo(subgrupo.get("titulo").toString().toUpperCase());
                                    // In this single-subgroup branch every field is upper-cased,
                                    // while the array branch below upper-cases only the title.
                                    menu.setEdificioNome(subgrupo.get("edificioNome").toString().toUpperCase());
                                    menu.setMoradorNome(subgrupo.get("moradorNome").toString().toUpperCase());
                                    menu.setShowPgtoCartao(subgrupo.get("showPgtoCartao").toString().toUpperCase());
                                    menu.setContatoWhatsapp(subgrupo.get("contatoWhatsapp").toString().toUpperCase());
                                    menu.setContato2Whatsapp(subgrupo.get("contato2Whatsapp").toString().toUpperCase());
                                    menu.setMoradorUnidade(subgrupo.get("moradorUnidade").toString().toUpperCase());
                                    menu.setId_usuario(subgrupo.get("id_usuario").toString().toUpperCase());
                                    menu.setId_cliente(subgrupo.get("id_cliente").toString().toUpperCase());

                                    menus.add(menu);

                                } else {
                                    // Each item here has its own try, so an item that lacks a key
                                    // is skipped without stopping the others.
                                    JSONArray subgrupo = jsonArr.getJSONObject(j).getJSONArray("subgrupo");

                                    for (int k = 0; k < subgrupo.length(); k++) {

                                        String tituloBotao;
                                        try {
                                            tituloBotao = subgrupo.getJSONObject(k).get("titulo").toString().trim();
                                        } catch (JSONException e) {
                                            continue;
                                        }
                                        // The comparison is after trim and case-sensitive: "
                                        // Reserva " is left out, while "reserva" would be added.
                                        if (tituloBotao.equals("Reserva")) {
                                            // Reserva não entra no menu
                                        } else {

                                            try {

                                                menu = new Menu();
                                                menu.setMenu_id_menu(subgrupo.getJSONObject(k).get("id_menu").toString());
                                                menu.setMenu_titulo(subgrupo.getJSONObject(k).get("titulo").toString().toUpperCase());
                                                menu.setEdificioNome(subgrupo.getJSONObject(k).get("edificioNome").toString());
                                                menu.setMoradorNome(subgrupo.getJSONObject(k).get("moradorNome").toString());
                                                menu.setShowPgtoCartao(subgrupo.getJSONObject(k).get("showPgtoCartao").toString());
                                                menu.setContatoWhatsapp(subgrupo.getJSONObject(k).get("contatoWhatsapp").toString());
                                                menu.setContato2Whatsapp(subgrupo.getJSONObject(k).get("contato2Whatsapp").toString());
                                                menu.setMoradorUnidade(subgrupo.getJSONObject(k).get("moradorUnidade").toString());
                                                menu.setId_usuario(subgrupo.getJSONObject(k).get("id_usuario").toString());
                                                menu.setId_cliente(subgrupo.getJSONObject(k).get("id_cliente").toString());
                                                menus.add(menu);

                                            } catch (JSONException e) {
                                                continue;
                                            }
                                        }
                                    }
                                }

                            }

                        } else {
                            // A reply with no erro and no groups still counts as success and
                            // yields one item with id "0" and title "ADMINISTRADOR"; its other
                            // fields are not set here.
                            menu = new Menu();
                            menu.setMenu_id_menu("0");
                            menu.setMenu_titulo("ADMINISTRADOR");
                            menus.add(menu);
                        }


                        try {
                            // The two-second pause happens only on the success path and keeps the
                            // progress dialog on screen that long before the next screen opens.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) { e.printStackTrace(); }

                    }else
                    {

                        // An empty erro element converts to "", which is replaced by the generic
                        // no-access text.
                        erro_mensagem = resp.getJSONObject("retorno").get("erro").toString();
                        if(erro_mensagem.equals("")){
                            erro_mensagem = ":( Sem acesso ao sistema, entre em contato com sua administradora e comunique problema no acesso.";
                        }

                    }

                }catch (JSONException e) {

                    try {
                        // Reached when "retorno" is not an object, for example plain text, so its
                        // value is used as the message; erro is also set but is read later only if
                        // this message stays empty.
                        erro_mensagem = resp.get("retorno").toString();

                        if(erro_mensagem.toString().equals("")){
                            erro_mensagem = ":( Sem acesso ao sistema, entre em contato com sua administradora e comunique problema no acesso.";
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    erro = e;

                    // Returns whatever the list holds at this point, which may include items added
                    // before the exception.
                    return menus;
                }

            } catch (IOException | XmlPullParserException e) {

                // On this path erro_mensagem stays "", so onPostExecute builds the toast from the
                // exception instead.
                e.printStackTrace();

                erro = e;
                return menus;
            }


            return menus;


        }

        @Override
        protected void onPostExecute(ArrayList<Menu> menus) {
            //verifica se retornou algo se for > que zero trata como sucesso

            if (menus.size() > 0) {
                codigoCliente = codigo;
                loginCliente = login;
                senhaCliente = senha;
                // Every session field is taken from the first item only; later items are used just
                // as menu entries.
                showPgtoCartao = menus.get(0).getShowPgtoCartao();
                id_usuario = menus.get(0).getId_usuario().trim();
                M_nomeEdificio = menus.get(0).getEdificioNome().trim();
                M_nomeMorador = menus.get(0).getMoradorNome().trim();
                M_unidadeMorador = menus.get(0).getMoradorUnidade().trim();
                M_contatoWhatsapp = menus.get(0).getContatoWhatsapp().trim();
                M_contato2Whatsapp = menus.get(0).getContato2Whatsapp().trim();
                M_id_cliente=menus.get(0).getId_cliente().trim();


                Funcoes f = new Funcoes();
                boolean inicializa=true;
                f.Session(getApplicationContext(), inicializa);// Cria a sessão do usuário



                if (M_sindico) {
                    Intent i = new Intent(LoginActivity.this, SelecionaUsuarioActivity.class);
                    i.putExtra("nomeMorador", menus.get(0).getMoradorNome());
                    i.putExtra("nomeEdificio", menus.get(0).getEdificioNome());
                    // The list goes through the Serializable overload of putExtra, so Menu items
                    // must stay serializable for the intent to be delivered.
                    i.putExtra("Menus", menus);
                    startActivity(i);

                } else {
                            Intent i = new Intent(LoginActivity.this, MenuActivity.class);
                            i.putExtra("nomeMorador", menus.get(0).getMoradorNome());
                            i.putExtra("nomeEdificio", menus.get(0).getEdificioNome());
                            i.putExtra("Menus", menus);
                            startActivity(i);

                            }
                // Called right after startActivity, which is when overridePendingTransition
                // applies to the new transition.
                LoginActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else {
                //Deu algum erro não retornou nenhum menu
                if (erro_mensagem.isEmpty()) {

                    // An empty erro_mensagem means the failure came from an exception. A null
                    // message, or one containing "UNABLE" or "80" after upper-casing, becomes the
                    // connectivity text; for example, "Unable to resolve host" gives the
                    // connectivity text, and any other message is shown after the prefix "Sem
                    // acesso ao sistema, motivo: ".
                    String erroExcept;
                    if (erro.getMessage() == null) {
                        erroExcept = "";

                    } else {
                        erroExcept = erro.getMessage().trim();
                    }


                    if(erroExcept.toUpperCase().contains("UNABLE") || erroExcept.toUpperCase().contains("80") || erro.getMessage() == null) {
                        erroExcept = "Não foi possível acessar o serviço, verifique sua conexão de internet.";
                    }
                    else {
                        erroExcept = "Sem acesso ao sistema, motivo: "+erroExcept;
                    }

                    Toast.makeText(LoginActivity.this, "" + erroExcept,Toast.LENGTH_LONG).show();
                    erro.printStackTrace();


                } else {
                    // Texts longer than 30 characters are replaced by a generic message; for
                    // example, a 31-character text is replaced and a 30-character one is shown.
                    // The built-in no-access fallback is longer than 30, so it is replaced as
                    // well.
                    if(erro_mensagem.length()>30){
                        erro_mensagem = "Houve um erro inesperado em seu acesso, entre em contato com sua administradora.";
                    }
                    Toast.makeText(LoginActivity.this, "" + erro_mensagem.toString(),Toast.LENGTH_LONG).show();
                }
            }

            // hide keeps the dialog object alive and only makes it invisible; this runs on both
            // branches.
            dialog.hide();
        }


    }

    @Override
    public void onResume() {

        super.onResume();

        // Resetting here means returning to this screen after a login starts with M_sindico false
        // until the next reply is parsed.
        M_sindico = false;

    }


}
