/*
 * Lets a user book an event space for a date passed in by the caller, then sends the booking to a
 * SOAP web service. onCreate reads the intent extras, fills the payment spinner from tp_pgto and
 * presets sFormaPgto. The spinner listener keeps that code in step with the chosen label.
 * reservarEvento asks for confirmation, copies the form into the s* fields and starts
 * Soap_ReservaAgenda, which sends them with the stored login credentials on a background thread.
 * The string it returns decides in onPostExecute whether the screen closes or the error is shown,
 * and onResume closes the screen whenever the session check fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

public class ReservaAgendaDetalheEditarActivity extends AppCompatActivity {

    LinearLayout blBotao;
    Button btnLogar;
    private Context ctx;
    ProgressDialog load;

    RadioGroup radio_group_pagamento;
    RadioButton radio_pagamento;

    TextView tvMensagem;

    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();

    /**
     * Date from the data_reserva extra; it appears in the toolbar title and is sent unchanged as
     * the event date.
     */
    private String sData_reserva;

    EditText edtInicio;
    EditText edtTermino;
    EditText edtFinalidade;
    EditText edtConvidados;

    /**
     * Values gathered for the service call, filled partly in onCreate and partly when the user
     * confirms in reservarEvento.
     */
    private String sId_localEvento;
    private String sId_reserva;
    private String sDataEvento;
    private String sHoraInicio;
    private String sHoraFim;
    private String sDescricao;
    private String sNumeroConvidados;
    /**
     * Payment code sent as sFormaPgto: "1" Boleto de Condomínio, "2" Limpeza, "3" Sem Limpeza, "4"
     * Isento, following the label mapping in onCreate and the spinner listener.
     */
    private String sFormaPgto;
    /**
     * Raw tp_pgto extra; it decides which payment options the spinner offers.
     */
    private String sTp_pgto;

    private Spinner SpinnerFormasPagamento;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private android.support.v7.widget.RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Reserva> reservas = new ArrayList<Reserva>();


    /**
     * Spinner labels. The listener maps them back to codes by exact text, so a label changed here
     * must also change in the switch.
     */
    private List<String> arrayFormasPagamento = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda_detalhe_editar);

        // Entry slide; finish() plays the mirrored pair on exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        edtInicio = (EditText) findViewById(R.id.edtInicio);
        edtTermino = (EditText) findViewById(R.id.edtTermino);
        edtFinalidade = (EditText) findViewById(R.id.edtFinalidade);
        edtConvidados = (EditText) findViewById(R.id.edtConvidados);

        SpinnerFormasPagamento = (Spinner) findViewById(R.id.SpinnerFormaPagamento);

        tvMensagem = (TextView) findViewById(R.id.tvMensagem);

        // getExtras() is used without a null check, and tp_pgto is trimmed below, so these extras
        // must be present or onCreate throws.
        Bundle extras = getIntent().getExtras();
        sId_localEvento = extras.getString("id_localEvento");
        sData_reserva = extras.getString("data_reserva");
        String local = extras.getString("local");
        sTp_pgto = extras.getString("tp_pgto");

        final Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        my_toolbar.setTitle("RESERVAS - "+ sData_reserva);
        my_toolbar.setSubtitle(""+ local);
        setSupportActionBar(my_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fixed at "0" on this screen; it is sent as sIDreserva in every request made from here.
        sId_reserva = "0";

        tvMensagem.setVisibility(View.INVISIBLE);

        // A blank tp_pgto offers all three payable labels with "1" preset. A single letter limits
        // the list to one label and fixes its code, e.g. "L" gives only "Limpeza" and code "2".
        // Any other value adds no label and leaves sFormaPgto unset.
        if (sTp_pgto.trim().equals(""))
        {
            arrayFormasPagamento.add(0, "Boleto de Condomínio");
            arrayFormasPagamento.add(1, "Limpeza");
            arrayFormasPagamento.add(2, "Sem Limpeza");
            sFormaPgto = "1";
        }
        else
        {
            if (sTp_pgto.trim().equals("B"))
            {
                arrayFormasPagamento.add(0, "Boleto de Condomínio");
                sFormaPgto = "1";
            }
            if (sTp_pgto.trim().equals("L"))
            {
                arrayFormasPagamento.add(0, "Limpeza");
                sFormaPgto = "2";
            }
            if (sTp_pgto.trim().equals("S"))
            {
                arrayFormasPagamento.add(0, "Sem Limpeza");
                sFormaPgto = "3";
            }
            if (sTp_pgto.trim().equals("I"))
            {
                arrayFormasPagamento.add(0, "Isento");
                sFormaPgto = "4";
            }

        }

        AdapterView.OnItemSelectedListener spinnerFlagOnItemSelected = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                // The label is read rather than the position because the list differs by tp_pgto,
                // so position 0 can be any of the four labels.
                String itemSelecionado = SpinnerFormasPagamento.getSelectedItem().toString();

                // Trimmed label to code; a label not matched here leaves the previous code in
                // place.
                switch (itemSelecionado.trim() )
                {
                    case("Boleto de Condomínio"):
                        sFormaPgto = "1";
                        break;
                    case("Limpeza"):
                        sFormaPgto = "2";
                        break;
                    case("Sem Limpeza"):
                        sFormaPgto = "3";
                        break;
                    case("Isento"):
                        sFormaPgto = "4";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };
        SpinnerFormasPagamento.setOnItemSelectedListener(spinnerFlagOnItemSelected);

        // Built after the presets above, so a selection of the first item maps to the same code
        // that was already set.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayFormasPagamento);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerFormasPagamento.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow closes the screen; every item, handled or not, is reported as
        // consumed by returning true.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Shows the start-time picker fragment under the "timePicker" tag.
     */
    public void MostrarHoraInicio(View view) {
        TimePickerFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(),"timePicker");
    }

    /**
     * Shows the end-time picker; it uses the same "timePicker" tag as the start picker.
     */
    public void MostrarHoraTermino(View view) {
        TimePickerFragmentTermino newFragment = new TimePickerFragmentTermino();
        newFragment.show(getFragmentManager(),"timePicker");
    }

    /**
     * Confirmation step before sending. Only "Sim" reads the form and starts the request; "Não"
     * just closes the dialog.
     */
    public void reservarEvento(View view) {

        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("Registrar")
                .setMessage("Deseja confirmar o evento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The form is read only at confirmation time, and the text is sent as
                        // typed, with no checks on this side.
                        sDataEvento = sData_reserva;
                        sHoraInicio =  edtInicio.getText().toString();
                        sHoraFim =  edtTermino.getText().toString();
                        sDescricao =  edtFinalidade.getText().toString();
                        sNumeroConvidados =  edtConvidados.getText().toString();

                        // Argument order must match the params indexes read in doInBackground: 0
                        // to 2 credentials, 3 booking id, 4 location id, 5 date, 6 start, 7 end, 8
                        // description, 9 guest count, 10 payment code.
                        new Soap_ReservaAgenda().execute(
                                LoginActivity.codigoCliente,
                                LoginActivity.loginCliente,
                                LoginActivity.senhaCliente,
                                sId_reserva,
                                sId_localEvento,
                                sDataEvento,
                                sHoraInicio,
                                sHoraFim,
                                sDescricao,
                                sNumeroConvidados,
                                sFormaPgto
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
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The session is checked again every time the screen returns to the front. If Session
        // reports it invalid, LoginActivity's message is shown and the screen closes.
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
        // The reverse slide plays on every close, including after a successful booking and after a
        // failed session check.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Runs the booking call off the UI thread. It returns "OK", the server's error text, or an
     * empty string when the call or the parsing failed before any error text was read.
     */
    public class Soap_ReservaAgenda extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Progress dialog kept in the activity's load field and dismissed at the end of
            // onPostExecute.
            load = ProgressDialog.show(ReservaAgendaDetalheEditarActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... params) {

            String NAMESPACE = "http://www.condominio-app.example/app/WS";
            String URL = "https://www.condominio-app.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appRealizaReserva";
            String SOAP_ACTION = "http://www.condominio-app.example/app/WS/" + METHOD_NAME;
            String sResultado = "";

            //Pacote
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Each argument goes in as a named string property. These names are the parameter
            // names sent to appRealizaReserva, in the order of the params array.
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

            PropertyInfo sID_localEvento = new PropertyInfo();
            sID_localEvento.setName("sID_localEvento");
            sID_localEvento.setValue(params[4].toString());
            sID_localEvento.setType(String.class);
            request.addProperty(sID_localEvento);

            PropertyInfo sDataEvento = new PropertyInfo();
            sDataEvento.setName("sDataEvento");
            sDataEvento.setValue(params[5].toString());
            sDataEvento.setType(String.class);
            request.addProperty(sDataEvento);

            PropertyInfo sHoraInicio = new PropertyInfo();
            sHoraInicio.setName("sHoraInicio");
            sHoraInicio.setValue(params[6].toString());
            sHoraInicio.setType(String.class);
            request.addProperty(sHoraInicio);

            PropertyInfo sHoraFim = new PropertyInfo();
            sHoraFim.setName("sHoraFim");
            sHoraFim.setValue(params[7].toString());
            sHoraFim.setType(String.class);
            request.addProperty(sHoraFim);

            PropertyInfo sDescricao = new PropertyInfo();
            sDescricao.setName("sDescricao");
            sDescricao.setValue(params[8].toString());
            sDescricao.setType(String.class);
            request.addProperty(sDescricao);



            PropertyInfo sNumeroConvidados = new PropertyInfo();
            sNumeroConvidados.setName("sNumeroConvidados");
            sNumeroConvidados.setValue(params[9].toString());
            sNumeroConvidados.setType(String.class);
            request.addProperty(sNumeroConvidados);

            PropertyInfo sFormaPgto = new PropertyInfo();
            sFormaPgto.setName("sFormaPgto");
            sFormaPgto.setValue(params[10].toString());
            sFormaPgto.setType(String.class);
            request.addProperty(sFormaPgto);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet mode makes ksoap2 serialise the request in the form a .NET ASMX service
            // reads.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);

            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            try {
                transport.call(SOAP_ACTION, envelope);

                // The reply is one string that holds XML, which is converted to JSON below.
                SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
                String resposta = resultsString.toString();

                // Turns the "</br>" marker into a newline before parsing, e.g.
                // "Horário</br>indisponível" becomes two lines in the message shown.
                resposta = resposta.replaceAll("</br>", "\n");

                final JSONObject xmlJSONObj;

                try {

                    xmlJSONObj = XML.toJSONObject(resposta);
                    // A non-empty retorno/erro is returned as it is and shown to the user. An
                    // empty one counts as success only when retorno/id_reserva is also non-empty.
                    sResultado = xmlJSONObj.getJSONObject("retorno").get("erro").toString();

                    if (sResultado.isEmpty()) {
                        if (!xmlJSONObj.getJSONObject("retorno").get("id_reserva").toString().isEmpty()) {
                            sResultado = "OK";
                        }
                    }

                    return sResultado;

                } catch (Exception ex) {
                    // A missing retorno, erro or id_reserva, or XML that will not parse, ends here
                    // and returns whatever erro text was read, or "" if none was.
                    return sResultado;
                }

            } catch (IOException e) {
                // Network and SOAP parse failures fall through to return the empty string.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return sResultado;
        }


        @Override
        protected void onPostExecute(String s) {
            // Only the exact string "OK" counts as success. Anything else, even "", goes to the
            // error branch and is also shown in tvMensagem, which was hidden in onCreate.
            if (s.equals("OK")){
                Toast.makeText(ReservaAgendaDetalheEditarActivity.this, "Reserva realizada com sucesso.", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Toast.makeText(ReservaAgendaDetalheEditarActivity.this, ""+ s.toString(), Toast.LENGTH_LONG).show();
                tvMensagem.setVisibility(View.VISIBLE);
                tvMensagem.setText(s.toString());
            }
            // Runs in both branches, so the dialog is dismissed after finish() as well.
            load.dismiss();
        }
    }

}
