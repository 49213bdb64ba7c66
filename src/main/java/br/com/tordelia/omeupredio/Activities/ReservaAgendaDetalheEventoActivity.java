/*
 * Shows an existing booking, read entirely from the intent extras, and lets the user cancel it
 * through a SOAP web service. onCreate copies the extras into fields and views, colours the status
 * strip, and hides the cancel button when the cancelamento extra is "0". CancelarEvento asks for
 * confirmation and starts Soap_CancelaEvento with the stored credentials and the booking id. Its
 * onPostExecute closes the screen on success or shows a fixed message otherwise. onResume closes
 * the screen whenever the session check fails, and onDestroy dismisses any progress dialog still
 * open.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Reserva;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

public class ReservaAgendaDetalheEventoActivity extends AppCompatActivity {
    LinearLayout blBotao;
    Button btnLogar;
    private Context ctx;
    ProgressDialog load;

    EditText edtDataReserva;
    EditText edtHoraInicio;
    EditText edtHoraFim;
    EditText edtDescricao;
    Button btnCancelarEvento;
    RadioButton radio_pagamento;


    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private String sData_reserva;

    EditText edtInicio;
    EditText edtTermino;
    EditText edtFinalidade;
    EditText edtConvidados;

    TextView tvLocal;
    LinearLayout llUnidadeStatus;
    TextView tvUnidadeStatus;
    TextView tvHoraInicio;
    TextView tvHoraFim;
    TextView tvDescricao;
    TextView tvDataReserva;
    TextView tvMensagem;

    private String sId_localEvento;
    private String sId_reserva;
    private String sDataEvento;
    private String sHoraInicio;
    private String sHoraFim;
    private String sDescricao;
    private String sNumeroConvidados;
    private String sFormaPgto;

    private String sLocal;
    String sUnidade;
    String sNomeEvento;
    String sAgendadoEm;
    String sAgendadoPara;
    String sCorFundo;
    String sAutorizacao;
    private String sEdicaoBloqueada;
    String sCancelamento;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private android.support.v7.widget.RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Reserva> reservas = new ArrayList<Reserva>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda_detalhe_evento);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Extras are read without null checks. corFundo, unidade, autorizacao and cancelamento are
        // dereferenced below, so they must be present.
        Bundle extras = getIntent().getExtras();
        sId_reserva =  extras.getString("id_reserva");
        sId_localEvento =  extras.getString("id_localEvento");
        sLocal =  extras.getString("local");
        sUnidade =  extras.getString("unidade");
        sNomeEvento =  extras.getString("nomeEvento");
        sAgendadoEm =  extras.getString("agendadoEm");
        sAgendadoPara =  extras.getString("agendadoPara");
        sData_reserva =  extras.getString("data_reserva");
        sHoraInicio =  extras.getString("horaInicio");
        sHoraFim =  extras.getString("horaFim");
        sCorFundo =  extras.getString("corFundo");
        sAutorizacao =  extras.getString("autorizacao");
        sEdicaoBloqueada =  extras.getString("edicaoBloqueada");
        sCancelamento =  extras.getString("cancelamento");

        tvLocal = (TextView) findViewById(R.id.tvLocal);
        llUnidadeStatus = (LinearLayout) findViewById(R.id.llUnidadeStatus);
        tvUnidadeStatus = (TextView) findViewById(R.id.tvUnidadeStatus);

        edtDataReserva = (EditText) findViewById(R.id.edtDataReserva);
        edtHoraInicio = (EditText) findViewById(R.id.edtHoraInicio);
        edtHoraFim = (EditText) findViewById(R.id.edtHoraFim);
        edtDescricao = (EditText) findViewById(R.id.edtDescricao);

        btnCancelarEvento = (Button) findViewById(R.id.btnCancelar);

        tvLocal.setText(sLocal);
        // corFundo must be a colour string Color.parseColor accepts, such as "#RRGGBB"; any other
        // value throws and the screen does not open.
        llUnidadeStatus.setBackgroundColor(Color.parseColor(sCorFundo));
        // Both parts are trimmed before joining, e.g. unidade "101 " and autorizacao " Aprovado"
        // give "101 - Aprovado".
        tvUnidadeStatus.setText(sUnidade.trim() +" - "+ sAutorizacao.trim());

        // The "" + prefix shows a missing value as the text "null" instead of throwing.
        edtDataReserva.setText(""+ sData_reserva);
        edtHoraInicio.setText(""+ sHoraInicio);
        edtHoraFim.setText(""+ sHoraFim);
        edtDescricao.setText(""+ sNomeEvento);

        final Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitle("Reserva - "+ sData_reserva);
        my_toolbar.setSubtitle(""+ sLocal);
        setSupportActionBar(my_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the exact value "0" hides the button. INVISIBLE keeps its space in the layout, so
        // the other views do not shift.
        if (sCancelamento.equals("0")){
            //Ocultar o botão
            btnCancelarEvento.setVisibility(View.INVISIBLE);
        }

     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes the screen; every item is reported as consumed by returning
        // true.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Confirmation step before cancelling. "Sim" sends the credentials and the booking id, in the
     * order doInBackground reads them as params 0 to 3.
     */
    public void CancelarEvento(View view) {

        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Cancelamento")
                .setMessage("Deseja cancelar o evento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        new Soap_CancelaEvento().execute(
                                LoginActivity.codigoCliente,
                                LoginActivity.loginCliente,
                                LoginActivity.senhaCliente,
                                sId_reserva
                        );

                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //cancela
                        dialog.dismiss();

                    }
                }).create().show();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog if the activity goes away during a request, since the dialog
        // is attached to this activity's window.
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The session is checked again every time the screen returns to the front. If it is
        // invalid, LoginActivity's message is shown and the screen closes.
        super.onResume();

        Funcoes funcao = new Funcoes();
        boolean isValid = funcao.Session(getApplicationContext(), false);

        if (!isValid) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void finish() {
        // The reverse slide plays on every close, including after a successful cancellation.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Cancels the booking on a background thread. It returns "OK", the server's erro text, or an
     * empty string when the call or parsing failed first.
     */
    public class Soap_CancelaEvento extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Progress dialog kept in load; it is dismissed in onPostExecute, or in onDestroy if
            // the activity is gone first.
            load = ProgressDialog.show(ReservaAgendaDetalheEventoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {

            String NAMESPACE = "http://www.condominio-app.example/app/WS";
            String URL = "https://www.condominio-app.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCancelaReserva";
            String SOAP_ACTION = "http://www.condominio-app.example/app/WS/" + METHOD_NAME;
            String sResultado = "";

            //Pacote
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Four named string properties are sent to appCancelaReserva: client code, login,
            // password and booking id.
            PropertyInfo sDocumento = new PropertyInfo();
            sDocumento.setName("sCodigo");
            sDocumento.setValue(params[0].toString());
            sDocumento.setType(String.class);
            request.addProperty(sDocumento);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(params[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(params[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            PropertyInfo sIDreserva = new PropertyInfo();
            sIDreserva.setName("sIDreserva");
            sIDreserva.setValue(params[3].toString());
            sIDreserva.setType(String.class);
            request.addProperty(sIDreserva);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet mode makes ksoap2 serialise the request in the form a .NET ASMX service
            // reads.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            try {
                transport.call(SOAP_ACTION, envelope);

                SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                String resposta = resultsString.toString();

                // Turns the "</br>" marker into a newline before the XML is converted to JSON.
                resposta = resposta.replaceAll("</br>", "\n");

                final JSONObject xmlJSONObj;

                try {

                    xmlJSONObj = XML.toJSONObject(resposta);
                    // Success needs an empty retorno/erro together with a non-empty
                    // retorno/id_reserva in the reply.
                    sResultado = xmlJSONObj.getJSONObject("retorno").get("erro").toString();

                    if (sResultado.isEmpty()) {
                        if (!xmlJSONObj.getJSONObject("retorno").get("id_reserva").toString().isEmpty()) {
                            sResultado = "OK";
                        }
                    }

                    return sResultado;

                } catch (Exception ex) {
                    // A missing retorno, erro or id_reserva, or XML that will not parse, ends here
                    // with whatever erro text was read, or "".
                    return sResultado;
                }

            } catch (IOException e) {
                // Network and SOAP parse failures fall through and return the empty string.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return sResultado;
        }


        @Override
        protected void onPostExecute(String s) {
            // Skips all UI work once the activity is destroyed; in that case onDestroy has already
            // dismissed load.
            if (isDestroyed()) return;
            // Only the exact string "OK" counts as success and closes the screen.
            if (s.equals("OK")){
                Toast.makeText(ReservaAgendaDetalheEventoActivity.this, "Reserva cancelada com sucesso.", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                // The server's erro text is not shown here. Every result other than "OK",
                // including "", gets this same fixed message.
                Toast.makeText(ReservaAgendaDetalheEventoActivity.this, "Não foi possível realizar o cancelamento, entre em contato com sua administradora.", Toast.LENGTH_LONG).show();
            }
            // Runs in both branches, so the dialog is dismissed after finish() as well.
            load.dismiss();
        }
    }

}
