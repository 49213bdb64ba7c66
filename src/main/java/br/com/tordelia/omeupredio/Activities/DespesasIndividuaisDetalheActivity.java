/*
 * Shows the individual expense entries for one month picked on the list screen, together with
 * their total. The month's label, sort key and atual flag arrive as intent extras in onCreate.
 * After onResume confirms the session, recarrega starts a task that sends the code, login and
 * password from LoginActivity plus sMesOrdem as sMesano to a SOAP service. The task converts the
 * XML reply to JSON and turns each entry into a Despesa with historico and valor. onPostExecute
 * fills the adapter's list, adds up every valor into dTotal and writes the formatted sum to
 * tvTotal. Selecting a row does nothing.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.DespesasIndividuaisDetalheListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Despesa;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DespesasIndividuaisDetalheActivity extends AppCompatActivity implements DespesasIndividuaisDetalheListAdapter.OnDataSelected {
    /**
     * Dialog covering each running call; it is replaced in onPreExecute and closed in
     * onPostExecute and onDestroy.
     */
    ProgressDialog load;
    TableLayout mytab_layout;
    ImageView ic_logo_omp_menu;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private Context ctx;
    /**
     * Backing list for the adapter; each load clears it and fills it again in the server's order.
     */
    private ArrayList<Despesa> despesas = new ArrayList<>();

    private ProgressDialog progressDialog;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * Shows the sum of the loaded values; it is written after every load, including an empty one.
     */
    TextView tvTotal;

    /**
     * Running sum of the current month's values; onPostExecute resets it to zero so the reload on
     * each onResume does not add to the last total.
     */
    Double dTotal = 0.00;
    // String
    private String sMes;
    /**
     * Only sMesOrdem is sent to the service; sMes is used only as the toolbar subtitle.
     */
    private String sMesOrdem;
    private String sAtual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas_individuais_detalhe_novo);

        // getExtras returns null when the activity is started without extras, so this screen
        // relies on being opened from the list screen, which always puts all three keys.
        Bundle b = getIntent().getExtras();
        sMes = b.getString("mes"); // obtem a string passada
        sMesOrdem = b.getString("mesOrdem"); // obtem a string passada
        sAtual = b.getString("atual"); // obtem a string passada

        ic_logo_omp_menu = (ImageView)findViewById(R.id.ic_logo_omp_menu);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        String subtitle = sMes;
        myToolbar.setTitle("Despesas Individuais");
        // The "" + prefix turns a missing mes extra into the text "null" instead of throwing.
        myToolbar.setSubtitle(""+subtitle);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        ArrayList<String> list_test = new ArrayList<String>();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view2);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        // Shown until recarrega dismisses it right after starting the task, or until onDestroy if
        // the session check closes the screen first.
        progressDialog.show();

        tvTotal = (TextView)findViewById(R.id.tvTotal);


    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow closes the screen; every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                DespesasIndividuaisDetalheActivity.this.finish();
        }

        return true;
    }




    @Override
    public void onDataSelected(View view, int position) {
    }


    @Override
    public void onResume() {
        super.onResume();

        // An expired session shows the stored message and closes the screen before anything is
        // requested.
        if (!new Funcoes().Session(getApplicationContext(),false)){
            Toast.makeText(DespesasIndividuaisDetalheActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        recarrega();
    }


    public void recarrega() {
        // The fourth argument becomes params[3], which is sent as sMesano; the list screen
        // supplies it as mesOrdem.
        new Soap_Despesas_Individuais().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente, LoginActivity.senhaCliente, sMesOrdem);
        // Dismissed immediately because execute returns without waiting for the task.
        progressDialog.dismiss();

    }

    public class  Soap_Despesas_Individuais extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DespesasIndividuaisDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Despesa> doInBackground(String... params) {

            String NAMESPACE = "http://ws.condominio.example/app/WS";
            // Same endpoint and namespace as the month list, but a different operation that takes
            // the extra sMesano parameter.
            String METHOD_NAME = "appCarregaDespesasIndividuais";
            String SOAP_ACTION = NAMESPACE+"/"+METHOD_NAME;
            String URL = "https://ws.condominio.example/app/WS/OMPprg.asmx";

            final SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("sCodigo");
            propertyInfo.setValue("" + params[0].toString());
            propertyInfo.setType(String.class);
            soapObject.addProperty(propertyInfo);

            PropertyInfo propertyInfo2 = new PropertyInfo();
            propertyInfo2.setName("sLogin");
            propertyInfo2.setValue(params[1].toString());
            propertyInfo2.setType(String.class);
            soapObject.addProperty(propertyInfo2);

            PropertyInfo propertyInfo3 = new PropertyInfo();
            propertyInfo3.setName("sSenha");
            propertyInfo3.setValue(params[2].toString());
            propertyInfo3.setType(String.class);
            soapObject.addProperty(propertyInfo3);

            PropertyInfo propertyInfo4 = new PropertyInfo();
            propertyInfo4.setName("sMesano");
            propertyInfo4.setValue(params[3].toString());
            propertyInfo4.setType(String.class);
            soapObject.addProperty(propertyInfo4);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

            // With dotNet set, parameters are encoded the way ASP.NET .asmx services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            final HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
            ArrayList<Despesa> listaDespesas = new ArrayList<>();

            try {

                httpTransportSE.call(SOAP_ACTION, envelope);

                // Any reply type other than SoapPrimitive throws ClassCastException, which the
                // handlers below do not catch.
                final String dados = ((SoapPrimitive) envelope.getResponse()).toString();

                JSONObject json_obj = new JSONObject();

                // Conversion errors and missing historico, valor or retorno keys are swallowed, so
                // the list holds only the entries read before the error.
                try {
                    json_obj = XML.toJSONObject(dados);

                    // Objeto json
                    if (json_obj.getJSONObject("retorno").optJSONArray("mesanoDespesa")== null) {
                        JSONObject object = new JSONObject();
                        object = (JSONObject) json_obj.getJSONObject("retorno").get("mesanoDespesa");
                        Despesa model = new Despesa();
                        model.setHistorico(object.get("historico").toString());
                        model.setValor(object.get("valor").toString());
                        listaDespesas.add(0, model);
                    } else {
                        // Array json
                        JSONArray jsonArray = json_obj.getJSONObject("retorno").getJSONArray("mesanoDespesa");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Despesa model = new Despesa();
                            model.setHistorico(jsonArray.getJSONObject(i).get("historico").toString());
                            model.setValor(jsonArray.getJSONObject(i).get("valor").toString());
                            // i always equals the current size, so each entry is appended in the
                            // server's order.
                            listaDespesas.add(i, model);
                        }
                    }
                    int iQtd = listaDespesas.size();

                } catch (Exception e) {
                }

            } catch (IOException e) {
                // Network and XML failures only print, so an empty list reaches onPostExecute,
                // which shows the toast and a zero total.
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return listaDespesas;
        }

        @Override
        protected void onPostExecute(ArrayList<Despesa> listaDespesas) {
            // Skips any view or dialog work when the screen was destroyed during the call.
            if (DespesasIndividuaisDetalheActivity.this.isDestroyed()) return;

            // Clearing before refilling keeps an empty result from leaving the previous month's
            // rows on screen.
            despesas.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            // the total is rebuilt from the freshly loaded list
            dTotal = 0.00;
            Double dTotalValores = 0.00;
            if (listaDespesas.size() > 0 ) {

                for (int i = 0; i < listaDespesas.size(); i++) {
                    Despesa model = new Despesa();
                    model.setHistorico(listaDespesas.get(i).getHistorico().toString());
                    model.setValor(listaDespesas.get(i).getValor().toString());
                    despesas.add(model);
                    // Values use a comma as the decimal mark, so "125,50" becomes "125.50", which
                    // parses to 125.5; "125,50" and "74,50" sum to 200.0. A value with a dot
                    // grouping mark, such as "1.250,00", becomes "1.250.00", and parseDouble
                    // throws NumberFormatException there, which nothing catches.
                    Double dValor = Double.parseDouble(listaDespesas.get(i).getValor().replaceAll(",", "."));
                    dTotal = dTotal + dValor;

                }

                int iQtd = despesas.size();
                recyclerView.setLayoutManager(linearLayoutManager);

                // A new adapter is built on each successful load, over the same despesas list.
                adapter = new DespesasIndividuaisDetalheListAdapter(DespesasIndividuaisDetalheActivity.this, DespesasIndividuaisDetalheActivity.this, despesas);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {
                Toast.makeText(DespesasIndividuaisDetalheActivity.this, "Não foi possível localizar as despesas, verifique!.", Toast.LENGTH_SHORT).show();
            }

            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // Fixed symbols make the output independent of the device locale: 1234.5 formats as
            // "1,234.50" and 0 as "0.00".
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
            DecimalFormat df = new DecimalFormat("#,##0.00", dfs);
            String sTotal = df.format(dTotal);

            // Written on both branches, so a failed or empty load shows a total of 0.00.
            tvTotal.setText( "Total:     "+sTotal);
            // Closes the task's dialog in every case.
            load.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a screen closed by the session check never reaches recarrega, which dismisses the onCreate dialog
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the slide used when this screen opened, including when the session check or the
        // home arrow calls finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
