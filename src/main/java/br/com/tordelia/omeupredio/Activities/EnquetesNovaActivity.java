/*
 * Lets the user write a poll question with a closing date and up to five alternatives, then
 * submits it to a SOAP web service. Tapping the create button runs ValidaCampos first. It copies
 * every field into the string fields and highlights invalid inputs. Only then does a confirmation
 * dialog start Soap_CriaEnquete with the credentials held in LoginActivity and the trimmed values.
 * The task sends the request off the main thread, converts the XML reply to JSON and reduces it to
 * "OK" or an error text. onPostExecute turns that into a toast and, on success, closes the screen;
 * Mask formats the date field as the user types.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class EnquetesNovaActivity extends AppCompatActivity {

    EditText edtEnquete;
    EditText edtDataEncerramento;
    EditText edtAlternativa1;
    EditText edtAlternativa2;
    EditText edtAlternativa3;
    EditText edtAlternativa4;
    EditText edtAlternativa5;
    Button btnNovaEnquete;

    private Context ctx;

    //Soap
    ProgressDialog load;

    TableLayout mytab_layout;

    //Formulario Usuario
    private String sEnquete;
    /**
     * Snapshots of the form, filled by ValidaCampos and read later by the confirm button, so they
     * hold the text as it was at validation time, not at the moment the user confirms.
     */
    private String sDataEncerramento;
    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;

    /**
     * Helper used here only for the closing-date check.
     */
    Funcoes funcoes = new Funcoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquetes_nova);

        // Slides the new screen in from the right; finish plays the mirrored pair so leaving looks
        // like going back.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Enquete");
        toolbar.setSubtitle("Nova Enquete");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Cor
        if (LoginActivity.M_sindico) {
            // The toolbar colour follows the role flag LoginActivity.M_sindico, which is set
            // outside this screen.
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        edtEnquete = (EditText) findViewById(R.id.edtEnquete);
        edtDataEncerramento = (EditText) findViewById(R.id.edtDataEncerramento);
        edtAlternativa1 = (EditText) findViewById(R.id.edtAlternativa1);
        edtAlternativa2 = (EditText) findViewById(R.id.edtAlternativa2);
        edtAlternativa3 = (EditText) findViewById(R.id.edtAlternativa3);
        edtAlternativa4 = (EditText) findViewById(R.id.edtAlternativa4);
        edtAlternativa5 = (EditText) findViewById(R.id.edtAlternativa5);
        btnNovaEnquete = (Button) findViewById(R.id.btnNovaEnquete);

        // Date Masks
        edtDataEncerramento.addTextChangedListener(Mask.insert("##/##/####", edtDataEncerramento));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled because true is returned in all cases; only Up closes
        // the screen.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
        }
        return true;
    }


    /**
     * Click handler with the View-argument signature used for onClick wiring. ValidaCampos must
     * run first because it refreshes the s* fields that the confirm action reads. If validation
     * fails, only a toast is shown and nothing is sent.
     */
    public void CriarEnquete(View v) {

        if (ValidaCampos() == false)
            Toast.makeText(this,"Campos obrigat\u00f3rios!",Toast.LENGTH_LONG).show();
        else {
            // Nothing goes to the server until the user picks the positive button; the negative
            // button just closes the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Nova Enquete")
                    .setMessage("\n\nDeseja criar a enquete?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        // Arguments are positional: credentials at 0–2, question at 3, date at 4
                        // and alternatives at 5–9. doInBackground reads them by these indexes, so
                        // the order must match. Blank alternatives 3–5 are sent as empty strings.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //Executa SOAP
                            new Soap_CriaEnquete().execute(
                                    LoginActivity.codigoCliente,
                                    LoginActivity.loginCliente,
                                    LoginActivity.senhaCliente,
                                    sEnquete.trim(),
                                    sDataEncerramento.trim(),
                                    sAlternativa1.trim(),
                                    sAlternativa2.trim(),
                                    sAlternativa3.trim(),
                                    sAlternativa4.trim(),
                                    sAlternativa5.trim()
                            );
                        }
                    })
                    .setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Cancelar
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Takes ten String parameters and returns a String status; a blocking progress dialog stays up
     * while the call runs.
     */
    public class Soap_CriaEnquete extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Kept in the activity's load field so onDestroy can dismiss it if the screen goes
            // away before onPostExecute runs.
            load = ProgressDialog.show(EnquetesNovaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... args) {

            // An empty result is what comes back when the call or the parsing fails before any
            // error text is read.
            String login_retorno = "";

            String NAMESPACE = "http://www.omeupredio.com.br/app/WS";
            String METHOD_NAME = "appRealizaEnquete";
            String SOAP_ACTION = "http://www.omeupredio.com.br/app/WS/appRealizaEnquete";

            // Each PropertyInfo below adds one named string parameter, and the names must match
            // the service operation's parameter names.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            //Modo de passar parametros !!!!!!!
            PropertyInfo param1 = new PropertyInfo();
            param1.setName("sCodigo");
            param1.setValue(args[0].toString());
            param1.setType(String.class);
            request.addProperty(param1);

            PropertyInfo param2 = new PropertyInfo();
            param2.setName("sLogin");
            param2.setValue(args[1].toString());
            param2.setType(String.class);
            request.addProperty(param2);

            PropertyInfo param3 = new PropertyInfo();
            param3.setName("sSenha");
            param3.setValue(args[2].toString());
            param3.setType(String.class);
            request.addProperty(param3);

            PropertyInfo param4 = new PropertyInfo();
            param4.setName("sEnquete");
            param4.setValue(args[3].toString());
            param4.setType(String.class);
            request.addProperty(param4);

            PropertyInfo param5 = new PropertyInfo();
            param5.setName("sDataLimite");
            param5.setValue(args[4].toString());
            param5.setType(String.class);
            request.addProperty(param5);

            PropertyInfo param6 = new PropertyInfo();
            param6.setName("sAlternativa1");
            param6.setValue(args[5].toString());
            param6.setType(String.class);
            request.addProperty(param6);

            PropertyInfo param7 = new PropertyInfo();
            param7.setName("sAlternativa2");
            param7.setValue(args[6].toString());
            param7.setType(String.class);
            request.addProperty(param7);

            PropertyInfo param8 = new PropertyInfo();
            param8.setName("sAlternativa3");
            param8.setValue(args[7].toString());
            param8.setType(String.class);
            request.addProperty(param8);

            PropertyInfo param9 = new PropertyInfo();
            param9.setName("sAlternativa4");
            param9.setValue(args[8].toString());
            param9.setType(String.class);
            request.addProperty(param9);

            PropertyInfo param10 = new PropertyInfo();
            param10.setName("sAlternativa5");
            param10.setValue(args[9].toString());
            param10.setType(String.class);
            request.addProperty(param10);

            // Builds a SOAP 1.1 envelope in ksoap2's dotNet mode, the setting used for ASP.NET
            // (.asmx) services.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.omeupredio.com.br/app/WS/OMPprg.asmx");
            List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
            try {
                // Blocking network call, allowed here only because doInBackground runs off the
                // main thread.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The reply is one primitive whose text is itself XML, with a retorno element
                // holding erro and id_enquete children.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String sResposta = response.toString();

                JSONObject jsonObj = new JSONObject();
                try {
                    // Checks that the reply converts to JSON at all; if it does not, an empty
                    // result is returned.
                    jsonObj = XML.toJSONObject(sResposta);
                } catch (Exception ex) {
                    return "";
                }

                try {

                    final JSONObject obj2 = XML.toJSONObject(sResposta);
                    // Worked example: retorno with an empty erro and id_enquete 12 yields "OK". A
                    // non-empty erro is returned as the message. If retorno or id_enquete is
                    // missing, the lookup throws and whatever erro was read, possibly empty, is
                    // returned.
                    login_retorno = obj2.getJSONObject("retorno").get("erro").toString();

                    if (login_retorno.isEmpty() && !obj2.getJSONObject("retorno").get("id_enquete").toString().isEmpty()) login_retorno = "OK";

                } catch (Exception ex) {
                    return login_retorno;
                }

                return login_retorno;

            } catch (IOException e) {
                // Network and XML pull failures are only logged; control falls through to return
                // the empty default.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return login_retorno;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work once the activity is destroyed; onDestroy has already dismissed
            // the dialog in that case.
            if (EnquetesNovaActivity.this.isDestroyed()) return;
            // Only the exact string "OK" counts as success; any other text, including an empty
            // one, is shown as-is in a toast.
            if (result.equals("OK")) {
                Toast.makeText(EnquetesNovaActivity.this, "Enquete criada com sucesso, acompanhe os resultados !!", Toast.LENGTH_LONG).show();
                finish();
            } else
                Toast.makeText(EnquetesNovaActivity.this, "" + result.toString(), Toast.LENGTH_LONG).show();

            // Also runs after finish() on success, so the dialog stays attached until this point.
            load.dismiss();
        }
    }

    /**
     * Reads all seven fields into the snapshot, then checks the question, the date and
     * alternatives 1 and 2; alternatives 3–5 are optional. Every check runs even after a failure,
     * so all bad fields are marked at once. Fields that pass get the normal background back, which
     * clears any earlier mark.
     */
    public boolean ValidaCampos() {

        sEnquete = edtEnquete.getText().toString();
        sDataEncerramento = edtDataEncerramento.getText().toString();
        sAlternativa1 = edtAlternativa1.getText().toString();
        sAlternativa2 = edtAlternativa2.getText().toString();
        sAlternativa3 = edtAlternativa3.getText().toString();
        sAlternativa4 = edtAlternativa4.getText().toString();
        sAlternativa5 = edtAlternativa5.getText().toString();
        Boolean validado = true;

        if (sEnquete.equals("")) {
            edtEnquete.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            validado = false;
        } else
            edtEnquete.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));

        // A complete dd/MM/yyyy value from the mask is 2+1+2+1+4 = 10 characters. Anything shorter
        // fails here without calling the date check.
        if (sDataEncerramento.length() != 10) {
            edtDataEncerramento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            validado = false;
        } else {
            Boolean valido = false;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            // funcoes.ValidaDataLimite alone decides whether a complete date is accepted.
            valido = funcoes.ValidaDataLimite(sDataEncerramento.toString());

            if (valido == true)
                edtDataEncerramento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            else {
                edtDataEncerramento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
                validado = false;
            }

        }
        if (sAlternativa1.equals("")) {
            edtAlternativa1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            validado = false;
        } else
            edtAlternativa1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));

        if (sAlternativa2.equals("")) {
            edtAlternativa2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            validado = false;
        } else
            edtAlternativa2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));


        return validado;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the progress dialog window if the screen closes while the request is still
        // running.
        if (load != null && load.isShowing()) load.dismiss();
    }

    @Override
    public void finish() {
        // Plays the reverse slide after every finish, including Up and a successful creation.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Used only through its static methods.
     */
    public static abstract class Mask {
        /**
         * Strips the separators . - / ( ) so only the typed content remains; for example, "12/3"
         * becomes "123".
         */
        public static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        /**
         * Inserts a mask on EditText. Mask example: "###.###.###-##"
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            // Each returned watcher keeps its own state, so each field needs its own instance.
            return new TextWatcher() {
                // isUpdating marks the echo call caused by the setText below, so the watcher does
                // not reformat its own output. old holds the last unmasked text, which tells
                // typing apart from deleting.
                boolean isUpdating;
                String old = "";

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    // Rebuilds the text from the mask: each '#' takes the next raw character, and
                    // a literal separator is inserted only while the text grows. Trace with
                    // "##/##/####": typing a second digit gives raw "12" against old "1", so the
                    // loop emits '1', '2', '/' and stops at the missing third character, showing
                    // "12/". Deleting back to "12/" gives raw "12" against old "123"; the '/' is
                    // not added, and the text becomes "12".
                    for (char m : mask.toCharArray()) {
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        try {
                            // When the raw characters run out, charAt throws and the loop ends, so
                            // the output stops at the typed length.
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    // Set before setText because setText calls onTextChanged again right away, and
                    // that nested call must only record old.
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // Moves the caret to the end, since the rebuilt text replaces the whole
                    // content.
                    ediTxt.setSelection(mascara.length());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            };
        }
    }
}
