/*
 * Shows one lost-and-found record whose fields arrive as Intent extras, loads its picture from a
 * SOAP web service, and lets the user either contact the record's owner or close the record.
 * onCreate copies the extras into fields, fills the labels, and shows either the close button or
 * the call and WhatsApp buttons by comparing the logged-in user id with the record's owner id,
 * then starts Soap_AchadoPerdidoDetalhe. Closing runs EncerrarMercado, which confirms and starts
 * Soap_AchadosPerdidosEncerra. Both tasks share the load field: onPreExecute stores a new
 * ProgressDialog there, onPostExecute dismisses it, and onDestroy dismisses whatever is still
 * showing. Credentials and the sender's details are read from static LoginActivity fields at call
 * time, and the class also holds helpers that decode, downsample and rotate a photo from a URI.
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
import java.util.List;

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

public class AchadosPerdidosDetalheActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate from the Intent extras; sMoraCelu is the number both LigarAdm and
     * WhatsApp dial, and sObservacao goes into the WhatsApp message text.
     */
    String sId_achadosPerdidos, sCategoria, sObservacao, sBloco, sApto, sNome, sId_usuario, sDataCadastro, sMoraCelu;
    /**
     * Holds the dialog of whichever task ran onPreExecute last; each task's onPostExecute and
     * onDestroy dismiss the dialog through this field.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;
    Button btnLigar, btnWhats, btnEncerraAchadoPerdido;
    LinearLayout lnContato;

    TextView tvMensagem1, tvMensagem2, tvMensagem3, tvMensagem4, tvMensagem5,  tvSubtitulo;
    NumberPicker numberPicker1,numberPicker2,numberPicker3,numberPicker4,numberPicker5,numberPicker6,numberPicker7,numberPicker8,numberPicker9,numberPicker10;
    private ArrayList<Unidade> unidades = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private double width,height;
    private String [] numeros = new String[10];
    private ImageView assinaturaImagem,imagem;
    String sTitulo,sValor;
    private int PERMISSAO_REQUEST = 1;
    private byte[] imagemData;
    private ProgressDialog progressDialog;

    private String sImagemString;

    private String fotoDocumento;
    private int GALERIA_IMAGENS = 0;
    private int TIRAR_FOTO = 0;
    /**
     * grabImage reads this URI for notifyChange, decoding and EXIF lookup, so it must be set
     * before grabImage runs.
     */
    private Uri photoURI;
    private Uri uri;
    /**
     * Cleared at the start of each image load; the onPostExecute parameter of the same name
     * shadows it, so the image shown comes from the task result and not from this field.
     */
    Bitmap decodedImage2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*****Set Layout****/
        setContentView(R.layout.activity_achados_perdidos_detalhe);

        // Every key below must be present: categoria, bloco, apto and nome are dereferenced with
        // trim or toString further down, so a missing one throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        sId_achadosPerdidos = extras.getString("id_achadosPerdidos");
        sId_usuario = extras.getString("id_usuario");
        sObservacao= extras.getString("observacao");
        sCategoria= extras.getString("categoria");
        sApto= extras.getString("apto");
        sBloco= extras.getString("bloco");
        sNome= extras.getString("nome");
        sDataCadastro= extras.getString("dataCadastro");
        sMoraCelu= extras.getString("moraCelu");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The trimmed category becomes the toolbar title, e.g. "Chaves " gives "Chaves - Detalhe".
        myToolbar.setTitle(sCategoria.trim()+" - Detalhe");
        myToolbar.setSubtitle("");
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvMensagem1 = (TextView) findViewById(R.id.tvMensagem1);
        tvMensagem2 = (TextView) findViewById(R.id.tvMensagem2);
        tvMensagem3 = (TextView) findViewById(R.id.tvMensagem3);
        tvMensagem4 = (TextView) findViewById(R.id.tvMensagem4);
        tvMensagem5 = (TextView) findViewById(R.id.tvMensagem5);
        imagem = (ImageView) findViewById(R.id.ivImagem);

        btnLigar = (Button) findViewById(R.id.btnLigar);
        btnWhats = (Button) findViewById(R.id.btnWhats);

        tvMensagem4.setText(""+sCategoria.trim());
        // Only the apartment is trimmed, so bloco "A" and apto " 101 " give "Unidade: A 101".
        tvMensagem1.setText("Unidade: "+sBloco.toString()+" "+sApto.toString().trim());
        tvMensagem2.setText("Nome: "+sNome.toString().trim());
        tvMensagem3.setText("Categoria: "+sCategoria);
        tvMensagem5.setText("Descrição: "+sObservacao);

        lnContato = (LinearLayout) findViewById(R.id.lnContato);
        // The contact area always shows; the visibility of each button inside it is chosen just
        // below.
        lnContato.setVisibility(View.VISIBLE);

        // Botão de encerrar o registro
        btnEncerraAchadoPerdido = (Button) findViewById(R.id.btnEncerraEncomenda);

        // Se o registro é do próprio usuário, mostra o botão de encerrar e esconde os contatos; senão, o contrário
        if(LoginActivity.id_usuario.equals(sId_usuario)) {
            // This branch runs only when the static LoginActivity.id_usuario, which must be
            // non-null here since equals is called on it, matches the record's owner; a null
            // sId_usuario always takes the else branch.
            btnEncerraAchadoPerdido.setVisibility(View.VISIBLE);
            btnLigar.setVisibility(View.GONE);
            btnWhats.setVisibility(View.GONE);
        }else{
            btnEncerraAchadoPerdido.setVisibility(View.GONE);
            btnLigar.setVisibility(View.VISIBLE);
            btnWhats.setVisibility(View.VISIBLE);
        }

        // Arguments map by position to param[0]..param[6] in doInBackground: client code, login,
        // password, record id, the mode value "3", then empty values for days and cited user; all
        // seven must be non-null because each is passed through toString.
        new AchadosPerdidosDetalheActivity.Soap_AchadoPerdidoDetalhe().execute(
                LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                sId_achadosPerdidos,
                "3",
                "",
                "");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen; returning true for every item marks any menu
        // selection as handled.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }


    /**
     * The number is first passed through FaleConoscoActivity.LimpaTelefone; when the trimmed
     * result equals the marker text "Telefonenãoinformado" only a toast is shown, otherwise the
     * user confirms and the dialer opens.
     */
    public void LigarAdm(View view) {

        final String telefone = FaleConoscoActivity.LimpaTelefone(sMoraCelu);

        if(!telefone.trim().equals("Telefonenãoinformado")){
            new AlertDialog.Builder(this)
                    .setTitle("Contato")
                    .setMessage("Deseja LIGAR para o morador?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            Uri uri = Uri.parse("tel:" + telefone);
                            // ACTION_DIAL only pre-fills the dialer with the cleaned number; the
                            // user still has to place the call, so no call permission is needed.
                            Intent intentPhoneCall = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intentPhoneCall);

                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }else{
            Toast.makeText(AchadosPerdidosDetalheActivity.this, ":(  Telefone não informado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The M_sindico flag only selects the dialog's title. In both branches, the link targets the
     * record's sMoraCelu, when there is one.
     */
    public void WhatsApp(View view) {

        if(LoginActivity.M_sindico){
            if(!FaleConoscoActivity.LimpaTelefone(sMoraCelu).trim().equals("Telefonenãoinformado")){
                new AlertDialog.Builder(this)
                        .setTitle("Contato - Administradora")
                        .setMessage("Deseja entrar em contato via WhatsApp?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                    // The message body is built from the static LoginActivity
                                    // fields, which must be non-null because each is trimmed, and
                                    // ends with the record description.
                                    String sMensagem = "Achados e Perdidos "+"\nOlá, sou "+LoginActivity.M_nomeMorador.trim()+"\n";
                                    sMensagem = sMensagem + "Cond.: "+LoginActivity.M_nomeEdificio.trim()+"\n";
                                    sMensagem = sMensagem + "Unid.: "+LoginActivity.M_unidadeMorador.trim()+".\n\n";

                                    sMensagem = sMensagem + " Gostaria de falar sobre " + sObservacao.trim();

                                    // The phone parameter uses the trimmed raw sMoraCelu, not the
                                    // LimpaTelefone result, prefixed with country code 55; e.g. "
                                    // 11999990000 " becomes 5511999990000.
                                    Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=55" + sMoraCelu.trim() + "&text=" + sMensagem.trim());
                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(i);

                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }else{
                Toast.makeText(AchadosPerdidosDetalheActivity.this, ":(  Telefone de WhatsApp não informado.", Toast.LENGTH_SHORT).show();
            }
        }else{
            if(!FaleConoscoActivity.LimpaTelefone(sMoraCelu).trim().equals("Telefonenãoinformado")){
                new AlertDialog.Builder(this)
                        .setTitle("Contato")
                        .setMessage("Deseja entrar em contato via WhatsApp?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // Same message as the M_sindico branch; only the dialog title
                                // above differs.
                                String sMensagem = "Achados e Perdidos "+"\nOlá, sou "+LoginActivity.M_nomeMorador.trim()+"\n";
                                sMensagem = sMensagem + "Cond.: "+LoginActivity.M_nomeEdificio.trim()+"\n";
                                sMensagem = sMensagem + "Unid.: "+LoginActivity.M_unidadeMorador.trim()+".\n\n";

                                sMensagem = sMensagem + " Gostaria de falar sobre " + sObservacao.trim();

                                // As in the other branch, the raw sMoraCelu is trimmed and
                                // prefixed with 55 to build the link.
                                Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=55" + sMoraCelu.trim() + "&text=" + sMensagem.trim());
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(i);

                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }else{
                Toast.makeText(AchadosPerdidosDetalheActivity.this, ":(  Telefone de WhatsApp não informado.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Asks for confirmation, and only on "Sim" starts the close task with the four values it reads
     * as param[0]..param[3]; the record id is the one received in the extras.
     */
    public void EncerrarMercado(View arg0) {

        new AlertDialog.Builder(this)
                .setTitle("Achados e Perdidos")
                .setMessage("Deseja encerrar o registro realizado?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        new AchadosPerdidosDetalheActivity.Soap_AchadosPerdidosEncerra().execute(
                                LoginActivity.codigoCliente,
                                LoginActivity.loginCliente,
                                LoginActivity.senhaCliente,
                                sId_achadosPerdidos);

                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }
    /**** Rotinas padrão ****/

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate; when Session reports
        // false, the session message is shown and the screen finishes, while any load task keeps
        // running until its onPostExecute guard.
        Funcoes f = new Funcoes();

        //faz a checagem do tempo de sessão
        if(f.Session(getApplicationContext(),false) == false) {

            Toast.makeText(AchadosPerdidosDetalheActivity.this, "" + LoginActivity.sMensagemSession + "", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Sends the same seven-argument request as onCreate; each call shows a new progress dialog and
     * replaces load.
     */
    public void recarrega(){
        new AchadosPerdidosDetalheActivity.Soap_AchadoPerdidoDetalhe().execute(
                LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                sId_achadosPerdidos,
                "3",
                "",
                ""
        );

    }

    @Override
    public void finish() {
        // Every way of closing goes through here, including the home arrow, the session check and
        // a successful close, so each one gets the slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog still showing from outliving the destroyed activity's
        // window; the tasks' onPostExecute then return early on isDestroyed.
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }

    /**** Galeria e Câmera ****/

    private File createImageFile() throws IOException {

        // cria um arquivo temporário para a foto
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix combines "JPEG_" with a yyyyMMdd_HHmmss timestamp and a trailing underscore;
        // createTempFile then appends its own unique digits before ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific pictures directory needs no storage permission; if it is unavailable
        // and null is returned, createTempFile falls back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The file is only marked for deletion when the VM exits normally; until then it stays on
        // disk.
        image.deleteOnExit();
        return image;
    }

    public Bitmap grabImage() {

        // Calls decodeUri, which downsamples the picture; a decode failure shows a toast and
        // leaves bitmap null.
        getContentResolver().notifyChange(photoURI, null);
        Bitmap bitmap = null;

        try {
            bitmap = decodeUri(photoURI);
        }catch (Exception e){
            Toast.makeText(AchadosPerdidosDetalheActivity.this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }

        try {

            // The EXIF data is read from the URI's path, so it is found only when that path is a
            // readable file; otherwise the IOException is swallowed and the bitmap is returned
            // unrotated.
            ExifInterface exif = new ExifInterface(photoURI.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the 90, 180 and 270 cases go through rotateImage, which also rescales; normal,
            // undefined and mirrored orientations return the decoded bitmap untouched.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270.0f);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
        } catch (IOException e) {}

        return bitmap;

    }

    /**
     * Same EXIF switch as grabImage but for a file path given by the caller; an unreadable path
     * leaves the bitmap as passed in.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,String path) {

        File imagemFile = new File(path);

        try {
            ExifInterface exif = new ExifInterface(imagemFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270.0f);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }
        } catch (IOException e) {}

        return bitmap;

    }

    /**
     * Scales width to 900 and height to 700 independently, then rotates, so the output size
     * ignores the source's aspect ratio. Example: a 2080x1560 source gives factors 900/2080≈0.433
     * and 700/1560≈0.449, becomes 900x700, and after a 90 degree turn the new bitmap is 700x900.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        int larguraFoto = source.getWidth();
        int alturaFoto = source.getHeight();
        int maxWidth = 900;
        int maxHeight = 700;

        float scaleWidth = ((float) maxWidth) / source.getWidth();
        float scaleHeight = ((float) maxHeight) / source.getHeight();

        Matrix matrix = new Matrix();

        matrix.setScale(scaleWidth, scaleHeight);
        matrix.postRotate(angle);

        // With a matrix, createBitmap sizes the result to the bounding box of the scaled and
        // rotated source rectangle.
        return Bitmap.createBitmap(source, 0, 0, larguraFoto, alturaFoto, matrix, false);
    }

    /**
     * Decodes in two passes, each opening its own stream: the first reads only the dimensions, the
     * second decodes with a power-of-two sample size. Open failures surface as
     * FileNotFoundException to the caller.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(
                getContentResolver().openInputStream(selectedImage), null, o);
        final int REQUIRED_SIZE = 1040;
        // If the bounds pass fails, outWidth and outHeight are -1, the halves are 0, and the loop
        // stops at once with scale 1.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halving continues only while both halves stay at least 1040. Example: 4160x3120 halves
        // to 2080x1560 (scale 2); the next halves, 1040 and 780, fail since 780 < 1040, so the
        // picture decodes at about 2080x1560.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(
                getContentResolver().openInputStream(selectedImage), null, o2);
    }




    /*************************************************

     Carrega a imagem do item de achados e perdidos

     *************************************************/

    // Inicio da Rotina Soap
    public class Soap_AchadoPerdidoDetalhe extends AsyncTask<String, Void, Bitmap> {

        /**
         * Shows a blocking progress dialog and stores it in load so onPostExecute or onDestroy can
         * close it.
         */
        @Override
        protected void onPreExecute() {

            // inicia o ProgressBar
            load = ProgressDialog.show(AchadosPerdidosDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        /**
         * Returns the decoded record image or null; network, XML and JSON failures all end with
         * null instead of an exception.
         */
        @Override
        protected Bitmap doInBackground(String... param) {

            Bitmap bitmap = null;
            decodedImage2 = null;

            // The namespace and method name here must match the service's SOAPAction used in
            // transport.call below.
            SoapObject request = new SoapObject("http://www.condominio.example/app/WS", "appCarregaAchadosPerdidos");

            PropertyInfo codigoCliente = new PropertyInfo();
            codigoCliente.setName("sCodigo");
            codigoCliente.setValue(param[0].toString());
            codigoCliente.setType(String.class);
            request.addProperty(codigoCliente);

            PropertyInfo loginCliente = new PropertyInfo();
            loginCliente.setName("sLogin");
            loginCliente.setValue(param[1].toString());
            loginCliente.setType(String.class);
            request.addProperty(loginCliente);

            PropertyInfo senhaCliente = new PropertyInfo();
            senhaCliente.setName("sSenha");
            senhaCliente.setValue(param[2].toString());
            senhaCliente.setType(String.class);
            request.addProperty(senhaCliente);

            PropertyInfo id_achadoPerdido = new PropertyInfo();
            id_achadoPerdido.setName("sIdAchadosPerdidos");
            id_achadoPerdido.setValue(param[3].toString());
            id_achadoPerdido.setType(String.class);
            request.addProperty(id_achadoPerdido);

            PropertyInfo sModo = new PropertyInfo();
            sModo.setName("sModo");
            sModo.setValue(param[4].toString());
            sModo.setType(String.class);
            request.addProperty(sModo);

            PropertyInfo sDiasPesquisa = new PropertyInfo();
            sDiasPesquisa.setName("sDiasPesquisa");
            sDiasPesquisa.setValue(param[5].toString());
            sDiasPesquisa.setType(String.class);
            request.addProperty(sDiasPesquisa);

            PropertyInfo sId_usuarioCitado = new PropertyInfo();
            sId_usuarioCitado.setName("sId_usuarioCitado");
            sId_usuarioCitado.setValue(param[6].toString());
            sId_usuarioCitado.setType(String.class);
            request.addProperty(sId_usuarioCitado);

            // SOAP 1.1 with dotNet set to true makes ksoap2 serialize the properties in the form
            // ASP.NET web services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE("https://www.condominio.example/app/WS/Servico.asmx");

            List<String> lista = new ArrayList<String>();

            try {

                // Runs on the background thread because it blocks on the network; IOException and
                // XmlPullParserException are printed and bitmap stays null.
                transport.call("http://www.condominio.example/app/WS/appCarregaAchadosPerdidos", envelope);

                SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();
                String myStringResp = resultado_xml.toString();

                JSONObject json = new JSONObject();

                try {

                    // The service answers with an XML string that org.json turns into a JSON tree
                    // rooted at "retorno".
                    json = XML.toJSONObject(myStringResp);
                    // org.json makes one achadosPerdidos element a plain object and repeated
                    // elements an array, so optJSONArray returns null in the single-record case
                    // handled just below.
                    JSONArray retorna = json.getJSONObject("retorno").optJSONArray("achadosPerdidos");

                    if(retorna == null){
                        JSONObject retorna2 = new JSONObject();
                        retorna2 = json.getJSONObject("retorno").getJSONObject("achadosPerdidos");

                        // A missing "imagem" key throws and lands in the catch below, leaving
                        // bitmap null.
                        String temImagem = retorna2.get("imagem").toString();

                        // An empty value means the record has no picture; BitmapFactory returns
                        // null for bytes it cannot decode.
                        if(!temImagem.toString().equals("")) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] imageAsBytes = Base64.decode(temImagem, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        }

                    }else {

                        // Each element with a picture overwrites bitmap, so the last one wins:
                        // with pictures at indexes 0 and 1 of three, the image from index 1 is
                        // returned.
                        for (int i = 0; i < retorna.length(); i++) {

                            String temImagem = retorna.getJSONObject(i).get("imagem").toString();

                            if (!temImagem.toString().equals("")) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                byte[] imageAsBytes = Base64.decode(temImagem, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                            }

                        }
                    }
                } catch (Exception e) {

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap decodedImage2) {
            // A screen already destroyed (e.g. closed by an expired session) had its dialog closed
            // in onDestroy.
            if (isDestroyed()) return;

            // A null result leaves the ImageView with whatever image the layout gave it.
            if(decodedImage2 != null) {
                imagem.setImageBitmap(decodedImage2);
            }

            // fecha o ProgressBar
            load.dismiss();

        }

    }

// Encerra o registro de achados e perdidos

    public class Soap_AchadosPerdidosEncerra extends AsyncTask<String, Void, String> {

        /**
         * Shares load with the image task, so this dialog replaces any reference stored there
         * before.
         */
        @Override
        protected void onPreExecute() {

            // inicia o ProgressBar
            load = ProgressDialog.show(AchadosPerdidosDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        /**
         * Returns "OK" on success, the service's error text when it sends one, or an empty string
         * when the call or parsing fails.
         */
        @Override
        protected String doInBackground(String... param) {

            String retornoEncomenda = "";

            SoapObject request = new SoapObject("http://www.condominio.example/app/WS", "appEncerraAchadosPerdidos");

            PropertyInfo codigoCliente = new PropertyInfo();
            codigoCliente.setName("sCodigo");
            codigoCliente.setValue(param[0].toString());
            codigoCliente.setType(String.class);
            request.addProperty(codigoCliente);

            PropertyInfo loginCliente = new PropertyInfo();
            loginCliente.setName("sLogin");
            loginCliente.setValue(param[1].toString());
            loginCliente.setType(String.class);
            request.addProperty(loginCliente);

            PropertyInfo senhaCliente = new PropertyInfo();
            senhaCliente.setName("sSenha");
            senhaCliente.setValue(param[2].toString());
            senhaCliente.setType(String.class);
            request.addProperty(senhaCliente);

            PropertyInfo id_achado = new PropertyInfo();
            // The property name here is sId_achadosPerdidos, spelled differently from
            // sIdAchadosPerdidos in the image request.
            id_achado.setName("sId_achadosPerdidos");
            id_achado.setValue(param[3].toString());
            id_achado.setType(String.class);
            request.addProperty(id_achado);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE("https://www.condominio.example/app/WS/Servico.asmx");

            try {
                transport.call("http://www.condominio.example/app/WS/appEncerraAchadosPerdidos", envelope);

                SoapPrimitive resultado_xml = (SoapPrimitive) envelope.getResponse();
                String myStringResp = resultado_xml.toString();

                JSONObject json = new JSONObject();

                try {
                    json = XML.toJSONObject(myStringResp);
                    // If "retorno" or "erro" is absent, get throws, the catch below swallows it,
                    // and the result stays empty.
                    retornoEncomenda = json.getJSONObject("retorno").get("erro").toString();

                    // Se não encontrar o erro, pega um dos dados do retorno para validar(id_achadosPerdidos)
                    if (retornoEncomenda.isEmpty()) {
                        // Example:
                        // <retorno><erro></erro><id_achadosPerdidos>42</id_achadosPerdidos></retorno>
                        // gives an empty erro, then id "42" is non-empty, so the result becomes
                        // "OK"; an empty id leaves the result empty.
                        if (!json.getJSONObject("retorno").get("id_achadosPerdidos").toString().toString().equals("")) {
                            retornoEncomenda = "OK";
                        }
                    }

                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return retornoEncomenda;
        }

        @Override
        protected void onPostExecute(String param) {
            // Same guard as the image task: a destroyed screen already had its dialog dismissed in
            // onDestroy.
            if (isDestroyed()) return;

            // mostra o resultado e encerra o ProgressDialog

            if(param.equals("OK")){
                Toast.makeText(AchadosPerdidosDetalheActivity.this, "Item encerrado com sucesso.", Toast.LENGTH_LONG).show();
                // On success the screen finishes; load.dismiss below still runs afterwards because
                // finish does not return early.
                finish();
            }else{
                // Any other value, including an empty one after a failure, is shown as the toast
                // text.
                Toast.makeText(AchadosPerdidosDetalheActivity.this, ""+param.toString(), Toast.LENGTH_LONG).show();
            }

            load.dismiss();

        }

    }

}
