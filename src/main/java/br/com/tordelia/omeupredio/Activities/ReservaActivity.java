/*
 * Lists the places that can be reserved, fetched from a SOAP web service, and opens the agenda
 * screen for the one the user taps. onResume checks the session and calls recarrega, which starts
 * Soap_Reservas. Its doInBackground sends the client code, login and password held in
 * LoginActivity's static fields, converts the XML reply to JSON and builds Reserva objects.
 * onPostExecute then copies them into the reservas field and installs a fresh ReservaListAdapter.
 * Taps come back through onDataSelected, which reads the same reservas list by position, so a load
 * must have finished before there is any row to tap.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.ReservaListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Reserva;
import br.com.tordelia.omeupredio.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.IOException;
import java.util.ArrayList;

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

public class ReservaActivity extends AppCompatActivity  implements ReservaListAdapter.OnDataSelected {

    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;

    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Backing list shared with the adapter: onPostExecute clears and refills it and onDataSelected
     * indexes into it, so the positions the adapter reports match indexes here.
     */
    private ArrayList<Reserva> reservas = new ArrayList<Reserva>();
    private Context ctx;
    /**
     * Dialog created by each Soap_Reservas run in onPreExecute and closed in onPostExecute or
     * onDestroy; it is held in a field so that a new run can first close one still showing.
     */
    ProgressDialog load;
    TableLayout mytab_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservas);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        mToolbar.setTitle("Reservas");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ArrayList<Reserva> reserva = new ArrayList<Reserva>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        // The dialog is shown here, but recarrega dismisses it right after starting the task, so
        // the wait is covered by the separate load dialog that Soap_Reservas shows.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");

        progressDialog.show();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // Pull-to-refresh repeats the same load; because recarrega returns as soon as the task is
        // queued, the refreshing indicator is turned off at once and progress is shown by the
        // task's own dialog instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    ///////////// funcao para clicar no toalbar de voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow has an effect, yet true is returned for every item, marking
        // all of them as handled.
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;

    }

    /**
     * Called with the position of the tapped row, which indexes reservas, the list handed to the
     * current adapter. The id, description and payment type strings are passed as extras under the
     * keys that ReservaAgendaActivity reads in its onCreate.
     */
    @Override
    public void onDataSelected(View view, int position) {
        Reserva reserva = reservas.get(position);
        Toast.makeText(this, "Selecionou o menu: " + reserva.getDescricao().toString(), Toast.LENGTH_SHORT).show();

        String sId_localEvento = reserva.getId_localEvento().toString();
        String sDescricao = reserva.getDescricao().toString();
        String sTp_pgto = reserva.getTp_pgto().toString();

        Intent intent = new Intent();
        ////////// vai para a next page
        intent = new Intent(ReservaActivity.this, ReservaAgendaActivity.class);
        intent.putExtra("id_localEvento",sId_localEvento);
        intent.putExtra("descricao", sDescricao);
        intent.putExtra("tp_pgto", sTp_pgto);
        startActivity(intent);
        // Slides the new screen in from the right; finish plays the mirror animation on the way
        // back.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Runs on first show and on every return to this screen, so the list is reloaded each time the
     * user comes back from the agenda.
     */
    @Override
    public void onResume() {
        super.onResume();

        Funcoes fsession = new Funcoes();

        // When the session check in Funcoes reports false, the session message is shown and the
        // screen closes before any request is sent.
        if (fsession.Session(getApplicationContext(),false)) {

        } else {
            Toast.makeText(ReservaActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        recarrega();
    }

    /**
     * AsyncTask.execute returns immediately, so the dismiss below happens before the request
     * finishes.
     */
    public void recarrega(){
        new Soap_Reservas().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente);
        progressDialog.dismiss();
    }

    /**
     * The three String parameters are, in order, the client code, login and password. Every return
     * path gives a list, never null, and an empty list stands for any failure.
     */
    public class Soap_Reservas extends AsyncTask<String, Void, ArrayList<Reserva>> {
        private static final String NAMESPACE = "http://ws.reservas-app.example/app/WS";
        private static final String METHOD = "appCarregaLocalEvento";
        private static final String SOAP_ACTION = "http://ws.reservas-app.example/app/WS/appCarregaLocalEvento";

        @Override
        protected void onPreExecute() {
            // A dialog left over from an earlier run is closed before a new one replaces the
            // reference, so it is not left on screen without a handle.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(ReservaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Runs off the main thread and touches no views; the parameters are sent as the sCodigo,
         * sLogin and sSenha properties of the request, in that order.
         */
        protected ArrayList<Reserva> doInBackground(String... params) {

            /////// busca os locais de evento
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

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Sets the ksoap2 flag for .NET-style services, which matches the .asmx endpoint
            // below.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(MyRequest);
            HttpTransportSE ht = new HttpTransportSE("https://ws.reservas-app.example/app/WS/OMPprg.asmx");

            ArrayList<Reserva> lista = new ArrayList<Reserva>();

            try {
                ht.call(SOAP_ACTION, envelope);

                // The service returns its data as one string of XML, so the response is read as a
                // primitive and parsed locally.
                SoapPrimitive result;
                // trata o xml de retorno
                result = (SoapPrimitive) envelope.getResponse();
                String xml = result.toString();
                JSONObject jsonObj = new JSONObject();
                // optJSONArray below gives null when localEvento is a single object or absent; in
                // the absent case the get in that branch throws and the catch returns the empty
                // list.
                try {

                    //converter XML to JSON
                    jsonObj = XML.toJSONObject(xml);
                    // um unico local vem como objeto, varios vem como array
                    if(jsonObj.getJSONObject("retorno").optJSONArray("localEvento") == null){
                        JSONObject objetoTrecho = new JSONObject();
                        objetoTrecho = (JSONObject) jsonObj.getJSONObject("retorno").get("localEvento");
                        Reserva reserva = new Reserva();
                        String registro = objetoTrecho.get("registro").toString();
                        String id_localEvento = objetoTrecho.get("id_localEvento").toString();
                        String descricao = objetoTrecho.get("descricao").toString();
                        // tp_pgto may be missing from a record, and optString then gives an empty
                        // string, while registro, id_localEvento and descricao are read with get,
                        // so a missing one ends parsing.
                        String tp_pgto = objetoTrecho.optString("tp_pgto", "").toString();

                        reserva.setRegistro(registro);
                        reserva.setId_localEvento(id_localEvento);
                        reserva.setDescricao(descricao);
                        reserva.setTp_pgto(tp_pgto);

                        lista.add(0, reserva);

                    } else {
                        JSONArray jsonMainArr = jsonObj.getJSONObject("retorno").getJSONArray("localEvento");
                        for (int i = 0; i < jsonMainArr.length(); i++) {
                            Reserva reserva = new Reserva();
                            String registro = jsonMainArr.getJSONObject(i).get("registro").toString();
                            String id_localEvento = jsonMainArr.getJSONObject(i).get("id_localEvento").toString();
                            String descricao = jsonMainArr.getJSONObject(i).get("descricao").toString();
                            String tp_pgto = jsonMainArr.getJSONObject(i).optString("tp_pgto", "").toString();
                            reserva.setRegistro(registro);
                            reserva.setId_localEvento(id_localEvento);
                            reserva.setDescricao(descricao);
                            reserva.setTp_pgto(tp_pgto);

                            // If an element in the middle lacks a required key, the catch returns
                            // the records built before it; a failure at index 2, for example,
                            // yields a list of two.
                            lista.add(i, reserva);

                        }
                    }
                    return lista;
                } catch (Exception ex) {
                    // Any parse or cast failure, including a reply without a retorno element, ends
                    // here with whatever was collected.
                    return lista;
                }

            } catch (IOException e) {
                // Network and SOAP parse errors are only logged; the empty list then makes
                // onPostExecute show the not-found message.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return lista;
        }

        @Override
        protected void onPostExecute(ArrayList<Reserva> result) {
            // Once the activity is destroyed its views must not be touched, and onDestroy has
            // already closed load.
            if (isDestroyed()) return;

            reservas.clear();
            // An empty result, whether from no places or from any failure, shows a message instead
            // of building an adapter; otherwise each record is copied into a new Reserva before it
            // goes into reservas.
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    Reserva reserva = new Reserva();
                    reserva.setRegistro(result.get(i).getRegistro().toString());
                    reserva.setId_localEvento(result.get(i).getId_localEvento().toString());
                    reserva.setDescricao(result.get(i).getDescricao().toString());
                    reserva.setTp_pgto(result.get(i).getTp_pgto().toString());
                    reservas.add(reserva);
                }

                int resultsp = reservas.size();
                // A new adapter over reservas is installed on every load, so the rows always
                // reflect the list just filled.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new ReservaListAdapter(ReservaActivity.this, ReservaActivity.this, reservas);
                recyclerView.setAdapter(adapter);

                recyclerView.refreshDrawableState();
            } else {
                Toast.makeText(ReservaActivity.this, "Não foi possível localizar locais para reserva, verifique!.", Toast.LENGTH_SHORT).show();
            }
            load.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (load != null && load.isShowing()) load.dismiss();
        // Both dialogs are closed before the window goes away; progressDialog is created in
        // onCreate, so it is not null here.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Plays the reverse of the slide used when opening the agenda, for up-arrow and session-expiry
     * exits alike.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Empty bodies: nothing on this screen reacts to calendar events.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

}
