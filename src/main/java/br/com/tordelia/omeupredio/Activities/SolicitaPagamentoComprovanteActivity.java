/*
 * Shows a payment receipt built from the launching intent's extras, formatting the charged amount
 * and the payer's document before writing them into seven labels. Leaving, by button or back key,
 * starts BoletoPagamentoActivity with FLAG_ACTIVITY_CLEAR_TOP and an EXIT extra. finish plays the
 * reverse slide animation.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

import java.text.DecimalFormat;

public class SolicitaPagamentoComprovanteActivity extends AppCompatActivity{

    private String id_pedido;
    private String valor_cobrado;
    private String descricao_fatura;
    private String id_cedente;
    private String nsu;
    private String numeroAutorizacao;
    private String documento;
    private String mascara;
    private String data;
    private String nome_pagador;
    private String forma_pagamento;
    TextView lblComprovante3;
    TextView lblComprovante4;
    TextView lblComprovante5;
    TextView lblComprovante6;
    TextView lblComprovante7;
    TextView lblComprovante8;
    TextView lblComprovante10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento_comprovante);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // All extras below are expected. Bundle.getString returns null for a missing key, so a
        // missing valor_cobrado or documento makes the later toString or replace calls throw.
        Bundle extras = getIntent().getExtras();

        id_pedido = extras.getString("id_pedido");
        valor_cobrado = extras.getString("valor_cobrado");
        // Formats with the device's default locale, grouping thousands and always showing two
        // decimals. "1234.5" becomes "1,234.50" under an English locale or "1.234,50" under
        // Brazilian Portuguese. Because the integer digit is optional, 0.5 shows as ".50". The
        // extra must parse as a double with a dot decimal separator.
        DecimalFormat df = new DecimalFormat("#,###.00");
        double dValor = Double.parseDouble(valor_cobrado.toString());
        valor_cobrado = df.format(dValor);
        descricao_fatura = extras.getString("descricao_fatura");
        id_cedente = extras.getString("id_cedente");
        nsu = extras.getString("nsu");
        numeroAutorizacao = extras.getString("numeroAutorizacao");
        documento = extras.getString("documento");
        mascara = extras.getString("mascara");
        data = extras.getString("data");
        nome_pagador = extras.getString("nome_pagador");
        forma_pagamento = extras.getString("forma_pagamento");

        lblComprovante3 = (TextView) findViewById(R.id.lblComprovante3);
        lblComprovante4 = (TextView) findViewById(R.id.lblComprovante4);
        lblComprovante5 = (TextView) findViewById(R.id.lblComprovante5);
        lblComprovante6 = (TextView) findViewById(R.id.lblComprovante6);
        lblComprovante7 = (TextView) findViewById(R.id.lblComprovante7);
        lblComprovante8 = (TextView) findViewById(R.id.lblComprovante8);
        lblComprovante10 = (TextView) findViewById(R.id.lblComprovante10);

        // Dots, slashes and hyphens are stripped so that the length counts digits only: 11 for a
        // formatted CPF and 14 for a CNPJ.
        String doc = documento.replace(".","").replace("/","").replace("-","");
        doc = doc.trim();
        Funcoes func = new Funcoes();
        // menos de 14 dígitos: CPF; senão: CNPJ
        if (doc.length()<14){
            doc = Funcoes.getValueMaskFormat("###.###.###-##",doc,false);
        }else{
            doc = Funcoes.getValueMaskFormat("##.###.###/####-##",doc,false);
        }

        lblComprovante3.setText("R$ "+valor_cobrado);
        lblComprovante4.setText(descricao_fatura);
        lblComprovante5.setText(doc+" CED: "+id_cedente);
        lblComprovante6.setText("NSU: "+nsu+" PED: "+id_pedido);
        // The card line hard-codes "CREDITO" and the MOBILE terminal around the masked card value.
        lblComprovante7.setText("CREDITO "+mascara+" TERM: MOBILE");
        lblComprovante8.setText(data+ " - " +forma_pagamento);
        lblComprovante10.setText(nome_pagador);
    }

    /**
     * Takes a View so it can serve as a button's click handler, and runs the same exit as the back
     * key.
     */
    public void Finalizar(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super is not called. If BoletoPagamentoActivity is already in the task, CLEAR_TOP
        // finishes the activities above it, this one included. EXIT is passed for that screen to
        // read.
        Intent intent = new Intent(getApplicationContext(), BoletoPagamentoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Runs after super.finish, so the exit plays the mirror of the entry slide set in
        // onCreate.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
