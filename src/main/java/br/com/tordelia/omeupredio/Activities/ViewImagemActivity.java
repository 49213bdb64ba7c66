/*
 * Displays one document image, fetched over the network, with pinch zoom. onCreate themes the
 * toolbar and shows a progress dialog. It then builds the image address from the id_doc intent
 * extra and starts DownloadImageTask. The task decodes the stream off the UI thread. onPostExecute
 * passes the bitmap to atualizaImagem and dismisses the dialog. onResume checks the session
 * through Funcoes, and finish plays the reverse slide animation.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.InputStream;
import java.net.URL;

public class ViewImagemActivity extends AppCompatActivity {

    private ImageView imgDocumento;
    private PhotoViewAttacher mAttacher;
    private Toolbar mToolbar;
    private String url_imagem;
    private ProgressDialog progressDialog;
    private String id_doc;
    private SharedPreferences settings;
    ImageView ic_logo_omp_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_imagem);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Documento");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar color follows the static role flag on LoginActivity: the síndico color when
        // true, the morador color otherwise.
        if (LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        // getExtras() must be non-null and carry an id_doc string. The id is appended as is to the
        // end of the query string.
        url_imagem = "https://www.condominio.example/app/documento/documentoAbrirMobile.aspx?id=" + getIntent().getExtras().getString("id_doc");
        imgDocumento = (ImageView) findViewById(R.id.imgDocumento);

        // Habilita o zoom na imagem
        mAttacher = new PhotoViewAttacher(imgDocumento);
        mAttacher.update();

        new DownloadImageTask()
                .execute(url_imagem);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        //Método aplicado pelo botão Home, e volta para Activity anterior.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, handled or not.
        return true;
    }


    public void atualizaImagem(Bitmap bmImg) {
        imgDocumento.setImageBitmap(bmImg);
        // A new attacher is built after the bitmap is set, and update() makes zoom work with the
        // current drawable.
        mAttacher = new PhotoViewAttacher(imgDocumento);
        mAttacher.update();
    }


    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        public DownloadImageTask() {
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bMap = null;
            // Any exception while opening or decoding leaves bMap null, and that null still
            // reaches atualizaImagem through onPostExecute.
            try {
                InputStream in = new URL(url).openStream();
                bMap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            return bMap;
        }

        protected void onPostExecute(Bitmap result) {
            atualizaImagem(result);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes f = new Funcoes();
        // When Session returns false, the static LoginActivity message is shown as a toast and the
        // screen closes.
        if(!f.Session(getApplicationContext(), false)){
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Overridden so every way of closing plays the slide-back animation: the Home button, the
     * failed session check and the system back.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
