package br.com.tordelia.omeupredio.Activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.tordelia.omeupredio.R;

import java.io.File;

public class MenuWebViewActivity extends AppCompatActivity {

    private WebView view;
    private String sUrl, sOpcao, sSubTitulo, sHtml;
    private BroadcastReceiver fimDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_menu_opcao_webview);

        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Configurando a URL q deve ser "bindada" no WEBVIEW ou o HTML a ser carregado
        Bundle extras = getIntent().getExtras();


        // The intent must carry extras with "Opcao", since it is trimmed below without a null
        // check.
        sOpcao = extras.getString("Opcao");
        sSubTitulo = extras.getString("subtitulo");
        sHtml = extras.getString("html");


        if (sSubTitulo == null)
            sSubTitulo = "";


        // For these options the "html" extra is used as the URL; other options open the site they
        // are given ("UrlSite", the administrator's from Fale Conosco) or fall back to a fixed site.
        if (sOpcao.trim().equals("DESPESAS") || sOpcao.trim().equals("DEMONSTRATIVO") || sOpcao.trim().equals("DOCUMENTO") || (sOpcao.trim().equals("WHATSAPP"))  || (sOpcao.trim().equals("DOCUMENTOS_DIVERSOS"))) {
            sUrl = sHtml;
        }
        else {
            if(sOpcao.trim().equals("WORKPAY")) {
                sUrl = "https://payments.example/";
            }else
                sUrl = extras.getString("UrlSite") != null ? "http://" + extras.getString("UrlSite") : "http://www.condominium.example/";
        }

        // Procurando toobar de menu
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(sOpcao);
        toolbar.setSubtitle(""+sSubTitulo);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar colour depends on the static login flag, so LoginActivity must have set it
        // first.
        if(LoginActivity.M_sindico)
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        else
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        view = (WebView) this.findViewById(R.id.webView);

        if(sOpcao.trim().equals("DEMONSTRATIVO"))
        {
            // Ativa o suporte a Javascript
            view.getSettings().setJavaScriptEnabled(true);

            // Ativa o suporte a Zoom
            view.getSettings().setSupportZoom(true);

            view.setInitialScale(-5);

            // Mostra os controles para dar ZOOM
            view.getSettings().setBuiltInZoomControls(true);

            // Mostra os botões de Zoom
            view.getSettings().setDisplayZoomControls(true);

            view.loadDataWithBaseURL(null, sHtml, "text/html", "UTF-8", null);
        }
        else
        {
            // Ativa o suporte a Javascript
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setSupportZoom(false);

            // With a WebViewClient set, links open inside this WebView rather than in an external
            // browser.
            view.setWebViewClient(new WebViewClient());
            view.getSettings().setDomStorageEnabled(true);
            if(sOpcao.trim().equals("DOCUMENTOS_DIVERSOS")) {
                // Baixa o arquivo e tenta abri-lo como PDF; se não for encontrado, abre a URL
                view.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimeType,
                                                long contentLength) {
                        DownloadManager.Request request = new DownloadManager.Request(
                                Uri.parse(url));
                        final String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        final long idDownload = dm.enqueue(request);



                        Toast.makeText(getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                                Toast.LENGTH_LONG).show();

                        // The download runs asynchronously: the file is looked for when the download manager
                        // announces that this download is done, without holding the screen meanwhile.
                        fimDownload = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intentDownload) {
                                if (intentDownload.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != idDownload) return;
                                unregisterReceiver(this);
                                fimDownload = null;
                                boolean abrirUrl = true;

                                File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                if(sdCard.exists())
                                {
                                    File[] files = sdCard.listFiles();
                                    for (int i = 0; i < files.length; i++) {

                                        File file = files[i];
                                        // Matches only the exact name guessed from the URL, content
                                        // disposition and MIME type, the same name passed to the download
                                        // request.
                                        if(file.getName().toString().equals(filename))
                                        {
                                            Intent intent = new Intent();


                                            Uri fileUri = dm.getUriForDownloadedFile(idDownload);
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            // The file is always opened as a PDF, whatever MIME type the
                                            // server reported.
                                            intent.setDataAndType(fileUri, "application/pdf");
                                            startActivity(intent);
                                            finish();

                                            abrirUrl = false;
                                            break;
                                        }
                                    }
                                }
                                // Reached when Downloads is missing or holds no file with the guessed
                                // name (the download failed); the original URL is then handed to an external viewer.
                                if (abrirUrl) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                                finish();

                            }
                        };
                        // the download manager sends it from another process: from Android 13 the receiver says so
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            registerReceiver(fimDownload, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
                        } else {
                            registerReceiver(fimDownload, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        }


                    }
                });
            }

            // DESPESAS and WORKPAY_CARTAO render the "html" extra as markup, so their sUrl is
            // never loaded.
            if(sOpcao.trim().equals("DESPESAS") || (sOpcao.trim().equals("WORKPAY_CARTAO")) || (sOpcao.trim().equals("DEMONSTRATIVO")))
            {
                // Mostra os controles para dar ZOOM
                view.getSettings().setBuiltInZoomControls(true);

                // Ativa o suporte a Zoom
                view.getSettings().setSupportZoom(true);

                view.getSettings().setTextZoom(0);

                if(sOpcao.trim().equals("DEMONSTRATIVO"))
                {
                    view.setInitialScale(-5);
                }

                view.loadDataWithBaseURL(null, sHtml, "text/html", "UTF-8", null);


            }
            else
                view.loadUrl(sUrl);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Operando o botão voltar do menu
        if (id == android.R.id.home) {
            finish();
        }

        // Returning true marks every menu item as handled, not just the home button.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a download still running when the screen closes is not opened here
        if (fimDownload != null) unregisterReceiver(fimDownload);
    }

    @Override
    public void finish() {
        super.finish();

        // Overriding finish() makes every exit, including the back button, play the reverse of the
        // slide set in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
