/*
 * Screen for choosing a measurement type. Water opens MedicoesEdificiosActivity with tipoMedicao
 * "AGUA", gas only shows a "not ready" toast, and the building handler has an empty body. As in
 * the other screens, onResume closes it when the session check fails, and finish plays the reverse
 * slide.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

public class MedicoesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medicoes);
//  Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Medições");
        toolbar.setSubtitle("Selecione o tipo de medição");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Shows the Up arrow, which onOptionsItemSelected maps to finish.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    public void MedicaoEdificios(View layout){


    }


    public void MedicaoAguaEdificios(View layout){
        Intent result = new Intent();
        Intent it = new Intent(MedicoesActivity.this, MedicoesEdificiosActivity.class);
        // The receiving activity reads the measurement type from the "tipoMedicao" extra; "AGUA"
        // selects water.
        it.putExtra("tipoMedicao", "AGUA");
        startActivity(it);
        // The forward slide pairs with the reverse slide played in finish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    public void MedicaoGasEdificios(View layout){
        Toast.makeText(this, "Em desenvolvimento....!!!", Toast.LENGTH_SHORT).show();
    }



    /**
     * Funcoes.Session is called with inicializa false; a false result shows
     * LoginActivity.sMensagemSession and closes the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcao = new Funcoes();
        boolean inicializa=false;
        Boolean acesso = funcao.Session(getApplicationContext(), inicializa);
        if(acesso==false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

}
