/*
 * Shows the details of one encomenda record and lets it be closed once a signature or a photo has
 * been captured. onCreate fills the text rows from the intent extras and starts
 * Soap_EncomendasDetalhe, which calls the SOAP service, converts the XML reply to JSON and decodes
 * the stored picture and signature from Base64. Assinar opens the signing screen and TirarFoto
 * opens the camera screen; onActivityResult encodes the returned photo into the static
 * LoginActivity.M_assinaturaBase64. onResume chooses the visible buttons from bEntregue and that
 * string, and EncerrarEncomenda sends the string through Soap_EncomendaseEncerra, which finishes
 * the screen on an OK reply.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Unidade;
import br.com.tordelia.omeupredio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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

public class EncomendaPorteiroDetalheActivity extends AppCompatActivity {
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private RecyclerView recyclerView;
    private ArrayList<Unidade> unidades = new ArrayList<Unidade>();
    private String[] numeros = new String[10];
    TextView tvSubtitulo;
    TextView tvMensagem1;
    TextView tvMensagem2;
    TextView tvMensagem3;
    TextView tvMensagem4;
    TextView tvMensagem5;
    ImageView ic_logo_omp_menu;
    private ImageView imagem;
    /**
     * Progress dialog shared by both SOAP tasks: each task's onPreExecute replaces it and its
     * onPostExecute dismisses it, and onDestroy dismisses whichever one is still showing.
     */
    ProgressDialog load;
    String sId_encomenda;
    String sTipoEncomenda;
    private String sEdificio;
    private String sId_cliente;
    private String sId_leituraAgua;
    private String sModo;
    private String sMesano;

    private String sMesanoFormatado;
    private String sTipoMedicao;
    private String sImagemString;
    private String sDescricao;
    private String sId_apto;
    private String sLeitura;

    NumberPicker n1;
    NumberPicker n2;
    NumberPicker n3;
    NumberPicker n4;
    NumberPicker n5;
    NumberPicker n6;
    NumberPicker n7;
    NumberPicker n8;
    NumberPicker n9;
    NumberPicker n10;

    private ProgressDialog progressDialog;

    private int PERMISSAO_REQUEST = 1;
    private int GALERIA_IMAGENS = 0;
    /**
     * Request code for the camera screen; TirarFoto sets it to 1 before launching, and
     * onActivityResult accepts a result only when the returned request code equals it.
     */
    private int TIRAR_FOTO = 0;
    private Uri photoURI;

    private Uri uri;

    private double targetWidth;
    private double targetHeight;
    /**
     * True when the intent extra modoOpcao is "5"; onResume then hides every action button, so a
     * record in that mode can be viewed but not signed or closed.
     */
    Boolean bEntregue;

    private byte[] imagemData;
    private String fotoDocumento;
    Button btnAssinar;
    Button btnAssinarFoto;
    Button btnEncerraEncomenda;
    private ImageView assinaturaImagem;
    /**
     * Signature bitmap written by Soap_EncomendasDetalhe.doInBackground and read in its
     * onPostExecute to decide whether the signature view is shown or hidden.
     */
    Bitmap decodedImage2 = null;

    String sDataCadastro;
    String sUnidade;

    String sNome;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_encomenda_porteiro_detalhe);
        // Every extra read here is expected to be present: modoOpcao is compared with equals, and
        // unidade and nome are trimmed, so a missing key would fail here.
        Bundle bundle = getIntent().getExtras();
        sUnidade = bundle.getString("unidade");
        sNome = bundle.getString("nome");
        sDataCadastro = bundle.getString("dataCadastro");
        sId_encomenda = bundle.getString("id_encomenda");
        sTipoEncomenda = bundle.getString("tipoEncomenda");
        if (bundle.getString("modoOpcao").equals("5")) {
            bEntregue = true;
        }else{
            bEntregue = false;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Encomenda - Detalhes");
        toolbar.setSubtitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvMensagem1 = (TextView) findViewById(R.id.tvMensagem1);
        tvMensagem2 = (TextView) findViewById(R.id.tvMensagem2);
        tvMensagem3 = (TextView) findViewById(R.id.tvMensagem3);
        tvMensagem4 = (TextView) findViewById(R.id.tvMensagem4);
        tvMensagem5 = (TextView) findViewById(R.id.tvMensagem5);

        imagem = (ImageView) findViewById(R.id.ivImagem);
        assinaturaImagem = (ImageView) findViewById(R.id.ivAssinaturaImagem);
        tvMensagem1.setText("Unidade: " + sUnidade.toString().trim());
        tvMensagem2.setText("Nome: " + sNome.toString().trim());
        tvMensagem3.setText("Data Cadastro: " + sDataCadastro);
        tvMensagem4.setText("Protocolo: " + sId_encomenda);
        tvMensagem5.setText("Tipo: " + sTipoEncomenda);

        btnAssinar = (Button) findViewById(R.id.btnAssinar);
        btnAssinarFoto = (Button) findViewById(R.id.btnAssinarFoto);
        btnEncerraEncomenda = (Button) findViewById(R.id.btnEncerraEncomenda);
        // Clears the shared signature string so that onResume starts with the two signing buttons
        // instead of the close button.
        LoginActivity.M_assinaturaBase64 = "";
        btnAssinar.setVisibility(View.VISIBLE);
        btnAssinarFoto.setVisibility(View.VISIBLE);
        // These visibilities are provisional, because onResume runs right after onCreate and sets
        // all three buttons again from bEntregue and the signature string.
        btnEncerraEncomenda.setVisibility(View.GONE);


        // The seven arguments fill, in order, sCodigo, sLogin, sSenha, sIdEncomenda, sModo,
        // sDiasPesquisa and sId_usuarioCitado; the last three are fixed at "3", "0" and "0" for
        // this screen.
        new Soap_EncomendasDetalhe().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_encomenda, "3", "0", "0");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow has an action, which closes the screen; every other item is
        // still reported as handled by returning true.
        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                return true;
        }
        return true;
    }

    /**
     * Loads the stored picture and signature of the current record on a background thread and
     * shows them when done; the picture travels as the task result while the signature goes
     * through the activity field decodedImage2.
     */
    public class Soap_EncomendasDetalhe extends AsyncTask<String, Void, Bitmap> {

        Bitmap decodedImage = null;

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(EncomendaPorteiroDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");


        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Both bitmaps are reset first so that a failed call leaves nothing from a previous
            // run for onPostExecute to show.
            decodedImage = null;
            decodedImage2 = null;
            SoapObject request = new SoapObject("http://www.servico.example/app/WS", "appCarregaEncomenda");
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");//nome da variavel
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sLogin");//nome da variavel
            pi.setValue(params[1].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sSenha");//nome da variavel
            pi.setValue(params[2].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sIdEncomenda");//nome da variavel
            pi.setValue(params[3].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sModo");//nome da variavel
            pi.setValue(params[4].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sDiasPesquisa");//nome da variavel
            pi.setValue(params[5].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sId_usuarioCitado");//nome da variavel
            pi.setValue(params[6].toString());
            pi.setType(String.class);
            request.addProperty(pi);


            // Builds a SOAP 1.1 envelope with dotNet enabled so the properties are serialized in
            // the form the .asmx endpoint reads.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE("https://www.servico.example/app/WS/Servico.asmx");
            final ArrayList<Unidade> unidades = new ArrayList<>();

            try {
                transporte.call("http://www.servico.example/app/WS/appCarregaEncomenda", envelope);
                // The reply is a single primitive holding an XML document as text, which is then
                // turned into JSON so its fields can be read by name.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String sRetorno = response.toString();//Escrevendo o retorno do WS
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = XML.toJSONObject(sRetorno.toString());//converte o retorno para objeto do tipo json
                    // XML.toJSONObject yields one object when the reply holds a single encomenda
                    // element and an array when it holds several, so both shapes are handled.
                    if (jsonObject.getJSONObject("retorno").optJSONArray("encomenda") == null) {

                        jsonObject = jsonObject.getJSONObject("retorno");

                        String sImagemString = jsonObject.getJSONObject("encomenda").get("imagem").toString();
                        // An empty imagem value means no picture was stored, so decoding is
                        // skipped and decodedImage stays null.
                        if (!sImagemString.toString().equals("")) {
                            ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
                            byte[] decodedString = Base64.decode(sImagemString, Base64.DEFAULT);
                            decodedImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        }

                        String sImagemString2 = jsonObject.getJSONObject("encomenda").get("assinaturaImagem").toString();
                        if (!sImagemString2.toString().equals("")) {
                            ByteArrayOutputStream byte_arr2 = new ByteArrayOutputStream();
                            byte[] decodedString2 = Base64.decode(sImagemString2, Base64.DEFAULT);
                            decodedImage2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                        }

                    } else {
                        // With several records, each one is decoded in turn, so the last record
                        // with a non-empty value wins for each of the two images.
                        JSONArray jsonArray = jsonObject.getJSONObject("retorno").getJSONArray("encomenda");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String sImagemString = jsonArray.getJSONObject(i).get("imagem").toString();
                            if (!sImagemString.toString().equals("")) {
                                ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
                                byte[] decodedString = Base64.decode(sImagemString, Base64.DEFAULT);
                                decodedImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            }

                            String sImagemString2 = jsonArray.getJSONObject(i).get("assinaturaImagem").toString();
                            if (!sImagemString2.toString().equals("")) {
                                ByteArrayOutputStream byte_arr2 = new ByteArrayOutputStream();
                                byte[] decodedString2 = Base64.decode(sImagemString2, Base64.DEFAULT);
                                decodedImage2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);
                            }


                        }
                    }
                } catch (Exception e) {
                    jsonObject = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return decodedImage;
        }

        @Override
        protected void onPostExecute(Bitmap retorno) {
            // The activity may have been closed while the request ran, so no view or dialog is
            // touched after destruction.
            if (isDestroyed()) return;
            if (retorno != null) {
                imagem.setImageBitmap(retorno);
            }
            // The signature view is hidden when no signature came back, leaving room for a photo
            // captured later through onActivityResult.
            if (decodedImage2 != null) {
                assinaturaImagem.setImageBitmap(decodedImage2);
                assinaturaImagem.setVisibility(View.VISIBLE);
            }else{
                assinaturaImagem.setVisibility(View.GONE);
            }

            load.dismiss();
        }

    }

    /**
     * Asks for confirmation first; only the Sim button sends the record ID together with the
     * current shared signature string to the service.
     */
    public void EncerrarEncomenda(View v) {

        AlertDialog dialog = new AlertDialog.Builder(EncomendaPorteiroDetalheActivity.this)
                .setTitle("Registrar")
                .setMessage("Deseja confirmar a entrega?")


                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        //Enviar dados para o WS
                       new Soap_EncomendaseEncerra().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_encomenda,LoginActivity.M_assinaturaBase64);

                    }
                })

                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { // Não, fecha a janela
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();


    }

    /**
     * Sends the close request and reduces the reply to one string: "OK" on success, otherwise the
     * text to show the user.
     */
    public class Soap_EncomendaseEncerra extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(EncomendaPorteiroDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");


        }

        @Override
        protected String doInBackground(String... params) {
            String sRet = "";
            SoapObject request = new SoapObject("http://www.servico.example/app/WS", "appEncerraEncomenda");
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");//nome da variavel
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sLogin");//nome da variavel
            pi.setValue(params[1].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sSenha");//nome da variavel
            pi.setValue(params[2].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            pi.setName("sId_encomenda");//nome da variavel
            pi.setValue(params[3].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi = new PropertyInfo();
            // The signature travels as the Base64 JPEG text built in onActivityResult, or whatever
            // else has been stored in the shared string.
            pi.setName("sAssinaturaImagem");//nome da variavel
            pi.setValue(params[4].toString());
            pi.setType(String.class);
            request.addProperty(pi);





            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE("https://www.servico.example/app/WS/Servico.asmx");


            try {
                transporte.call("http://www.servico.example/app/WS/appEncerraEncomenda", envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String sRetorno = response.toString();//Escrevendo o retorno do WS
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = XML.toJSONObject(sRetorno.toString());//converte o retorno para objeto do tipo json
                    // The erro field holds the service's message; when it is empty and
                    // id_encomenda has a value the result becomes "OK", and when both are empty
                    // the result stays an empty string.
                    sRet = jsonObject.getJSONObject("retorno").get("erro").toString();
                    if(sRet.isEmpty()){
                        if(!jsonObject.getJSONObject("retorno").get("id_encomenda").toString().toString().isEmpty()){
                            sRet = "OK";
                        }
                    }


                } catch (Exception e) {
                    jsonObject = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // A network or XML failure leaves sRet empty, which onPostExecute shows as a blank
            // toast and keeps the screen open.
            return sRet;
        }

        protected void onPostExecute(String result) {
            if (isDestroyed()) return;

            // Only the exact string "OK" finishes the screen; any other result, including the
            // service's error text, is shown as a toast so the user can try again.
            if (result.equals("OK")){
                Toast.makeText(EncomendaPorteiroDetalheActivity.this, "Encomenda encerrada com sucesso.", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Toast.makeText(EncomendaPorteiroDetalheActivity.this, "" + result.toString(), Toast.LENGTH_LONG).show();
            }
            load.dismiss();
        }
    }

    /**
     * Opens the signing screen with a slide-in animation; when it returns, onResume reads the
     * shared signature string again to update the buttons.
     */
    public void Assinar(View v){
        Toast.makeText(this, "Assinar....", Toast.LENGTH_LONG).show();
        Intent i = new Intent();
        i = new Intent(this, AssinaturaActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }

    /**
     * GALERIA_IMAGENS is cleared and TIRAR_FOTO set to 1 so onActivityResult can match the camera
     * screen's result by this request code.
     */
    public void TirarFoto(View v){
        GALERIA_IMAGENS = 0;
        TIRAR_FOTO = 1;

        Intent i = new Intent();
        i = new Intent(this, Camera2Activity.class);
        startActivityForResult(i, TIRAR_FOTO);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera screen signals success with RESULT_FIRST_USER and puts the saved file path in
        // the pathImg extra.
        if (requestCode == TIRAR_FOTO  && resultCode == RESULT_FIRST_USER) {

            Bundle extras = data.getExtras();
            if (extras != null ) {

                String imagem = extras.getString("pathImg");
                // Loads the photo file and turns it upright from its EXIF tag; after rotation it
                // is also resized to 900 by 700, as rotateImage does.
                Bitmap myBitmap = grabImage2(Uri.fromFile(new File(imagem)));

                assinaturaImagem.setImageBitmap(myBitmap);
                assinaturaImagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                assinaturaImagem.setScaleType(ImageView.ScaleType.FIT_XY);
                assinaturaImagem.setAdjustViewBounds(true);
                ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
                // Re-encodes the photo as JPEG at quality 100 and stores the Base64 text in the
                // shared signature string, so onResume shows the close button and
                // EncerrarEncomenda sends this photo.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byte_arr);
                imagemData = byte_arr.toByteArray();
                fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
                LoginActivity.M_assinaturaBase64 = fotoDocumento;
                assinaturaImagem.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * Loads a bitmap from the given URI and applies the rotation recorded in its EXIF orientation
     * tag, read from the URI's path, so it only works for file URIs.
     */
    public Bitmap grabImage2(Uri selectedImageUri) {

        Bitmap bitmap = null;

        final ContentResolver contentResolver = this.getContentResolver();

        try {

            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, selectedImageUri);
        }
        catch (final Exception e) {
            // A load failure only shows a toast; bitmap stays null and is still passed to the
            // orientation step.
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();

        }

        try {

            int orientation = new ExifInterface(selectedImageUri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three rotation tags change the bitmap; normal, undefined and flip
            // orientations return it as loaded.
            switch (orientation) {

                case ExifInterface.ORIENTATION_NORMAL:

                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:

                    bitmap = rotateImage(bitmap, 90);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    bitmap = rotateImage(bitmap, 180);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    bitmap = rotateImage(bitmap, 270);

                    break;

            }

        }
        catch (final IOException e) {


        }
        return bitmap;
    }


    @Override
    public void onResume(){
        super.onResume();
        Funcoes funcoes = new Funcoes();
        // When the session check returns false the session message is shown and the screen closes;
        // the button setup below still runs during this call.
        Boolean bSessao = funcoes.Session(getApplicationContext(), false);
        if(!bSessao) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
        //Verifica o estado para definir os botões


            if (bEntregue) {
                //esconder todos
                btnAssinar.setVisibility(View.GONE);
                btnAssinarFoto.setVisibility(View.GONE);
                btnEncerraEncomenda.setVisibility(View.GONE);

            } else {

                // With a signature string present, signing is replaced by the close button;
                // otherwise the two signing options stay visible and closing is hidden.
                if (LoginActivity.M_assinaturaBase64.toString() != "") {//se tem assinatura mostrar o encerrar
                    btnAssinar.setVisibility(View.GONE);
                    btnAssinarFoto.setVisibility(View.GONE);
                    btnEncerraEncomenda.setVisibility(View.VISIBLE);
                } else {
                    btnAssinar.setVisibility(View.VISIBLE);
                    btnAssinarFoto.setVisibility(View.VISIBLE);
                    btnEncerraEncomenda.setVisibility(View.GONE);
                }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog still open from a running task, since the tasks skip their
        // own dismiss once the activity is destroyed.
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * Runs the detail load again, passing sId_cliente, sMesano, sModo and sId_leituraAgua as the
     * fourth to seventh request properties.
     */
    public void recarrega(){

        new Soap_EncomendasDetalhe().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_cliente, sMesano, sModo, sId_leituraAgua);

    }

    @Override
    public void finish(){
        super.finish();

        // Plays the reverse of the slide used when screens are opened from here, on every finish
        // path, including the home arrow and a successful close.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Creates a uniquely named temporary .jpg in the app's external Pictures folder, prefixed with
     * JPEG_ and a second-precision timestamp, and marks it for deletion when the VM exits.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.deleteOnExit();
        return image;
    }

    /**
     * Same load-and-rotate steps as grabImage2, but for photoURI, decoded through decodeUri so
     * large photos are subsampled before they are rotated.
     */
    public Bitmap grabImage() {

        this.getContentResolver().notifyChange(photoURI, null);

        final ContentResolver contentResolver = getContentResolver();
        Bitmap bitmap = null;

        try {

            bitmap = decodeUri(photoURI);
        }
        catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();

        }

        try {

            int orientation = new ExifInterface(photoURI.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_NORMAL:

                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:

                    bitmap = rotateImage(bitmap, 90);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    bitmap = rotateImage(bitmap, 180);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    bitmap = rotateImage(bitmap, 270);

                    break;

            }

        }
        catch (final IOException e) {


        }
        return bitmap;
    }

    /**
     * Static variant that applies the EXIF rotation of the file at photoPath to an already loaded
     * bitmap and returns the source bitmap unchanged when no rotation applies.
     */
    public static Bitmap rotateBitmap(Bitmap source, String photoPath) {

        File f = new File(photoPath);

        Bitmap bitmap = source;

        try {

            int orientation = new ExifInterface(f.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_NORMAL:

                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:

                    bitmap = rotateImage(bitmap, 90);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    bitmap = rotateImage(bitmap, 180);

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    bitmap = rotateImage(bitmap, 270);

                    break;

            }

        }
        catch (final IOException e) {


        }

        return bitmap;

    }

    /**
     * Scales width and height separately so the result is always 900 by 700 before rotation,
     * whatever the source aspect ratio; for example, 1800 by 1400 is scaled by 0.5 on both axes
     * and, rotated by 90 degrees, comes out as 700 by 900.
     */
    public static Bitmap rotateImage(final Bitmap bitmap, float grau) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) 900) / bitmap.getWidth();
        float scaleHeight = ((float) 700) / bitmap.getHeight();

        Matrix matrix = new Matrix();

        matrix.setScale(scaleWidth, scaleHeight);

        matrix.postRotate(grau);

        // createBitmap applies the scale-then-rotate matrix to the whole source, and the false
        // flag turns filtering off for the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

    }

    /**
     * Decodes the image twice: first only its size, then the pixels with a power-of-two subsample
     * factor that keeps both sides at or above 1040 where possible.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while(true){
            // Halving stops as soon as either side would drop below 1040; a 4160 by 3120 photo
            // halves once to 2080 by 1560, then stops because 780 is below 1040, giving scale 2,
            // and any image under 2080 on one side keeps scale 1.
            if(width_tmp / 2 < 1040 || height_tmp / 2 < 1040) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is opened again because the bounds pass has already read the first one.
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
    }


}
