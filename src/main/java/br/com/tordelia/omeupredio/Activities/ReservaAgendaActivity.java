/*
 * Shows a month calendar for one reservable place, marks in red the days that already have
 * reservations, and opens a detail screen for a tapped day. onCreate reads the place id, name and
 * payment type passed by the list screen and sets the calendar's range and decorators. onResume
 * checks the session, resets the decorators and starts Soap_ReservaAgenda, whose onPostExecute
 * parses each reservation's data_evento and adds an EventDecorator for those days. onDateSelected
 * forwards the same three values, plus the chosen date as dd/MM/yyyy, to
 * ReservaAgendaDetalheActivity. Because the reload happens on every resume, the red marks are
 * rebuilt whenever the user returns to this screen.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Reserva;
import br.com.tordelia.omeupredio.R;
import br.com.tordelia.omeupredio.decorators.EventDecorator;
import br.com.tordelia.omeupredio.decorators.HighlightWeekendsDecorator;
import br.com.tordelia.omeupredio.decorators.MySelectorDecorator;
import br.com.tordelia.omeupredio.decorators.OneDayDecorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

public class ReservaAgendaActivity extends AppCompatActivity implements OnDateSelectedListener,OnMonthChangedListener  {

    /**
     * Uses the locale's default date style and serves only the text under the calendar; the date
     * sent on to the next screen uses a fixed pattern instead.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();

    MaterialCalendarView cvagenda;
    TextView tvData;
    /**
     * Filled from the intent extras in onCreate and passed on unchanged with each tapped day; the
     * id is also the fourth request parameter.
     */
    private String sId_localEvento;
    private String sLocal;
    private String sTp_pgto;

    private Context ctx;
    private String sHtml;

    /**
     * Progress dialog of the running Soap_ReservaAgenda, replaced in onPreExecute and closed in
     * onPostExecute or onDestroy.
     */
    ProgressDialog load;

    /**
     * Kept as a single instance so the same object can be re-added after removeDecorators in
     * onResume.
     */
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ////////// importa o layout onde esta o Layout
        setContentView(R.layout.activity_reserva_agenda);

        ///////// pega os valroes passados pela activity
        Bundle bundle   = this.getIntent().getExtras();
        // The keys must match those put by ReservaActivity.onDataSelected; a missing extra gives
        // null here, which the subtitle shows as the text "null" through the string concatenation.
        sId_localEvento = bundle.getString("id_localEvento");
        sLocal          = bundle.getString("descricao");
        sTp_pgto        = bundle.getString("tp_pgto");


        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        mToolbar.setTitle("RESERVA - AGENDA");

        mToolbar.setSubtitle(""+sLocal);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cvagenda = (MaterialCalendarView) findViewById(R.id.cvagenda);
        tvData   = (TextView) findViewById(R.id.tvdata);

        ///// escolha da data
        cvagenda.setOnDateChangedListener(this);

        cvagenda.setOnMonthChangedListener(this);

        // Nothing is selected yet when the screen opens, so this shows the prompt text.
        tvData.setText(getSelectedDatesString());

        // limites do calendario: de 1 de janeiro do ano passado a 31 de dezembro do ano que vem
        final Calendar calendar = Calendar.getInstance();
        // Calendar.set with year, month and day keeps the current time of day, so both limits
        // carry the present hour and minute; only their day matters to the calendar range.
        calendar.set(calendar.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        final Calendar calendar1 = Calendar.getInstance();
        calendar1.set(calendar1.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);

        cvagenda.state().edit()
                .setMinimumDate(calendar.getTime())
                .setMaximumDate(calendar1.getTime())
                .commit();

        // Selector, weekend highlight and today's marker, in that order; onResume removes all
        // decorators and re-adds this same trio.
        cvagenda.addDecorators(
                new MySelectorDecorator(this),
                new HighlightWeekendsDecorator(),
                oneDayDecorator
        );
        cvagenda.addDecorators();
    }


    //////// funcao para clicar no toalbar de voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow acts, but true is returned for every item.
        if(item.getItemId() == android.R.id.home)
            finish();//nome do metodo que você quer chamar ou instruções
        return true;

    }


    /**
     * Fires for each date the calendar reports as changed; the selected flag is not checked, so
     * any such event opens the detail screen. The tapped day is formatted as a two-digit day, a
     * two-digit month and a four-digit year separated by slashes, the same pattern onPostExecute
     * uses to read data_evento.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        tvData.setText(getSelectedDatesString());
        Toast.makeText(this, ""+getSelectedDatesString(), Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent = new Intent(ReservaAgendaActivity.this, ReservaAgendaDetalheActivity.class);
        intent.putExtra("id_localEvento",sId_localEvento);

        Calendar calendar = Calendar.getInstance();

       DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
       String strData = simpleDateFormat.format(date.getDate());

        intent.putExtra("data", strData);
        intent.putExtra("local",sLocal);
        intent.putExtra("tp_pgto",sTp_pgto);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Returns either the prompt or the selected day in FORMATTER's locale style; it feeds both the
     * label and the toast.
     */
    private String getSelectedDatesString() {
        CalendarDay date = cvagenda.getSelectedDate();
        if (date == null) {
            return "Selecione uma data para reserva.";
        }
        return FORMATTER.format(date.getDate());
    }

    ///// Milliseconds
    public long milliseconds(String date)
    {
        // Parses a year-month-day string with dashes as midnight in the default time zone and
        // returns epoch milliseconds, or 0 after logging when the text does not parse. The parser
        // is lenient by default, so a month of 13 rolls over into January of the following year,
        // and text after a valid date is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date mDate = sdf.parse(date);
            long timeInMilliseconds = mDate.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
            return timeInMilliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes a dialog still shown by an unfinished request before the window is destroyed.
        if (load != null && load.isShowing()) load.dismiss();
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Drops every decorator, including the red event marks from an earlier load, before
        // reloading; without this each resume would stack another EventDecorator.
        cvagenda.removeDecorators();
        cvagenda.addDecorators(new MySelectorDecorator(this), new HighlightWeekendsDecorator(), oneDayDecorator);

        Funcoes fsession = new Funcoes();

        // When the session check reports false, the message is shown and the screen closes without
        // sending a request.
        if (fsession.Session(getApplicationContext(),false)) {

        } else {
            Toast.makeText(ReservaAgendaActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Parameters in order: client code, login, password, then this place's id.
        new Soap_ReservaAgenda().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_localEvento);
    }




    /**
     * Filled by onPostExecute with only the id, description and event date of each reservation,
     * and read only to build the list of red days.
     */
    private ArrayList<Reserva> reservas = new ArrayList<Reserva>();

    /**
     * Follows the same request-and-parse pattern as the list screen's task, but adds a fourth
     * sid_localEvento property and reads a localReservas element that holds either one object or
     * an array.
     */
    public class Soap_ReservaAgenda extends AsyncTask<String, Void, ArrayList<Reserva>> {

        private static final String NAMESPACE = "http://ws.reservas-app.example/app/WS";
        private static final String METHOD    = "appCarregaReservasLocal";
        private static final String SOAP_ACTION = "http://ws.reservas-app.example/app/WS/appCarregaReservasLocal";

        /////// instancia da barra no doInBackground
        @Override
        protected void onPreExecute() {
            // Closes a dialog from an earlier run that is still on screen before replacing the
            // reference.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(ReservaAgendaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Runs off the main thread and returns an empty or partial list rather than null on any
         * failure.
         */
        protected ArrayList<Reserva> doInBackground(String... params) {

            /////// busca as reservas do local
            SoapObject MyRequest = new SoapObject(NAMESPACE, METHOD);
            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(params[0].toString());
            pi.setType(String.class);
            MyRequest.addProperty(pi);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("sLogin");
            pi2.setValue(params[1].toString());
            pi2.setType(String.class);
            MyRequest.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("sSenha");
            pi3.setValue(params[2].toString());
            pi3.setType(String.class);
            MyRequest.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("sid_localEvento");
            pi4.setValue(params[3].toString());
            pi4.setType(String.class);
            MyRequest.addProperty(pi4);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // ksoap2 flag for .NET-style services, matching the .asmx endpoint below.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(MyRequest);
            HttpTransportSE ht = new HttpTransportSE("https://ws.reservas-app.example/app/WS/OMPprg.asmx");

            ArrayList<Reserva> lista = new ArrayList<Reserva>();

            try {
                ht.call(SOAP_ACTION, envelope);

                SoapPrimitive result;
                // trata o xml de retorno
                result = (SoapPrimitive) envelope.getResponse();
                String xml = result.toString();
                JSONObject jsonObj = new JSONObject();
                try {

                    //converter XML to JSON
                    jsonObj = XML.toJSONObject(xml);

                    // uma unica reserva vem como objeto, varias vem como array
                    if(jsonObj.getJSONObject("retorno").optJSONArray("localReservas") == null){
                        // Reached when optJSONArray gave null, meaning a single object; if
                        // localReservas is absent, the get below throws and the catch returns an
                        // empty list.
                        JSONObject objetoTrecho = new JSONObject();
                        objetoTrecho = (JSONObject) jsonObj.getJSONObject("retorno").get("localReservas");
                        Reserva reserva = new Reserva();

                        // All seven keys are read with get, so a record missing any one of them
                        // stops parsing; no field here has a default.
                        String dia = objetoTrecho.get("dia").toString();
                        String descricao = objetoTrecho.get("descricao").toString();
                        String id_reserva = objetoTrecho.get("id_reserva").toString();
                        String data_evento = objetoTrecho.get("data_evento").toString();
                        String data_hoje = objetoTrecho.get("data_hoje").toString();
                        String hora_inicio = objetoTrecho.get("hora_inicio").toString();
                        String hora_fim = objetoTrecho.get("hora_fim").toString();

                        reserva.setDia(dia);
                        reserva.setDescricao(descricao);
                        reserva.setId_reserva(id_reserva);
                        reserva.setData_evento(data_evento);
                        reserva.setData_hoje(data_hoje);
                        reserva.setHora_inicio(hora_inicio);
                        reserva.setHora_fim(hora_fim);

                        lista.add(0, reserva);

                    } else {
                        JSONArray jsonMainArr = jsonObj.getJSONObject("retorno").getJSONArray("localReservas");
                        for (int i = 0; i < jsonMainArr.length(); i++) {
                            Reserva reserva = new Reserva();
                            String dia = jsonMainArr.getJSONObject(i).get("dia").toString();
                            String descricao = jsonMainArr.getJSONObject(i).get("descricao").toString();
                            String id_reserva = jsonMainArr.getJSONObject(i).get("id_reserva").toString();

                            String data_evento = jsonMainArr.getJSONObject(i).get("data_evento").toString();
                            String data_hoje = jsonMainArr.getJSONObject(i).get("data_hoje").toString();
                            String hora_inicio = jsonMainArr.getJSONObject(i).get("hora_inicio").toString();
                            String hora_fim = jsonMainArr.getJSONObject(i).get("hora_fim").toString();

                            reserva.setDia(dia);
                            reserva.setDescricao(descricao);
                            reserva.setId_reserva(id_reserva);
                            reserva.setData_evento(data_evento);
                            reserva.setData_hoje(data_hoje);
                            reserva.setHora_inicio(hora_inicio);
                            reserva.setHora_fim(hora_fim);

                            // A bad element at index k leaves the k records built before it, which
                            // the catch below returns.
                            lista.add(i, reserva);

                        }
                    }
                    return lista;
                } catch (Exception ex) {
                    return lista;
                }

            } catch (IOException e) {
                // Transport and XML errors are only logged and yield the empty list, which leads
                // to the no-reservations message.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return lista;
        }

        @Override
        protected void onPostExecute(ArrayList<Reserva> result) {
            // Skips all view work once the screen is gone; onDestroy has already closed load.
            if (isDestroyed()) return;

            reservas.clear();
            // An empty result covers both a place with no reservations and any failure.
            if (result.size() > 0) {
                // Only id_reserva, descricao and data_evento are kept; the other parsed fields are
                // dropped here.
                for (int i = 0; i < result.size(); i++) {
                    Reserva reserva = new Reserva();
                    reserva.setId_reserva(result.get(i).getId_reserva().toString());
                    reserva.setDescricao(result.get(i).getDescricao().toString());
                    reserva.setData_evento(result.get(i).getData_evento().toString());
                    reservas.add(reserva);
                }

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -2);

                ////// seta datas em vermelho
                final ArrayList<CalendarDay> dates1 = new ArrayList<>();
                for (int i1 = 0; i1 < reservas.size(); i1++) {
                    String sData = reservas.get(i1).getData_evento().toString();

                    Date date = new Date();
                    try {
                        SimpleDateFormat formatterData = new SimpleDateFormat("dd/MM/yyyy");
                        // data_evento is read as two-digit day, month and four-digit year with
                        // slashes; when parsing fails the catch does nothing and date keeps the
                        // current moment, so today gets marked instead.
                        date = formatterData.parse(sData);
                    } catch (ParseException e) {

                    }

                    cal.setTime(date);
                    cal.add(Calendar.DATE, 1);
                    cal.getTime();
                    // CalendarDay.from keeps only the day of date and drops its time.
                    CalendarDay day1 = CalendarDay.from(date);
                    dates1.add(day1);
                }
                // Adds one decorator that paints all collected days red, on top of those set in
                // onResume; onResume removes it before the next load.
                cvagenda.addDecorators(new EventDecorator(Color.RED, dates1));

            } else {
                Toast.makeText(ReservaAgendaActivity.this, "Não existem reservas para este local.", Toast.LENGTH_SHORT).show();
            }
            // load is set by onPreExecute before this runs, so it is not null here.
            load.dismiss();
        }
    }

    /**
     * The request carries no month, so paging to another month sends no new request.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Reverses the slide used when this screen opened, for up-arrow and session-expiry exits
     * alike.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
