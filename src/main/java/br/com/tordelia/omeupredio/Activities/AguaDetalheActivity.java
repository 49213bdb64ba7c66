/*
 * Shows one month's water-meter reading passed in by AguaActivity, and fetches that reading's
 * photo from the SOAP service for display with zoom. onCreate reads the extras, reformats the two
 * money values, fills the text fields and starts Soap_CarregaImagem. The task decodes a Base64
 * image from the response. Its onPostExecute places the image in imagem and binds a new
 * PhotoViewAttacher. The load dialog is shown in onPreExecute and dismissed in onPostExecute or
 * onDestroy.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.tordelia.omeupredio.Adapters.AguaListAdapter;
import br.com.tordelia.omeupredio.R;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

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

public class AguaDetalheActivity extends AppCompatActivity implements AguaListAdapter.OnDataSelected {

    EditText edtAnterior;
    EditText edtAtual;
    EditText edtConsumo;
    EditText edtValorConsumo;
    EditText edtValorDevido;

    private String sMesano;
    private String sAnterior;
    private String sLeitura;
    private String sConsumo;
    private String sVlr_cons;
    private String sVlr_devido;
    private String sMesanoOrdem;
    private String sId_apto;
    private String sId_leituraAgua;
    private String sTemFoto;
    private String sId_cliente;

    private ImageView imagem;
    private PhotoViewAttacher mAttacher;
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agua_detalhe);

        // Expects the extras set by AguaActivity.onDataSelected; if the screen is started without
        // extras, getExtras returns null and the reads below throw.
        Bundle extras = getIntent().getExtras();
        sMesano = (extras.getString("mesano"));
        sAnterior = (extras.getString("anterior"));
        sLeitura = (extras.getString("leitura"));
        sConsumo = (extras.getString("consumo"));
        sVlr_cons = (extras.getString("vlr_cons"));
        sVlr_devido = (extras.getString("vlr_devido"));
        sMesanoOrdem = (extras.getString("mesanoOrdem"));
        sId_apto = (extras.getString("id_apto"));
        sId_leituraAgua = (extras.getString("id_leituraAgua"));
        sTemFoto = (extras.getString("temFoto"));
        sId_cliente = (extras.getString("id_cliente"));
        // The client id sent to the service comes from the login state, replacing any id_cliente
        // extra.
        sId_cliente = LoginActivity.M_id_cliente;


        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Relógio de Água");
        toolbar.setSubtitle("Consumo - " + sMesano );
        // Always the morador color, whatever the role, unlike the list screen, which switches by
        // LoginActivity.M_sindico.
        toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edtAnterior = (EditText) findViewById(R.id.edtAnterior);
        edtAtual = (EditText) findViewById(R.id.edtAtual);
        edtConsumo = (EditText) findViewById(R.id.edtConsumo);
        edtValorConsumo = (EditText) findViewById(R.id.edtValorConsumo);
        edtValorDevido = (EditText) findViewById(R.id.edtValorDevido);


        imagem = (ImageView) findViewById(R.id.ivImagem);
        // Adds pinch zoom and pan to imagem; a new attacher is bound again once the downloaded
        // bitmap is set.
        mAttacher = new PhotoViewAttacher(imagem);
        mAttacher.update();


        // Money values arrive with dots for thousands and a comma for decimals. For example,
        // 1.234,5 becomes 1234,5, then 1234.5, parses to 1234.5 and is formatted with two
        // decimals, with separators from the device's default locale. A non-numeric value throws
        // NumberFormatException out of onCreate.
        NumberFormat formatador = new DecimalFormat("###,###,##0.00");
        String sVlr_consNovo = sVlr_cons.replace(".", "");
        sVlr_consNovo = sVlr_consNovo.replace(",", ".");
        Double dValor = Double.parseDouble(sVlr_consNovo);
        sVlr_cons = formatador.format(dValor);

        sVlr_consNovo = sVlr_devido.replace(".", "");
        sVlr_consNovo = sVlr_consNovo.replace(",", ".");
        dValor = Double.parseDouble(sVlr_consNovo);
        sVlr_devido = formatador.format(dValor);


        edtAnterior.setText("" + sAnterior);
        edtAtual.setText("" + sLeitura);
        edtConsumo.setText("" + sConsumo);
        edtValorConsumo.setText("" + sVlr_cons);
        edtValorDevido.setText("" + sVlr_devido);


        // Arguments follow the order doInBackground reads them: code, login, password, client id,
        // sModo, reading id.
        new Soap_CarregaImagem().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_cliente,"12",sId_leituraAgua);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    /**
     * Required by the interface; this screen has no list, so nothing happens here.
     */
    @Override
    public void onDataSelected(View datas, int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the load dialog if the activity goes away before the task finishes, so the dialog
        // does not outlive its window.
        if (load != null && load.isShowing()) load.dismiss();
    }


    /**
     * Downloads the photo for the reading given by sId_leituraAgua and returns it as a Bitmap, or
     * null when there is no photo or any step fails.
     */
    public class Soap_CarregaImagem extends AsyncTask<String,Void,Bitmap> {

        protected void onPreExecute() {
            //display progress dialog.

            load = ProgressDialog.show(AguaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        protected Bitmap doInBackground(String... params) {

            String NAMESPACE = "http://www.omp-service.example/app/WS";
            String METHOD_NAME = "appLeituraAgua";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo pi= new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            PropertyInfo pi2= new PropertyInfo();
            pi2.setName("sLogin");
            pi2.setValue(params[1].toString());
            pi2.setType(String.class);
            request.addProperty(pi2);

            PropertyInfo pi3= new PropertyInfo();
            pi3.setName("sSenha");
            pi3.setValue(params[2].toString());
            pi3.setType(String.class);
            request.addProperty(pi3);

            PropertyInfo pi4= new PropertyInfo();
            pi4.setName("sId_cliente");
            pi4.setValue(params[3].toString());
            pi4.setType(String.class);
            request.addProperty(pi4);

            PropertyInfo pi5= new PropertyInfo();
            pi5.setName("sModo"); //Parametro = 12
            pi5.setValue(params[4].toString());
            pi5.setType(String.class);
            request.addProperty(pi5);

            PropertyInfo pi6= new PropertyInfo();
            pi6.setName("sId_leituraAgua");
            pi6.setValue(params[5].toString());
            pi6.setType(String.class);
            request.addProperty(pi6);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.omp-service.example/app/WS/OMPprg.asmx");

            Bitmap bitmap = null;

            try {
                androidHttpTransport.call(
                        "http://www.omp-service.example/app/WS/appLeituraAgua", envelope);

                // The response string holds XML; after XML.toJSONObject, leituraAgua is an object
                // for one record and an array for several.
                String result = ((SoapPrimitive) envelope.getResponse()).toString();
                JSONObject jObject = new JSONObject();

                try {
                    JSONObject jSoap = XML.toJSONObject(result);
                    JSONArray items = null;
                    if(jSoap.getJSONObject("retorno").optJSONArray("leituraAgua") == null){
                        // Resposta com um único registro: "leituraAgua" vem como objeto, não como vetor
                        jObject = jSoap.getJSONObject("retorno");
                        jObject = jObject.getJSONObject("leituraAgua");

                        // An empty imagem means no photo: bitmap stays null and the ImageView is
                        // left as it is.
                        String fotoBase64 = jObject.get("imagem").toString();


                        if(!fotoBase64.toString().equals("")) {
                            // Decodifica a foto em Base64

                            final ByteArrayOutputStream out = new ByteArrayOutputStream();
                            final byte[] pic = out.toByteArray();

                            // The Base64 text is decoded to bytes and then to an image.
                            // decodeByteArray yields null if the bytes are not an image, and
                            // malformed Base64 throws IllegalArgumentException, which the catch
                            // below swallows.
                            byte[] decodedString = Base64.decode(fotoBase64, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        }

                    } else {

                        items = (jSoap.getJSONObject("retorno")).getJSONArray("leituraAgua");

                        // Each element with a non-empty imagem overwrites bitmap, so the last such
                        // element is the one shown; for example, with photos in elements 0 and 2,
                        // element 2 wins.
                        for(int i = 0; i < items.length(); i++) {

                            String fotoBase64 = items.getJSONObject(i).get("imagem").toString();

                            if(!fotoBase64.toString().equals("")) {

                                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                                final byte[] pic = out.toByteArray();

                                byte[] decodedString = Base64.decode(fotoBase64, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            }

                        }

                    }

                } catch (Exception e) {

                }
            } catch (IOException e) {
                // Network or envelope errors leave bitmap null, so no image is set.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }


            return bitmap;
        }


        protected void onPostExecute(Bitmap returnData) {
            // Skips view updates when the activity was destroyed while the download ran; onDestroy
            // has already closed the dialog.
            if (isDestroyed()) return;

            if (returnData != null){

                imagem.setImageBitmap(returnData);
                // A new attacher is bound after the bitmap is set, so zoom and pan work on the new
                // image.
                mAttacher = new PhotoViewAttacher(imagem);
                mAttacher.update();
            }

            // Dismissed whether or not an image came back.
            load.dismiss();
        }


    }



}
