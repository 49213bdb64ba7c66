/*
 * Lets the user pick a period and a unit before opening the delivered-packages list. The four
 * period buttons set sDiasPesquisa and recolor themselves. The unit is either all units or one
 * chosen in SelecionaUnidadeActivity. That choice comes back through the static
 * LoginActivity.M_id_usuarioSelecionado and M_unidadeDescricaoSelecionado fields, which onResume
 * reads each time the screen returns. FiltrarEncomenda then sends mode, period and user id as
 * string extras to EncomendaPorteiroActivity.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

public class EncomendaPorteiroFiltroActivity extends AppCompatActivity {


    private Context ctx;
    /**
     * User id sent as the id_usuarioCitado extra. It is "0" only until the first onResume, which
     * copies LoginActivity.M_id_usuarioSelecionado into it; an empty string goes with the
     * all-units label.
     */
    private String id_usuarioCitado;
    TextView tvUnidadeCitada;

    Button btn2dias,btn5dias,btn15dias,btn30dias,btnTodas,btnEspecifica;

    /**
     * Period in days as text, one of "2", "5", "15" or "30", sent unchanged as the periodo extra.
     */
    String sDiasPesquisa = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encomenda_porteiro_filtro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Encomendas Entregues");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn2dias    = (Button) findViewById(R.id.btn2dias);
        btn5dias    = (Button) findViewById(R.id.btn5dias);
        btn15dias   = (Button) findViewById(R.id.btn15dias);
        btn30dias   = (Button) findViewById(R.id.btn30dias);
        btnTodas    = (Button) findViewById(R.id.btnTodas);
        btnEspecifica= (Button) findViewById(R.id.btnEspecifica);

        tvUnidadeCitada = (TextView) findViewById(R.id.tvUnidadeCitada);

        // Clears any unit chosen earlier so the static selection does not carry into this screen.
        // onResume, which runs right after onCreate, then finds an empty description and calls
        // selecionaTodas, highlighting the all-units button.
        LoginActivity.M_id_usuarioSelecionado      ="";
        LoginActivity.M_unidadeDescricaoSelecionado="";

        sDiasPesquisa = "2";
        id_usuarioCitado = "0";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Only highlights the specific-unit button and opens the picker. The id and description are
     * read back from LoginActivity in onResume when this activity comes to the front again.
     */
    public void selecionaUnidade(View view) {

        btnEspecifica.setBackgroundResource(R.color.morador_tema);
        btnTodas.setBackgroundResource(R.color.cinza);

        Intent intent = new Intent(this, SelecionaUnidadeActivity.class);
        startActivity(intent);

    }

    /**
     * With the defaults and all units chosen, this sends modo "5", periodo "2" and
     * id_usuarioCitado "". The filter screen stays in the back stack under the list.
     */
    public void FiltrarEncomenda(View view) {
        Intent it = new Intent();
        it = new Intent(this,EncomendaPorteiroActivity.class);

        it.putExtra("modo" ,"5");
        it.putExtra("periodo" ,sDiasPesquisa);
        it.putExtra("id_usuarioCitado" ,id_usuarioCitado);
        startActivity(it);



    }

    /**
     * Each period handler sets the value, paints its own button morador_tema and the other three
     * cinza, so after any of them runs exactly one period button is highlighted.
     */
    public void seleciona2Dias(View view) {

        sDiasPesquisa = "2";
        btn2dias.setBackgroundResource(R.color.morador_tema);
        btn5dias.setBackgroundResource(R.color.cinza);
        btn15dias.setBackgroundResource(R.color.cinza);
        btn30dias.setBackgroundResource(R.color.cinza);

    }

    public void seleciona5Dias(View view) {

        sDiasPesquisa = "5";
        btn5dias.setBackgroundResource(R.color.morador_tema);
        btn2dias.setBackgroundResource(R.color.cinza);
        btn15dias.setBackgroundResource(R.color.cinza);
        btn30dias.setBackgroundResource(R.color.cinza);

    }

    public void seleciona15Dias(View view) {

        sDiasPesquisa = "15";
        btn15dias.setBackgroundResource(R.color.morador_tema);
        btn2dias.setBackgroundResource(R.color.cinza);
        btn5dias.setBackgroundResource(R.color.cinza);
        btn30dias.setBackgroundResource(R.color.cinza);

    }

    public void seleciona30Dias(View view) {

        sDiasPesquisa = "30";
        btn30dias.setBackgroundResource(R.color.morador_tema);
        btn2dias.setBackgroundResource(R.color.cinza);
        btn5dias.setBackgroundResource(R.color.cinza);
        btn15dias.setBackgroundResource(R.color.cinza);

    }

    @Override
    public void onResume(){
        super.onResume();
        Funcoes M_Funcoes = new Funcoes();

        // When Funcoes.Session reports false, the stored session message is shown and the screen
        // is closed.
        if (M_Funcoes.Session(getApplicationContext(), false) == false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }

        tvUnidadeCitada.setText("TODAS AS UNIDADES");
        // Re-reads the shared selection on every resume, including after returning from
        // SelecionaUnidadeActivity. A non-empty description is shown as the unit, while an empty
        // one resets everything to all units through selecionaTodas.
        id_usuarioCitado            = LoginActivity.M_id_usuarioSelecionado;
        if (!LoginActivity.M_unidadeDescricaoSelecionado.isEmpty()) tvUnidadeCitada.setText(LoginActivity.M_unidadeDescricaoSelecionado);
        else selecionaTodas(null);

    }

    /**
     * Resets both static selection fields, so the next onResume also sees no unit chosen. It then
     * mirrors the empty id into id_usuarioCitado.
     */
    public void selecionaTodas(View view) {

        btnEspecifica.setBackgroundResource(R.color.cinza);
        btnTodas.setBackgroundResource(R.color.morador_tema);

        LoginActivity.M_id_usuarioSelecionado       ="";
        LoginActivity.M_unidadeDescricaoSelecionado ="";

        id_usuarioCitado            = LoginActivity.M_id_usuarioSelecionado;
        tvUnidadeCitada.setText("TODAS AS UNIDADES");
    }
}
