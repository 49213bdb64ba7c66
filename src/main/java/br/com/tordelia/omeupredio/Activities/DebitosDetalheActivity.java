/*
 * Shows one debt's due date and amounts, received as string extras from DebitosActivity. onCreate
 * reads them once and writes each into a TextView. Nothing is loaded or changed here, and finish
 * plays the reverse slide animation.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Model.Debito;
import br.com.tordelia.omeupredio.R;

import java.util.ArrayList;

public class DebitosDetalheActivity extends AppCompatActivity {
    private ArrayList<Debito> debitos = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private Context ctx;
    ProgressDialog load;
    TableLayout mytab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debitos_detalhe);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Detalhe do Débito");
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Expects to be started with extras; the keys read below must match those DebitosActivity
        // puts.
        final Bundle bundle = getIntent().getExtras();
        String vencimento,mesano,valor_devido,multa,juros,correcao,valor_total;

        vencimento = bundle.getString("dt_vcto");
        mesano = bundle.getString("mesano");
        valor_devido = bundle.getString("valorDevido");
        multa = bundle.getString("multa");
        juros = bundle.getString("juros");
        correcao = bundle.getString("correcao");
        valor_total = bundle.getString("valorTotal");


        TextView tvEndereco1Adm = (TextView)findViewById(R.id.tvEndereco1Adm);
        TextView lbl2 = (TextView)findViewById(R.id.lbl2);
        TextView lbl4 = (TextView)findViewById(R.id.lbl4);
        TextView tvSiteAdm = (TextView)findViewById(R.id.tvSiteAdm);
        TextView lbl6 = (TextView)findViewById(R.id.lbl6);
        TextView lbl8 = (TextView)findViewById(R.id.lbl8);

        // Each value is paired with its view by id alone, so the layout's labels must follow this
        // same pairing when it changes.
        tvEndereco1Adm.setText(vencimento);
        lbl2.setText(valor_devido);
        lbl4.setText(multa);
        tvSiteAdm.setText(juros);
        lbl6.setText(correcao);
        lbl8.setText(valor_total);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
        }

        // Returns true for every item, so all menu selections count as handled.
        return true;
    }


    @Override
    public void finish() {
        super.finish();
        // Reverses the slide animation played when DebitosActivity opened this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
