/*
 * Lets the user register a parcel for a unit. The unit is picked in another activity, the parcel
 * type comes from radio buttons and the box from a spinner, and a gallery or camera photo may be
 * attached before submitting. onResume reads the picked unit from static fields on LoginActivity.
 * The photo handlers turn the image into a Base64 JPEG string kept in sImagemString.
 * registrarEncomenda asks for confirmation, then Soap_Realiza_Encomenda sends every field to the
 * SOAP service off the UI thread and closes the screen on success, while the Encomendas task
 * fetches the parcel list into the encomendas field.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
 * Both AsyncTask classes are inner, non-static classes, so they read and write this activity's
 * fields, such as load and encomendas, and can call its finish().
 */
public class EncomendasPorteiroCapturaActivity extends AppCompatActivity {
    EditText edtObservacao;
    /**
     * Parcel type code sent as sId_tipoEncomenda: "1", "2" or "3", set by onRadioButtonClicked and
     * starting at "1" in onCreate.
     */
    String sIdTipoEncomenda;
    RadioGroup radio_tipo_encomenda;
    /**
     * Location code sent as sLocal: the spinner's selected position as a string, where "0" is the
     * prompt row.
     */
    String sLocal;
    private Spinner SpinnerLocal;
    private List<String> arrayLocal = new ArrayList<String>();

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    Spinner SpinnerUnidades;
    private FloatingActionButton fab;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Encomenda> encomendas = new ArrayList<Encomenda>();
    private ArrayList<Unidade> unidades = new ArrayList<Unidade>();

    ProgressDialog load;
    private ProgressDialog progressDialog;

    ImageView ic_logo_omp_menu;

    TextView tvUnidadeCitada;
    /**
     * Id of the selected unit's user, copied from LoginActivity.M_id_usuarioSelecionado in every
     * onResume; registrarEncomenda refuses to submit while it is empty.
     */
    private String id_usuarioCitado;

    private Bitmap bitmap;

    private int PERMISSAO_REQUEST = 1;

    private int largura;
    private int qualidade;
    /**
     * Base64 text of the last attached JPEG, or empty when no photo has been attached; it is sent
     * as the sImagem parameter.
     */
    private String sImagemString;
    private byte[] imagemData;
    private Uri photoURI, uri;

    /**
     * GALERIA_IMAGENS and TIRAR_FOTO act as request codes but change on each launch: the launcher
     * used last sets its own code to 1 and the other to 0, and onActivityResult compares against
     * the values they hold when the result arrives.
     */
    private int GALERIA_IMAGENS = 0;
    private ImageView imagem;
    private String fotoDocumento;

    private double pixelWidth, pixelHeight;
    private int TIRAR_FOTO =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encomendas_porteiro_captura);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Encomendas - Registrar");
        toolbar.setSubtitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        progressDialog.dismiss();

        radio_tipo_encomenda = (RadioGroup) findViewById(R.id.radio_tipo_encomenda);
        tvUnidadeCitada = (TextView) findViewById(R.id.tvUnidadeCitada);

        SpinnerLocal = (Spinner) findViewById(R.id.SpinnerLocal);
        edtObservacao = (EditText) findViewById(R.id.edtObservacao);
        imagem = (ImageView) findViewById(R.id.ivImagem);

        largura = 800;
        qualidade = 70;
        sImagemString = "";
        sIdTipoEncomenda = "1";

        // Clears any unit chosen on an earlier visit, so the first onResume shows the prompt text
        // and leaves id_usuarioCitado empty.
        LoginActivity.M_id_usuarioSelecionado = "";
        LoginActivity.M_unidadeDescricaoSelecionado = "";

        // Index 0 is a prompt row and the ten boxes follow at indices 1 to 10, so each box's
        // position equals its number.
        this.arrayLocal.add(0, "Informe o local");

        this.arrayLocal.add(1, "Box 1");
        this.arrayLocal.add(2, "Box 2");
        this.arrayLocal.add(3, "Box 3");
        this.arrayLocal.add(4, "Box 4");
        this.arrayLocal.add(5, "Box 5");
        this.arrayLocal.add(6, "Box 6");
        this.arrayLocal.add(7, "Box 7");
        this.arrayLocal.add(8, "Box 8");
        this.arrayLocal.add(9, "Box 9");
        this.arrayLocal.add(10, "Box 10");

        // Each selection stores the row position, not its label: picking "Box 7" sets sLocal to
        // "7", and the prompt row gives "0".
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String text = SpinnerLocal.getSelectedItem().toString();
                // the selected position is sent as the location code
                sLocal = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        SpinnerLocal.setOnItemSelectedListener(spinnerListener);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                arrayLocal
        );
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerLocal.setAdapter(spinnerAdapter);

        // Default before any selection; it matches the prompt row the spinner starts on.
        sLocal = "0";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return true;
    }

    /**
     * Receives the clicked radio button as view; only a button that ends up checked changes the
     * code, so radio_carta, radio_pacote and radio_pacote_grande map to "1", "2" and "3".
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_carta:
                if (checked)
                    sIdTipoEncomenda = "1";
                break;
            case R.id.radio_pacote:
                if (checked)
                    sIdTipoEncomenda = "2";
                break;
            case R.id.radio_pacote_grande:
                if (checked)
                    sIdTipoEncomenda = "3";
                break;
        }
    }

    /**
     * Opens the unit picker; its choice is read back from LoginActivity's static fields when
     * onResume runs after the picker closes.
     */
    public void selecionaUnidade(View view) {
        startActivity(new Intent(this, SelecionaUnidadeActivity.class));
    }

    /**
     * Requires a chosen unit, then asks for confirmation and starts the upload task only when the
     * user answers "Sim".
     */
    public void registrarEncomenda(View view) {
        if (id_usuarioCitado.equals("")) {
            Toast.makeText(this, "Selecione a Unidade, informação obrigatória.", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Registrar")
                    .setMessage("Deseja cadastrar a encomenda?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String sObservacao = edtObservacao.getText().toString().trim();

                            Soap_Realiza_Encomenda fetch = new Soap_Realiza_Encomenda();
                            // Soap_Realiza_Encomenda reads these by index, so the order is fixed:
                            // code, login, password, parcel id ("0" here), user id, note, image,
                            // type, location.
                            fetch.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,"0", id_usuarioCitado,sObservacao,sImagemString,sIdTipoEncomenda,sLocal);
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
        progressDialog.dismiss();
    }

    /**
     * Starts the list download with the stored credentials; the records reach the encomendas field
     * through Encomendas.onPostExecute.
     */
    public void recarrega() {
        Encomendas encomendas = new Encomendas();
        encomendas.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente);
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        Funcoes cls = new Funcoes();
        // When the session check fails, the screen shows LoginActivity.sMensagemSession and
        // closes; the lines below still run before the activity goes away.
        if(!cls.Session(getApplicationContext(),false)) {
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }

        // The label is reset first, so an empty description leaves the prompt text on screen.
        tvUnidadeCitada.setText("*** Informe a Unidade ***");
        id_usuarioCitado = LoginActivity.M_id_usuarioSelecionado;
        if (!LoginActivity.M_unidadeDescricaoSelecionado.isEmpty()) tvUnidadeCitada.setText(LoginActivity.M_unidadeDescricaoSelecionado);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Checks READ_EXTERNAL_STORAGE without requesting it. If denied, the user is told to enable it
     * in settings; otherwise the system image picker opens with request code 1.
     */
    public void carregarGaleria(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            GALERIA_IMAGENS = 1;
            TIRAR_FOTO = 0;
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALERIA_IMAGENS);
        }
    }

    /**
     * Opens Camera2Activity for a result with request code 1; onActivityResult accepts its answer
     * only as RESULT_FIRST_USER carrying the file path in the "pathImg" extra.
     */
    public void TirarFoto(View view) {
        GALERIA_IMAGENS = 0;
        TIRAR_FOTO = 1;
        Intent intent = new Intent();
        Intent it = new Intent(this,Camera2Activity.class);
        startActivityForResult(it, TIRAR_FOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {
            Uri imagemUri = intent.getData();
            Bitmap bitmap = null;
            String path = "";

            String[] filePath = {MediaStore.Images.Media.DATA};

            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // because decodeFile and the EXIF reader in rotateBitmap both take a path.
            Cursor cursor = getContentResolver().query(imagemUri, filePath, null, null, null);
            cursor.moveToFirst();

            path = cursor.getString(cursor.getColumnIndex(filePath[0]));
            cursor.close();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and half height, so a 4000x3000 photo loads as
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            File imageFile = new File(path);
            // The gallery image is turned upright from its EXIF tag and compressed at JPEG quality
            // 60; the camera branch below uses quality 100.
            Bitmap bitmap_Rotate = rotateBitmap(bitmap, path);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap_Rotate.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            imagemData = stream.toByteArray();
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString = fotoDocumento;

            imagem.setImageBitmap(bitmap_Rotate);
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);
        }

        // Only RESULT_FIRST_USER counts as a camera success here; RESULT_OK or a cancel from the
        // camera activity is ignored.
        if (requestCode == TIRAR_FOTO && resultCode == RESULT_FIRST_USER) {
            Bitmap bitmap2 = null;
            String imgPath = "";

            Bundle extras = intent.getExtras();
            if (extras != null) {
                imgPath = extras.getString("pathImg");

                Uri pathUri = Uri.fromFile(new File(imgPath));

                bitmap2 = grabImage2(pathUri);
                // A null result means the file could not be loaded, and then the previous photo
                // and sImagemString stay as they were.
                if (bitmap2 == null) return;
                imagem.setImageBitmap(bitmap2);
                imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                imagem.setAdjustViewBounds(true);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imagemData = stream.toByteArray();
                fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
                sImagemString = fotoDocumento;
            }
        }
    }

    /**
     * Reads the EXIF orientation of the file at path and turns the bitmap by 90, 180 or 270
     * degrees to match. Any other tag, or an IOException while reading it, returns the input
     * bitmap unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        Bitmap bitmap2 = bitmap;

        File imageFile = new File(path);
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(imageFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap2 = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap2 = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap2 = rotateImage(bitmap, 270);
                    break;
            }
        } catch (IOException e) {
        }

        return bitmap2;
    }

    /**
     * Builds a new bitmap that is both resized and turned: the matrix scales the source to 950 by
     * 750 pixels and then rotates it by angle, so a 90 or 270 degree turn yields about 750 wide by
     * 950 tall.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap img = source;
        int altura, largura;

        altura = img.getHeight();
        largura = img.getWidth();

        // The factors target a fixed 950x750 size whatever the aspect ratio: a 1900x1500 source
        // gets 0.5 for both, while a 1500x2000 source gets about 0.63 and 0.375.
        float scaleWidth = (float) 950 / img.getWidth();
        float scaleHeight = (float) 750 / img.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        // postRotate is applied after the scale, so the 950 and 750 above are measured before the
        // turn.
        matrix.postRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, largura, altura, matrix, false);

        return bitmap;
    }

    /**
     * Decodes in two passes. The first reads only the bounds; the second decodes with the largest
     * power-of-two sample size that keeps both sides at or above 1040 pixels. Each pass opens a
     * fresh stream from the content resolver, because the first one is consumed.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

        final int REQUIRED_SIZE = 1040;

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        // Halving stops as soon as either halved side would drop below 1040: a 4000x3000 image
        // halves once to 2000x1500 with scale 2, since a second halving would give 1000.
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
     * Loads the full-size image through MediaStore, then turns it by the EXIF tag read from
     * selectedImage.getPath(), which is the file path for the file URI built in onActivityResult.
     * A load failure shows a toast and leaves the result null.
     */
    public Bitmap grabImage2(Uri selectedImage) {
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }

        try {
            ExifInterface exif = null;
            exif = new ExifInterface(selectedImage.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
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
        } catch (IOException e) {
        }

        return bitmap;
    }

      /**
       * Fetches the parcel list via appCarregaEncomenda, with code, login and password as params 0
       * to 2. The background step parses the XML reply into Encomenda objects; onPostExecute
       * copies them into the activity's encomendas list, replacing its contents, and shows a toast
       * when nothing came back.
       */
      public class Encomendas extends AsyncTask<String, Void, ArrayList<Encomenda> > {
        protected void onPreExecute() {
            // Kept in the shared load field, which onPostExecute and onDestroy dismiss; both tasks
            // write this same field.
            load = ProgressDialog.show(EncomendasPorteiroCapturaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Encomenda> doInBackground(String... params) {
            PropertyInfo Sproperty;
            SoapObject Request = new SoapObject("http://www.condominio-portal.example/app/WS", "appCarregaEncomenda");

            Sproperty = new PropertyInfo();
            Sproperty.setName("sCodigo");
            Sproperty.setValue(params[0].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sLogin");
            Sproperty.setValue(params[1].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sSenha");
            Sproperty.setValue(params[2].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            // A SOAP 1.1 envelope with dotNet set, the ksoap2 setting for .NET web services such
            // as the .asmx endpoint called below.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condominio-portal.example/app/WS/OMPprg.asmx");
            ArrayList<Encomenda> recurso = new ArrayList<Encomenda>();

            try {
                // A parse error from the call is only printed; reading and parsing the response is
                // still attempted afterwards.
                try {
                    androidHttpTransport.call("http://www.condominio-portal.example/app/WS/appCarregaEncomenda", envelope);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                // The service answers with one string that holds XML; org.json's XML.toJSONObject
                // converts it, and the records sit under retorno/encomenda.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String xml = response.toString();
                JSONObject jsonRetorno = new JSONObject();
                try {
                    jsonRetorno = XML.toJSONObject(xml);
                    // XML.toJSONObject turns a repeated encomenda element into a JSONArray but a
                    // single one into a plain JSONObject, so optJSONArray returns null for
                    // one-record replies and sends them to the else branch.
                    if (jsonRetorno.getJSONObject("retorno").optJSONArray("encomenda") != null)
                    {
                        JSONArray jsonArray = jsonRetorno.getJSONObject("retorno").getJSONArray("encomenda");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Encomenda rec = new Encomenda();
                            rec.setId_encomenda(jsonArray.getJSONObject(i).get("id_encomenta").toString());
                            rec.setId_usuario(jsonArray.getJSONObject(i).get("id_usuario").toString());
                            rec.setId_apto(jsonArray.getJSONObject(i).get("id_apto").toString());
                            rec.setBloco(jsonArray.getJSONObject(i).get("bloco").toString());
                            rec.setApto(jsonArray.getJSONObject(i).get("apto").toString());
                            rec.setNome(jsonArray.getJSONObject(i).get("nome").toString());
                            rec.setMora_celu(jsonArray.getJSONObject(i).get("mora_celu").toString());
                            rec.setObservacao(jsonArray.getJSONObject(i).get("observacao").toString());
                            rec.setDataCadastro(jsonArray.getJSONObject(i).get("dataCadastro").toString());
                            rec.setDataRetirada(jsonArray.getJSONObject(i).get("dataRetirada").toString());
                            rec.setTemFoto(jsonArray.getJSONObject(i).get("temFoto").toString());
                            rec.setId_tipoEncomenda(jsonArray.getJSONObject(i).get("id_tipoEncomenda").toString());
                            rec.setNomeTipoEncomenda(jsonArray.getJSONObject(i).get("nomeTipoEncomenda").toString());

                            recurso.add(i, rec);
                        }
                    } else {
                        // The single-record case. If retorno has no encomenda at all, the get or
                        // the cast throws, and the empty catch leaves recurso empty.
                        JSONObject xObj = new JSONObject();
                        xObj = (JSONObject) jsonRetorno.getJSONObject("retorno").get("encomenda");

                        Encomenda rec = new Encomenda();
                        rec.setId_encomenda(xObj.get("id_encomenda").toString());
                        rec.setId_usuario(xObj.get("id_usuario").toString());
                        rec.setId_apto(xObj.get("id_apto").toString());
                        rec.setBloco(xObj.get("bloco").toString());
                        rec.setApto(xObj.get("apto").toString());
                        rec.setNome(xObj.get("nome").toString());
                        rec.setMora_celu(xObj.get("mora_celu").toString());
                        rec.setObservacao(xObj.get("observacao").toString());
                        rec.setDataCadastro(xObj.get("dataCadastro").toString());
                        rec.setDataRetirada(xObj.get("dataRetirada").toString());
                        rec.setTemFoto(xObj.get("temFoto").toString());
                        rec.setId_tipoEncomenda(xObj.get("id_tipoEncomenda").toString());
                        rec.setNomeTipoEncomenda(xObj.get("nomeTipoEncomenda").toString());

                        recurso.add(0, rec);
                    }

                    int total = recurso.size();

                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The list is empty after any network or parse failure, and onPostExecute reports that
            // case with a failure toast.
            return recurso;
        }

        @Override
        protected void onPostExecute(ArrayList<Encomenda> rec) {
            // Skips all UI work once the activity has been destroyed.
            if (isDestroyed()) return;
            int total;

            // The shared list is cleared before the copy, so a fetch that returns nothing leaves
            // it empty rather than holding the earlier records.
            encomendas.clear();

            total = rec.size();
            if (total > 0) {
                for (int i = 0; i < rec.size(); i++) {
                    Encomenda recurso = new Encomenda();
                    recurso.setId_encomenda(rec.get(i).getId_encomenda().toString());
                    recurso.setId_usuario(rec.get(i).getId_usuario().toString());
                    recurso.setId_apto(rec.get(i).getId_apto().toString());
                    recurso.setBloco(rec.get(i).getBloco().toString());
                    recurso.setApto(rec.get(i).getApto().toString());
                    recurso.setNome(rec.get(i).getNome().toString());
                    recurso.setMora_celu(rec.get(i).getMora_celu().toString());
                    recurso.setObservacao(rec.get(i).getObservacao().toString());
                    recurso.setDataCadastro(rec.get(i).getDataCadastro().toString());
                    recurso.setDataRetirada(rec.get(i).getDataRetirada().toString());
                    recurso.setTemFoto(rec.get(i).getTemFoto().toString());
                    recurso.setId_tipoEncomenda(rec.get(i).getId_tipoEncomenda().toString());
                    recurso.setNomeTipoEncomenda(rec.get(i).getNomeTipoEncomenda().toString());

                    encomendas.add(recurso);
                }

                int qt = encomendas.size();
            } else {
                Toast.makeText(EncomendasPorteiroCapturaActivity.this, "Não foi possível listar as encomendas, verifique!.", Toast.LENGTH_SHORT).show();
            }

            load.dismiss();
        }
    }

    /**
     * Submits one parcel via appRealizaEncomenda with nine string params, in the order
     * registrarEncomenda passes them. The result is "OK" on success and otherwise the server's
     * erro text or an empty string; onPostExecute closes the screen on "OK" and shows any other
     * result in a toast.
     */
    public class Soap_Realiza_Encomenda extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            load = ProgressDialog.show(EncomendasPorteiroCapturaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the call or the parsing fails, and the toast in onPostExecute then
            // shows an empty message.
            String Retorno = "";
            PropertyInfo Sproperty;
            SoapObject Request = new SoapObject("http://www.condominio-portal.example/app/WS", "appRealizaEncomenda");

            Sproperty = new PropertyInfo();
            Sproperty.setName("sCodigo");
            Sproperty.setValue(params[0].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sLogin");
            Sproperty.setValue(params[1].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sSenha");
            Sproperty.setValue(params[2].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            // Params 3 to 8 follow the same pattern: each value is sent as a String under the
            // property name set just before it.
            Sproperty = new PropertyInfo();
            Sproperty.setName("sId_encomenda");
            Sproperty.setValue(params[3].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sId_usuario");
            Sproperty.setValue(params[4].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sObservacao");
            Sproperty.setValue(params[5].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sImagem");
            Sproperty.setValue(params[6].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sId_tipoEncomenda");
            Sproperty.setValue(params[7].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            Sproperty = new PropertyInfo();
            Sproperty.setName("sLocal");
            Sproperty.setValue(params[8].toString());
            Sproperty.setType(String.class);
            Request.addProperty(Sproperty);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condominio-portal.example/app/WS/OMPprg.asmx");
            ArrayList<Encomenda> recurso = new ArrayList<Encomenda>();

            try {
                androidHttpTransport.call("http://www.condominio-portal.example/app/WS/appRealizaEncomenda", envelope);

                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String xml = response.toString();
                JSONObject jsonRetorno = new JSONObject();
                try {
                    jsonRetorno = XML.toJSONObject(xml);
                    // Success needs an empty erro and a non-empty id_encomenda: a reply with an
                    // empty erro and id_encomenda 57 becomes "OK", while a non-empty erro is
                    // returned as the message.
                    Retorno = jsonRetorno.getJSONObject("retorno").get("erro").toString();
                    if (Retorno.isEmpty() && !jsonRetorno.getJSONObject("retorno").get("id_encomenda").toString().toString().isEmpty())
                    {
                        Retorno = "OK";
                    }

                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return Retorno;
        }

        /**
         * On "OK" the screen closes with the slide animation and the dialog is dismissed
         * afterwards; any other value, empty included, is shown as a long toast.
         */
        protected void onPostExecute(String rec) {
            if (isDestroyed()) return;
            if (rec.equals("OK")) {
                Toast.makeText(EncomendasPorteiroCapturaActivity.this, "Encomenda registrada com sucesso.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(EncomendasPorteiroCapturaActivity.this, "" + rec.toString(), Toast.LENGTH_LONG).show();
            }

            load.dismiss();
        }

    }

}
