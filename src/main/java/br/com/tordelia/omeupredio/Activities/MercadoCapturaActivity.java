/*
 * Builds the "Novo Anúncio" screen, where the user creates a marketplace listing with a title,
 * description, value, category and an optional photo, and submits it to a SOAP web service.
 * onCreate starts Soap_CarregaCategorias with the static LoginActivity credentials, and its result
 * fills the category spinner, whose listener stores the chosen id in id_mercadoCategoria. A photo
 * comes from the gallery or from Camera2Activity, and onActivityResult turns it into a Base64 JPEG
 * held in sImagemString. registrarMercado reads these fields and starts Soap_Realiza_Mercado,
 * which finishes the activity on success. Both background tasks share the load dialog, and
 * onResume closes the screen when the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Encomenda;
import br.com.tordelia.omeupredio.Model.MercadoCategoria;
import br.com.tordelia.omeupredio.Model.Unidade;
import br.com.tordelia.omeupredio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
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

/**
 * Activity that gathers the listing fields and the picture, then hands them to the background SOAP
 * tasks defined inside it.
 */
public class MercadoCapturaActivity extends AppCompatActivity {
    public MercadoCapturaActivity() {
    }


    /**
     * Base64 text of the last JPEG produced in onActivityResult, sent as sImagem; it starts as ""
     * from onCreate, so a listing with no photo sends an empty string.
     */
    private String sImagemString;
    ImageView ic_logo_omp_menu;
    private double h;
    private double w;
    private int largura;
    private int qualidade;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private FloatingActionButton fab;
    private ArrayList<Encomenda> encomendas = new ArrayList<>();
    private ArrayList<Unidade> unidades = new ArrayList<>();

    private int PERMISSAO_REQUEST = 1;
    private ProgressDialog progressDialog;
    private ImageView imagem;
    /**
     * Request code for the gallery pick; carregarGaleria sets it to 1 and TirarFoto sets it to 0,
     * so onActivityResult can tell which request is active by comparing against this field.
     */
    private int GALERIA_IMAGENS = 0;
    /**
     * Request code for the camera screen, set the opposite way from GALERIA_IMAGENS: 1 while a
     * photo is being taken, 0 after a gallery pick.
     */
    private int TIRAR_FOTO = 0;
    private String fotoDocumento;
    private byte[] imagemData;
    private Uri photoURI;
    private Bitmap bitmap;
    private Uri uri;

    EditText edtTitulo;
    EditText edtDescricao;
    EditText edtValor;

    Spinner SpinnerCategoria;
    private List<MercadoCategoria> arrayCategorias = new ArrayList<>();
    RadioGroup radio_tipo_encomenda;
    String sIdTipoEncomenda;
    TextView tvUnidadeCitada;
    private String id_usuarioCitado;
    /**
     * Category id sent with the listing; it is "" until the spinner reports a selection, and the
     * placeholder entry at position 0 also maps to "".
     */
    String id_mercadoCategoria = "";

    /**
     * Dialog shared by both AsyncTasks; each onPreExecute replaces it and each onPostExecute
     * dismisses it, and onDestroy dismisses it if still showing.
     */
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mercado_captura);

        // Obtém a Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // Define o texto do titulo
        toolbar.setTitle("Novo An\u00fancio");
        toolbar.setSubtitle("");

        // Define a Toolbar como ActionBar
        this.setSupportActionBar(toolbar);
        // Resgata a ActionBar, e adiciona o botão voltar
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();
        progressDialog.dismiss();


        //Imagem
        imagem = (ImageView) findViewById(R.id.ivImagem);

        largura = 800;
        qualidade = 70;
        sImagemString = "";


        //Categoria
        SpinnerCategoria = (Spinner) findViewById(R.id.SpinnerCategoria);


        // On each selection, casts the spinner item back to MercadoCategoria and keeps only its
        // id, so the adapter must hold MercadoCategoria objects in the same order as
        // arrayCategorias.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String itemSelecionado = SpinnerCategoria.getSelectedItem().toString();
                id_mercadoCategoria = ((MercadoCategoria) SpinnerCategoria.getSelectedItem()).getId_mercadoCategoria();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };

        // Adicionando o tratador de eventos para o Spinner
        SpinnerCategoria.setOnItemSelectedListener(listener);


        edtTitulo = (EditText) findViewById(R.id.edtTitulo);
        edtDescricao = (EditText) findViewById(R.id.edtDescricao);
        edtValor = (EditText) findViewById(R.id.edtValor);

        // Arguments are read by index in doInBackground: 0 is the client code, 1 the login, 2 the
        // password.
        new Soap_CarregaCategorias().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente);


    }

    /**
     * Ação do botão VOLTAR na Toolbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow closes the screen; every item, handled or not, returns true.
        if (item.getItemId() == android.R.id.home) // voltar
        {
            finish();
        }

        return true;
    }

    /**
     * Posts a new listing and turns the service reply into "OK" or the server's error text for
     * onPostExecute.
     */
    public class Soap_Realiza_Mercado extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

            load = ProgressDialog.show(MercadoCapturaActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        /**
         * Expects ten arguments in this order: code, login, password, listing id, title,
         * description, closing date, value, Base64 image, category id; each is sent as a string
         * property under the same name the service uses.
         */
        protected String doInBackground(String... objetos) {

            String NAMESPACE = "http://ws.app.example/app/WS";

            String URL = "https://ws.app.example/app/WS/Servico.asmx";

            String METHOD_NAME = "appRealizaMercadoInterno";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo codigo = new PropertyInfo();
            codigo.setName("sCodigo");
            codigo.setValue(objetos[0].toString());
            codigo.setType(String.class);
            request.addProperty(codigo);

            PropertyInfo login = new PropertyInfo();
            login.setName("sLogin");
            login.setValue(objetos[1].toString());
            login.setType(String.class);
            request.addProperty(login);

            PropertyInfo senha = new PropertyInfo();
            senha.setName("sSenha");
            senha.setValue(objetos[2].toString());
            senha.setType(String.class);
            request.addProperty(senha);

            PropertyInfo sId_mercadoInterno = new PropertyInfo();
            sId_mercadoInterno.setName("sId_mercadoInterno");
            sId_mercadoInterno.setValue(objetos[3].toString());
            sId_mercadoInterno.setType(String.class);
            request.addProperty(sId_mercadoInterno);


            PropertyInfo sTitulo = new PropertyInfo();
            sTitulo.setName("sTitulo");
            sTitulo.setValue(objetos[4].toString());
            sTitulo.setType(String.class);
            request.addProperty(sTitulo);

            PropertyInfo sDescricao = new PropertyInfo();
            sDescricao.setName("sDescricao");
            sDescricao.setValue(objetos[5].toString());
            sDescricao.setType(String.class);
            request.addProperty(sDescricao);

            PropertyInfo sDataEncerramento = new PropertyInfo();
            sDataEncerramento.setName("sDataEncerramento");
            sDataEncerramento.setValue(objetos[6].toString());
            sDataEncerramento.setType(String.class);
            request.addProperty(sDataEncerramento);

            PropertyInfo sValor = new PropertyInfo();
            sValor.setName("sValor");
            sValor.setValue(objetos[7].toString());
            sValor.setType(String.class);
            request.addProperty(sValor);

            PropertyInfo sImagem = new PropertyInfo();
            sImagem.setName("sImagem");
            sImagem.setValue(objetos[8].toString());
            sImagem.setType(String.class);
            request.addProperty(sImagem);

            PropertyInfo sId_mercadoCategoria = new PropertyInfo();
            sId_mercadoCategoria.setName("sId_mercadoCategoria");
            sId_mercadoCategoria.setValue(objetos[9].toString());
            sId_mercadoCategoria.setType(String.class);
            request.addProperty(sId_mercadoCategoria);


            // SOAP 1.1 envelope with the ksoap2 dotNet flag set, which makes the request serialize
            // in the form ASP.NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE transporte = new HttpTransportSE(URL);
            String id_mercadoInterno = "";
            String sMensagem = "";
            try {
                // Blocking network call; it runs here because doInBackground is off the UI thread.
                // An IOException or XmlPullParserException skips the reply parsing and returns "".
                transporte.call("http://ws.app.example/app/WS/appRealizaMercadoInterno", envelope);

                // The service returns one string primitive holding XML, which XML.toJSONObject
                // turns into nested JSON under a "retorno" root.
                final SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                final String resposta_string = resposta.toString();
                JSONObject jsonroot = new JSONObject();
                try {
                    jsonroot = XML.toJSONObject(resposta_string);
                    // An empty "erro" means success; any other text is shown to the user as it is.
                    sMensagem = (jsonroot.getJSONObject("retorno").get("erro")).toString();

                    // Example: erro "" and id_mercadoInterno "15" give "OK"; erro "" with an empty
                    // id leaves sMensagem as "", which onPostExecute shows as an empty toast.
                    if(sMensagem.isEmpty()){
                        id_mercadoInterno = (jsonroot.getJSONObject("retorno").get("id_mercadoInterno")).toString();

                        // Only a non-empty new id turns the result into "OK"; the id itself is not
                        // passed back.
                        if(!id_mercadoInterno.toString().isEmpty())
                            sMensagem= "OK";

                    }


                } catch (Exception e) {

                }
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final XmlPullParserException e) {
                e.printStackTrace();
            }


            // Retornando o resultado.
            return sMensagem.toString();
        }

        /**
         * "OK" shows the success toast and closes the screen; any other string, including "", is
         * shown as a toast and the form stays open for another try.
         */
        protected void onPostExecute(String resposta) {
            // Returns before touching the activity once it is destroyed; onDestroy has already
            // dismissed the dialog in that case.
            if (isDestroyed()) return;

            if(resposta.equals("OK")){

                Toast.makeText(MercadoCapturaActivity.this, "An\u00fancio registrado com sucesso.", Toast.LENGTH_LONG).show();
                finish();

            }else{
                Toast.makeText(MercadoCapturaActivity.this, "" + resposta.toString(), Toast.LENGTH_LONG).show();
            }
            load.dismiss();
        }
    }

    /**
     * Fetches the category list for the spinner, returning an empty list on any network or parse
     * failure.
     */
    public class Soap_CarregaCategorias extends AsyncTask<String, Void, ArrayList<MercadoCategoria>> {
        protected void onPreExecute() {

            load = ProgressDialog.show(MercadoCapturaActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        protected ArrayList<MercadoCategoria> doInBackground(String... objetos) {

            String NAMESPACE = "http://ws.app.example/app/WS";

            String URL = "https://ws.app.example/app/WS/Servico.asmx";

            String METHOD_NAME = "appCarregaCategoriaMercado";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo codigo = new PropertyInfo();
            codigo.setName("sCodigo");
            codigo.setValue(objetos[0].toString());
            codigo.setType(String.class);
            request.addProperty(codigo);

            PropertyInfo login = new PropertyInfo();
            login.setName("sLogin");
            login.setValue(objetos[1].toString());
            login.setType(String.class);
            request.addProperty(login);

            PropertyInfo senha = new PropertyInfo();
            senha.setName("sSenha");
            senha.setValue(objetos[2].toString());
            senha.setType(String.class);
            request.addProperty(senha);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE transporte = new HttpTransportSE(URL);
            // Stays empty unless the reply parses, so onPostExecute treats an empty list as "not
            // found".
            ArrayList<MercadoCategoria> arrayMercadoCategoria= new ArrayList<>();

            try {
                // The SOAPAction is built from METHOD_NAME, so renaming the method keeps both in
                // step.
                transporte.call("http://ws.app.example/app/WS/" + METHOD_NAME, envelope);

                final SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                final String resposta_string = resposta.toString();
                JSONObject jsonroot = new JSONObject();
                try {
                    jsonroot = XML.toJSONObject(resposta_string);


                    // Uma única categoria vem como objeto, várias como array
                    if (jsonroot.getJSONObject("retorno").optJSONArray("mercadoCategoria") == null) {


                        JSONObject retornoCategorias = new JSONObject();
                        retornoCategorias = (JSONObject) jsonroot.getJSONObject("retorno").get("mercadoCategoria");

                        MercadoCategoria mercadoCategoria = new MercadoCategoria();
                        mercadoCategoria.setId_mercadoCategoria((retornoCategorias.get("id_mercadoCategoria")).toString());
                        mercadoCategoria.setNome((retornoCategorias.get("nome")).toString());
                        // Single category: the list ends up with exactly one entry.
                        arrayMercadoCategoria.add(0, mercadoCategoria);

                    }else {
                        // Several categories: each entry is copied in reply order, so index i in
                        // the list matches index i in the array.
                        JSONArray retornoCategorias = jsonroot.getJSONObject("retorno").getJSONArray("mercadoCategoria");

                        for (int i = 0; i < retornoCategorias.length(); i++) {

                            MercadoCategoria mercadoCategoria = new MercadoCategoria();
                            mercadoCategoria.setId_mercadoCategoria((retornoCategorias.getJSONObject(i).get("id_mercadoCategoria")).toString());
                            mercadoCategoria.setNome((retornoCategorias.getJSONObject(i).get("nome")).toString());
                            arrayMercadoCategoria.add(i, mercadoCategoria);
                        }
                    }
                    int iCont= arrayMercadoCategoria.size();


                } catch (Exception e) {

                }
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final XmlPullParserException e) {
                e.printStackTrace();
            }


            // Retornando o resultado.
            return arrayMercadoCategoria;
        }

        /**
         * Rebuilds arrayCategorias and attaches a new adapter each time, so running this task
         * again replaces the spinner contents rather than appending.
         */
        protected void onPostExecute(ArrayList<MercadoCategoria> categorias) {
            if (isDestroyed()) return;
            // Clearing first keeps a second load from duplicating entries.
            arrayCategorias.clear();
            if (categorias.size() > 0) {

                // Placeholder "Todas as categorias" with id "" goes first, so the spinner's
                // initial position maps to an empty category id; e.g. three server categories give
                // four spinner rows.
                MercadoCategoria mercadoCategoria2 = new MercadoCategoria();
                mercadoCategoria2.setId_mercadoCategoria("");
                mercadoCategoria2.setNome("Todas as categorias");
                arrayCategorias.add(mercadoCategoria2);

                for (int i = 0; i < categorias.size(); i++) {

                    MercadoCategoria mercadoCategoria = new MercadoCategoria();
                    mercadoCategoria.setId_mercadoCategoria((categorias.get(i).getId_mercadoCategoria()).toString());
                    mercadoCategoria.setNome((categorias.get(i).getNome()).toString());
                    arrayCategorias.add(mercadoCategoria);
                }


            } else {
                // With no categories the toast appears and the spinner still gets an adapter over
                // the empty list.
                Toast.makeText(MercadoCapturaActivity.this, "N\u00e3o foi poss\u00edvel localizar as categorias, verifique!.", Toast.LENGTH_SHORT).show();

            }

            // The adapter shows each item's toString() text; simple_gallery_item is the closed
            // view and simple_spinner_dropdown_item the open list.
            ArrayAdapter<MercadoCategoria> spinnerArrayAdapter = new ArrayAdapter<MercadoCategoria>(MercadoCapturaActivity.this, android.R.layout.simple_gallery_item, arrayCategorias);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            SpinnerCategoria.setAdapter(spinnerArrayAdapter);

            load.dismiss();


        }
    }


    /**
     * Collects the trimmed form text and the stored image and category, then starts the upload; no
     * field is checked here, so empty values reach the service and any rejection comes back as its
     * "erro" text.
     */
    public void registrarMercado(View view){


        String sTitulo= edtTitulo.getText().toString().trim();
        String sDescricao= edtDescricao.getText().toString().trim();
        // The closing date is always sent empty from this screen.
        String sValidade= "";
        String  sValor= edtValor.getText().toString().trim();
        String  sImagem=sImagemString;

        // "0" is passed as sId_mercadoInterno, the value used for a new listing; the argument
        // order must match the indexes read in Soap_Realiza_Mercado.
        new Soap_Realiza_Mercado().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,"0",sTitulo,sDescricao,sValidade,sValor,sImagem,id_mercadoCategoria);
        progressDialog.dismiss();


    }





    /**
     * Runs on every return to the screen, including after the gallery or camera activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        //verifica se a Sessão do usuário expirou //
        Funcoes funcSession = new Funcoes();
        // When Funcoes.Session returns false, the message left in LoginActivity.sMensagemSession
        // is shown and the screen closes.
        if(!funcSession.Session(getApplicationContext(), false)){
            Toast.makeText(MercadoCapturaActivity.this,""+ LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Every close path, including the up arrow and a successful post, plays the slide-out
     * animation, which must be set after super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        // Animação de saída
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Dismisses the shared dialog so its window is not left attached to a destroyed activity when
     * a task is still running.
     */
    @Override
    protected void onDestroy() {
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }


    public void carregarGaleria(View view) {
        int permissao = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Only checks the current grant; when denied it shows guidance and does not start a
        // permission request.
        if (permissao == PackageManager.PERMISSION_DENIED) {

            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configura\u00e7\u00f5es do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            // Marks the gallery as the active request (1) and clears the camera code, so the
            // result lands in the gallery branch of onActivityResult.
            GALERIA_IMAGENS = 1;
            TIRAR_FOTO = 0;
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALERIA_IMAGENS);
        }

    }


    /**
     * Opens Camera2Activity with request code 1 and clears the gallery code so only the camera
     * branch matches its result.
     */
    public void TirarFoto(View view) {
        GALERIA_IMAGENS = 0;
        TIRAR_FOTO = 1;
        Intent cameraIntent = new Intent();
        cameraIntent = new Intent(this, Camera2Activity.class);

        startActivityForResult(cameraIntent, TIRAR_FOTO);

    }

    /**
     * Handles both sources: gallery results need RESULT_OK, camera results need RESULT_FIRST_USER,
     * and each ends with a preview and a new sImagemString.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == GALERIA_IMAGENS) && (resultCode == RESULT_OK)) {


            //obtém a imagem selecionada na galeria.
            Uri selectedImage = data.getData();
            // Asks the MediaStore for the file path column so the image can be decoded from disk
            // and its EXIF tags read.
            String[] filePath = {MediaStore.Images.Media.DATA};

            //recebe a imagem selecionada e pega a localização da imagem.
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            // A null or empty cursor means no path can be read, so the toast is shown and the
            // previous image stays in place.
            if (cursor == null || !cursor.moveToFirst()) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            //armazena a localização da imagem.
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            //Converte o caminho da imagem para um BitMap
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and height, e.g. a 4000x3000 photo becomes
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap imgFile = BitmapFactory.decodeFile(picturePath, options);
            // Sem caminho (imagem de nuvem ou de outro provedor) ou arquivo ilegível: nada a enviar.
            if (imgFile == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }
            File f = new File(picturePath);
            // Applies the EXIF rotation; for 90, 180 or 270 degrees the result is also resized to
            // 950x750 before rotating.
            Bitmap bitmap = rotateBitmap(imgFile, picturePath);

            //Converte o bitmap para jpg, armazenando o resultado em um array de Bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Gallery images are compressed at JPEG quality 60, lower than the 100 used for camera
            // shots.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            //Imagem em array de bytes
            imagemData = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks in the output, so the text sent to the service
            // spans several lines.
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);

            sImagemString = fotoDocumento;




            //coloca a imagem na tela
            imagem.setImageBitmap(bitmap);
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);

        }


        // Camera2Activity signals success with RESULT_FIRST_USER and passes the saved file path in
        // the "pathImg" extra; with no extras nothing changes.
        if ((requestCode == TIRAR_FOTO) && (resultCode == RESULT_FIRST_USER)) {

            // Dados obtidos do Camera2Activity
            Bundle extras = data.getExtras();
            // Verifica se existem parâmetros.
            if (extras != null) {
                // Aqui teremos o caminho da foto.

                String path = extras.getString("pathImg");

                //Recupera a imagem pelo uri
                Bitmap bitmap = grabImage2(Uri.fromFile(new File(path)));
                // Arquivo que não se decodifica: nada a mostrar nem a enviar.
                if (bitmap == null) {
                    // An unreadable file keeps the previous image and sImagemString untouched.
                    Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Seta a imagem para o objeto
                imagem.setImageBitmap(bitmap);
                imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                imagem.setAdjustViewBounds(true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The camera bitmap is encoded at full JPEG quality 100 before Base64.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                imagemData = baos.toByteArray();

                fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);

                sImagemString = fotoDocumento;

            }
        }
    }


    /**
     * Reads the EXIF orientation from the file at path and returns a rotated copy for 90, 180 or
     * 270 degrees; every other value, including the mirrored orientations, returns the input
     * bitmap as it is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {

        Bitmap bitmapRetorno = null;
        File imagem = new File(path);

        try {


            // Lê os metadados EXIF da imagem
            ExifInterface ei = new ExifInterface(imagem.getPath());

            // Determinar a orientação da imagem. Se a tag não existir,
            // o valor padrão será ExifInterface.ORIENTATION_UNDEFINED.

            int orientacao = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            //Gira o Bitmap para a posição normal.
            switch (orientacao) {

                // Missing tag, normal, and all flip or transpose values fall through to returning
                // the bitmap unchanged, with no mirroring applied.
                case ExifInterface.ORIENTATION_UNDEFINED:

                    return bitmap;
                case ExifInterface.ORIENTATION_NORMAL:

                    return bitmap;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:

                    return bitmap;
                // Only the three pure rotation values set bitmapRetorno and break out to the final
                // return.
                case ExifInterface.ORIENTATION_ROTATE_90:

                    bitmapRetorno = rotateImage(bitmap, 90);
                            break;
                case ExifInterface.ORIENTATION_ROTATE_180:

                    bitmapRetorno = rotateImage(bitmap, 180);
                            break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:

                    return bitmap;
                case ExifInterface.ORIENTATION_ROTATE_270:

                    bitmapRetorno = rotateImage(bitmap, 270);
                            break;
                case ExifInterface.ORIENTATION_TRANSPOSE:

                    return bitmap;
                case ExifInterface.ORIENTATION_TRANSVERSE:

                    return bitmap;
                default:
                    return bitmap;
            }

        } catch (IOException e) {

            // When the file's metadata cannot be read, the decoded bitmap is used unrotated.
            return bitmap;
        }


        return bitmapRetorno;
    }

    /**
     * Scales the source to 950x750 pixels and rotates it by angle in one Matrix pass.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        int largura = source.getWidth();
        int altura = source.getHeight();

        // Example: a 2000x1500 source gives scales 0.475 and 0.5, so it becomes 950x750 whatever
        // its aspect ratio; after a 90-degree turn the result is 750x950.
        float scaleWidth = ((float) 950) / source.getWidth();
        float scaleHeight = ((float) 750) / source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        // postRotate applies after the scale, so the rotation acts on the already resized image.
        matrix.postRotate(angle);
        // createBitmap with the full source rectangle and filter false applies the matrix without
        // smoothing.
        return Bitmap.createBitmap(source, 0, 0, largura, altura,
                matrix, false);
    }


    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        // Decodifica o tamanho da imagem
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options);

        // O novo tamanho que queremos escalar
        final int REQUIRED_SIZE = 1040;

        // Encontre a escala correta baseada no tamanho da imagem original
        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decodifica o bitmap com o inSampleSize calculado
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = scale;

        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, options2);
    }




    /**
     * Loads the full-size image behind uri through the MediaStore, then corrects its orientation
     * from the EXIF tags of the same path.
     */
    public Bitmap grabImage2(Uri uri) {

        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        try {
            // A failure here only shows a toast; bitmap stays null for the steps that follow.
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch (Exception e) {


            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();

        }


        try {
            // Reads EXIF through uri.getPath(), which is a real file path because the caller
            // builds the Uri with Uri.fromFile.
            ExifInterface ei = new ExifInterface(uri.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only 90, 180 and 270 degrees trigger rotateImage (and its 950x750 resize); all other
            // orientations return the loaded bitmap at its original size.
            switch (orientation) {


                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    return bitmap;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    return bitmap;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    return bitmap;
                case ExifInterface.ORIENTATION_NORMAL:
                    return bitmap;
                default:
                    return bitmap;
            }
        } catch (IOException e) {

            return bitmap;
        }
    }

    public void recarrega() {



    }



}
