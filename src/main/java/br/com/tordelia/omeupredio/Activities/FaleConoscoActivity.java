/*
 * Shows the contact screen for the building's administrator. onCreate colours the toolbar by
 * LoginActivity.M_sindico, may ask for coarse location permission, and calls recarrega, which
 * starts Soap_Administradora. That task calls a SOAP service off the UI thread with the client
 * code, login and password, turns the XML reply into JSON and then into Administradora records.
 * onPostExecute hands one record and the intent extras to FragmentPagerAdmAdapter to fill the
 * tabs. SiteAdm, LigarAdm and WhatsApp open a web view, the dialer or a WhatsApp link, the last
 * two after a confirmation dialog, and onResume closes the screen when the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.FragmentPagerAdmAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Administradora;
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

public class FaleConoscoActivity extends AppCompatActivity {

    /**
     * Progress dialog opened by the task's onPreExecute and closed by onPostExecute; onDestroy
     * also dismisses it if it is still showing, so its window does not outlive the activity.
     */
    ProgressDialog load;

    /**
     * Request code passed with the location permission request, used to tell its result apart from
     * other requests.
     */
    private int PERMISSAO_REQUEST = 1;

    /**
     * Number dialled by the "Sim" button in LigarAdm, stored with a leading "0"; when the cleaned
     * text is empty it keeps its previous value, which is null if no number was ever set.
     */
    private String sTelefoneLigar;
    /**
     * Cleared each time the task delivers a result; the records themselves travel in the list
     * returned by doInBackground, not in this field.
     */
    private ArrayList<Administradora> administradora = new ArrayList<>();
    /**
     * Intent extras, forwarded unchanged to FragmentPagerAdmAdapter once the data arrives.
     */
    private Bundle params;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fale_conosco);

        // animacao de transicao entre activitys
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        //pego os parametros enviados pela intent
        params = getIntent().getExtras();

        //inicia toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Fale Conosco");
        // Síndico users and residents get different toolbar colours; the same rule is applied on
        // the gallery screen.
        if (LoginActivity.M_sindico == true){
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }
        setSupportActionBar(toolbar);
        // mostra o botao voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // verifica permissao para LOCATION
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // shouldShowRequestPermissionRationale is false on the first request, after "don't ask
            // again", or when the permission is already held, so only those cases reach this
            // request; after a plain earlier denial nothing is asked.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSAO_REQUEST);
        }

        // identifica tabLayout e viewpager
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // pego a instancai do viewpage para passar para a classe do fragment
        ViewPager viewPager = findViewById(R.id.viewpager);

        // Starts the single data load for this screen; the tabs stay empty until the task's
        // onPostExecute sets the adapter.
        recarrega();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish(){
        // Both the toolbar's home button and the system back path end here, so every exit plays
        // the reverse of the entry slide set in onCreate.
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home item has an action, yet true is returned for every item, so every
        // selection counts as handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Opens MenuWebViewActivity in "ADM" mode with a fixed site address; the site field of the
     * loaded record is always empty, so it is not used here.
     */
    public void SiteAdm(View view) {

        Intent it = new Intent();
        it = new Intent(this, MenuWebViewActivity.class);
        it.putExtra("Opcao", "ADM");
        it.putExtra("UrlSite", "www.administradora.example");
        startActivity(it);
    }

    /**
     * Reads the phone number shown in tvFoneAdm and strips its formatting with LimpaTelefone; for
     * example "(11) 2345-6789" becomes "1123456789", and sTelefoneLigar becomes "01123456789".
     */
    public void LigarAdm(View scr) {
        final TextView foneAdm = (TextView) findViewById(R.id.tvFoneAdm);

        String sFone = foneAdm.getText().toString();
        String telefone = LimpaTelefone(sFone);

        if (!telefone.equals("")){
            sTelefoneLigar =  "0" + telefone.toString();
        }

        // LimpaTelefone also drops spaces, so a displayed "Telefone não informado" becomes
        // "Telefonenãoinformado" and takes the toast branch instead of the dial dialog.
        if (!telefone.trim().equals("Telefonenãoinformado")){
            String contatoAcao = "Contato - Administradora";
            String contatoPergunta = "Deseja LIGAR para a Administradora?";
            AlertDialog alerta = new AlertDialog.Builder(this)
                    .setTitle(contatoAcao)
                    .setMessage(contatoPergunta)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed.
                            Uri discar_uri = Uri.parse("tel:" + sTelefoneLigar);
                            Intent discarIntent = new Intent(Intent.ACTION_DIAL, discar_uri);
                            startActivity(discarIntent);
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alerta.show();

        } else {
            Toast.makeText(this ,  ":(  Telefone não informado" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the WhatsApp number by role: síndico users use M_contato2Whatsapp as stored, residents
     * use M_contatoWhatsapp with "55" put in front. Either way the confirmation dialog comes
     * first, and an empty or blank number shows a toast.
     */
    public void WhatsApp(View scr) {

        if (LoginActivity.M_sindico == true) {
            if (!LoginActivity.M_contato2Whatsapp.trim().equals("")){
                String contatoAcao = "Contato - Administradora";
                // envia dados do app
                String contatoPergunta = "Deseja entrar em contato via WhatsApp?";
                AlertDialog alerta = new AlertDialog.Builder(this)
                        .setTitle(contatoAcao)
                        .setMessage(contatoPergunta)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // monta mensagem
                                String mensagemWhatsapp = "App Omeupredio - Síndico\n";
                                // The greeting is built from the name, building and unit saved in
                                // LoginActivity; each value is trimmed, and a null there would
                                // throw before the link opens.
                                mensagemWhatsapp = mensagemWhatsapp + "Olá, sou "+LoginActivity.M_nomeMorador.trim()+"\n";
                                mensagemWhatsapp = mensagemWhatsapp + "Cond.: " + LoginActivity.M_nomeEdificio.trim() + "\n";
                                mensagemWhatsapp = mensagemWhatsapp + "Unid.: " + LoginActivity.M_unidadeMorador.trim() + ".\n";
                                mensagemWhatsapp = mensagemWhatsapp + "\n Gostaria de atendimento";
                                // The phone is used exactly as stored, with no "55" prefix, so it
                                // must already include the country code; the message goes into the
                                // text parameter as plain text.
                                String url = "https://api.whatsapp.com/send?phone=" + LoginActivity.M_contato2Whatsapp.trim() + "&text=" + mensagemWhatsapp.trim();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alerta.show();

            } else {
                Toast.makeText(this ,  ":(  Telefone de WhatsApp não informado." , Toast.LENGTH_SHORT).show();
            }

        } else {
            if (!LoginActivity.M_contatoWhatsapp.trim().equals("")){
                String contatoAcao = "Contato - Administradora";
                // envia dados do app
                String contatoPergunta = "Deseja entrar em contato via WhatsApp?";
                AlertDialog alerta = new AlertDialog.Builder(this)
                        .setTitle(contatoAcao)
                        .setMessage(contatoPergunta)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // monta mensagem
                                String mensagemWhatsapp = "App Omeupredio - Morador\n";
                                mensagemWhatsapp = mensagemWhatsapp + "Olá, sou "+LoginActivity.M_nomeMorador.trim()+"\n";
                                mensagemWhatsapp = mensagemWhatsapp + "Cond.: " + LoginActivity.M_nomeEdificio.trim() + "\n";
                                mensagemWhatsapp = mensagemWhatsapp + "Unid.: " + LoginActivity.M_unidadeMorador.trim() + ".\n";
                                mensagemWhatsapp = mensagemWhatsapp + "\n Gostaria de atendimento";
                                // Example: a stored number "11987654321" gives
                                // phone=5511987654321, because this branch always adds "55".
                                String url = "https://api.whatsapp.com/send?phone=55" + LoginActivity.M_contatoWhatsapp.trim() + "&text=" + mensagemWhatsapp.trim();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alerta.show();

            } else {
                Toast.makeText(this ,  ":(  Telefone de WhatsApp não informado." , Toast.LENGTH_SHORT).show();
            }

        }

    }

    // verifica inatividade
    @Override
    public void onResume() {
        super.onResume();

        // Session(context, false) returning false ends the screen and shows the message
        // LoginActivity keeps in sMensagemSession; the check runs on every return to the
        // foreground.
        boolean bStatus = new Funcoes().Session(getApplicationContext(), false);

        if (!bStatus){
            Toast.makeText(this , ""+LoginActivity.sMensagemSession , Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // recarrega dados da aplicacao
    public void recarrega(){
        // isSindico is "1" for síndico users and "" otherwise. The values are passed in the order
        // sCodigo, sLogin, sSenha, isSindico, which matches the params indexes doInBackground
        // reads.
        String isSindico = "";
        if (LoginActivity.M_sindico)
            isSindico = "1";

        new Soap_Administradora().execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                isSindico);
    }

    /**
     * Removes only "(", ")", "-" and spaces; other characters such as "+" or "." stay. For example
     * "(11) 9876-5432" gives "1198765432", and an empty input returns "".
     */
    public static String LimpaTelefone(String telefone) {
        String limpo = telefone.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
        return limpo;
    }

    //
    //  CONECTA COM WEB SERVICE
    //

    public class Soap_Administradora extends AsyncTask<String, Void, ArrayList<Administradora>> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the blocking dialog is already
            // visible when the network call starts.
            load = ProgressDialog.show(FaleConoscoActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Administradora> doInBackground(String... params) {

            // Builds a call to appCarregaDadosEmpresa with three string properties taken from
            // params[0..2]; a null element there throws at toString before any request is sent.
            SoapObject request = new SoapObject("http://www.backend.example/app/WS", "appCarregaDadosEmpresa");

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

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the parameters in the namespaced form that the .asmx
            // service expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE("https://www.backend.example/app/WS/Servico.asmx");

            ArrayList<Administradora> administradora = new ArrayList<>();

            //Chamada da conexão.
            try {
                // The SOAPAction is the namespace followed by the method name, the same pair used
                // to build the request.
                transport.call("http://www.backend.example/app/WS/appCarregaDadosEmpresa", soapEnvelope);
                // The service answers with one primitive string holding an XML document, which
                // XML.toJSONObject converts below.
                SoapPrimitive response = (SoapPrimitive) soapEnvelope.getResponse();
                String retorno = response.toString();

                JSONObject json = new JSONObject();

                try {
                    final JSONObject xmlJSONObjClientes = XML.toJSONObject(retorno);
                    // XML.toJSONObject turns a lone <empresa> into a JSONObject and repeated ones
                    // into a JSONArray, so a null here means exactly one record. For example, one
                    // empresa element takes this branch, and two take the loop with length 2.
                    if (xmlJSONObjClientes.getJSONObject("retorno").optJSONArray("empresa") == null){
                        final JSONObject obj = new JSONObject();
                        Administradora rel = new Administradora();

                        rel.setCodigo (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("codigo").toString());
                        rel.setNome   (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("nome").toString());
                        rel.setEndereco (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("endereco").toString());
                        rel.setNumero (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("numero").toString());
                        rel.setComplemento (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("complemento").toString());
                        rel.setBairro (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("bairro").toString());
                        rel.setCidade (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("cidade").toString());
                        rel.setCep (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("cep").toString());
                        rel.setFone (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("fone").toString());
                        rel.setFax (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("fax").toString());
                        // Email and site are never read from the reply; they are always empty
                        // strings.
                        rel.setEmail("");
                        rel.setSite("");
                        rel.setLatitude (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("latitude").toString());
                        rel.setLongitude (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("longitude").toString());
                        // The logo is kept twice: decoded from Base64 into bytes and, on the next
                        // line, as the raw Base64 text.
                        rel.setLogotipo(Base64.decode(xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("logotipo").toString(), Base64.DEFAULT));
                        rel.setsLogotipo(xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").get("logotipo").toString());
                        // Only celular is optional, with "" when it is missing. Every other field
                        // uses get, which throws JSONException when the field is absent; the empty
                        // catch below then swallows it and keeps only the records added before
                        // that point.
                        rel.setCelular (xmlJSONObjClientes.getJSONObject("retorno").getJSONObject("empresa").optString("celular", ""));

                        administradora.add(0, rel);
                    } else {
                        final JSONArray descricaoJsonArray = xmlJSONObjClientes.getJSONObject("retorno")
                                .getJSONArray("empresa");

                        for (int i = 0; i < descricaoJsonArray.length(); i++) {
                            final Administradora rel = new Administradora();
                            rel.setCodigo (descricaoJsonArray.getJSONObject(i).get("codigo").toString());
                            rel.setNome   (descricaoJsonArray.getJSONObject(i).get("nome").toString());
                            rel.setEndereco (descricaoJsonArray.getJSONObject(i).get("endereco").toString());
                            rel.setNumero (descricaoJsonArray.getJSONObject(i).get("numero").toString());
                            rel.setComplemento (descricaoJsonArray.getJSONObject(i).get("complemento").toString());
                            rel.setBairro (descricaoJsonArray.getJSONObject(i).get("bairro").toString());
                            rel.setCidade (descricaoJsonArray.getJSONObject(i).get("cidade").toString());
                            rel.setCep (descricaoJsonArray.getJSONObject(i).get("cep").toString());
                            rel.setFone (descricaoJsonArray.getJSONObject(i).get("fone").toString());
                            rel.setFax (descricaoJsonArray.getJSONObject(i).get("fax").toString());
                            rel.setEmail("");
                            rel.setSite("");
                            rel.setLatitude (descricaoJsonArray.getJSONObject(i).get("latitude").toString());
                            rel.setLongitude (descricaoJsonArray.getJSONObject(i).get("longitude").toString());
                            rel.setLogotipo(Base64.decode(descricaoJsonArray.getJSONObject(i).get("logotipo").toString(), Base64.DEFAULT));
                            rel.setsLogotipo(descricaoJsonArray.getJSONObject(i).get("logotipo").toString());
                            rel.setCelular (descricaoJsonArray.getJSONObject(i).optString("celular", ""));

                            // i always equals the list's current size here, so add(i, rel) appends
                            // the records in reply order.
                            administradora.add(i, rel);
                        }
                    }

                } catch (Exception e) {

                }

            } catch (IOException e) {
                // Network and SOAP parsing failures are only printed, so the method still returns
                // the empty list and onPostExecute shows the "not found" toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return administradora;
        }

        @Override
        protected void onPostExecute(ArrayList<Administradora> result) {
            // If the activity was destroyed while the call ran, nothing is touched; the dialog was
            // already dismissed in onDestroy.
            if (FaleConoscoActivity.this.isDestroyed()) return;
            administradora.clear();

            if (result.size() > 0) {

                // One object is reused for every record and each pass overwrites all its fields,
                // so with several records the last one wins. For example, with two records rel
                // ends up holding the values from index 1.
                final Administradora rel = new Administradora();

                for (int i=0; i < result.size(); i++){
                    rel.setCodigo( result.get(i).getCodigo().toString() );
                    rel.setNome( result.get(i).getNome().toString() );
                    rel.setEndereco( result.get(i).getEndereco().toString() );
                    rel.setNumero( result.get(i).getNumero().toString() );
                    rel.setComplemento( result.get(i).getComplemento().toString() );
                    rel.setBairro( result.get(i).getBairro().toString() );
                    rel.setCidade( result.get(i).getCidade().toString() );
                    rel.setCep( result.get(i).getCep().toString() );
                    // Only fone and celular are reformatted for display through
                    // Funcoes.formataTelefone; all other fields are copied as they are.
                    rel.setFone( new Funcoes().formataTelefone( result.get(i).getFone().toString() ) );
                    rel.setCelular( Funcoes.formataTelefone( result.get(i).getCelular().toString() ) );
                    rel.setFax( result.get(i).getFax().toString() );
                    rel.setEmail( result.get(i).getEmail().toString() );
                    rel.setSite( result.get(i).getSite().toString() );
                    rel.setLatitude( result.get(i).getLatitude().toString() );
                    rel.setLongitude( result.get(i).getLongitude().toString() );
                    rel.setLogotipo( result.get(i).getLogotipo() );
                    rel.setsLogotipo( result.get(i).getsLogotipo() );
                }

                // The adapter gets the tab titles from titles_tab_administradora, the intent
                // extras and the merged record. It must be set before setupWithViewPager so the
                // tabs can take their titles from it.
                mViewPager.setAdapter(new FragmentPagerAdmAdapter(
                        getSupportFragmentManager(),
                        getResources().getStringArray(R.array.titles_tab_administradora),
                        params,
                        rel));

                mTabLayout.setupWithViewPager(mViewPager);

            } else {
                Toast.makeText(FaleConoscoActivity.this ,  "Não foi possível localizar dados da empresa, verifique!." , Toast.LENGTH_SHORT).show();
            }

            // Runs on both branches, so the dialog closes whether or not data was found.
            load.dismiss();

        }
    }

}
