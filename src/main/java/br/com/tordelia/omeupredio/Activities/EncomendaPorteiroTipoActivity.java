/*
 * Menu for the doorman's package (encomenda) options. The toolbar title comes from the "Opcao"
 * extra and its colour from the user's role. The three button handlers open the registration
 * screen, the pending list in mode "2", or the filter for delivered packages. Each forward move
 * slides right to left and finish slides back; onResume closes the screen when the session has
 * expired.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

public class EncomendaPorteiroTipoActivity extends AppCompatActivity {

    String sOpcao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encomenda_porteiro_tipo);

        // titulo do menu escolhido
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, in which case this line
        // throws; callers must always send "Opcao".
        sOpcao = extras.getString("Opcao");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The "" + makes a missing Opcao show as the text "null" instead of throwing.
        toolbar.setTitle("" + sOpcao);
        toolbar.setSubtitle("Selecione a opção");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }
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

    // Registrar uma nova encomenda
    public void RegistrarEncomenda(View view) {
        Intent it = new Intent(this, EncomendasPorteiroCapturaActivity.class);
        startActivity(it);
        // Called right after startActivity, so it replaces the animation of this forward
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Encomendas pendentes (modo "2"); o modo "5" e o das entregues, montado pelo filtro
    public void EncomendasRetirar(View view) {
        Intent it = new Intent(this, EncomendaPorteiroActivity.class);
        // The mode is sent as a String, not an int, so the receiving screen must read it with
        // getString.
        it.putExtra("modo", "2");
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // Encomendas entregues: o filtro escolhe o periodo e a unidade
    public void EncomendasEntregues(View view) {
        Intent it = new Intent(this, EncomendaPorteiroFiltroActivity.class);
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();

        /***** Checando o Status do SESSION *****/
        if (new Funcoes().Session(getApplicationContext(), false) == false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
