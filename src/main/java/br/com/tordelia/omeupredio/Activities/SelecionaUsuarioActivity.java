/*
 * Lets a logged-in user choose which kind of access to enter with, then opens MenuActivity.
 * onCreate reads the resident name, building name and a serialized menu list from the launching
 * intent, and loads the stored token into LoginActivity.tokenOMP. LogarSindico sets
 * LoginActivity.M_sindico to true and LogarMorador sets it to false. Both then forward the same
 * three extras through ChamaMenu. onResume closes the screen when the session check fails.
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
import br.com.tordelia.omeupredio.Model.Menu;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class SelecionaUsuarioActivity extends AppCompatActivity {

    private String sNomeMorador, sNomeEdificio;
    private ArrayList<Menu> menus = new ArrayList<Menu>();
    private ArrayList<Menu> menusRecebidos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleciona_usuario);

        Funcoes util = new Funcoes();

        Bundle extras = getIntent().getExtras();
        // Requires the launching intent to carry extras; getExtras returns null without them, and
        // these reads would then throw.
        sNomeMorador= extras.getString("nomeMorador");
        sNomeEdificio= extras.getString("nomeEdificio");

        // Unchecked cast: the Menus extra must hold an ArrayList of Menu, or this fails when an
        // element is read.
        menusRecebidos = (ArrayList<Menu>) extras.getSerializable("Menus");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Selecione seu acesso");
        myToolbar.setSubtitle("Olá, " + sNomeMorador);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // RECUPERA O TOKEN
        Funcoes funcoes = new Funcoes();
        // Reloaded on each creation of this screen, before either access button can be pressed.
        LoginActivity.tokenOMP = funcoes.recuperaToken(this);

    }

    public void LogarSindico(View view) {
        LoginActivity.M_sindico = true;
        ChamaMenu();

    }

    public void LogarMorador(View view) {
        LoginActivity.M_sindico = false;
        ChamaMenu();
    }

    public void ChamaMenu()
    {
        Intent j = new Intent(SelecionaUsuarioActivity.this, MenuActivity.class);
        j.putExtra("nomeMorador", sNomeMorador);
        j.putExtra("nomeEdificio", sNomeEdificio);
        // The received list is passed on as is; ArrayList is Serializable, so putExtra picks the
        // Serializable overload.
        j.putExtra("Menus", menusRecebidos);
        // This activity is not finished, so pressing back in MenuActivity returns here to choose
        // again.
        startActivity(j);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();
        if (funcoes.Session(getApplicationContext(),false) == false)
        {
            Toast.makeText(this, ""+ LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            // Closing here also plays the slide-back transition from the overridden finish.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every close, so leaving always slides the opposite way to how ChamaMenu
        // enters MenuActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
