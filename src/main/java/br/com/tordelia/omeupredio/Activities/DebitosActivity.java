/*
 * Lists the logged-in user's debts fetched from a SOAP web service and opens a detail screen for a
 * tapped entry. onResume checks the session through Funcoes and, if it is valid, calls recarrega.
 * Swipe-to-refresh also calls recarrega. recarrega starts the Soap_Debitos AsyncTask with the
 * client code, login and password held in LoginActivity's static fields. The task fetches XML in
 * the background and turns it into Debito objects. onPostExecute reformats the amounts, refills
 * the shared debitos list and installs a new DebitosListAdapter, whose taps return through
 * onDataSelected as positions in that same list.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.DebitosListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Debito;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.text.DecimalFormat;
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

public class DebitosActivity extends AppCompatActivity implements DebitosListAdapter.OnDataSelected{
    /**
     * Backing list for the adapter and the source onDataSelected indexes into; its contents are
     * replaced only in onPostExecute on the main thread.
     */
    private ArrayList<Debito> debitos = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    private Context ctx;
    /**
     * Dialog the task shows while the request runs, separate from progressDialog.
     */
    ProgressDialog load;
    TableLayout mytab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debitos);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Débitos");
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        ArrayList<Debito> debito = new ArrayList<>();


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this,2);

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        // recarrega dismisses this right after starting the task, and onResume calls it just after
        // onCreate, so it is visible only briefly; the task's own load dialog covers the request.
        progressDialog.show();

        this.swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on and off in the same callback because recarrega returns
                // as soon as the task starts; the load dialog shows progress instead.
                DebitosActivity.this.swipeRefreshLayout.setRefreshing(true);
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
                DebitosActivity.this.recarrega();
                DebitosActivity.this.swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {

        // The position comes from an adapter that wraps this same list, so the indices agree.
        Debito debito = debitos.get(position);

        Toast.makeText(this, "Selecionou o menu: " + debito.getVencimento().toString(), Toast.LENGTH_SHORT).show();
        String vencimento,id_usuario,mesano,valor_devido,multa,juros,correcao,valor_total;

        // The amounts here are the strings already formatted in onPostExecute with the device
        // locale's separators, not the raw service values.
        vencimento = debito.getVencimento().toString();
        id_usuario = debito.getId_usuario().toString();
        mesano = debito.getMesano().toString();
        valor_devido = debito.getValor_devido().toString();
        multa = debito.getMulta().toString();
        juros = debito.getJuros().toString();
        correcao = debito.getCorrecao().toString();
        valor_total = debito.getValor_total().toString();

        Intent it = new Intent();
        it = new Intent(this, DebitosDetalheActivity.class);
        // These keys must match the ones DebitosDetalheActivity reads from its extras.
        it.putExtra("id_usuario", id_usuario);
        it.putExtra("dt_vcto", vencimento);
        it.putExtra("mesano", mesano);
        it.putExtra("valorDevido", valor_devido);
        it.putExtra("multa", multa);
        it.putExtra("juros", juros);
        it.putExtra("correcao", correcao);
        it.putExtra("valorTotal", valor_total);
        startActivity(it);
        // Slides the detail screen in from the right; finish plays the reverse pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcoes = new Funcoes();
        Boolean sessao = false;
        // A false result shows the login screen's session message and closes this screen before
        // any request is made.
        sessao = funcoes.Session(getApplicationContext(), sessao);
        if(sessao==false){
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Runs on every resume, so returning from the detail screen fetches the list again.
        recarrega();

    }

    public void recarrega(){
        Soap_Debitos soap_Debitos;

        soap_Debitos = new Soap_Debitos();
        soap_Debitos.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

        // Runs immediately after execute, not when the request finishes.
        progressDialog.dismiss();


    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing dialogs that are still showing keeps them from outliving the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (load != null && load.isShowing()) load.dismiss();
    }

    /**
     * Expects three arguments in order: client code, login and password. Each must be non-null,
     * since toString is called on it.
     */
    public class Soap_Debitos extends AsyncTask<String,Void,ArrayList<Debito>> {

        @Override
        protected void onPreExecute() {
            // Closes a dialog left by an earlier load so overlapping refreshes do not stack
            // dialogs; load then points only at the newest one.
            if (load != null && load.isShowing()) load.dismiss();
            load = ProgressDialog.show(DebitosActivity.this,"Por favor Aguarde ...","Carregando...");
        }

        @Override
        protected ArrayList<Debito> doInBackground(String... params) {
            SoapObject request = null;
            // The namespace and operation name must match the service's method, together with the
            // SOAPAction passed to call below.
            request = new SoapObject("http://api.example/app/WS", "appCarregaDebitos");

            // Parameter names are fixed by the service; each PropertyInfo is rebuilt so the three
            // values are added as separate properties.
            PropertyInfo p1 = new PropertyInfo();
            p1.setName("sCodigo");
            p1.setValue(params[0].toString());
            p1.setType(String.class);
            request.addProperty(p1);

            p1 = new PropertyInfo();
            p1.setName("sLogin");
            p1.setValue(params[1].toString());
            p1.setType(String.class);
            request.addProperty(p1);

            p1 = new PropertyInfo();
            p1.setName("sSenha");
            p1.setValue(params[2].toString());
            p1.setType(String.class);
            request.addProperty(p1);

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 writes parameters in the form ASP.NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE("https://api.example/app/WS/OMPprg.asmx");
            ArrayList<Debito> debitos = new ArrayList<>();
            try {
                transport.call("http://api.example/app/WS/appCarregaDebitos", envelope);
                // The service answers with one string primitive whose text is an XML document.
                SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
                String sresult = sp.toString();

                JSONObject oj = new JSONObject();
                try{
                    // XML.toJSONObject yields a JSONArray for repeated devedores elements and a
                    // single JSONObject for one, which is why both branches are needed.
                    JSONObject jObject = XML.toJSONObject(sresult);
                    // um único devedor vem como objeto, vários como array
                    if(jObject.getJSONObject("retorno").optJSONArray("devedores")==null){
                        oj = new JSONObject();
                        oj = (JSONObject)jObject.getJSONObject("retorno").get("devedores");

                        Debito d = new Debito();
                        d.setId_usuario(oj.get("id_usuario").toString());
                        d.setCalculo(oj.get("calculo").toString());
                        d.setMesano(oj.get("mesano").toString());
                        d.setVencimento(oj.get("vencimento").toString());
                        d.setValor_devido(oj.get("valor_devido").toString());
                        d.setMulta(oj.get("multa").toString());
                        d.setJuros(oj.get("juros").toString());
                        d.setCorrecao(oj.get("correcao").toString());
                        d.setValor_total(oj.get("valor_total").toString());
                        // Inserting at 0 into the empty list stores the single debt.
                        debitos.add(0,d);
                    }
                    else {
                        JSONArray ja = jObject.getJSONObject("retorno").getJSONArray("devedores");
                        for(int i=0; i<ja.length(); i++){
                            Debito d = new Debito();
                            d.setId_usuario(ja.getJSONObject(i).get("id_usuario").toString());
                            d.setCalculo(ja.getJSONObject(i).get("calculo").toString());
                            d.setMesano(ja.getJSONObject(i).get("mesano").toString());
                            d.setVencimento(ja.getJSONObject(i).get("vencimento").toString());
                            d.setValor_devido(ja.getJSONObject(i).get("valor_devido").toString());
                            d.setMulta(ja.getJSONObject(i).get("multa").toString());
                            d.setJuros(ja.getJSONObject(i).get("juros").toString());
                            d.setCorrecao(ja.getJSONObject(i).get("correcao").toString());
                            d.setValor_total(ja.getJSONObject(i).get("valor_total").toString());
                            // Inserting at i appends in order because the list grows by one each
                            // pass.
                            debitos.add(i,d);
                        }
                    }
                }
                catch(Exception e){
                }

                int iValor =  debitos.size();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                // Never null, so onPostExecute can call size without a check.
                return debitos;
        }
            @Override
            protected void onPostExecute(ArrayList<Debito> aDebitos) {
            // Skips all UI work once the activity is gone; onDestroy then dismisses load.
            if (isDestroyed()) return;
            // Clearing and notifying before refilling keeps the old adapter consistent with the
            // emptied list.
            debitos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (aDebitos.size()>0) {
                for (int i = 0; i < aDebitos.size(); i++) {
                    Debito d = new Debito();
                    final DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    // Commas are removed before parsing, so the raw value must use '.' for
                    // decimals. For example "1,234.5" becomes 1234.5, which the pattern prints
                    // with grouping and two decimals in the device locale's symbols.
                    String formataValor_devido = formatter.format((Double.parseDouble(aDebitos.get(i).getValor_devido().toString().replace(",", ""))));
                    String formataMulta = formatter.format((Double.parseDouble(aDebitos.get(i).getMulta().toString().replace(",", ""))));
                    String formataJuros = formatter.format((Double.parseDouble(aDebitos.get(i).getJuros().toString().replace(",", ""))));
                    String formataCorrecao = formatter.format((Double.parseDouble(aDebitos.get(i).getCorrecao().toString().replace(",", ""))));
                    String formataValorTotal = formatter.format((Double.parseDouble(aDebitos.get(i).getValor_total().toString().replace(",", ""))));

                    d.setId_usuario(aDebitos.get(i).getId_usuario().toString());
                    d.setCalculo(aDebitos.get(i).getCalculo().toString());
                    d.setMesano(aDebitos.get(i).getMesano().toString());
                    d.setVencimento(aDebitos.get(i).getVencimento().toString());
                    d.setValor_devido(formataValor_devido.toString());
                    d.setMulta(formataMulta.toString());
                    d.setJuros(formataJuros.toString());
                    d.setCorrecao(formataCorrecao.toString());
                    d.setValor_total(formataValorTotal.toString());
                    debitos.add(d);
                }

                int qtd = debitos.size();
                // A new adapter is created on each successful load, bound to the refilled debitos
                // list.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new DebitosListAdapter(DebitosActivity.this, DebitosActivity.this,debitos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            }
            else{
                // Shown both when the user has no debts and when the request or parsing produced
                // nothing.
                Toast.makeText(DebitosActivity.this, "Não foi possível localizar debitos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute after either branch.
            load.dismiss();
        }

    }
}
