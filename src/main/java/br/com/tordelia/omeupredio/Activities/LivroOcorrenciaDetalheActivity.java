/*
 * Records an occurrence by collecting a date, a time, a unit chosen from a list passed in by the
 * calling screen, a text and an optional photo, then sending them to a SOAP web service. onCreate
 * wires the views and fills the unit spinner, and the calendar dialog writes the picked date into
 * the date field. Gallery or camera results are decoded, rotated by their EXIF orientation,
 * compressed to JPEG and Base64-encoded into sImagemString. registrarOcorrencia snapshots the form
 * and, after confirmation, passes it with the LoginActivity credentials to
 * Soap_Realiza_Ocorrencias, whose result either closes the screen or shows the server message;
 * onResume closes the screen whenever the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.OcorrenciasListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Ocorrencia;
import br.com.tordelia.omeupredio.Model.Unidade;
import br.com.tordelia.omeupredio.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The screen's state lives in the fields below: UI callbacks fill them, and the request reads them
 * when it is built.
 */
public class LivroOcorrenciaDetalheActivity extends AppCompatActivity implements OcorrenciasListAdapter.OnDataSelected{

    TextView tvMensagem;
    Button btnData, btnHora, btnCriaOcorrencia;
    EditText edtDataOcorrencia,edtInicio, edtOcorrencia;

    TableLayout mytab_layout;
    private ProgressDialog progressDialog;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<Ocorrencia> ocorrencias = new ArrayList<>();
    private List<Unidade> unidades = new ArrayList<Unidade>();
    ImageView ic_logo_omp_menu;

    private Spinner SpinnerUnidades;
    /**
     * Snapshot of the form taken in registrarOcorrencia just before sending; sImagemString is
     * emptied in onCreate and replaced by the Base64 JPEG whenever a gallery or camera image is
     * accepted, so a record without a picture sends an empty sImagem.
     */
    private String sDataOcorrencia, sHoraOcorrencia, sOcorrencia, sImagemString;
    /**
     * User id of the unit currently selected in the spinner, set by its selection listener and
     * sent as id_usuarioCitado.
     */
    private String id_usuarioCitado;
    private Bitmap bitmap;
    private int qualidade;
    private int largura;

    private double h;
    private double w;

    /**
     * Default-style date format for the device locale, shared with the static calendar fragment
     * for its preview text.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();

    // PERMISSAO
    private int PERMISSAO_REQUEST=1;
    /**
     * Both request codes start at 0; carregarGaleria and TirarFoto each set their own code to 1
     * and the other to 0 before launching, so onActivityResult matches the returned code against
     * whichever was last armed. Example: after TirarFoto, GALERIA_IMAGENS is 0, so a result with
     * code 1 can only enter the camera branch.
     */
    private int GALERIA_IMAGENS=0;
    private int TIRAR_FOTO=0;
    private Uri uri;
    private Uri photoURI;

    private ImageView imagem;
    private String fotoDocumento;
    /**
     * JPEG bytes of the last accepted image; fotoDocumento holds their Base64 text, which is
     * copied into sImagemString.
     */
    private byte[] imagemData;
    private Context ctx;
    /**
     * Progress dialog shown while the SOAP call runs; dismissed in onPostExecute, or in onDestroy
     * if the screen goes away first.
     */
    ProgressDialog load ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livro_ocorrencias_detalhe_editar);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        edtDataOcorrencia= ((EditText) findViewById(R.id.edtData));
        edtInicio =  ((EditText) findViewById(R.id.edtInicio));
        SpinnerUnidades = (Spinner) findViewById(R.id.SpinnerUnidades);
        edtOcorrencia = ((EditText) findViewById(R.id.edtOcorrencia));
        tvMensagem = ((TextView) findViewById(R.id.tvMensagem));
        imagem = (ImageView)findViewById(R.id.ivImagem);

        btnData = ((Button) findViewById(R.id.btnData));
        btnHora = ((Button) findViewById(R.id.btnHora));;

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Livro de Ocorrências");
        toolbar.setSubtitle("Registro");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // LoginActivity.M_sindico picks the colour theme for the toolbar and the date and time
        // buttons, and which logo drawable is shown.
        if (LoginActivity.M_sindico) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);

            btnData.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            btnHora.setBackgroundColor(getResources().getColor(R.color.sindico_tema));

        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);

            btnData.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            btnHora.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }



        // Asks for the camera permission on entry only when it is not granted and Android does not
        // call for a rationale first; when a rationale is expected, no request is made here.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},PERMISSAO_REQUEST);
            }

        }

        //Recebe as unidades enviadas pela tela anterior
        unidades = (List<Unidade>) getIntent().getExtras().get("unidades");
        // The unit list comes from the "unidades" extra read just above. Each selection toasts the
        // unit's text and stores that unit's user id in id_usuarioCitado, the value the request
        // sends.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener()
        {
            // Método chamado quando uma nova opção for selecionada
            public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {

            // The displayed text comes from Unidade.toString(), which the ArrayAdapter below also
            // uses for each row.
            String select_item = SpinnerUnidades.getSelectedItem().toString();

            id_usuarioCitado = ((Unidade) SpinnerUnidades.
            getSelectedItem()).
            getId_usuario();

            // Empty labels are not toasted.
            if (!select_item.toString().isEmpty()) {
              Toast.makeText(LivroOcorrenciaDetalheActivity.this, "" + select_item, Toast.LENGTH_LONG).show();
            }

            }
            // Método chamado quando nenhuma opção estiver selecionada
            public void onNothingSelected(AdapterView<?> parent) {
            // Nada a ser feito aqui
            }
        };

        // The adapter is built over the same unidades list, so spinner positions map directly to
        // its entries.
        SpinnerUnidades.setOnItemSelectedListener(listener);
        // Adapter para popular o spinner
        ArrayAdapter<Unidade> spinnerArrayAdapter = new ArrayAdapter<Unidade>(this, android.R.layout.simple_gallery_item, unidades);
        // Layout para ser usado quando a lista aparecer
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Seta o adapter para popular o spinner
        SpinnerUnidades.setAdapter(spinnerArrayAdapter);


        largura = 800;
        qualidade = 70;
        // Starts each visit with no image, so sImagem stays empty until a gallery or camera result
        // is accepted.
        sImagemString = "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up button is handled, and it closes the screen with the reverse slide
        // from finish(); every item is reported as consumed.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    public void MostrarHora(View v){

        // Shows TimePickerFragment through the framework fragment manager under the tag
        // "timePicker".
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    public void NovaOcorrencia (View v){

    }

    /**
     * Reads the form when the button is tapped, not when the dialog is confirmed; the occurrence
     * text is trimmed, but the date and time are sent as typed.
     */
    public void registrarOcorrencia(View v) {
        {
            sDataOcorrencia = edtDataOcorrencia.getText().toString();
            sHoraOcorrencia = edtInicio.getText().toString();
            sOcorrencia = edtOcorrencia.getText().toString().trim();


            new AlertDialog.Builder(this)
                    .setTitle("Livro Ocorrência")
                    .setMessage("Deseja registrar a ocorrência?")
                    .setPositiveButton("Sim", new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The argument order must match the params indexes in doInBackground:
                            // code, login, password, date, time, cited user id, text, image.
                            new Soap_Realiza_Ocorrencias()
                                    .execute(LoginActivity.codigoCliente,
                                            LoginActivity.loginCliente,
                                            LoginActivity.senhaCliente,
                                            sDataOcorrencia,
                                            sHoraOcorrencia,
                                            id_usuarioCitado,
                                            sOcorrencia,
                                            sImagemString);

                        }
                    })
                    .setNegativeButton("Não", new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        }
    }

    @Override
    public void onDataSelected(View view, int position) {
    }

    public void SelecionaData(View view) {

        // Uses the support fragment manager because the calendar fragment is an
        // AppCompatDialogFragment, unlike the time picker.
        new SimpleCalendarDialogFragment().show(getSupportFragmentManager(), "test-simple-calendar");
    }

    /**
     * Being static, it holds no hidden reference to the activity and reaches the form through
     * getActivity().
     */
    public static class SimpleCalendarDialogFragment extends AppCompatDialogFragment implements OnDateSelectedListener {

        private TextView textView;
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Inflates with a null parent because the AlertDialog supplies the container. The OK
            // button has no listener and only closes the dialog, since the date is written on each
            // tap in the calendar.
            @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
            textView = (TextView) view.findViewById(R.id.textView);

            MaterialCalendarView widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            widget.setOnDateChangedListener(this);

            return new AlertDialog.Builder(getActivity())
                    .setTitle("Selecione a data")
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            // Every tap rewrites both the preview text, in the locale format, and the activity's
            // date field as dd/MM/yyyy with a two-digit day and month; that field's text is later
            // sent as sDataOcorrencia.
            textView.setText(FORMATTER.format(date.getDate()));
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            String stringDate = dateFormat.format(date.getDate());

            EditText editText = (EditText) getActivity().findViewById(R.id.edtData);
            editText.setText(stringDate);
        }
    }

    public void carregarGaleria(View v){


        // Without read permission the picker is not opened, and a toast points the user to the
        // device settings.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            GALERIA_IMAGENS=1;
            TIRAR_FOTO=0;
            // ACTION_PICK on the external images provider returns a content URI, which
            // onActivityResult resolves to a file path.
            startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),GALERIA_IMAGENS);
        }

    }

    public void TirarFoto(View v){

        GALERIA_IMAGENS=0;
        TIRAR_FOTO=1;
        Intent intent = new Intent();
        // The camera branch of onActivityResult accepts only a RESULT_FIRST_USER result carrying
        // the file path under "pathImg".
        intent = new Intent(LivroOcorrenciaDetalheActivity.this, Camera2Activity.class);
        startActivityForResult(intent, TIRAR_FOTO);
    }

    private File createImageFile() throws IOException{

        // The timestamp in yyyyMMdd_HHmmss form is added to the prefix, and createTempFile adds
        // its own random part before the .jpg suffix in the app's external Pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_"+timeStamp+"_";
        File img = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */

        );
        img.deleteOnExit();
        return img;
    }

    /**
     * Esse método está responsável por obter a imagem da intent da câmera
     * neste exemplo retornamos um bitmap decodificado a partir da Uri da imagem
     *
     * @return Bitmap
     */
    public Bitmap grabImage() {

        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        // Decodes photoURI at reduced size through decodeUri, then applies the EXIF rotation; a
        // decode failure shows a toast and leaves bitmap null.
        cr.notifyChange(photoURI, null);
        try {
            bitmap = decodeUri(photoURI);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }


        try {

            // EXIF is read from photoURI.getPath(), which names the image file only for file URIs;
            // if reading fails, the unrotated bitmap is returned.
            ExifInterface ei = new ExifInterface(photoURI.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {

        }

        return bitmap;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {
            Uri imagemSelecionada = data.getData();
            String[] caminhoArquivo = {MediaStore.Images.Media.DATA};

            //Cursor é responsavel por executar a leitura dos dados de imagem.
            Cursor cursor = getContentResolver().query(imagemSelecionada,caminhoArquivo,null,null,null);
            // Takes the DATA column of the first row as the file path, and the bitmap is then
            // decoded straight from that path.
            cursor.moveToFirst();
            //Recebe o caminho da imagem
            String caminho = cursor.getString(cursor.getColumnIndex(caminhoArquivo[0]));
            cursor.close();

            //ajusta e dimensiona imagem
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 halves each side; for example, a 4000x3000 photo decodes to
            // 2000x1500, a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap originalBitmap = BitmapFactory.decodeFile(caminho, options);
            // A null decode returns early, leaving the previously chosen image and sImagemString
            // unchanged.
            if (originalBitmap == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }
            File arquivoFoto = new File(caminho);

            // Only the 90, 180 and 270 EXIF orientations change the size, to 950x750 or 750x950;
            // otherwise the half-size bitmap is sent as it is.
            Bitmap bitmapReduzido = rotateBitmap(originalBitmap, caminho);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 60 on this path; Base64.DEFAULT inserts line breaks into the text sent as
            // sImagem.
            bitmapReduzido.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            imagemData = baos.toByteArray();

            // Encoding the BitmapDrawable to a String
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);

            sImagemString = fotoDocumento;

            //Passa a imagem para a view
            imagem.setImageBitmap(bitmapReduzido);
            // FIT_XY stretches the bitmap to the view bounds.
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);

        }

        if (requestCode == TIRAR_FOTO && resultCode == RESULT_FIRST_USER) {
            Bundle extras = data.getExtras();

            if (extras != null) {

                String aPath = extras.getString("pathImg");

                // The path is wrapped as a file URI, so grabImage2 can load it through the content
                // resolver and also read EXIF from its path.
                Uri uriPen = Uri.fromFile(new File(aPath));
                Bitmap bitmap = grabImage2(uriPen);
                if (bitmap == null)
                    return;

                //Passa a imagem para a view
                imagem.setImageBitmap(bitmap);
                // The second setScaleType overrides this one, so FIT_XY is what applies.
                imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imagem.setScaleType(ImageView.ScaleType.FIT_XY);
                imagem.setAdjustViewBounds(true);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps the camera photo at full JPEG quality, giving a larger payload
                // than the gallery path's 60.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);

                imagemData = baos.toByteArray();

                // Encoding the BitmapDrawable to a String
                fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
                sImagemString = fotoDocumento;

            }
        }

    }

    /**
     * Reads the EXIF orientation from the file at img and rotates only for 90, 180 or 270; missing
     * tags, any other orientation and read errors all return the input bitmap unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String img){

        File arquivo = new File(img);
        try {
            ExifInterface ei = new ExifInterface(arquivo.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                     break;
                case ExifInterface. ORIENTATION_ROTATE_180:
                     bitmap = rotateImage(bitmap, 180);
                     break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                     bitmap = rotateImage(bitmap, 270);
                     break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                                break;
                        }
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Scales each axis on its own to 950x750 before rotating, so the output is 950x750 for 0 or
     * 180 degrees and 750x950 for 90 or 270, whatever the source aspect ratio. Example: 2000x1500
     * gives scales 0.475 and 0.5, and a 90-degree turn then yields 750x950.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float degree) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) 950) / bitmap.getWidth();
        float scaleHeight = ((float) 750) / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        matrix.postRotate(degree);

        Bitmap correctedBitmap;
        correctedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return correctedBitmap;
    }

    /**
     * Resolves a media content URI to its file path through the DATA column; getColumnIndexOrThrow
     * throws if the provider lacks that column.
     */
    public String getImagePath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        return picturePath;
    }

    /**
     * Queries all columns and reads DATA from the first row; if the column is absent,
     * getColumnIndex gives -1.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Inserts the bitmap into the shared image store with the title "Title" and parses the URI
     * string the store returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Decodes the whole file, stretches it to exactly newWidth x newHeight and recycles the
     * decoded original, so only the new bitmap survives. Example: 1600x1200 resized to 800x800
     * uses scales 0.5 and about 0.667.
     */
    public static Bitmap setResizedBitmap(File aFile, int newWidth, int newHeight) {
        Bitmap oldBitmap = BitmapFactory.decodeFile(aFile.getPath());

        int width = oldBitmap.getWidth();
        int height = oldBitmap.getHeight();

        float scaleWidth = ((float) newWidth) / oldBitmap.getWidth();
        float scaleHeight = ((float) newHeight) / oldBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        Bitmap correctedBitmap;
        correctedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, false);
        oldBitmap.recycle();
        return correctedBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the gallery or the camera; when
        // Funcoes.Session reports false, the message in LoginActivity.sMensagemSession is toasted
        // and the screen closes.
        Funcoes objFunc = new Funcoes();
        boolean sValida = false;
        sValida = objFunc.Session(getApplicationContext(), sValida);
        //Valida Login
        if (sValida == false) {
            Toast.makeText(LivroOcorrenciaDetalheActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();

            finish();
        }
    }

    /**
     * Makes two passes over the image: the first, with inJustDecodeBounds, only reads the
     * dimensions, and the second decodes with the power-of-two sample size computed from them.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);


        final int REQUIRED_SIZE = 1040;

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        // Halves while both halves stay at or above 1040. Example: 4160x3120 halves once to
        // 2080x1560 (scale 2), then stops because 1560/2 is 780; an undecodable stream reports -1
        // sizes and keeps scale 1.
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
        // Opens the URI a second time because the bounds pass consumed the first stream.
        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
    }
    /**
     * Loads the full-size bitmap through MediaStore, with no downsampling as in grabImage, and
     * returns null after a toast if loading fails. EXIF is then read from the URI path, which for
     * the file URIs built in onActivityResult is the photo file.
     */
    public Bitmap grabImage2(Uri caminhoIntent) {

        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, caminhoIntent);
        } catch (Exception e) {
        }
        if (bitmap == null) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
            return null;
        }

        try {

            ExifInterface ei = new ExifInterface(caminhoIntent.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
        } catch (IOException e) {

        }

        return bitmap;
    }
    /**
     * Runs the network call off the UI thread, with the progress dialog shown from onPreExecute
     * until onPostExecute.
     */
    public class Soap_Realiza_Ocorrencias extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(LivroOcorrenciaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        // Usado para parâmetrizar a configuração Soap.
        @Override
        protected String doInBackground(String... params) {

            // Stays empty unless the response is parsed; network and XML errors are only logged,
            // so they reach onPostExecute as an empty message.
            String retorno = "";
            // Cria um objeto SoapObject para chamarmos nosso método.
            SoapObject request = new SoapObject("http://ws.condominio.example/app/WS", "appRealizaOcorrencia");
            // Atribui os valores que serão utilizado pelo método. (varíavel, valor)

            PropertyInfo pCodigo = new PropertyInfo();
            // Each property name is a parameter name of the service method, and the params indexes
            // follow the execute() call in registrarOcorrencia.
            pCodigo.setName("sCodigo");
            pCodigo.setValue(params[0].toString());
            // Configura o tipo da Variavel
            pCodigo.setType(String.class);
            // Adiciona a variavel PropertyInfo ao objeto SOAP que será usado no WebService
            request.addProperty(pCodigo);

            PropertyInfo pLogin = new PropertyInfo();
            pLogin.setName("sLogin");
            pLogin.setValue(params[1].toString());
            pLogin.setType(String.class);
            request.addProperty(pLogin);

            PropertyInfo pSenha = new PropertyInfo();
            pSenha.setName("sSenha");
            pSenha.setValue(params[2].toString());
            pSenha.setType(String.class);
            request.addProperty(pSenha);

            PropertyInfo p3 = new PropertyInfo();
            p3.setName("sDataOcorrencia");
            p3.setValue(params[3].toString());
            p3.setType(String.class);
            request.addProperty(p3);

            PropertyInfo p4 = new PropertyInfo();
            p4.setName("sHoraOcorrencia");
            p4.setValue(params[4].toString());
            p4.setType(String.class);
            request.addProperty(p4);

            PropertyInfo p5 = new PropertyInfo();
            p5.setName("id_usuarioCitado");
            p5.setValue(params[5].toString());
            p5.setType(String.class);
            request.addProperty(p5);

            PropertyInfo p6 = new PropertyInfo();
            p6.setName("sOcorrencia");
            p6.setValue(params[6].toString());
            p6.setType(String.class);
            request.addProperty(p6);

            PropertyInfo p7 = new PropertyInfo();
            p7.setName("sImagem");
            p7.setValue(params[7].toString());
            p7.setType(String.class);
            request.addProperty(p7);

            // SOAP 1.1 with dotNet set, so the properties are serialized in the form a .NET ASMX
            // service reads.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); // especifica a versão do SOAP que estamos utilizando
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // Cria um objeto HttpTransportSE para chamarmos o WebService passando o endereço do serviço como parâmetro.
            HttpTransportSE transporte = new HttpTransportSE("https://ws.condominio.example/app/WS/OMPprg.asmx");

            ArrayList<HeaderProperty> headerList = new ArrayList<HeaderProperty>();

            try {
                // Envia a requisição ao webservice passando a ação SOAP e o 'envelope' como parâmetro.
                transporte.call("http://ws.condominio.example/app/WS/appRealizaOcorrencia", envelope);
                // The reply is a single XML string, converted to JSON so its retorno element can
                // be read.
                String resposta = ((SoapPrimitive) envelope.getResponse()).toString();
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj = XML.toJSONObject(resposta);

                    // The server's erro text becomes the result, and it is replaced by "OK" only
                    // when it is empty and an id_ocorrencia is present. If either element is
                    // missing, the exception is swallowed and retorno keeps whatever it already
                    // held, possibly empty.
                    retorno = jsonObj.getJSONObject("retorno").get("erro").toString();

                    if (retorno.isEmpty() && !jsonObj.getJSONObject("retorno").get("id_ocorrencia").toString().toString().isEmpty()) {
                        retorno = "OK";
                    }

                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            //Retorna "OK" em caso de sucesso ou a mensagem de erro do servidor
            return retorno;
        }

        // Recebe uma String com o resultado do método servidor WEB.
        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work when the activity was destroyed during the call; onDestroy has
            // already dismissed the dialog in that case.
            if (LivroOcorrenciaDetalheActivity.this.isDestroyed()) return;

            // On success the screen closes. Otherwise the message, possibly empty, stays visible
            // in tvMensagem so the user can correct the form and send again.
            if (result.equals("OK")){
                Toast.makeText(LivroOcorrenciaDetalheActivity.this, "Ocorrência registrada com sucesso.", Toast.LENGTH_LONG).show();
                finish();

            } else {
                Toast.makeText(LivroOcorrenciaDetalheActivity.this, "" + result.toString(), Toast.LENGTH_LONG).show();
                tvMensagem.setVisibility(View.VISIBLE);
                tvMensagem.setText(result.toString());
            }

            load.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the progress dialog from outliving its window when the screen closes mid-request.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the slide applied in onCreate, for both Up and the close after a successful
        // send.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
