/*
 * Collects a date range and a bank, then opens the statement detail screen with them. onCreate
 * themes the toolbar and date buttons by role, keeps the spinner's selected text in sBanco, and
 * starts Soap_CarregaBanco with the login's code, login and password. That task calls a SOAP
 * service off the UI thread, turns the XML reply into JSON and fills the spinner with a
 * placeholder row followed by the banks. Two calendar dialog fragments write dd/MM/yyyy strings
 * straight into the From and To fields, and pesquisaExtrato checks the fields, their order and the
 * bank before passing all three as extras. onResume closes the screen when the session check
 * fails.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.ExtratoBancario;
import br.com.tordelia.omeupredio.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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

public class ExtratoBancarioActivity extends AppCompatActivity {

    /**
     * Shared by both calendar fragments for their preview text only; it uses the device's default
     * date format, not the dd/MM/yyyy pattern written into the fields.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    EditText edtDe, edtAte;
    Button btnDe, btnAte ;
    private Spinner SpinnerBanco;
    /**
     * Backs the spinner adapter and is rebuilt in onPostExecute; when any bank loaded, index 0
     * holds the placeholder row.
     */
    private List<ExtratoBancario> arrayBanco = new ArrayList<ExtratoBancario>();
    /**
     * Holds the trimmed toString of the selected spinner item; it stays "" until a selection is
     * reported, which pesquisaExtrato treats as no bank.
     */
    String sBanco="";
    private Context ctx;
    ProgressDialog load;
    ImageView ic_logo_omp_menu;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_extrato_bancario);
     // Enter animation; the finish override plays the mirror slide when leaving.
     overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

     edtDe = (EditText) this.findViewById(R.id.edtDe);
     edtAte = (EditText) this.findViewById(R.id.edtAte);

     btnDe = (Button) this.findViewById(R.id.btnDe);
     btnAte = (Button) this.findViewById(R.id.btnAte);
     SpinnerBanco = (Spinner) this.findViewById(R.id.SpinnerBanco);

     ic_logo_omp_menu = (ImageView) this.findViewById(R.id.ic_logo_omp_menu);
     /*ToolBar*/
     Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
     toolbar.setTitle("Extrato Bancário");
     toolbar.setSubtitle("Selecione o período e banco ");
     setSupportActionBar(toolbar);
     getSupportActionBar().setDisplayHomeAsUpEnabled(true);
     // LoginActivity.M_sindico picks one palette for the toolbar, the logo and both date buttons,
     // so all four always match.
     if (LoginActivity.M_sindico){
         toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
         ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
         btnDe.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
         btnAte.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
     } else{
         toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
         ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
         btnDe.setBackgroundColor(getResources().getColor(R.color.morador_tema));
         btnAte.setBackgroundColor(getResources().getColor(R.color.morador_tema));
     }


     // Copies the selection into sBanco, the only place pesquisaExtrato reads the bank from; when
     // nothing is selected the previous value is kept.
     AdapterView.OnItemSelectedListener listenerSpinner = new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> parent, View view, int position, long l)
         {
             String item = SpinnerBanco.getSelectedItem().toString();
             sBanco = SpinnerBanco.getSelectedItem().toString().trim();
         }
         @Override
         public void onNothingSelected(AdapterView<?> parent) {
         }
     };
     SpinnerBanco.setOnItemSelectedListener(listenerSpinner);

     // The spinner has no adapter until this task's onPostExecute runs; the three arguments are
     // read by position as code, login and password.
     Soap_CarregaBanco soap_carregaBanco = new Soap_CarregaBanco();
     soap_carregaBanco.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
 }


 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
     // Returns true for every item, but only the home arrow acts, closing through the finish
     // override with its reverse slide.
     switch (item.getItemId()) {
         case android.R.id.home:
             finish();
     }
     return true;
 }



 /**
  * Takes a View so it can serve as a click handler; the dialog it opens writes the chosen date
  * into edtDe.
  */
 public void SelecionaData1 (View view)
 {
     AppCompatDialogFragment dialogFragment = new SimpleCalendarDialogFragment();
     dialogFragment.show(getSupportFragmentManager(),"test-simple-calendar");
 }

 /**
  * Same as SelecionaData1, but the dialog writes into edtAte.
  */
 public void SelecionaData2 (View view)
 {
     AppCompatDialogFragment dialogFragment = new Simple2CalendarDialogFragment();
     dialogFragment.show(getSupportFragmentManager(),"test-simple-calendar");
 }

 /**
  * The toast appears on every press, before any check. Checks run in order: both fields filled,
  * then date order, then bank. Example: "10/05/2020" to "01/05/2020" fails ValidaData and shows
  * the order message; a date that cannot be parsed also makes ValidaData return false and gets the
  * same message.
  */
 public void pesquisaExtrato (View view){
     Toast.makeText(ExtratoBancarioActivity.this,"Consultando o esxtrato bancário....",Toast.LENGTH_LONG).show();
     Boolean validaData = false;
     String data1 = edtDe.getText().toString();
     String data2 = edtAte.getText().toString();
    if(!data1.equals("") && !data2.equals("")){
        validaData = ValidaData(data1,data2);
        if (validaData == false){
            Toast.makeText(ExtratoBancarioActivity.this,"Período final inferior ao inicial, verifique!",Toast.LENGTH_LONG).show();
        } else{
            // Rejects both the unset value and the placeholder text; only then are the raw field
            // strings and sBanco sent as extras.
            if ((sBanco.equals("Selecione o Banco")) || (sBanco.equals(""))){
                Toast.makeText(ExtratoBancarioActivity.this,"Selecione um banco válido.",Toast.LENGTH_LONG).show();
            } else{
                Intent it = new Intent();
                it =  new Intent(ExtratoBancarioActivity.this, ExtratoBancarioDetalheActivity.class);
                it.putExtra("data1",data1);
                it.putExtra("data2",data2);
                it.putExtra("banco",sBanco);
                startActivity(it);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    } else{
        Toast.makeText(ExtratoBancarioActivity.this,"Obrigatório preenchimento das datas",Toast.LENGTH_LONG).show();
    }
 }

 /**
  * Parses both strings as dd/MM/yyyy and returns false as soon as either fails. Equal dates pass,
  * since compareTo returns 0. The parser is lenient by default, so 32/01/2020 rolls over to
  * 01/02/2020 instead of failing.
  */
 public boolean  ValidaData (String data1, String data2){
     Boolean validaData = true;
     SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
     Date date1 = new Date();
     Date date2 = new Date();
     try {
         date1 = formato.parse(data1);
         validaData = true;
     } catch (ParseException e) {
         e.printStackTrace();
         return false;
     }
     try {
         date2 = formato.parse(data2);
         validaData = true;
     } catch (ParseException e) {
         e.printStackTrace();
         return false;
     }
     // Both dates read: their order decides the result
     validaData = date2.compareTo(date1) >= 0;
     return validaData;
 }

    //  CLASS CARREGA BANCOS DO EXTRATO.
    public class Soap_CarregaBanco extends  AsyncTask<String, Void, ArrayList<ExtratoBancario>> {
        /**
         * Used both as the request element's namespace and as the prefix of the SOAPAction string
         * in transporte.call.
         */
        String NAMESPACE = "http://ws.condominio.example/app/WS";
        String METHOD_NAME;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the UI thread and needs at least three arguments, mapped to sCodigo, sLogin and
         * sSenha in that order. It always returns a list, which is empty when the call or parsing
         * fails before any bank is added.
         */
        @Override
        protected ArrayList<ExtratoBancario> doInBackground(String... strings) {
            //Extrato Bancario
            METHOD_NAME = "appCarregaBancoDescricaoExtrato";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            PropertyInfo pi = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(strings[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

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

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            // Makes ksoap2 write the parameters in the form expected by the .asmx endpoint used
            // below.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transporte = new HttpTransportSE("https://ws.condominio.example/app/WS/Servico.asmx");
            ArrayList<ExtratoBancario> itens = new ArrayList();

            try {
                transporte.call(NAMESPACE+"/appCarregaBancoDescricaoExtrato", envelope);
                // The service answers with a single string holding an XML document, which is
                // converted to JSON next.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                JSONObject jObj = new JSONObject();
                // Realizando a conversao de XML para Json
                try {
                    jObj = XML.toJSONObject(resposta.toString());
                    JSONObject json_data = new JSONObject();
                    ExtratoBancario objInfo = new ExtratoBancario();
                    // A single bank comes as an object, several as an array
                    if(jObj.getJSONObject("retorno").optJSONArray("bancoDescricao") == null){
                        json_data = new JSONObject();
                        json_data = (JSONObject) jObj.getJSONObject("retorno").get("bancoDescricao");

                        objInfo = new ExtratoBancario();
                        objInfo.setBanco(json_data.get("banco").toString());
                        objInfo.setDescricao(json_data.get("descricao").toString());

                        itens.add(0,objInfo);
                    } else {
                        JSONArray dados = jObj.getJSONObject("retorno").getJSONArray("bancoDescricao");
                        for (int i=0; i < dados.length();i++){
                            objInfo = new ExtratoBancario();
                            objInfo.setBanco(dados.getJSONObject(i).get("banco").toString());
                            objInfo.setDescricao(dados.getJSONObject(i).get("descricao").toString());
                            itens.add(i,objInfo);
                        }
                    }
                } catch (Exception ex) {
                    // A missing retorno, banco or descricao key ends parsing here; entries already
                    // added stay in itens and are returned.
                    String _ERROR = ex.toString();
                }

            } catch (IOException e) {
                // On a network or envelope parse failure itens is still empty, so onPostExecute
                // shows the not-found toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return(itens);
        }

        @Override
        protected void onPostExecute(ArrayList<ExtratoBancario> bancos) {
            // Cleared first so a second run does not stack banks onto the previous list.
            arrayBanco.clear();

            // The placeholder is added only when banks exist. Example: two banks give three rows,
            // with the placeholder at 0. An empty result leaves an empty spinner, sBanco stays ""
            // and pesquisaExtrato rejects the search.
            if(bancos.size() > 0) {
                ExtratoBancario objInfo = new ExtratoBancario();
                objInfo.setBanco("");
                objInfo.setDescricao("Selecione o Banco");
                arrayBanco.add(objInfo);

                for(int i=0; i < bancos.size();i++){
                    objInfo = new ExtratoBancario();
                    objInfo.setBanco(bancos.get(i).getBanco().toString());
                    objInfo.setDescricao(bancos.get(i).getDescricao().toString());
                    arrayBanco.add(objInfo);
                }

            } else {
                Toast.makeText(ExtratoBancarioActivity.this, "Não foi possível localizar os bancos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // ArrayAdapter shows each ExtratoBancario through its toString, and that same text is
            // what the listener stores in sBanco.
            ArrayAdapter<ExtratoBancario> spinnerArrayAdapter = new ArrayAdapter<ExtratoBancario>(ExtratoBancarioActivity.this,android.R.layout.simple_gallery_item,  arrayBanco);
            spinnerArrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
            SpinnerBanco.setAdapter(spinnerArrayAdapter);
        }
    }
    //*************************************** FIM CARREGAR BANCOS DO EXTRATO****************************************************************************************************/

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
            super.onResume();
           // Runs on every resume, including the first after onCreate. When the session check
           // returns false, the screen shows LoginActivity.sMensagemSession and closes.
           boolean ses_on = new Funcoes().Session(getApplicationContext(),false);
            if (!ses_on){
                Toast.makeText(ExtratoBancarioActivity.this,""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        @Override
        public void finish() {
            // Every way of leaving this screen, including the home arrow and session expiry,
            // passes through here and plays the reverse slide.
            super.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }



    /**
     * Static, so it reaches the host screen only through getActivity(). The date is written on
     * each tap in the calendar, not when OK is pressed; OK has no listener and only dismisses the
     * dialog.
     */
    public static class SimpleCalendarDialogFragment extends AppCompatDialogFragment implements OnDateSelectedListener {

        private TextView textView;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialog_view =  getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
            textView = (TextView) dialog_view.findViewById(R.id.textView);

            MaterialCalendarView widget = (MaterialCalendarView) dialog_view.findViewById(R.id.calendarView);
            widget.setOnDateChangedListener(this);

            return new AlertDialog.Builder(getActivity())
                    .setTitle("Selecione a data")
                    .setView(dialog_view)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            // The preview uses FORMATTER's locale format, while the field gets dd/MM/yyyy, the
            // only pattern ValidaData accepts.
            textView.setText(FORMATTER.format(date.getDate()));
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String data = sdf.format(date.getDate());
            // Looks up edtDe in the host activity's views, so the host layout must contain that
            // id.
            TextView edtTextDe = (TextView) getActivity().findViewById(R.id.edtDe);
            edtTextDe.setText(data);
        }
    }

    /**
     * Same as SimpleCalendarDialogFragment, except that the chosen date goes into edtAte.
     */
    public static class Simple2CalendarDialogFragment extends AppCompatDialogFragment implements OnDateSelectedListener {

        private TextView textView;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialog_view =  getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
            textView = (TextView) dialog_view.findViewById(R.id.textView);

            MaterialCalendarView widget = (MaterialCalendarView) dialog_view.findViewById(R.id.calendarView);
            widget.setOnDateChangedListener(this);

            return new AlertDialog.Builder(getActivity())
                    .setTitle("Selecione a data")
                    .setView(dialog_view)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            textView.setText(FORMATTER.format(date.getDate()));
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String data = sdf.format(date.getDate());
            // Looks up edtAte in the host activity's views, which feeds the end date that
            // pesquisaExtrato checks.
            TextView edtTextAte = (TextView) getActivity().findViewById(R.id.edtAte);

            edtTextAte.setText(data);
        }
    }


}
