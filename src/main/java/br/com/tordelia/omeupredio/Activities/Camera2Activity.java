package br.com.tordelia.omeupredio.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tira uma foto com o aplicativo de câmera do aparelho e devolve ao chamador
 * resultCode RESULT_FIRST_USER (1) com o extra "pathImg" (caminho absoluto do JPEG).
 */
public class Camera2Activity extends AppCompatActivity {

    private static final int PERMISSAO_CAMERA = 1;
    private static final int TIRAR_FOTO = 2;

    /**
     * Empty until abrirCamera sets it; after a recreation it is restored from the saved bundle
     * instead.
     */
    String sCaminhoFoto = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // recriada (rotação) enquanto a câmera estava aberta: a câmera já foi chamada
        if (savedInstanceState != null) {
            // Returning here avoids launching the camera a second time; its result is still
            // delivered to this recreated instance's onActivityResult.
            sCaminhoFoto = savedInstanceState.getString("caminhoFoto");
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSAO_CAMERA);
        } else {
            abrirCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("caminhoFoto", sCaminhoFoto);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSAO_CAMERA) {
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                abrirCamera();
            } else {
                Toast.makeText(this, "Permissão da câmera negada.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void abrirCamera() {
        try {
            // The timestamp is only a name prefix; createTempFile appends its own unique digits,
            // so two photos taken in the same second still get different files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File foto = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            sCaminhoFoto = foto.getAbsolutePath();

            // a câmera grava no arquivo através de um content:// do FotoProvider
            Uri fotoUri = Uri.parse("content://" + getPackageName() + ".fotos/" + foto.getName());

            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            it.putExtra(MediaStore.EXTRA_OUTPUT, fotoUri);
            // These grants let the camera app write the image through the Uri without holding any
            // permission of its own.
            it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(it, TIRAR_FOTO);
        } catch (IOException | ActivityNotFoundException e) {
            Toast.makeText(this, "Não foi possível abrir a câmera.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TIRAR_FOTO) {
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("pathImg", sCaminhoFoto);
                // RESULT_FIRST_USER is 1, not RESULT_OK (-1), so callers must test for 1 to find
                // "pathImg".
                setResult(RESULT_FIRST_USER, result);
            } else {
                // A cancelled capture would otherwise leave behind the empty file that
                // createTempFile made.
                new File(sCaminhoFoto).delete();
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    // Entrega à câmera o arquivo da foto: content://<pacote>.fotos/<nome> é o arquivo <nome> da pasta
    // de fotos do app. Não exportado; a câmera só acessa a Uri que recebeu com a permissão.
    public static class FotoProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File foto = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
            // parseMode turns the mode string, such as "w" or "rw", into open flags; open throws
            // FileNotFoundException when the file is absent and the mode does not allow creation.
            return ParcelFileDescriptor.open(foto, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG, whatever its name.
            return "image/jpeg";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only openFile and getType do anything; query and insert return null, and delete and
            // update report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
