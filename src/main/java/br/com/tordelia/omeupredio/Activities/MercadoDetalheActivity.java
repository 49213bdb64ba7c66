/*
 * Shows one internal-market listing whose text fields arrive as Intent extras, then fetches its
 * picture in the background from a SOAP web service. The listing's owner gets a button to close
 * it, and anyone else gets call and chat buttons that use the seller's phone. Closing runs a
 * second SOAP call and, when that call succeeds, leaves the screen. Both background tasks share
 * the `load` progress dialog: each onPreExecute opens a new one, and onPostExecute or onDestroy
 * closes it. Helpers for downsampling photos and for rotating them by their EXIF orientation sit
 * alongside.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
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

public class MercadoDetalheActivity extends AppCompatActivity {

    /**
     * Shared by both background tasks; each SOAP action is built as NAMESPACE + "/" + method name.
     */
    private static final String NAMESPACE = "http://api.service.example/app/WS";
    private static final String URL = "https://api.service.example/app/WS/OMPprg.asmx";

    /**
     * Web method for one listing's details; the detail task's property names must match its
     * parameters.
     */
    private static final String SOAP_carregaUmMercadoInterno = "appCarregaMercadoInterno";

    /**
     * Copied from the launching Intent in onCreate; sId_usuario is compared with the logged-in
     * user and sMoraCelu feeds both contact actions.
     */
    String sId_mercadoInterno;
    String sId_usuario;
    String sTitulo;
    String sDescricao;
    String sCategoria;
    String sApto;
    String sBloco;
    String sNome;
    String sValor;
    String sDataCadastro;
    String sMoraCelu;

    TextView tvSubtitulo;
    TextView tvMensagem1;
    TextView tvMensagem2;
    TextView tvMensagem3;
    TextView tvMensagem4;
    TextView tvMensagem5;
    Button btnEncerraMercado;
    LinearLayout lnContato;

    /**
     * Holds the latest dialog only: each task's onPreExecute replaces it, so onDestroy and
     * onPostExecute dismiss whichever dialog was opened last.
     */
    ProgressDialog load;

    /**
     * Reset to null at the start of every detail fetch; the fetched picture travels through the
     * task's return value instead.
     */
    Bitmap decodedImage2 = null;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.Adapter adapter;
    private ArrayList<Unidade> unidades = new ArrayList<>();

    ImageView ic_logo_omp_menu;
    private ProgressDialog progressDialog;

    private String fotoDocumento,sImagemString = null;
    private double w,h;

    NumberPicker n1,n2,n3,n4,n5,n6,n7,n8,n9,n10;
    private String [] numeros = new String[10];

    private byte[] imagemData;
    private ImageView assinaturaImagem,imagem;
    private Uri uri;

    private int PERMISSAO_REQUEST = 1;
    private int GALERIA_IMAGENS = 0;
    private int TIRAR_FOTO = 0;

    /**
     * Read by grabImage, so it must point at the captured photo before grabImage is called.
     */
    private Uri photoURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mercado_detalhe);

        // Assumes the caller always supplies extras: getExtras returns null when there are none,
        // and the next line would then throw.
        Bundle extras = getIntent().getExtras();

        sId_mercadoInterno = extras.getString("id_mercadoInterno");
        sId_usuario = extras.getString("id_usuario");
        sTitulo = extras.getString("titulo");
        sDescricao = extras.getString("descricao");
        sCategoria = extras.getString("categoria");
        sApto = extras.getString("apto");
        sBloco = extras.getString("bloco");
        sNome = extras.getString("nome");
        sValor = extras.getString("valor");
        sDataCadastro = extras.getString("dataCadastro");
        sMoraCelu = extras.getString("moraCelu");

        Toolbar toolbar = (Toolbar) findViewById( R.id.my_toolbar );
        toolbar.setTitle( "Mercado Interno - Detalhe" );
        toolbar.setSubtitle( "" );
        toolbar.setBackgroundColor( this.getResources().getColor( R.color.morador_tema ) );
        setSupportActionBar( toolbar );

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvMensagem1 = findViewById(R.id.tvMensagem1);
        tvMensagem2 = findViewById(R.id.tvMensagem2);
        tvMensagem3 = findViewById(R.id.tvMensagem3);
        tvMensagem4 = findViewById(R.id.tvMensagem4);
        tvMensagem5 = findViewById(R.id.tvMensagem5);

        imagem = findViewById(R.id.ivImagem);

        // String concatenation means a missing title shows as the text "null" and does not crash.
        tvMensagem4.setText( ""+sTitulo );

        // Bloco, apto and nome must be present, because toString and trim on a missing value throw
        // NullPointerException; categoria and descrição only print "null".
        tvMensagem1.setText( "Unidade: " + sBloco.toString() + " " + sApto.toString().trim() );
        tvMensagem2.setText( "Nome: " + sNome.toString().trim() );
        tvMensagem3.setText( "Categoria: " + sCategoria );
        tvMensagem5.setText( "Descrição: "+sDescricao );

        lnContato  =(LinearLayout) findViewById(R.id.lnContato);
        // This visibility is only provisional, since the owner check below sets the final state
        // either way.
        lnContato.setVisibility( View.VISIBLE );

        btnEncerraMercado=(Button) findViewById( R.id.btnEncerraEncomenda );

        // LoginActivity.id_usuario must be set before this screen opens. A match means the viewer
        // posted the item, so only the close button shows; otherwise only the contact row shows.
        if (LoginActivity.id_usuario.equals( sId_usuario )){
            btnEncerraMercado.setVisibility( View.VISIBLE );
            lnContato.setVisibility( View.GONE );
        } else{
            btnEncerraMercado.setVisibility( View.GONE );
            lnContato.setVisibility( View.VISIBLE );
        }

        //Carrega a imagem do item selecionado.
        new Soap_MercadoDetalhe().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_mercadoInterno, "3");
    }

    // Botao BACK
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; true is returned for every item, so no item reaches the
        // superclass handler.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    public void LigarAdm(View v){
        // The phone check relies on FaleConoscoActivity.LimpaTelefone; a result equal to the
        // literal below counts as having no phone.
        final String foneLimpo = FaleConoscoActivity.LimpaTelefone(sMoraCelu);

        // The literal has no spaces, so it is compared against the cleaned value and not against
        // the raw text.
        if(!foneLimpo.trim().equals( "Telefonenãoinformado" )){
            new AlertDialog.Builder( this )
                    .setTitle("Contato" )
                    .setMessage("Deseja LIGAR para o morador?" )
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL only fills in the dialer with the number; the user still
                            // places the call, so no call permission is needed.
                            Uri uri = Uri.parse("tel:" + foneLimpo);
                            Intent it = new Intent( Intent.ACTION_DIAL, uri );
                            startActivity(it);
                        }
                    } )
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    } )
                    .create()
                    .show();
        }else{
            Toast.makeText(this, ":(  Telefone não informado", Toast.LENGTH_SHORT).show();
        }
    }

    public void WhatsApp(View v){
        // In both branches the chat opens to the seller's phone, sMoraCelu, when there is one.
        if (LoginActivity.M_sindico){
            // The check uses the cleaned phone, but the link below uses the raw sMoraCelu,
            // trimmed.
            if(!FaleConoscoActivity.LimpaTelefone(sMoraCelu).trim().equals( "Telefonenãoinformado" )){
                new AlertDialog.Builder( this )
                        .setTitle("Contato - Administradora")
                        .setMessage("Deseja entrar em contato via WhatsApp?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String mensagem;

                                // Example: M_nomeMorador "Ana", M_nomeEdificio "Sol",
                                // M_unidadeMorador "101" and title "Bike" give four lines:
                                // "Mercado Interno ", "Olá, sou Ana", "Cond.: Sol", "Unid.: 101."
                                // and then, after a blank line, " Gostaria de falar sobre Bike".
                                mensagem = "Mercado Interno "+
                                        "\nOlá, sou "+ LoginActivity.M_nomeMorador.trim()+"\n";

                                mensagem = mensagem + "Cond.: "+ LoginActivity.M_nomeEdificio.trim() +"\n";
                                mensagem = mensagem + "Unid.: "+ LoginActivity.M_unidadeMorador.trim() +".\n\n";
                                mensagem = mensagem + " Gostaria de falar sobre "+sTitulo.trim();

                                // The phone parameter is 55 followed by sMoraCelu trimmed; for "
                                // 11999990000 " that is 5511999990000. The trimmed message goes
                                // into the text parameter.
                                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=55"+ sMoraCelu.trim()+"&text="+ mensagem.trim());
                                Intent it = new Intent( Intent.ACTION_VIEW, uri );
                                startActivity( it );
                            }
                        } )
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        } )
                        .create()
                        .show();
            }else{
                Toast.makeText(this, ":(  Telefone de WhatsApp não informado.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same as the branch above, except that the title is plain "Contato" and the header
            // has no space before the line break.
            if(!FaleConoscoActivity.LimpaTelefone(sMoraCelu).trim().equals( "Telefonenãoinformado" )){
                new AlertDialog.Builder( this )
                        .setTitle("Contato" )
                        .setMessage("Deseja entrar em contato via WhatsApp?" )
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                String mensagem;

                                // Built the same way as the other branch; the LoginActivity name,
                                // building and unit fields must be non-null, or trim throws.
                                mensagem = "Mercado Interno"+
                                        "\nOlá, sou "+ LoginActivity.M_nomeMorador.trim()+"\n";

                                mensagem = mensagem + "Cond.: "+ LoginActivity.M_nomeEdificio.trim() +"\n";
                                mensagem = mensagem + "Unid.: "+ LoginActivity.M_unidadeMorador.trim() +".\n\n";
                                mensagem = mensagem + " Gostaria de falar sobre "+sTitulo.trim();

                                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=55"+ sMoraCelu.trim()+"&text="+ mensagem.trim());
                                Intent it = new Intent( Intent.ACTION_VIEW, uri );
                                startActivity( it );
                            }
                        } )
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        } )
                        .create()
                        .show();
            }else{
                Toast.makeText(this, ":(  Telefone de WhatsApp não informado.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reached only through the close button, which onCreate shows just to the listing's owner.
     * Nothing is sent until the user confirms.
     */
    public void EncerrarMercado(View v){
        new AlertDialog.Builder( this )
                .setTitle("Achados e Perdidos" )
                .setMessage("Deseja encerrar o registro realizado?" )
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Parameters in task order: client code, login, password, listing id.
                        new Soap_MercadoEncerra().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,sId_mercadoInterno);
                    }
                } )
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } )
                .create()
                .show();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on every resume, including the first one right after onCreate, so the fetch started
        // there may still be running when this closes the screen.
        boolean Session = new Funcoes().Session( this.getApplicationContext(),false);

        if(!Session){
            // The message text comes from LoginActivity.sMensagemSession and is shown before the
            // screen closes.
            Toast.makeText( this,  ""+ LoginActivity.sMensagemSession,Toast.LENGTH_SHORT ).show();
            finish();
        }
    }

    public void recarrega(){
        // Repeats the onCreate fetch with the same mode "3"; each run opens its own progress
        // dialog into load.
        new Soap_MercadoDetalhe().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_mercadoInterno, "3");
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation on every exit path: the up arrow, session expiry and a
        // successful close.
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still on screen so the destroyed window isn't leaked; any task finishing
        // later then returns early in onPostExecute.
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }

    private File createImageFile() throws IOException {

        // The name pattern is JPEG_yyyyMMdd_HHmmss_; createTempFile then adds random characters
        // and ".jpg", so two calls in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // App-specific pictures folder on external storage; if this returns null, createTempFile
        // falls back to the default temporary directory.
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The file is only marked for removal when the VM exits normally, not when the activity
        // ends.
        image.deleteOnExit();
        return image;
    }

    /**
     * Decodes photoURI downsampled through decodeUri, then reads its EXIF orientation and turns
     * the bitmap to match.
     */
    public Bitmap grabImage() {
        Bitmap bitmap = null;
        this.getContentResolver().notifyChange(photoURI, null);

        try {
            bitmap = decodeUri(photoURI);
        } catch (Exception e) {
            // A failed decode leaves bitmap null and only shows a toast.
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }

        try {
            // EXIF is read from photoURI.getPath(), so this only finds the tag when that path is a
            // real file path; an IOException keeps the image unrotated.
            ExifInterface exif = new ExifInterface(photoURI.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three rotation tags act. Normal, flipped or undefined orientation returns
            // the bitmap as decoded.
            switch (orientation) {
                default:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;
            }
        } catch (IOException ex) {
        }
        return bitmap;
    }

    /**
     * Static form of the same EXIF step for a bitmap already loaded from a file path; it returns
     * the input object untouched when no rotation applies or EXIF can't be read.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,String path){
        Bitmap bmRotate = bitmap;
        File image = new File(path);
        try {
            ExifInterface ei = new ExifInterface(image.getPath());

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                default:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bmRotate = rotateImage(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bmRotate = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bmRotate = rotateImage(bitmap, 90);
                    break;
            }
        } catch (IOException ex) {
        }
        return bmRotate;
    }

    /**
     * Always scales to exactly 900×700 before rotating, so the aspect ratio is not kept. Example:
     * a 2080×1560 source scales by about 0.433×0.449 to 900×700, and a 90° turn then yields
     * 700×900.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        float scaleWidth = ((float) 900) / source.getWidth();
        float scaleHeight = ((float) 700) / source.getHeight();

        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.setScale(scaleWidth, scaleHeight);
        // rotate the bitmap
        matrix.postRotate(angle);

        // createBitmap sizes the output to the bounds of the transformed rectangle; filter=false
        // means no smoothing while scaling.
        return Bitmap.createBitmap(source,0, 0, w, h, matrix, false);
    }

    /**
     * Two passes: the first reads only the dimensions, the second decodes at a power-of-two sample
     * size.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The stream is opened again for the second pass because the bounds pass consumes the
        // first one.
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);
        final int REQUIRED_SIZE = 1040;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves while both halves stay at least 1040. Example: 4160×3120 passes once (2080×1560,
        // scale 2), then stops because 1560/2=780 < 1040; the result is about 2080×1560. If the
        // bounds are unreadable, outWidth is -1 and the scale stays 1.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
    }

    /**
     * Expects five parameters: client code, login, password, listing id and mode. It returns the
     * decoded picture, or null.
     */
    public class Soap_MercadoDetalhe extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show( MercadoDetalheActivity.this, "Por favor Aguarde ...", "Carregando..." );
        }

        @Override
        protected Bitmap doInBackground(String... param) {

            decodedImage2 = null;

            // The five properties are added in parameter order; their names must match the web
            // method's parameters.
            SoapObject soap = new SoapObject( NAMESPACE, SOAP_carregaUmMercadoInterno);

            PropertyInfo paramCodigo;
            paramCodigo = new PropertyInfo();
            paramCodigo.setName("sCodigo");
            paramCodigo.setValue(param[0].toString());
            paramCodigo.setType(String.class);
            soap.addProperty(paramCodigo);

            PropertyInfo paramLogin;
            paramLogin = new PropertyInfo();
            paramLogin.setName("sLogin");
            paramLogin.setValue(param[1].toString());
            paramLogin.setType(String.class);
            soap.addProperty(paramLogin);

            PropertyInfo paramSenha;
            paramSenha = new PropertyInfo();
            paramSenha.setName("sSenha");
            paramSenha.setValue(param[2].toString());
            paramSenha.setType(String.class);
            soap.addProperty(paramSenha);

            PropertyInfo paramIdMercadoInterno;
            paramIdMercadoInterno = new PropertyInfo();
            paramIdMercadoInterno.setName("sIdMercadoInterno");
            paramIdMercadoInterno.setValue(param[3].toString());
            paramIdMercadoInterno.setType(String.class);
            soap.addProperty(paramIdMercadoInterno);

            PropertyInfo paramModo;
            paramModo = new PropertyInfo();
            paramModo.setName("sModo");
            paramModo.setValue(param[4].toString());
            paramModo.setType(String.class);
            soap.addProperty(paramModo);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Encodes the request in the .NET style that ksoap2 uses for ASMX services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soap);

            HttpTransportSE transporte = new HttpTransportSE(URL);
            Bitmap decodedImage= null;

            ArrayList<JSONObject> arrayJSON = new ArrayList<JSONObject>();

            try {
                transporte.call(NAMESPACE + "/" + SOAP_carregaUmMercadoInterno, envelope);

                // The service returns one string that holds an XML document; org.json's XML
                // converter turns it into JSON below.
                SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();
                String resultado = resultado_xml.toString();

                JSONObject dados = new JSONObject();

                try{
                    JSONObject xmlJSONObj = XML.toJSONObject(resultado);

                    JSONArray jsonArray = null;

                    // The XML converter yields an array only when "mercadoInterno" repeats. A
                    // single child becomes an object, so optJSONArray returns null and the branch
                    // below reads it as an object.
                    jsonArray = xmlJSONObj.getJSONObject("retorno").optJSONArray("mercadoInterno");

                    //Caso haja apenas um
                    if (jsonArray == null){
                        JSONObject dados2 = new JSONObject();

                        dados2 = xmlJSONObj.getJSONObject("retorno").getJSONObject("mercadoInterno");

                        //Pega imagem
                        String img = dados2.get("imagem").toString();
                        // An empty imagem element converts to an empty string and is skipped,
                        // which leaves the image null.
                        if (!img.toString().equals("")){
                            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The text is standard Base64; decodeByteArray returns null if the
                            // bytes are not an image.
                            byte[] b = Base64.decode(img, Base64.DEFAULT);
                            decodedImage = BitmapFactory.decodeByteArray(b, 0, b.length);
                        }
                    }else{
                        // Each entry overwrites decodedImage, so the last entry with a non-empty
                        // image wins.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objarray = jsonArray.getJSONObject(i);

                            //Pega imagem
                            String img = objarray.get("imagem").toString();
                            if (!img.toString().equals("")){
                                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                byte[] b = Base64.decode(img, Base64.DEFAULT);
                                decodedImage = BitmapFactory.decodeByteArray(b, 0, b.length);
                            }
                        }
                    }

                }catch(Exception ex){

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // A missing key, bad Base64 or a network or XML error all end here with null, after
            // the exception is swallowed or printed.
            return decodedImage;
        }

        @Override
        protected void onPostExecute(Bitmap decodedImage) {
            // A screen already destroyed (e.g. closed by an expired session) had its dialog closed
            // in onDestroy.
            if (isDestroyed()) return;

            // A null result leaves the ImageView with whatever the layout set.
            if (decodedImage != null){
                imagem.setImageBitmap( decodedImage );
            }

            load.dismiss();
        }
    }

    /**
     * Expects four parameters: client code, login, password, listing id. It returns "OK", the
     * server's erro text, or an empty string.
     */
    public class Soap_MercadoEncerra extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show( MercadoDetalheActivity.this, "Por favor Aguarde ...", "Carregando..." );
        }

        @Override
        protected String doInBackground(String... param) {
            String retorno = "";

            SoapObject soap = new SoapObject( NAMESPACE, "appEncerraMercadoInterno");

            PropertyInfo paramCodigo;
            paramCodigo = new PropertyInfo();
            paramCodigo.setName("sCodigo");
            paramCodigo.setValue(param[0].toString());
            paramCodigo.setType(String.class);
            soap.addProperty(paramCodigo);

            PropertyInfo paramLogin;
            paramLogin = new PropertyInfo();
            paramLogin.setName("sLogin");
            paramLogin.setValue(param[1].toString());
            paramLogin.setType(String.class);
            soap.addProperty(paramLogin);

            PropertyInfo paramSenha;
            paramSenha = new PropertyInfo();
            paramSenha.setName("sSenha");
            paramSenha.setValue(param[2].toString());
            paramSenha.setType(String.class);
            soap.addProperty(paramSenha);

            PropertyInfo paramIdMercadoInterno;
            paramIdMercadoInterno = new PropertyInfo();
            // This method's id parameter is named differently from the one in the detail call;
            // each name must match its own web method.
            paramIdMercadoInterno.setName("sId_mercadoInterno");
            paramIdMercadoInterno.setValue(param[3].toString());
            paramIdMercadoInterno.setType(String.class);
            soap.addProperty(paramIdMercadoInterno);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soap);

            HttpTransportSE transporte = new HttpTransportSE(URL);

            try {
                transporte.call(NAMESPACE + "/" + "appEncerraMercadoInterno", envelope);

                SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();
                String resultado = resultado_xml.toString();

                JSONObject dados = new JSONObject();

                try{
                    JSONObject xmlJSONObj = XML.toJSONObject(resultado);

                    // A non-empty erro is returned as is for display. A missing key throws into
                    // the catch below and leaves an empty result.
                    retorno =  xmlJSONObj.getJSONObject("retorno").get("erro").toString();

                    // Success needs both an empty erro and a non-empty id_mercadoInterno; an empty
                    // id leaves the result empty.
                    if (retorno.isEmpty()){
                        if(!xmlJSONObj.getJSONObject("retorno").get("id_mercadoInterno").toString().isEmpty()){
                            retorno = "OK";
                        }
                    }

                }catch(Exception ex){

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return retorno;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) return;

            // On success the screen closes; the previous screen is not told to reload.
            if (result.equals( "OK" )){
                Toast.makeText( MercadoDetalheActivity.this, "Item encerrado com sucesso.", Toast.LENGTH_LONG ).show();
                finish();
            }else{
                // On failure the toast shows the server's error text, or an empty message when the
                // call or parsing failed.
                Toast.makeText( MercadoDetalheActivity.this, ""+result.toString(), Toast.LENGTH_LONG ).show();
            }

            // Dismisses the dialog after finish() too, which is possible because finish() doesn't
            // destroy the activity at once.
            load.dismiss();
        }
    }
}
