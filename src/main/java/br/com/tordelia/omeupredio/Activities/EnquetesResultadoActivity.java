/*
 * Shows the results of one poll from data passed in the launching intent's extras: question, up to
 * five alternative texts, percentages and a vote total. No network call happens here; onCreate
 * reads the extras once and fills each alternative's row. A row with a percentage gets a text
 * label, a progress bar and a percent label. A row without one has those three views hidden.
 * Toolbar colouring and slide transitions work as in EnquetesNovaActivity.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.R;

public class EnquetesResultadoActivity extends AppCompatActivity {

    private ProgressBar pb1;
    private ProgressBar pb2;
    private ProgressBar pb3;
    private ProgressBar pb4;
    private ProgressBar pb5;

    private TextView tvResp1;
    private TextView tvResp2;
    private TextView tvResp3;
    private TextView tvResp4;
    private TextView tvResp5;

    private TextView tvpercentual1;
    private TextView tvpercentual2;
    private TextView tvpercentual3;
    private TextView tvpercentual4;
    private TextView tvpercentual5;
    private TextView tvTotalVotos;

    private String sAlternativaSelecionada;
    private String sId_alternativaSelecionada;
    private String sTotalVotos;

    /**
     * Copied from the intent extras in onCreate; each is read with getString, so the launching
     * screen must supply every key as a string.
     */
    private String sId_enquete;
    private String sEnquete;
    private String sDataLimite;
    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;
    private String sId_alternativa1;
    private String sId_alternativa2;
    private String sId_alternativa3;
    private String sId_alternativa4;
    private String sId_alternativa5;
    private String sVotos1;
    private String sVotos2;
    private String sVotos3;
    private String sVotos4;
    private String sVotos5;
    /**
     * Percentages arrive as text with a decimal comma, such as "45,50"; an empty string means that
     * alternative is absent.
     */
    private String sPercentual1;
    private String sPercentual2;
    private String sPercentual3;
    private String sPercentual4;
    private String sPercentual5;

    private Context ctx;

    //Soap
    ProgressDialog load;

    TableLayout mytab_layout;
    TextView tvEnquete;

    Button btnAlternativa1;
    Button btnAlternativa2;
    Button btnAlternativa3;
    Button btnAlternativa4;
    Button btnAlternativa5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquetes_resultado);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // The activity must be started with extras, because the bundle is used directly.
        Bundle bundle = getIntent().getExtras();
        sId_enquete = bundle.getString("id_enquete");
        sEnquete = bundle.getString("enquete");
        sDataLimite = bundle.getString("DataLimite");
        sAlternativa1 = bundle.getString("alternativa1");
        sAlternativa2 = bundle.getString("alternativa2");
        sAlternativa3 = bundle.getString("alternativa3");
        sAlternativa4 = bundle.getString("alternativa4");
        sAlternativa5 = bundle.getString("alternativa5");
        sId_alternativa1 = bundle.getString("id_alternativa1");
        sId_alternativa2 = bundle.getString("id_alternativa2");
        sId_alternativa3 = bundle.getString("id_alternativa3");
        sId_alternativa4 = bundle.getString("id_alternativa4");
        sId_alternativa5 = bundle.getString("id_alternativa5");

        sTotalVotos = bundle.getString("TotalVotos");
        sVotos1 = bundle.getString("votos1");
        sVotos2 = bundle.getString("votos2");
        sVotos3 = bundle.getString("votos3");
        sVotos4 = bundle.getString("votos4");
        sVotos5 = bundle.getString("votos5");
        sPercentual1 = bundle.getString("percentual1");
        sPercentual2 = bundle.getString("percentual2");
        sPercentual3 = bundle.getString("percentual3");
        sPercentual4 = bundle.getString("percentual4");
        sPercentual5 = bundle.getString("percentual5");

        pb1 = (ProgressBar) findViewById(R.id.pb1);
        pb2 = (ProgressBar) findViewById(R.id.pb2);
        pb3 = (ProgressBar) findViewById(R.id.pb3);
        pb4 = (ProgressBar) findViewById(R.id.pb4);
        pb5 = (ProgressBar) findViewById(R.id.pb5);

        tvResp1 = (TextView) findViewById(R.id.tvresp1);
        tvResp2 = (TextView) findViewById(R.id.tvresp2);
        tvResp3 = (TextView) findViewById(R.id.tvresp3);
        tvResp4 = (TextView) findViewById(R.id.tvresp4);
        tvResp5 = (TextView) findViewById(R.id.tvresp5);

        tvpercentual1 = (TextView) findViewById(R.id.tvpercentual1);
        tvpercentual2 = (TextView) findViewById(R.id.tvpercentual2);
        tvpercentual3 = (TextView) findViewById(R.id.tvpercentual3);
        tvpercentual4 = (TextView) findViewById(R.id.tvpercentual4);
        tvpercentual5 = (TextView) findViewById(R.id.tvpercentual5);

        tvTotalVotos = (TextView) findViewById(R.id.tvTotalVotos);

        //Carregar as respostas e percentual  MAX 100 - Progress 30 = 70 restantes  1o ao 5o
        int max = pb1.getMax();
        //Carrega PRIMEIRA pergunta
        if (sPercentual1.equals("")) {
            // INVISIBLE rather than GONE keeps the row's space, so the remaining rows do not
            // shift.
            tvResp1.setVisibility(View.INVISIBLE);
            pb1.setVisibility(View.INVISIBLE);
            tvpercentual1.setVisibility(View.INVISIBLE);
        } else {
            //Carrega campos alternatica 1
            tvResp1.setText(sAlternativa1.trim());
            //parse 1o resultado
            Integer virgula = sPercentual1.indexOf(",");
            // Only the integer part before the comma is used: "45,50" gives virgula 2, substring
            // "45", progress 45 and the label "45 %". A non-empty percentage therefore needs a
            // comma.
            Integer total = Integer.valueOf(sPercentual1.substring(0, virgula));
            pb1.setProgress(total);
            tvpercentual1.setText(sPercentual1.substring(0, virgula) + " %");
        }
        //Carrega SEGUNDA pergunta
        if (sPercentual2.equals("")) {
            tvResp2.setVisibility(View.INVISIBLE);
            pb2.setVisibility(View.INVISIBLE);
            tvpercentual2.setVisibility(View.INVISIBLE);
        } else {
            //Carrega campos alternativa 2
            tvResp2.setText(sAlternativa2);
            //parse 2o resultado
            Integer virgula = sPercentual2.indexOf(",");
            Integer total = Integer.valueOf(sPercentual2.substring(0, virgula));
            // ProgressBar clamps setProgress to its own range, so a value above the bar's max
            // simply fills the bar.
            pb2.setProgress(total);
            tvpercentual2.setText(sPercentual2.substring(0, virgula) + " %");
        }
        if (sPercentual3.equals("")) {
            tvResp3.setVisibility(View.INVISIBLE);
            pb3.setVisibility(View.INVISIBLE);
            tvpercentual3.setVisibility(View.INVISIBLE);
        } else {
            //Carrega campos alternativa 3
            tvResp3.setText(sAlternativa3);
            //parse 3o resultado
            Integer virgula = sPercentual3.indexOf(",");
            Integer total = Integer.valueOf(sPercentual3.substring(0, virgula));
            pb3.setProgress(total);
            tvpercentual3.setText(sPercentual3.substring(0, virgula) + " %");
        }
        if (sPercentual4.equals("")) {
            tvResp4.setVisibility(View.INVISIBLE);
            pb4.setVisibility(View.INVISIBLE);
            tvpercentual4.setVisibility(View.INVISIBLE);
        } else {
            //Carrega campos alternativa 4
            tvResp4.setText(sAlternativa4);
            //parse 4o resultado
            Integer virgula = sPercentual4.indexOf(",");
            Integer total = Integer.valueOf(sPercentual4.substring(0, virgula));
            pb4.setProgress(total);
            tvpercentual4.setText(sPercentual4.substring(0, virgula) + " %");
        }
        if (sPercentual5.equals("")) {
            tvResp5.setVisibility(View.INVISIBLE);
            pb5.setVisibility(View.INVISIBLE);
            tvpercentual5.setVisibility(View.INVISIBLE);
        } else {
            //Carrega campos alternativa 5
            tvResp5.setText(sAlternativa5);
            //parse 5o resultado
            Integer virgula = sPercentual5.indexOf(",");
            Integer total = Integer.valueOf(sPercentual5.substring(0, virgula));
            pb5.setProgress(total);
            tvpercentual5.setText(sPercentual5.substring(0, virgula) + " %");
        }

        // The total is trimmed and given a suffix; for example, "37 " becomes "37 votos".
        tvTotalVotos.setText(sTotalVotos.trim() + " votos");


        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Enquete");
        toolbar.setSubtitle("Resultado");
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar, because getSupportActionBar only returns the toolbar
        // once it has been set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Cor
        if (LoginActivity.M_sindico) {
            // Same role-based colour choice as the creation screen.
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        tvEnquete = (TextView) findViewById(R.id.tvEnquete);
        // The question is shown trimmed.
        tvEnquete.setText("" + sEnquete.trim());

        if (sAlternativa1.equals("")) {
        }
        if (sAlternativa2.equals("")) {
        }
        if (sAlternativa3.equals("")) {
        }
        if (sAlternativa4.equals("")) {
        }
        if (sAlternativa5.equals("")) {
        }

        // Asks each bar to refresh its drawable state after the progress and visibility changes
        // above.
        pb1.refreshDrawableState();
        pb2.refreshDrawableState();
        pb3.refreshDrawableState();
        pb4.refreshDrawableState();
        pb5.refreshDrawableState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
        }
        // Returns true for every item; only Up closes the screen.
        return true;
    }

    @Override
    public void onResume() {
        // Does nothing extra on resume; the data is loaded once in onCreate.
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide when leaving, mirroring the pair used in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
