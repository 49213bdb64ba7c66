/*
 * Shows the reservations booked for one event location on one day, and lets the user open one of
 * them or start a new booking. onCreate reads the id_localEvento, data, local and tp_pgto extras
 * from the launching intent and decides from the date whether booking is still allowed. onResume
 * then checks the session and runs Soap_ReservaAgenda, which fetches that day's reservations over
 * SOAP and fills the shared reservas list and its adapter. Tapping a row calls onDataSelected,
 * which runs Soap_DadosReserva to fetch that reservation's details and open
 * ReservaAgendaDetalheEventoActivity with them. Both tasks read credentials from static fields of
 * LoginActivity and share the one progress dialog held in load.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.ReservaAgendaDetalheListAdapter;
import br.com.tordelia.omeupredio.Adapters.ReservaListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Reserva;
import br.com.tordelia.omeupredio.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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
 * The activity is the click listener handed to ReservaAgendaDetalheListAdapter, so onDataSelected
 * is where a tapped row enters this code.
 */
public class ReservaAgendaDetalheActivity extends AppCompatActivity implements ReservaListAdapter.OnDataSelected, ReservaAgendaDetalheListAdapter.OnDataSelected {

    private Context ctx;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * This is the backing list given to the adapter. Both tasks clear it and Soap_ReservaAgenda
     * refills it, so rows shown always come from this list.
     */
    private ArrayList<Reserva> reservas;
    /**
     * These values come from the launching intent and are forwarded to the tasks and the next
     * screens. sData must be in dd/MM/yyyy form, because DataValidaReserva parses it with that
     * pattern.
     */
    private String sId_localEvento, sData, sLocal, sTp_pgto;
    /**
     * Wsegue is true when sData is today or later. It decides the cancelamento flag passed on and
     * which toast each task shows.
     */
    private boolean Wsegue;
    Button btnreserva;
    /**
     * Both tasks share this one progress dialog. Each onPreExecute dismisses any dialog still
     * showing before replacing it, so no shown dialog is left without a reference.
     */
    ProgressDialog load;

    TextView tvData;
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();

    {
        // The list is created at construction, so it exists before any task's onPostExecute clears
        // it.
        reservas = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda_detalhe);

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with all four keys set.
        Bundle extras =   getIntent().getExtras();
        sId_localEvento = extras.getString("id_localEvento");
        sData = extras.getString("data");
        sLocal = extras.getString("local");
        sTp_pgto = extras.getString("tp_pgto");

        android.support.v7.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        btnreserva = (Button) findViewById(R.id.btnreserva);

        toolbar.setTitle("RESERVAS - "+sData);
        toolbar.setSubtitle(""+sLocal);
        setSupportActionBar(toolbar);
        // This shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // It is attached to the RecyclerView only when Soap_ReservaAgenda finishes, so the list
        // has no layout manager until the first load completes.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        // This call must come after btnreserva is found, because DataValidaReserva hides the
        // button for past dates.
        Wsegue = DataValidaReserva(sData);
    }

    /**
     * The date is compared by calendar day. Today is formatted to dd/MM/yyyy and parsed back,
     * which drops the time and gives midnight, the same form the input is parsed into. A date
     * before today yields false and hides the booking button; today or later yields true. The
     * Wsegue field is set as well as returned.
     */
    public boolean DataValidaReserva(String data){
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); //pra tirar a hora
        String today = formatter.format(new Date(System.currentTimeMillis()));

        //Now, we have to convert today from String to Date type and
        //our input from String to Date type.

        Date dateReserva=new Date();
        Date dateToday=new Date();

        // If data does not parse, dateReserva keeps the current instant, which is never before
        // today's midnight, so the date then counts as valid.
        try {
            dateReserva = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            dateToday = formatter.parse(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Example: when the input equals today's date, both sides are the same midnight, so
        // compareTo returns 0 and booking stays allowed. Yesterday's date gives a negative result
        // and blocks it.
        if (dateReserva.compareTo(dateToday)<0)
        {
            //Data anterior a hoje: reserva retroativa não é permitida
            Wsegue = false;
            // INVISIBLE hides the button but keeps its space in the layout.
            btnreserva.setVisibility(View.INVISIBLE);
        } else {
            Wsegue = true;
        }
        return Wsegue;
    }

    /**
     * Both calendar callbacks are empty, so this screen ignores date selection and month changes.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen. The method returns true for every item, so every
        // selection counts as handled.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * This is the click handler for the booking button. It opens
     * ReservaAgendaDetalheEditarActivity with the same location id, date, local and tp_pgto. Note
     * that the date travels under the key data_reserva, not data.
     */
    public void reservarEvento(View view){

        Toast toast=Toast.makeText(this, "Preencha as informações, estamos quase lá :)", Toast.LENGTH_SHORT);
        toast.show();

        Intent vaiPara = new Intent();
        Intent it = new Intent(this, ReservaAgendaDetalheEditarActivity.class);
        it.putExtra("id_localEvento", sId_localEvento);
        it.putExtra("data_reserva", sData);
        it.putExtra("local", sLocal);
        it.putExtra("tp_pgto", sTp_pgto);

        startActivity(it);
        // The screen slides forward here; the overridden finish() plays the reverse pair when the
        // user comes back.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onDataSelected(View view, int position) {
        // position indexes reservas, the same list the adapter shows. The tapped row's id_reserva
        // is sent to Soap_DadosReserva after the code, login and password fields stored on
        // LoginActivity.
        String StId_reserva = reservas.get(position).getId_reserva().toString().trim();

        new Soap_DadosReserva().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente,
                StId_reserva);
    }

    /**
     * This task fetches one reservation's details. Its parameters, in order, are code, login,
     * password and id_reserva. It produces a list with at most one Reserva, which onPostExecute
     * uses to open the detail screen.
     */
    public class Soap_DadosReserva extends AsyncTask<String, Void, ArrayList<Reserva>> {

        @Override
        protected void onPreExecute() {
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(ReservaAgendaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Reserva> doInBackground(String... strings) {

            final String NAMESPACE = "http://www.condo-service.example/app/WS";
            final String URL = "https://www.condo-service.example/app/WS/Prg.asmx";
            final String METHOD_NAME = "appCarregaDadosReserva";
            final String SOAP_ACTION = "http://www.condo-service.example/app/WS/" + METHOD_NAME;

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            //Parâmetros
            PropertyInfo pi0 = new PropertyInfo();
            pi0.setName("sCodigo");
            pi0.setValue(strings[0].toString());
            pi0.setType(String.class);
            request.addProperty(pi0);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("sLogin");
            pi1.setValue(strings[1].toString());
            pi1.setType(String.class);
            request.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("sSenha");
            pi2.setValue(strings[2].toString());
            pi2.setType(String.class);
            request.addProperty(pi2);

            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("sId_reserva");
            pi4.setValue(strings[3].toString());
            pi4.setType(String.class);
            request.addProperty(pi4);

            // This builds a SOAP 1.1 envelope in ksoap2's dotNet mode, which suits ASP.NET
            // services such as this .asmx endpoint. The request carries the four named string
            // parameters.
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE transport = new HttpTransportSE(URL);

            //response obtida
            String response = null;
            JSONObject jObj = new JSONObject();

            //Criamos uma lista vazia, necessário caso o JSON não exista retorne em branco
            final ArrayList<Reserva> lista = new ArrayList<>();

            // Every path through this method returns lista, possibly empty but never null.
            // onPostExecute relies on that when it calls size().
            try {
                transport.call(SOAP_ACTION, envelope);

                // The service returns its payload as a single string of XML inside the SOAP
                // response. That string is converted to JSON below.
                SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
                response = soapPrimitive.toString();

                JSONObject json = new JSONObject();
                try {
                    json = XML.toJSONObject(response);
                    // XML.toJSONObject turns a repeated element into a JSONArray and a single
                    // element into a JSONObject. Only the single-object case is read here, so an
                    // array result leaves lista empty.
                    if(json.getJSONObject("retorno").optJSONArray("dadosReservas") == null) {
                        jObj = new JSONObject();
                        jObj = (JSONObject) json.getJSONObject("retorno").get("dadosReservas");

                        //TRATAMENTO DO JSONOBJECT
                        Reserva reserva = new Reserva();

                        String id_usuario, unidade, nome, nomeEvento, agendadoEm, agendadoPara, dataHoje, dataLimiteCancelamento, hora_inicio, hora_fim;
                        String numeroConvidados, metodo, autorizacao, motivoRecusa;
                        id_usuario = jObj.get("id_usuario").toString();
                        unidade = jObj.get("unidade").toString();
                        nome = jObj.get("nome").toString();
                        nomeEvento = jObj.get("nomeEvento").toString();
                        agendadoEm = jObj.get("agendadoEm").toString();
                        agendadoPara = jObj.get("agendadoPara").toString();
                        dataLimiteCancelamento = jObj.get("dataLimiteCancelamento").toString();
                        hora_inicio = jObj.get("hora_inicio").toString();
                        hora_fim = jObj.get("hora_fim").toString();
                        numeroConvidados = jObj.get("numeroConvidados").toString();
                        metodo = jObj.get("metodo").toString();
                        autorizacao = jObj.get("autorizacao").toString();
                        motivoRecusa = jObj.get("motivoRecusa").toString();

                        // If any of these six fields is missing, get throws and the empty catch
                        // swallows the error. The reservation is then not added, so lista stays
                        // empty.
                        try {
                            String corFundo, edicaoBloqueada, edicaoListaBloqueada, visualizarUnidade, reservaSuperada, id_reserva;
                            corFundo = jObj.get("corFundo").toString();
                            edicaoBloqueada = jObj.get("edicaoBloqueada").toString();
                            edicaoListaBloqueada = jObj.get("edicaoListaBloqueada").toString();
                            visualizarUnidade = jObj.get("visualizarUnidade").toString();
                            reservaSuperada = jObj.get("reservaSuperada").toString();
                            id_reserva = jObj.get("id_reserva").toString();

                            reserva.setId_usuario(id_usuario);
                            reserva.setUnidade(unidade);
                            reserva.setNome(nome);
                            reserva.setNomeEvento(nomeEvento);
                            reserva.setAgendadoEm(agendadoEm);
                            reserva.setAgendadoPara(agendadoPara);
                            reserva.setDataLimiteCancelamento(dataLimiteCancelamento);
                            reserva.setHora_inicio(hora_inicio);
                            reserva.setHora_fim(hora_fim);
                            reserva.setNumeroConvidados(numeroConvidados);
                            reserva.setMetodo(metodo);
                            reserva.setAutorizacao(autorizacao);
                            reserva.setMotivoRecusa(motivoRecusa);

                            reserva.setCorFundo(corFundo);
                            reserva.setEdicaoBloqueada(edicaoBloqueada);
                            reserva.setEdicaoListaBloqueada(edicaoListaBloqueada);
                            reserva.setVisualizarUnidade(visualizarUnidade);
                            reserva.setReservaSuperada(reservaSuperada);
                            reserva.setId_reserva(id_reserva);

                            //Adicionado os dados no array
                            lista.add(0, reserva);

                        }catch (Exception ex) {
                        }

                    }
                } catch(Exception e) {
                }

                // This return is reached after any JSON outcome, because parse errors are
                // swallowed by the inner catch.
                return lista;

            } catch (IOException e) {
                // Network and XML envelope failures are only printed, and the empty list goes on
                // to onPostExecute.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return lista;
        }

        protected void onPostExecute(ArrayList<Reserva> lista) {
            // All view work is skipped if the activity was destroyed while the call ran. onDestroy
            // has already dismissed the dialog in that case.
            if (isDestroyed()) return;
            reservas.clear();
            // The shown rows are cleared before leaving this screen. adapter was created by
            // Soap_ReservaAgenda, whose rows supplied the tap. When the user returns, onResume
            // runs Soap_ReservaAgenda again and refills the list.
            adapter.notifyDataSetChanged();
            if(lista.size() > 0) {

                Reserva reserva = new Reserva();
                // Only the first element is read, since this task adds at most one.
                String StId_reserva = lista.get(0).getId_reserva().toString();
                String SUnidade = lista.get(0).getUnidade().toString().trim();
                String SId_usuario = lista.get(0).getId_usuario().trim();
                String SnomeEvento  = lista.get(0).getNomeEvento().toString();
                String SAgendadoEm  = lista.get(0).getAgendadoEm().toString();
                String SAgendadoPara  = lista.get(0).getAgendadoPara().toString();
                String SHoraInicio  = lista.get(0).getHora_inicio().toString();
                String SHoraFim  = lista.get(0).getHora_fim().toString();
                String SNumeroConvidados  = lista.get(0).getNumeroConvidados().toString();
                String SCorFundo  = lista.get(0).getCorFundo().toString();
                String SAutorizacao  = lista.get(0).getAutorizacao().toString();
                String SEdicaoBloqueada  = lista.get(0).getEdicaoBloqueada().toString();

                Intent vaiPara = new Intent();
                Intent it = new Intent(ReservaAgendaDetalheActivity.this, ReservaAgendaDetalheEventoActivity.class);
                it.putExtra("id_reserva", StId_reserva);
                it.putExtra("id_localEvento", sId_localEvento);
                it.putExtra("local", sLocal);
                it.putExtra("unidade", SUnidade);
                it.putExtra("nomeEvento", SnomeEvento);
                it.putExtra("agendadoEm", SAgendadoEm);
                it.putExtra("agendadoPara", SAgendadoPara);
                it.putExtra("data_reserva", sData);
                it.putExtra("horaInicio", SHoraInicio);
                it.putExtra("horaFim", SHoraFim);
                it.putExtra("corFundo", SCorFundo);
                it.putExtra("autorizacao", SAutorizacao);
                it.putExtra("edicaoBloqueada", SEdicaoBloqueada);

                // cancelamento is 1 only when the date is not past and the logged-in user's id
                // equals the reservation's id_usuario after trimming. For example, " 12" and "12"
                // match, while "12" and "13" give 0.
                if(Wsegue && LoginActivity.id_usuario.trim().equals(SId_usuario.trim())) {
                    it.putExtra("cancelamento", "1");
                } else {
                    it.putExtra("cancelamento", "0");
                }

                startActivity(it);
            } else {
                //verifica se data é retroativa
                if(Wsegue) {
                    // This message is for an empty result on a current or future date.
                    Toast.makeText(ReservaAgendaDetalheActivity.this, "Não existem reservas até o momento, faça a sua.", Toast.LENGTH_SHORT).show();
                }
            }
            //verifica se data é retroativa
            if(!Wsegue) {
                // This toast shows whenever the date is past, whether or not a reservation was
                // found. With a found reservation on a past date, it appears while the next screen
                // opens.
                Toast.makeText(ReservaAgendaDetalheActivity.this, "Não será possível realizar reservas em datas retroativas.", Toast.LENGTH_SHORT).show();
            }

            // The dialog is dismissed last, after any startActivity call.
            load.dismiss();
        }

    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        // Dismissing here keeps the dialog from outliving its window when the activity is
        // destroyed during a request.
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        Funcoes f = new Funcoes();
        // The session is checked on every resume. If the check fails, the message stored on
        // LoginActivity is shown and the screen closes without loading.
        if(!f.Session(getApplicationContext(), false)) {
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // This task runs on every resume, so coming back from the detail or booking screens
        // reloads the day's reservations.
        new ReservaAgendaDetalheActivity.Soap_ReservaAgenda().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_localEvento, sData);
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide applies to every finish, including the up arrow and the failed-session
        // exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * This task loads all reservations of the location for the date. Its parameters, in order, are
     * code, login, password, location id and date.
     */
    public class Soap_ReservaAgenda extends AsyncTask<String, Void, ArrayList<Reserva>> {

        @Override
        protected void onPreExecute() {
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(ReservaAgendaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Reserva> doInBackground(String... strings) {

            final String NAMESPACE = "http://www.condo-service.example/app/WS";
            final String URL = "https://www.condo-service.example/app/WS/Prg.asmx";
            final String METHOD_NAME = "appCarregaReservasLocal";
            final String SOAP_ACTION = "http://www.condo-service.example/app/WS/" + METHOD_NAME;

            final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            //Parâmetros
            PropertyInfo pi0 = new PropertyInfo();
            pi0.setName("sCodigo");
            pi0.setValue(strings[0].toString());
            pi0.setType(String.class);
            request.addProperty(pi0);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("sLogin");
            pi1.setValue(strings[1].toString());
            pi1.setType(String.class);
            request.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("sSenha");
            pi2.setValue(strings[2].toString());
            pi2.setType(String.class);
            request.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("sid_localEvento");
            pi3.setValue(strings[3].toString());
            pi3.setType(String.class);
            request.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();
            // The same date, strings[4], is sent as both sData1 and sData2, so the range requested
            // is that single day.
            pi4.setName("sData1");
            pi4.setValue(strings[4].toString());
            pi4.setType(String.class);
            request.addProperty(pi4);

            PropertyInfo pi5 = new PropertyInfo();
            pi5.setName("sData2");
            pi5.setValue(strings[4].toString());
            pi5.setType(String.class);
            request.addProperty(pi5);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            final HttpTransportSE transport = new HttpTransportSE(URL);

            //response obtida
            String response = null;
            JSONObject jObj = new JSONObject();

            //Criamos uma lista vazia, necessário caso o JSON não exista retorne em branco
            final ArrayList<Reserva> lista = new ArrayList<>();

            try {
                transport.call(SOAP_ACTION, envelope);

                SoapPrimitive soapPrimitive = (SoapPrimitive) envelope.getResponse();
                response = soapPrimitive.toString();

                JSONObject json = new JSONObject();
                try {
                    json = XML.toJSONObject(response);
                    // A single reservation arrives as a JSONObject and several arrive as a
                    // JSONArray, so both shapes are handled. A missing field throws into the
                    // swallowed catch. In the object branch nothing is added; in the array branch
                    // the items read before the failing index remain.
                    if(json.getJSONObject("retorno").optJSONArray("localReservas") == null) {
                        jObj = new JSONObject();
                        jObj = (JSONObject) json.getJSONObject("retorno").get("localReservas");

                        //TRATAMENTO DO JSONOBJECT
                        Reserva reserva = new Reserva();

                        String dia, descricao, id_reserva, data_evento, data_hoje, hora_inicio, hora_fim, autorizado, bloco, apto;
                        dia = jObj.get("dia").toString();
                        descricao = jObj.get("descricao").toString();
                        id_reserva = jObj.get("id_reserva").toString();
                        data_evento = jObj.get("data_evento").toString();
                        data_hoje = jObj.get("data_hoje").toString();
                        hora_inicio = jObj.get("hora_inicio").toString();
                        hora_fim = jObj.get("hora_fim").toString();
                        autorizado = jObj.get("autorizado").toString();
                        bloco = jObj.get("bloco").toString();
                        apto = jObj.get("apto").toString();

                        reserva.setDia(dia);
                        reserva.setDescricao(descricao);
                        reserva.setId_reserva(id_reserva);
                        reserva.setData_evento(data_evento);
                        reserva.setData_hoje(data_hoje);
                        reserva.setHora_inicio(hora_inicio);
                        reserva.setHora_fim(hora_fim);
                        reserva.setAutorizado(autorizado);
                        reserva.setBloco(bloco);
                        reserva.setApto(apto);
                        lista.add(0, reserva);

                    } else {
                        JSONArray dados = json.getJSONObject("retorno").getJSONArray("localReservas");
                        for(int i = 0; i < dados.length(); i++) {
                            //TRATAMENTO DO JSONOBJECT
                            Reserva reserva = new Reserva();

                            String dia = dados.getJSONObject(i).get("dia").toString();
                            String descricao = dados.getJSONObject(i).get("descricao").toString();
                            String id_reserva = dados.getJSONObject(i).get("id_reserva").toString();
                            String data_evento = dados.getJSONObject(i).get("data_evento").toString();
                            String data_hoje = dados.getJSONObject(i).get("data_hoje").toString();
                            String hora_inicio = dados.getJSONObject(i).get("hora_inicio").toString();
                            String hora_fim = dados.getJSONObject(i).get("hora_fim").toString();
                            String autorizado = dados.getJSONObject(i).get("autorizado").toString();
                            String bloco = dados.getJSONObject(i).get("bloco").toString();
                            String apto = dados.getJSONObject(i).get("apto").toString();

                            reserva.setDia(dia);
                            reserva.setDescricao(descricao);
                            reserva.setId_reserva(id_reserva);
                            reserva.setData_evento(data_evento);
                            reserva.setData_hoje(data_hoje);
                            reserva.setHora_inicio(hora_inicio);
                            reserva.setHora_fim(hora_fim);
                            reserva.setAutorizado(autorizado);
                            reserva.setBloco(bloco);
                            reserva.setApto(apto);
                            // Inserting at index i appends in order, so lista keeps the server's
                            // order.
                            lista.add(i, reserva);
                        }
                    }
                } catch(Exception e) {
                }

                return lista;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return lista;
        }

        protected void onPostExecute(ArrayList<Reserva> lista) {
            if (isDestroyed()) return;
            // The list is cleared first, so a reload replaces the rows instead of adding to them.
            reservas.clear();
            if(lista.size() > 0) {
                for(int i = 0; i < lista.size(); i++) {
                    // Eight fields are copied into fresh objects; dia and data_hoje are not
                    // carried over.
                    Reserva reserva = new Reserva();
                    reserva.setId_reserva(lista.get(i).getId_reserva().toString());
                    reserva.setDescricao(lista.get(i).getDescricao().toString());
                    reserva.setData_evento(lista.get(i).getData_evento().toString());
                    reserva.setHora_inicio(lista.get(i).getHora_inicio().toString());
                    reserva.setHora_fim(lista.get(i).getHora_fim().toString());
                    reserva.setAutorizado(lista.get(i).getAutorizado().toString());
                    reserva.setBloco(lista.get(i).getBloco().toString());
                    reserva.setApto(lista.get(i).getApto().toString());
                    reservas.add(reserva);
                }
            } else {
                //verifica se data é retroativa
                if(Wsegue) {
                    Toast.makeText(ReservaAgendaDetalheActivity.this, "Não existem reservas até o momento, faça a sua.", Toast.LENGTH_SHORT).show();
                }
            }
            //verifica se data é retroativa
            if(!Wsegue) {
                Toast.makeText(ReservaAgendaDetalheActivity.this, "Não será possível realizar reservas em datas retroativas.", Toast.LENGTH_SHORT).show();
            }

            // A new adapter is built on every load, over the same reservas list, with this
            // activity as both context and click listener.
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new ReservaAgendaDetalheListAdapter(ReservaAgendaDetalheActivity.this, ReservaAgendaDetalheActivity.this, reservas);
            recyclerView.setAdapter(adapter);
            recyclerView.refreshDrawableState();
            // The dialog is dismissed only on this path. The early isDestroyed return relies on
            // onDestroy having dismissed it already.
            load.dismiss();
        }

    }

}
