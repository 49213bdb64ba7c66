/*
 * Registers a found or lost item. The user picks the type with radio buttons, types a note, can
 * attach a picture from the gallery or from Camera2Activity, and confirms in a dialog. Both
 * picture sources end in onActivityResult, which decodes the image, corrects its EXIF rotation,
 * compresses it to JPEG and stores the Base64 text in sImagemString, replacing any earlier
 * picture. Confirming starts Soap_Realiza_Achado_Perdido, which sends the LoginActivity
 * credentials with the note, picture and type to a SOAP service off the main thread. It closes the
 * screen on success and otherwise shows the returned text. onResume closes the screen when the
 * session check returns false.
 */
package br.com.tordelia.omeupredio.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Encomenda;
import br.com.tordelia.omeupredio.Model.Unidade;
import br.com.tordelia.omeupredio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AchadosPerdidosCapturaActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Encomenda> encomendas = new ArrayList<>();
    private ProgressDialog progressDialog;
    private FloatingActionButton fab;
    private ArrayList<Unidade> unidades = new ArrayList<>();
    private int PERMISSAO_REQUEST = 1;
    ImageView ic_logo_omp_menu;
    private byte[] imagemData;

    //CAMPOS//
    private String id_usuarioCitado;
    private String fotoDocumento;
    private int largura;
    private int qualidade;

    private ImageView imagem;
    private Bitmap bitmap;
    private Uri uri;

    private Uri photoURI;
    /**
     * Request codes for the two picture sources. Both start at 0, and each launching method sets
     * its own code to 1 and the other to 0. onActivityResult compares the incoming request code
     * with these fields as they stand, so it matches the source launched last.
     */
    private int GALERIA_IMAGENS = 0;
    private int TIRAR_FOTO = 0;
    private double width;
    private double height;
    EditText edtObservacao;

    RadioGroup radio_tipo_achado_perdido;
    String sId_tipoAchadosPerdidos;
    /**
     * Base64 JPEG text sent as sImagem. It stays empty until a picture is loaded, so a submission
     * without a picture sends an empty string.
     */
    private String sImagemString;
    TextView tvUnidadeCitada;
    /**
     * Progress dialog shown while the SOAP call runs. It is dismissed in onPostExecute, or in
     * onDestroy if the screen is destroyed first.
     */
    ProgressDialog load;
    Spinner SpinnerUnidades;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achados_perdidos_captura);

        Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitle("Achados e Perdidos");
        my_toolbar.setSubtitle("Registrar");
        setSupportActionBar(my_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//HABILITA O BOTAO VOLTAR
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();
        progressDialog.dismiss();

        radio_tipo_achado_perdido = (RadioGroup) findViewById(R.id.radio_tipo_achado_perdido);
        edtObservacao =  (EditText) findViewById(R.id.edtObservacao);
        imagem = (ImageView) findViewById(R.id.ivImagem);

        largura = 800;
        qualidade = 70;
        sImagemString = "";
        // The default type "1" is the value that onRadioButtonClicked assigns for radio_achado, so
        // a submission made before any radio click sends that type.
        sId_tipoAchadosPerdidos = "1";

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow closes the screen through the overridden finish, which adds the
        // slide animation. Every item returns true, which marks it as handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Only a click that leaves the button checked changes the type: "1" for radio_achado
            // and "2" for radio_perdido.
            case R.id.radio_achado:
                if (checked)
                    sId_tipoAchadosPerdidos ="1";
                break;
            case R.id.radio_perdido:
                if (checked)
                    sId_tipoAchadosPerdidos ="2";
                break;
        }
    }

    public void registrarAchadoPerdido(View view){
        new AlertDialog.Builder(this)
                .setTitle("Achados e Perdidos")
                .setMessage("Deseja fazer o registro ?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String observacao = edtObservacao.getText().toString().trim();
                        // The argument order must match the params indexes read in doInBackground:
                        // code, login, password, record id "0", user id, note, empty pickup date,
                        // picture text, type. The note is trimmed, so a note of only spaces sends
                        // an empty description.
                        new Soap_Realiza_Achado_Perdido().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, "0", LoginActivity.id_usuario, observacao, "", sImagemString, sId_tipoAchadosPerdidos);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
                progressDialog.dismiss();
    }

    /**
     * Runs the SOAP request on a background thread and reports back on the UI thread.
     * doInBackground returns "OK", the server's error text, or an empty string when the call or
     * the parsing fails.
     */
    public class Soap_Realiza_Achado_Perdido extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(AchadosPerdidosCapturaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {

            String retorno_WebService="";
            SoapObject obj = new SoapObject("http://ws.condominio.example/app/WS","appRealizaAchadosPerdidos");

            // Each PropertyInfo below becomes one named string argument of the request, taken in
            // order from params 0 to 8.
            PropertyInfo paramcod=new PropertyInfo();
            paramcod.setName("sCodigo");
            paramcod.setValue(params[0].toString());
            paramcod.setType(String.class);
            obj.addProperty(paramcod);

            PropertyInfo paramlog=new PropertyInfo();
            paramlog.setName("sLogin");
            paramlog.setValue(params[1].toString());
            paramlog.setType(String.class);
            obj.addProperty(paramlog);

            PropertyInfo paramSenha=new PropertyInfo();
            paramSenha.setName("sSenha");
            paramSenha.setValue(params[2].toString());
            paramSenha.setType(String.class);
            obj.addProperty(paramSenha);

            PropertyInfo paramId=new PropertyInfo();
            paramId.setName("sIdAchadosPerdidos");
            paramId.setValue(params[3].toString());
            paramId.setType(String.class);
            obj.addProperty(paramId);

            PropertyInfo paramIdUsuario=new PropertyInfo();
            paramIdUsuario.setName("sId_usuario");
            paramIdUsuario.setValue(params[4].toString());
            paramIdUsuario.setType(String.class);
            obj.addProperty(paramIdUsuario);

            PropertyInfo paramDescricao=new PropertyInfo();
            paramDescricao.setName("sDescricao");
            paramDescricao.setValue(params[5].toString());
            paramDescricao.setType(String.class);
            obj.addProperty(paramDescricao);

            PropertyInfo paramOrigem=new PropertyInfo();
            paramOrigem.setName("sDataRetirada");
            paramOrigem.setValue(params[6].toString());
            paramOrigem.setType(String.class);
            obj.addProperty(paramOrigem);

            PropertyInfo paramImagem=new PropertyInfo();
            paramImagem.setName("sImagem");
            paramImagem.setValue(params[7].toString());
            paramImagem.setType(String.class);
            obj.addProperty(paramImagem);

            PropertyInfo paramTipoAchadosPerdidos=new PropertyInfo();
            paramTipoAchadosPerdidos.setName("sId_tiposAchadosPerdidos");
            paramTipoAchadosPerdidos.setValue(params[8].toString());
            paramTipoAchadosPerdidos.setType(String.class);
            obj.addProperty(paramTipoAchadosPerdidos);

            SoapSerializationEnvelope soap_envelope=new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet mode makes ksoap2 serialize the request in the form that .NET asmx services
            // expect.
            soap_envelope.dotNet=true;
            soap_envelope.setOutputSoapObject(obj);
            HttpTransportSE http_transport=new HttpTransportSE("https://ws.condominio.example/app/WS/Servico.asmx");

            List< HeaderProperty > lista=new ArrayList<HeaderProperty>();

            try {
                http_transport.call("http://ws.condominio.example/app/WS/appRealizaAchadosPerdidos", soap_envelope);
                // The response is a single primitive holding XML text. It is converted to JSON,
                // which must contain a retorno element.
                SoapPrimitive retorno_soap = (SoapPrimitive)soap_envelope.getResponse();
                String json = retorno_soap.toString();
                JSONObject xmlJSONObj = new JSONObject();
                try {
                    xmlJSONObj = XML.toJSONObject(json);
                    JSONObject jsobj = xmlJSONObj.getJSONObject("retorno");
                    // A non-empty erro field is returned as it is, and onPostExecute shows it to
                    // the user.
                    if (!jsobj.optString("erro").isEmpty()) return jsobj.getString("erro");
                    String id_achadosPerdidos = jsobj.get("id_achadosPerdidos").toString();

                    retorno_WebService = id_achadosPerdidos.toString();
                    // Any non-empty id counts as success, so an id of "42" yields "OK". A missing
                    // id makes get throw; the exception is caught below and the empty string is
                    // kept.
                    if (!retorno_WebService.equals(""))
                        retorno_WebService = "OK";
                }catch(Exception e){
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return retorno_WebService;
        }

        @Override
        protected void onPostExecute(String retorno_WebService){
            // Once the activity is destroyed, no toast or finish is attempted; onDestroy has
            // already dismissed load.
            if (isDestroyed()) return;
            if(retorno_WebService.equals("OK")) {
                // Todo  OK
                Toast.makeText(AchadosPerdidosCapturaActivity.this, "Registrada com sucesso.", Toast.LENGTH_LONG).show();
                AchadosPerdidosCapturaActivity.this.finish();
            }else{
                // Shows the text as returned, which is empty when the request or the parsing
                // failed.
                Toast.makeText(AchadosPerdidosCapturaActivity.this, ""+retorno_WebService.toString(), Toast.LENGTH_LONG).show();
            }
            load.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcoes = new Funcoes();
        // A false result from Funcoes.Session shows the message stored in LoginActivity and closes
        // the screen on every resume.
        Boolean sessionOk = funcoes.Session(getApplicationContext(),false);
        if(sessionOk == false){
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            AchadosPerdidosCapturaActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the success path in onPostExecute and the Up button.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    public void carregarGaleria(View view) {

        // Without read permission the gallery is not opened. The user is only told to enable
        // access in the device settings, and no permission request is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, " +
                    "favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            // The gallery now uses request code 1, and the camera code is reset to 0 so that a
            // gallery result cannot match the camera branch.
            GALERIA_IMAGENS = 1;
            TIRAR_FOTO = 0;

            Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(it, GALERIA_IMAGENS);
        }
    }

    public void TirarFoto(View view) {

        GALERIA_IMAGENS = 0;
        TIRAR_FOTO = 1;


        Intent intent = new Intent();
        // onActivityResult expects Camera2Activity to answer with RESULT_FIRST_USER and to put the
        // image path in the pathImg extra.
        intent.setClass(this, Camera2Activity.class);
        startActivityForResult(intent, TIRAR_FOTO);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {
            Uri imagemSelecionada = data.getData();
            // The DATA column yields a file path. Both decodeFile and the EXIF read in
            // rotateBitmap need a path, not a content URI.
            String[] colunas = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(imagemSelecionada, colunas, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            int indexColuna = cursor.getColumnIndex(colunas[0]);
            String caminhoImagem = cursor.getString(indexColuna);
            cursor.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 4000x3000 photo decodes as 2000x1500 and uses
            // a quarter of the memory.
            options.inSampleSize = 2;
            Bitmap mBitmap = BitmapFactory.decodeFile(caminhoImagem, options);
            // Sem caminho (imagem de nuvem ou de outro provedor) ou arquivo ilegível: nada a enviar.
            if (mBitmap == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            File file = new File(caminhoImagem);

            // Rotation follows the EXIF tag. A rotated picture is also rescaled to 950 by 750
            // before turning (see rotateImage), while an unrotated one keeps its sampled size.
            mBitmap = rotateBitmap(mBitmap, caminhoImagem);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Gallery pictures are sent at JPEG quality 60. Base64.DEFAULT inserts line breaks,
            // and the result replaces any earlier picture in sImagemString.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);

            imagemData = stream.toByteArray();
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString = fotoDocumento;

            imagem.setImageBitmap(mBitmap);
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);
        }

        // The camera branch reads the saved file path from the extras and decodes that file
        // through grabImage2.
        if(requestCode == TIRAR_FOTO && resultCode == RESULT_FIRST_USER) {
            Bundle extras = data.getExtras();

            if (extras != null){

                String path = extras.getString("pathImg");
                Uri imagemSelecionada = Uri.fromFile(new File(path));

                Bitmap bitmap = grabImage2(imagemSelecionada);
                // Arquivo que não se decodifica: nada a mostrar nem a enviar.
                if (bitmap == null) {
                    Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                imagem.setImageBitmap(bitmap);
                imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                imagem.setAdjustViewBounds(true);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Camera pictures are compressed at quality 100, unlike the gallery's 60, so their
                // Base64 text is larger for the same image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                imagemData = stream.toByteArray();
                fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
                sImagemString = fotoDocumento;
            }
        }
    }

    /**
     * Reads the EXIF orientation from the file path and turns the bitmap by 90, 180 or 270
     * degrees. A normal or undefined tag, or an IOException while reading EXIF, returns the input
     * bitmap unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String caminhoImagem) {
        ExifInterface ei;
        Bitmap rotatedBitmap = bitmap;
        File file = new File(caminhoImagem);
        try {
            ei = new ExifInterface(file.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(bitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotatedBitmap = bitmap;
            }

        } catch (IOException e) {
        }

        return rotatedBitmap;
    }

    /**
     * Scales the source to 950 wide by 750 tall, ignoring its aspect ratio, then rotates it. For
     * example, 1900x1500 scales by 0.5 both ways to 950x750, and a 90 degree turn gives a 750x950
     * bitmap.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap retVal;
        float valMaiorQ;
        int width = source.getWidth();
        int height = source.getHeight();
        valMaiorQ = 950;
        float scalew = valMaiorQ / source.getWidth();
        valMaiorQ = 750;
        float scaleh = valMaiorQ / source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scalew, scaleh);
        matrix.postRotate(angle);
        retVal = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
        return retVal;
    }

    /**
     * Decodes the URI in two passes. The first reads only the image size, and the second decodes
     * with a power-of-two sample size. The loop keeps halving while both halved sides stay at or
     * above 1040. For example, 4000x3000 halves once to 2000x1500 and stops because 1000 is under
     * 1040, giving scale 2.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        // Decode bounds of the image only (without loading in memory)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options);

        // Find the correct scale value (power of 2)
        final int IMAGE_MAX_SIZE = 1040;
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Load the image with the correct scale value
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;
        Bitmap bm2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage),
                null, options2);
        return bm2;
    }

    /**
     * Loads the full-size image through MediaStore, then rotates it from the EXIF tag read at
     * imageUri.getPath(); that path exists because onActivityResult builds a file URI. A failed
     * load shows a toast and leaves image null, and when the file needs no rotation that null
     * reaches the caller, which checks it.
     */
    public Bitmap grabImage2(Uri imageUri) {
        Bitmap image = null;
        ContentResolver cr = this.getContentResolver();

        try {

            image = MediaStore.Images.Media.getBitmap(cr, imageUri);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }

        ExifInterface ei;
        try {
            ei = new ExifInterface(imageUri.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    image = rotateImage(image, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    image = rotateImage(image, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    image = rotateImage(image, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {
        }
        return image;
    }

    public void recarrega(){

    }
}
