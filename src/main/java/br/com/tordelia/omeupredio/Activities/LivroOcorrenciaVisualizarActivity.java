/*
 * Shows one occurrence-book record: six text values arrive as intent extras, five are written into
 * labels, and a WebView loads the server's image page for the record id. The screen can also take
 * an image from the gallery or the camera. In both paths onActivityResult decodes a bitmap,
 * corrects its EXIF rotation through rotateBitmap or grabImage and rotateImage, shows it in
 * ivImagem, and keeps a JPEG copy as bytes in imagemData and as Base64 text in sImagemString. The
 * request-code fields GALERIA_IMAGENS and TIRAR_FOTO are set by the launching method and are what
 * onActivityResult compares against. onResume closes the screen when the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Ocorrencia;
import br.com.tordelia.omeupredio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LivroOcorrenciaVisualizarActivity extends AppCompatActivity {

    Button btnCriaOcorrencia;
    TableLayout mytab_layout;
    ProgressDialog load;
    private String sID_ocorrencia, sData, sHora, sUnidadeCitada, sUnidadeCadastro, sOcorrencia;
    private ArrayList<Ocorrencia> ocorrencias = new ArrayList<>();
    TextView tvtitulo, tvMensagem1, tvMensagem2, tvMensagem3, tvMensagem4, tvMensagem5;
    private Context ctx;

    private byte[] imagemData;
    private String sId_ocorrencia, sImagemString;
    private int qualidade;
    private String  url_imagem;
    private ImageView ivImagem;
    private Uri photoURI;
    private String fotoDocumento;
    private Bitmap bitmap;
    /**
     * Both request codes start at 0. carregarGaleria and TirarFoto set the field for their own
     * action to 1 and the other to 0, then launch with 1, so the branch taken in onActivityResult
     * depends on which method ran last.
     */
    private int GALERIA_IMAGENS = 0,TIRAR_FOTO = 0;
    private int largura;
    private double h, w;
    private int PERMISSAO_REQUEST = 1;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livro_ocorrencias_detalhe_visualizar);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

        // Every key read here must be present, because each value is trimmed below without a null
        // check.
        Bundle param = this.getIntent().getExtras();
        sID_ocorrencia = param.getString("id_ocorrencia");
        sData = param.getString("data");
        sHora = param.getString("hora");
        sUnidadeCitada = param.getString("unidadeCitada");
        sOcorrencia = param.getString("ocorrencia");
        sUnidadeCadastro = param.getString("unidadeCadastro");

        tvtitulo = (TextView) findViewById(R.id.tvtitulo);
        tvMensagem1 = (TextView) findViewById(R.id.tvMensagem1);
        tvMensagem2 = (TextView) findViewById(R.id.tvMensagem2);
        tvMensagem3 = (TextView) findViewById(R.id.tvMensagem3);
        tvMensagem4 = (TextView) findViewById(R.id.tvMensagem4);
        tvMensagem5 = (TextView) findViewById(R.id.tvMensagem5);
        ivImagem = (ImageView) findViewById(R.id.ivImagem);

        tvMensagem1.setText("Data: " + sData.toString().trim());
        tvMensagem2.setText("Hora: " + sHora.toString().trim());
        tvMensagem3.setText("Unidade: " + sUnidadeCitada.toString().trim());
        tvMensagem4.setText("Ocorrência: " + sOcorrencia.toString().trim());
        tvMensagem5.setText("Cadastrador por: " + sUnidadeCadastro.toString().trim());

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Livro de Ocorrências");
        toolbar.setSubtitle("Informações do Registro");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The shared LoginActivity.M_sindico flag picks the theme colour. Other users also lose
        // the "registered by" line; INVISIBLE still keeps its space in the layout.
        if (LoginActivity.M_sindico) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            tvtitulo.setTextColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            tvtitulo.setTextColor(getResources().getColor(R.color.morador_tema));
            tvMensagem5.setVisibility(View.INVISIBLE);
        }

        largura = 800;
        qualidade=70;
        // Stays empty until a picked or captured image has been encoded in onActivityResult.
        sImagemString="";

        // The image page address is built from the trimmed record id and shown in the WebView
        // below with zoom enabled.
        url_imagem = "https://www.condominio-app.example/app/Condominio/livroOcorrenciaAbrirImagem.aspx?id=" + sID_ocorrencia.toString().trim();

        WebView myWebView = (WebView) this.findViewById(R.id.webView);
        // A plain WebViewClient keeps page loads inside this WebView instead of handing the URL to
        // an external browser.
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings settings = myWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        myWebView.loadUrl(url_imagem);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow goes through the overridden finish, so the slide-back animation plays.
            // True is returned for every item, handled or not.
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    /**
     * Called from DownloadImageTask.onPostExecute on the UI thread. The bitmap is null when the
     * download or decode failed.
     */
    public void atualizaImagem(Bitmap bitmap) {
        ivImagem.setImageBitmap(bitmap);
    }


    public void carregarGaleria(View layout) {

        // Only a denied permission is handled, by showing a message. Permission is not requested
        // here and nothing is launched.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED){

            Toast.makeText(LivroOcorrenciaVisualizarActivity.this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();

        }else {

            GALERIA_IMAGENS = 1;
            TIRAR_FOTO=0;

            // The picked image comes back as a content Uri in data.getData(), which the gallery
            // branch of onActivityResult resolves to a file path.
            Intent it = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(it, GALERIA_IMAGENS);

        }
    }


    public void TirarFoto(View layout) {

        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_DENIED) {

            Toast.makeText(LivroOcorrenciaVisualizarActivity.this, "Aplicativo sem acesso a CAMERA, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();

        }else {

            GALERIA_IMAGENS = 0;
            TIRAR_FOTO=1;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no app able to capture images, nothing is launched and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Toast.makeText(this, "Erro", Toast.LENGTH_SHORT).show();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    photoURI = Uri.fromFile(photoFile);
                    // a câmera recebe o arquivo por um content:// do FotoProvider (file:// derruba o app)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://" + getPackageName() + ".fotos/" + photoFile.getName()));
                    // The write grant lets the camera app write into the content URI it receives.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, TIRAR_FOTO);
                }
            }
        }
    }


    private File createImageFile() throws IOException {
        // The prefix looks like JPEG_<yyyyMMdd_HHmmss>_. createTempFile adds a unique number
        // before ".jpg", so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Marks the file for deletion when the VM exits; it stays on disk while the process runs.
        image.deleteOnExit();
        return image;
    }


    /**
     * Returns null, after a toast, when the picture can't be decoded, because decode exceptions
     * are swallowed. Otherwise it returns the bitmap rotated per EXIF.
     */
    public Bitmap grabImage() {
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;
        cr.notifyChange(photoURI, null);
        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, photoURI);
        } catch (Exception e) {
        }
        if (bitmap == null) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
            return null;
        }

        try {
            // EXIF is read from the file path behind photoURI. An IOException leaves the bitmap as
            // decoded. Only the 90, 180 and 270 cases rotate; flips and undefined orientations
            // pass through unchanged.
            ExifInterface ei = new ExifInterface(photoURI.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch(orientation) {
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
        } catch(IOException ex) {
        }
        return bitmap;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: the DATA column of the first cursor row gives a file path, and the
        // bitmap is decoded straight from that path.
        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            // decodeFile returns null for an unreadable or non-image path, so the method stops
            // before anything is encoded.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            if (bitmap == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            File foto = new File(picturePath);
            bitmap = rotateBitmap(bitmap, picturePath);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Gallery images are stored at JPEG quality 60, camera images at 70.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            imagemData = baos.toByteArray();

            // Base64.DEFAULT wraps its output into lines. The same text is kept both in
            // fotoDocumento and in sImagemString.
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString=fotoDocumento;

            ivImagem.setImageBitmap(bitmap);
            ivImagem.setScaleType(ImageView.ScaleType.FIT_XY);
            ivImagem.setAdjustViewBounds(true);

        }

        // Camera branch: if grabImage fails it returns early, so imagemData and sImagemString keep
        // any earlier image.
        if (requestCode == TIRAR_FOTO && resultCode == RESULT_OK) {
            Bitmap bitmap = grabImage();
            if (bitmap == null)
                return;
            ivImagem.setImageBitmap(bitmap);
            ivImagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivImagem.setScaleType(ImageView.ScaleType.FIT_XY);
            ivImagem.setAdjustViewBounds(true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            imagemData = baos.toByteArray();

            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString=fotoDocumento;

        }
    }


    /**
     * Same EXIF switch as grabImage, but it reads from a plain file path. Any IOException returns
     * the input bitmap untouched.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String  fileName) {
        File file = new File(fileName);

        try {
            ExifInterface ei = new ExifInterface(file.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch(orientation) {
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
        } catch(IOException ex) {
        }
        return bitmap;
    }


    /**
     * Scales to exactly 900x700 whatever the aspect ratio, then rotates. Example: a 3000x4000
     * source gives scaleW 0.3 and scaleH 0.175, so the result is 900x700 before rotation and
     * 700x900 after a 90 degree turn.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        int maxW = 900;
        int maxh = 700;
        float scaleW;
        float scaleH;

        scaleW = (float) maxW / source.getWidth();
        scaleH = (float) maxh / source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleW, scaleH);

        matrix.postRotate(angle);

        // Filtering is off (false), so scaling uses nearest-neighbour sampling.
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
        return  bitmap;
    }


    /**
     * Returns the DATA column of the first row. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no such column.
     */
    public String getImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return picturePath;
    }

    /**
     * Queries every column and reads DATA from the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        String picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        return picturePath;
    }

    /**
     * Inserts the bitmap into MediaStore with the title "Title" and returns the string path from
     * insertImage parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Stretches the decoded file to exactly newWidth x newHeight. Example: 1600x1200 to 800x600
     * gives scale 0.5 on both axes, while a different target ratio distorts the image. The decoded
     * source is recycled before returning.
     */
    public static Bitmap setResizedBitmap(File f, int newWidth, int newHeight)
    {

        Bitmap inImage = BitmapFactory.decodeFile(f.getPath());

        int w = inImage.getWidth();
        int h = inImage.getHeight();
        Bitmap resizedBitmap=null;

        float scaleWidth = ((float) newWidth) / inImage.getWidth();
        float scaleHeight = ((float) newHeight) / inImage.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.setScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        resizedBitmap = Bitmap.createBitmap(inImage, 0, 0, w, h, matrix, false);
        inImage.recycle();

        return resizedBitmap;

    }


    /**
     * Fetches the first URL off the UI thread and decodes it as a bitmap. Any exception yields
     * null, which onPostExecute still passes to atualizaImagem.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        public DownloadImageTask() {}

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap p = null;
            try {
                InputStream in = new URL(url).openStream();
                p = BitmapFactory.decodeStream(in);
            }
            catch (Exception e){
            }
            return p;
        }

        protected void onPostExecute(Bitmap result) {
            atualizaImagem(result);
        }
    }


    /**
     * Each time the screen returns to the foreground, Funcoes.Session is called with inicializa
     * false. A false result shows LoginActivity.sMensagemSession and closes the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcao = new Funcoes();
        boolean inicializa=false;
        Boolean acesso = funcao.Session(getApplicationContext(), inicializa);
        if(acesso==false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Every close path, including the Up arrow and a failed session, plays the reverse of the
     * slide used when opening.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
