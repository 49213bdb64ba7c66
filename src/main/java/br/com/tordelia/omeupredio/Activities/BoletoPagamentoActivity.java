/*
 * Shows the payment options for one bill. onCreate copies the bill, building and resident details
 * from the launching intent's extras into fields, and hands the same extras bundle to a tabbed
 * pager. The public handlers that take a View then use those fields: they copy or share the
 * digitable line as plain text, open a web view, or build an HTML or XML payload through Funcoes
 * for another activity. onResume closes the screen on an exit flag or a failed session check. The
 * handlers depend on onCreate having filled the fields first.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.tordelia.omeupredio.Adapters.FragmentPagerAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

public class BoletoPagamentoActivity extends AppCompatActivity {

    private String Whtml;
    private String sTotal;
    private String sValor;
    private String sdt_vcto;
    private String sBarra;
    private String sLin_dig;

    private String sTipo, sSaca2, sBloco, sApto, sChaveWorkPay;

    Button btnWP;
    TextView lbllindig, lblvalor, lblvcto, lblsitewp;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * These resident and building fields are read only by PagarWorkPay and PagarWorkPayAPI, which
     * pass them on positionally.
     */
    private String sMora_doc, sMora_ende, sMora_bair, sMora_cep, sMora_cida, sMora_uf, sMora_mail;
    private String sEdificio_nome, sEdificio_cnpj, sEdificio_endereco, sEdificio_bairro, sEdificio_cep, sEdificio_cidade, sEdificio_uf, sEdificio_codigo;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boleto_pagamento);

        Intent it = getIntent();
        Bundle params = it.getExtras();

        // Each extra is read with getString, so a missing key leaves its field null instead of
        // failing here. params itself must not be null, because it is dereferenced directly.
        sValor = params.getString("valor");
        sTotal = params.getString("total");
        sdt_vcto = params.getString("dt_vcto");
        sSaca2 = params.getString("saca2");
        sBloco = params.getString("bloco");
        sApto = params.getString("apto");
        sChaveWorkPay = params.getString("chaveWorkPay");

        sEdificio_codigo = params.getString("edificio_codigo");
        sEdificio_nome = params.getString("edificio_nome");
        sEdificio_endereco = params.getString("edificio_endereco");
        sEdificio_bairro = params.getString("edificio_bairro");
        sEdificio_cep = params.getString("edificio_cep");
        sEdificio_cidade = params.getString("edificio_cidade");
        sEdificio_uf = params.getString("edificio_uf");
        sEdificio_cnpj = params.getString("edificio_cnpj");
        sMora_doc = params.getString("mora_doc");

        sTipo = params.getString("tipo");
        sMora_ende = params.getString("mora_ende");
        sMora_bair = params.getString("mora_bair");
        sMora_cep = params.getString("mora_cep");
        sMora_cida = params.getString("mora_cida");
        sMora_uf = params.getString("mora_uf");
        sMora_mail = params.getString("mora_mail");
        sBarra = params.getString("barra");
        sLin_dig = params.getString("lin_dig");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Formas de Pagamento");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //home
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The adapter receives the whole extras bundle, so the tab pages see the same values that
        // were copied into the fields above.
        mViewPager.setAdapter(new FragmentPagerAdapter(
                getSupportFragmentManager(),
                getResources().getStringArray(R.array.titles_tab_pagamento),params));

        // This call runs after the adapter is set, so the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);

        ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){ //Home
        final int id = item.getItemId();

        // Only the home item is handled, yet true is returned for every item, which marks
        // unhandled items as consumed too.
        switch (id){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }


    /**
     * The toast is shown before the copy happens.
     */
    public void CopiaLinhaDigitavel(View view) {
        Toast.makeText(this, "Linha copiada :)", Toast.LENGTH_LONG).show();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // "simple text" is only the clip's label; the copied content is sLin_dig.
        ClipData clip = ClipData.newPlainText("simple text", sLin_dig);
        clipboard.setPrimaryClip(clip);
    }

    public void CompartilhaLinhaDigitavel(View view) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The chosen share target is cleared from this task when the task is reset from the
        // launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "COBRANÇA - CONDOMINIAL");
        share.putExtra(Intent.EXTRA_TEXT, sLin_dig);
        startActivity(Intent.createChooser(share, "Compartilhar"));
    }

    public void SiteWorkPay(View view) {
        final Intent it = new Intent();
        it.setClass(BoletoPagamentoActivity.this, MenuWebViewActivity.class);
        // Only the option string is sent, with no bill data.
        it.putExtra("Opcao", "WORKPAY");
        startActivity(it);
    }


    public void PagarWorkPay(View view) {
          // All of the arguments are strings passed by position, so swapping two of them would not
          // cause a compile error. It would silently send wrong values.
          String htm = new Funcoes().WorkPayHTML(sChaveWorkPay, sEdificio_codigo, sApto, sBloco, sTipo, sEdificio_cnpj, sEdificio_nome, sEdificio_endereco, sEdificio_bairro, sEdificio_cep, sEdificio_cidade, sEdificio_uf, sMora_doc, sSaca2, sMora_ende, sMora_bair, sMora_cep, sMora_cida, sMora_uf, sMora_mail, sdt_vcto, sTotal, sLin_dig, sBarra);

        final Intent it = new Intent();
        it.setClass(BoletoPagamentoActivity.this, MenuWebViewActivity.class);
        it.putExtra("Opcao", "WORKPAY_CARTAO");
        it.putExtra("html", htm);
        startActivity(it);
    }

    public void PagarWorkPayAPI(View view) {
        // The gate is the static LoginActivity.showPgtoCartao flag. Any value other than "1" shows
        // the toast, and a null value would throw.
        if(LoginActivity.showPgtoCartao.equals("1")) {

            String xml = new Funcoes().WorkPayXML(sChaveWorkPay, sEdificio_codigo, sApto, sBloco, sTipo, sEdificio_cnpj, sEdificio_nome, sEdificio_endereco, sEdificio_bairro, sEdificio_cep, sEdificio_cidade, sEdificio_uf, sMora_doc, sSaca2, sMora_ende, sMora_bair, sMora_cep, sMora_cida, sMora_uf, sMora_mail, sdt_vcto, sTotal, sLin_dig, sBarra);

            Intent it = new Intent();

            // The destination is chosen by the button's visible text. Exactly "Pagar com cartão"
            // goes to SolicitaPagamentoActivity, and any other label goes to the payer variant.
            // Renaming the label therefore changes where the user goes, and the view must be an
            // AppCompatButton or the cast throws.
            if (((AppCompatButton) view).getText().toString().equals("Pagar com cartão")) {
                it.setClass(BoletoPagamentoActivity.this, SolicitaPagamentoActivity.class);
            } else {
                it.setClass(BoletoPagamentoActivity.this, SolicitaPagamentoPagadorActivity.class);
            }

            it.putExtra("Opcao", "WORKPAY_CARTAO");
            it.putExtra("xml", xml);
            startActivity(it);
            // The slide-in-from-right animation mirrors the reverse animation that finish plays.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        else
        {
            Toast.makeText(this, "Serviço não contratado, entre em contato com sua administradora.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // finish does not return early, so the session check below still runs after an exit
        // request.
        if(getIntent().getBooleanExtra("EXIT", false)){
            finish();
        }

        // If the session check fails, the stored session message is shown and the screen closes.
        // Concatenating with an empty string turns a null message into the text "null" rather than
        // throwing.
        boolean res = new Funcoes().Session(getApplicationContext(), false);
        if(res == false){

            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish(){
        super.finish();
        // The animation is applied after super.finish so that every path that closes this screen
        // slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
