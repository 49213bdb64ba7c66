/*
 * Displays one service provider's name, city, phone, site and service, taken entirely from the
 * Intent extras that PrestadorActivity.onDataSelected puts in; no network call is made. The
 * toolbar color follows LoginActivity.M_sindico, and finish adds the reverse slide animation.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Prestador;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class PrestadorDetalheActivity extends AppCompatActivity  {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView.Adapter adapter;
    ProgressDialog load;
    TableLayout mytab_layout;

    private ArrayList<Prestador> prestadores = new ArrayList<Prestador>();

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prestadores_detalhe);

        // Entry slide from the right; finish() plays the mirror pair on the way out.
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );

        // toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Prestador de Serviço");
        setSupportActionBar(myToolbar);
        // The up arrow's click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // objectos da tela
        TextView edtNomePrestador;
        TextView edtCidadePrestador;
        TextView edtFonePrestador;
        TextView edtSitePrestador;
        TextView edtServicoPrestador;

        // variaveis
        String id_prestador;
        String cidade;
        String nome;
        String servico;
        String fone;
        String site;

        // pegando os dados do prestador enviados pela lista
        Bundle extras = getIntent().getExtras();

        // getExtras() is used without a null check, so the activity must be started with extras,
        // as PrestadorActivity.onDataSelected does. A key that is absent yields null, and
        // setText(null) leaves that field empty.
        id_prestador = extras.getString("id_prestador");
        cidade = extras.getString("cidade");
        nome = extras.getString("nome");
        servico = extras.getString("servico");
        fone = extras.getString("fone");
        site = extras.getString("site");

        // encontracao dos objetos de tela via codigo
        edtNomePrestador = (TextView) this.findViewById(R.id.edtnome_prestador);
        edtCidadePrestador = (TextView) this.findViewById(R.id.edtcidade_prestador);
        edtFonePrestador = (TextView) this.findViewById(R.id.edtfone_prestador);
        edtSitePrestador = (TextView) this.findViewById(R.id.edtsite_prestador);
        edtServicoPrestador = (TextView) this.findViewById(R.id.edtservico_prestador);

        // atribuicao dos dados recuperadoss
        edtNomePrestador.setText(nome);
        edtCidadePrestador.setText(cidade);
        edtFonePrestador.setText(fone);
        edtSitePrestador.setText(site);
        edtServicoPrestador.setText(servico);

        // Same syndic/resident theme choice as the list screen, so the colors stay consistent when
        // moving between the two.
        if (LoginActivity.M_sindico) {

            // color background
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));

        } else {

            // color background
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home: {
                finish();
                break;
            }

        }

        // Consumes every menu item, including ones this switch ignores.
        return true;

    }

    @Override
    public void finish() {
        // Applies the left-to-right slide after finishing, so returning to the list mirrors the
        // entry animation.
        super.finish();
        overridePendingTransition( R.anim.slide_in_left,
                R.anim.slide_out_right );
    }

}
