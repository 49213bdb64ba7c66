/*
 * Loads a month's condominium expenses from a SOAP service, renders them as an HTML report and
 * opens it in MenuWebViewActivity. onCreate reads the month label and month key from the Intent
 * and starts Soap_Despesas with the client code, login, password and month key. doInBackground
 * converts the XML response to JSON with org.json.XML and maps each "mesanoDespesa" record to a
 * Despesa. onPostExecute copies the records into the activity list and builds a table from them.
 * The table has a title row, a header row, a heading row at each change of group name, one row per
 * expense with an optional document icon link, and a total row. An empty result instead shows a
 * not-found message on the wait screen and in a toast.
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
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.css;
import br.com.tordelia.omeupredio.Model.Despesa;
import br.com.tordelia.omeupredio.R;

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

public class DespesaDetalheActivity extends AppCompatActivity {
    private ArrayList<Despesa> despesas;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private Context ctx;
    TableLayout mytab_layout;
    private String erro;
    private String sMes;
    TextView tvaguarde;
    ProgressDialog load;
    private WebView view;
    private String sHtml;

    public DespesaDetalheActivity() {
        despesas = new ArrayList<Despesa>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aguarde);
        tvaguarde = (TextView) findViewById(R.id.tvaguarde);
        tvaguarde.setText("AGUARDE....!!!");

        // The Intent must carry extras: "mes" is only the toolbar subtitle, while "mesOrdem" is
        // the key actually sent to the service as sMesano.
        Bundle extras = getIntent().getExtras();
        sMes = extras.getString("mes");
        String sMesOrdem = extras.getString("mesOrdem");
        String sAtual = extras.getString("atual");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("DESPESAS");
        toolbar.setSubtitle(sMes + "");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView view = (WebView) this.findViewById(R.id.webView);

        // Positions matter: doInBackground reads args[0..3] as sCodigo, sLogin, sSenha and
        // sMesano.
        new Soap_Despesas().execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sMesOrdem);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the activity finishes on pause, starting the web view screen ends this one, and
        // back from the report does not return here.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog when the activity is destroyed before the task finishes; onPostExecute
        // then returns early.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public class Soap_Despesas extends AsyncTask< String, Void, ArrayList< Despesa >> {
        @Override
        protected void onPreExecute() {
            // Stored in the activity field so that onDestroy can also close it.
            load = ProgressDialog.show(DespesaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList< Despesa > doInBackground(String... args) {
            String NAMESPACE = "http://www.condominio.example/app/WS";
            String URL = "https://www.condominio.example/app/WS/OMPprg.asmx";
            String SOAP_ACTION = "http://www.condominio.example/app/WS/appCarregaDespesas";
            String METHOD_NAME = "appCarregaDespesas";
            SoapObject Request;
            SoapPrimitive resultadoString;
            PropertyInfo pproperty;


            Request = new SoapObject(NAMESPACE, METHOD_NAME);

            pproperty = new PropertyInfo();
            pproperty.setName("sCodigo");
            pproperty.setValue(args[0].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);

            pproperty = new PropertyInfo();
            pproperty.setName("sLogin");
            pproperty.setValue(args[1].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);
            pproperty = new PropertyInfo();
            pproperty.setName("sSenha");
            pproperty.setValue(args[2].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);

            pproperty = new PropertyInfo();
            pproperty.setName("sMesano");
            pproperty.setValue(args[3].toString());
            pproperty.setType(String.class);
            Request.addProperty(pproperty);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 use its .NET conventions for building the request, matching the .asmx
            // endpoint.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(Request);

            HttpTransportSE transporte = new HttpTransportSE(URL);

            // Created before the try so that every failure path still returns a list, possibly
            // empty, and never null.
            ArrayList< Despesa > resul = new ArrayList< Despesa >();
            try {
                transporte.call(SOAP_ACTION, soapEnvelope);
                resultadoString = (SoapPrimitive) soapEnvelope.getResponse();

                String resultado = resultadoString.toString();
                JSONObject JObj = new JSONObject();
                try {
                    // The response is XML text; after conversion it must have a root "retorno"
                    // element whose "mesanoDespesa" children carry the fields read below.
                    JSONObject dataJSON = XML.toJSONObject(resultado);
                    JSONObject response = dataJSON.getJSONObject("retorno");
                    JSONArray myObj = response.optJSONArray("mesanoDespesa");
                    // com apenas um registro o XML vira objeto e nao array
                    if (myObj == null) myObj = new JSONArray().put(response.getJSONObject("mesanoDespesa"));
                    for (int i = 0; i < myObj.length(); i++) {
                        Despesa obj = new Despesa();
                        // get() throws when a field is missing, which jumps to the inner catch;
                        // toString() turns whatever JSON type the converter produced into text.
                        obj.setGrupo(myObj.getJSONObject(i).get("grupo").toString());
                        obj.setConta(myObj.getJSONObject(i).get("conta").toString());
                        obj.setNome_Grupo(myObj.getJSONObject(i).get("nome_Grupo").toString());
                        obj.setHistorico(myObj.getJSONObject(i).get("historico").toString());
                        obj.setValor(myObj.getJSONObject(i).get("valor").toString());
                        obj.setTotalGrupo(myObj.getJSONObject(i).get("totalGrupo").toString());
                        obj.setPercentual(myObj.getJSONObject(i).get("percentual").toString());
                        obj.setTotalGeral(myObj.getJSONObject(i).get("totalGeral").toString());
                        obj.setId_documento(myObj.getJSONObject(i).get("id_documento").toString());
                        // Inserting at index i is the same as appending, because i always equals
                        // the current list size here.
                        resul.add(i, obj);
                    }


                    int qtd = resul.size();
                } catch (Exception ex) {
                    // Resposta inválida: devolve o que já foi lido
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }


            return resul;
        }


        @Override
        protected void onPostExecute(ArrayList< Despesa > resul) {
            if (DespesaDetalheActivity.this.isDestroyed()) return;

            // An empty list, from an error or from a month with no records, takes the not-found
            // branch.
            if (resul.size() > 0) {
                // Each record is copied into the activity's despesas list, which the HTML loop
                // below reads.
                for (int i = 0; i < resul.size(); i++) {
                    Despesa despesa = new Despesa();
                    despesa.setGrupo(resul.get(i).getGrupo().toString());
                    despesa.setConta(resul.get(i).getConta().toString());
                    despesa.setNome_Grupo(resul.get(i).getNome_Grupo().toString());
                    despesa.setHistorico(resul.get(i).getHistorico().toString());
                    despesa.setValor(resul.get(i).getValor().toString());
                    despesa.setTotalGrupo(resul.get(i).getTotalGrupo().toString());
                    despesa.setPercentual(resul.get(i).getPercentual().toString());
                    despesa.setTotalGeral(resul.get(i).getTotalGeral().toString());
                    despesa.setId_documento(resul.get(i).getId_documento().toString());
                    despesas.add(despesa);
                }

                int qtd = despesas.size();

                // The stylesheet text is placed in the head so the rel_titulo9pt class used in the
                // cells can be styled.
                String css = new css().cssStyle();

                // MONTA HTML
                sHtml = "<html>";
                sHtml += "    <head>";
                sHtml += css;
                sHtml += "    </head>";
                sHtml += "    <body>";
                sHtml += "    <table style='width:100%; position:absolute; top: 0px; left: 1px;' cellspacing='0' cellpadding='0' border='0'>";
                sHtml += "        <tr>";
                sHtml += "            <td>";
                sHtml += "                <table cellspacing='0' cellpadding='0' width='100%' border='0' style='border-right: 1px solid; border-top: 1px solid; border-left: 1px solid; border-bottom: 1px solid'>";
                sHtml += "                    <tr height='20px' style='font-weight:bold;'>";
                sHtml += "                       <td align='center' colspan='3' style='border-right: 0px solid; border-top: 0px solid; border-bottom: 1px solid; border-left: 0px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'>DESPESAS CONDOMINIAIS</td>";
                sHtml += "                    </tr>";
                sHtml += "                    <tr height='20px' style='font-weight:bold;'>";
                sHtml += "                       <td style='width:80%; border-right: 0px solid; border-top: 1px solid; border-bottom: 1px solid #858585; border-left: 0px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'>Descri&ccedil&atildeo</td>";
                sHtml += "                       <td style='border-right: 0px solid; border-top: 1px solid; border-bottom: 1px solid #858585; border-left: 1px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'>Valor</td>";
                sHtml += "                       <td style='border-right: 0px solid; border-top: 1px solid; border-bottom: 1px solid #858585; border-left: 1px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'> &nbsp</td>";
                sHtml += "                    </tr>";

                // sGrupo holds the last group name printed; starting at "" means the first record
                // opens a heading unless its group name is itself empty.
                String sGrupo = "";
                String sGrupoBus = "";
                String sNomeGrupo = "";
                String sConta = "";
                String sHistorico = "";
                String sValor = "";
                String sTotalGrupo = "";
                String sTotalGeral = "";
                String sPercentual = "";
                String sId_documento = "";

                for (int i = 0; i < despesas.size(); i++) {
                    // Read before the group check so the icon column below uses this record's
                    // document id.
                    sId_documento = despesas.get(i).getId_documento().toString();

                    // A heading is written only when the name differs from the previous record's.
                    // Groups must arrive sorted: names A, A, B, A give headings A, B, A.
                    if (sGrupo.equals(despesas.get(i).getNome_Grupo().toString()) == false) {  // GRUPO
                        sHtml += "            <tr style='background-color:#dddddd; font-weight:bold; height: 30px;'>";
                        sGrupo = despesas.get(i).getNome_Grupo().toString();
                        sHtml += "                 <td align='left' class='rel_titulo9pt'>" + sGrupo + "</td>";
                        sHtml += "                 <td align='right' class='rel_titulo9pt'></td>";
                        sHtml += "                 <td class='rel_titulo9pt'></td>";
                        sHtml += "            </tr>";
                    }

                    sHtml += "                <tr height='40px' style='font-weight:bold;'>";
                    sGrupoBus = despesas.get(i).getGrupo().toString();
                    sConta = despesas.get(i).getConta().toString();
                    sNomeGrupo = despesas.get(i).getNome_Grupo().toString();
                    sHistorico = despesas.get(i).getHistorico().toString();
                    sTotalGrupo = despesas.get(i).getTotalGrupo().toString();
                    sPercentual = despesas.get(i).getPercentual().toString();
                    sTotalGeral = despesas.get(i).getTotalGeral().toString();
                    sValor = despesas.get(i).getValor().toString();
                    despesas.get(i).getId_documento().toString();

                    sHtml += "                  <td align='left' class='rel_titulo9pt'>" + sHistorico + "</td>";
                    sHtml += "                  <td align='right' class='rel_titulo9pt'>" + sValor + "</td>";
                    sHtml += "                 <td class='rel_titulo9pt' align='middle'>";
                    // The icon link appears only for a non-blank id that parses to a positive
                    // number: "123" links with id=123, while "0" or "  " leave the cell blank.
                    if (!sId_documento.trim().equals("") && Integer.parseInt(sId_documento) > 0) {
                        sHtml += "                <p><a href='https://www.condominio.example/app/Documento/documentoAbrirMobile.aspx?&id=" + sId_documento + "' target='_blanck'> <img border='0' alt='MobiScan' width='30' src='http://www.condominio.example/app/assets/images/photo-camera.png'>";
                    } else {
                        sHtml += "              &nbsp";
                    }
                    sHtml += "                 </td>";
                    sHtml += "               </tr>";
                }
                sHtml += "                   <tr style='background-color:#dddddd; font-weight:bold; height: 23px;'>";
                // Index 0 exists because this branch requires a non-empty list, and only the first
                // record's totalGeral is shown as the overall total.
                sTotalGeral = despesas.get(0).getTotalGeral().toString();
                sHtml += "                       <td align='right' class='rel_titulo9pt'>Total de Despesas:</td>";
                sHtml += "                       <td align='right' class='rel_titulo9pt'>" + sTotalGeral + "</td>";
                sHtml += "                       <td align='right' class='rel_titulo9pt'></td>";
                sHtml += "                   </tr>";

                sHtml += "                </table>";
                sHtml += "            </td>";
                sHtml += "        </tr>";
                sHtml += "    </table>";
                sHtml += "    </body>";
                sHtml += "<html>";

                Intent mIntent = new Intent();
                // The finished HTML travels as an Intent extra, with the month label as the web
                // view's subtitle.
                mIntent = new Intent(DespesaDetalheActivity.this, MenuWebViewActivity.class);
                mIntent.putExtra("Opcao", "DESPESAS");
                mIntent.putExtra("subtitulo", sMes);
                mIntent.putExtra("html", sHtml);
                startActivity(mIntent);
                // Slides the new screen in; this activity then finishes in onPause.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else {
                // The wait screen stays up with this message, so the user sees why nothing opened.
                tvaguarde.setText(":(  Não foi possível localizar as despesas, verifique!");
                Toast.makeText(DespesaDetalheActivity.this, "Não foi possível localizar as despesas, verifique!", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the dialog closes whether or not the report was shown.
            load.dismiss();

        }
    }
}
