/*
 * Runs the card-payment paths offered for a boleto in the resident's list: the two-step flow with
 * payer data and then card data, the single-screen form, the gateway's error answer, card payment
 * not contracted, and the payment page, site and share buttons. formasDePagamento opens the boleto
 * list and taps its second row to reach BoletoPagamentoActivity, where forma taps a button and
 * checks which screen it starts. cartao fills the card fields and paga submits them with a
 * confirmation and gives back the toast, so every card tried ends in a refusal message read from
 * that toast.
 */
package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Card payment of a boleto through the WorkPay gateway stand-in, which declines every payment. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PagamentoTest extends Telas {

    /** Maria's boleto of 02/2019 tapped in the list: its payment screen. */
    private static BoletoPagamentoActivity formasDePagamento() {
        // The list is opened with the Opcao extra set to "BOLETOS", as every payment test expects.
        BoletosActivity boletos = abre(BoletosActivity.class, new Intent().putExtra("Opcao", "BOLETOS"));
        RecyclerView r = lista(boletos);
        // Row 1, the second row, is the boleto used in every test; its amount is checked later as
        // R$ 1,480.90.
        linha(r, 1).performClick();
        BoletoPagamentoActivity tela = abre(BoletoPagamentoActivity.class, proxima(boletos));
        // Idling runs what the payment screen posted while starting, before the test reads its
        // buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    /** Clicks the one button whose text is exactly this (two buttons start with "Pagar com cartão"). */
    private static void botaoExato(Activity a, String texto) {
        ArrayList<View> vs = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(vs, texto, View.FIND_VIEWS_WITH_TEXT);
        // Since the search is a case-insensitive substring match, "Pagar com cartão" also finds
        // "Pagar com cartão em etapas"; the filter keeps exact text only, and the next line
        // demands a single button.
        vs.removeIf(v -> !((TextView) v).getText().toString().equals(texto));
        assertEquals(1, vs.size());
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here.
        assertTrue(vs.get(0).performClick());
    }

    /** Taps this button of the payment screen and gives the Intent it starts, checked to open this screen. */
    private static Intent forma(BoletoPagamentoActivity formas, String botao, Class<?> tela) {
        botaoExato(formas, botao);
        Intent it = proxima(formas);
        // Checks the started component so that a button leading elsewhere fails at once rather
        // than at the later cast in abre.
        assertEquals(tela.getName(), it.getComponent().getClassName());
        return it;
    }

    private static void cartao(Activity a, String numero, String cvv) {
        // The number is split into four blocks of four; Math.min cuts the last block short, so a
        // 15-digit number puts digits 12 to 14 in block 4 and a 14-digit one puts digits 12 and
        // 13.
        for (int i = 0; i < 4; i++) {
            escreve(a, new int[]{R.id.cartao_bloco1, R.id.cartao_bloco2, R.id.cartao_bloco3, R.id.cartao_bloco4}[i],
                    numero.substring(4 * i, Math.min(4 * i + 4, numero.length())));
        }
        escreve(a, R.id.edtCartao_nome, "MARIA SILVA");
        if (texto(a, R.id.edtCartao_mes).isEmpty()) { // the field's mask drops the '/' from a retyped date
            escreve(a, R.id.edtCartao_mes, "12/2099");
        }
        // The CVV is written last, after the expiry field, and is not checked for length here; a
        // two-digit value is left for the form to refuse.
        escreve(a, R.id.edtCartao_cv, cvv);
    }

    /** Taps the pay button, says "Sim" and gives the toast that answers. */
    private static String paga(Activity a) {
        // Resetting first means an older toast cannot be read as this payment's answer.
        ShadowToast.reset();
        toca(a, R.id.btnPagarCartao);
        sim();
        return toast();
    }

    private static Spinner ultimaParcela(Activity a) {
        Spinner s = a.findViewById(R.id.SpinnerValores);
        // The last spinner item is the highest installment count; with 12 items that is index 11.
        s.setSelection(s.getCount() - 1);
        // The idle lets the spinner's selection reach its listener before the card fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void emEtapasOPagadorVemDoPedidoEOCartaoERecusado() {
        entra("maria.silva", "1234");
        BoletoPagamentoActivity formas = formasDePagamento();
        // The amount uses a comma between thousands and a point before the cents.
        assertEquals("R$ 1,480.90", texto(formas, R.id.lblvalor));
        Intent it = forma(formas, "Pagar com cartão em etapas", SolicitaPagamentoPagadorActivity.class);
        ActivityController<SolicitaPagamentoPagadorActivity> etapa1 =
                controla(SolicitaPagamentoPagadorActivity.class, it);
        SolicitaPagamentoPagadorActivity pagador = etapa1.get();
        // The payer fields are filled asynchronously after the screen opens, so the test waits
        // until the name shows before reading any field.
        espera(() -> texto(pagador, R.id.edtNomePagador).length() > 0);
        assertEquals("Maria Silva", texto(pagador, R.id.edtNomePagador));
        assertEquals("52998224725", texto(pagador, R.id.edtCpfPagador));
        assertEquals("Rua das Flores, 100 - 101-A", texto(pagador, R.id.edtEnderecoPagador)); // not the building's
        assertEquals("01415000", texto(pagador, R.id.edtCepPagador));

        toca(pagador, R.id.btnPagarCartao); // celular and birth date still empty
        // With the mobile number and birth date missing, the first tap only toasts this message
        // and starts nothing.
        assertEquals("Existem informações sem preenchimento, verifique!", toast());
        escreve(pagador, R.id.edtCelularPagador, "11987654321");
        escreve(pagador, R.id.edDataNascimento, "15/03/1980");
        toca(pagador, R.id.btnPagarCartao);
        Intent etapa2 = proxima(pagador);
        @SuppressWarnings("unchecked")
        List<String> parcelas = (List<String>) etapa2.getSerializableExtra("parcelas");
        assertEquals(12, parcelas.size());
        // A label reads like "1 Parcela - R$ 1.480,90": points between thousands and a comma
        // before the cents.
        assertTrue(parcelas.get(0), parcelas.get(0).matches("1 Parcela - R\\$ [0-9.]+,[0-9]{2}"));

        SolicitaPagamentoCartaoActivity dados = abre(SolicitaPagamentoCartaoActivity.class, etapa2);
        // Both sides become "R$ 1480.90" for such a label: the label's "1.480,90" loses its point
        // and turns its comma into a point, and the screen's "R$ 1,480.90" loses its comma.
        assertEquals("R$ " + parcelas.get(0).substring(parcelas.get(0).indexOf("$") + 2).replace(".", "").replace(',', '.'),
                texto(dados, R.id.tvValor_original2).replace(",", ""));
        ultimaParcela(dados);
        cartao(dados, "4111111111111112", "123");
        // The two numbers differ only in the last digit; the first is refused as an invalid card
        // and the second reaches the issuer's refusal.
        assertEquals("Não foi possível realizar a transação, motivo: Cartão inválido", paga(dados));
        cartao(dados, "4111111111111111", "123");
        assertEquals("Não foi possível realizar a transação, motivo: Transação não autorizada pelo emissor do cartão",
                paga(dados));
        Spinner bandeiras = dados.findViewById(R.id.SpinnerBandeiras);
        bandeiras.setSelection(4); // AMEX: 15 digits, a 4-digit code
        // The idle lets the brand change apply to the form before cartao fills it with the longer
        // CVV.
        shadowOf(Looper.getMainLooper()).idle();
        cartao(dados, "378282246310005", "1234");
        assertEquals("Não foi possível realizar a transação, motivo: Transação não autorizada pelo emissor do cartão",
                paga(dados));
        bandeiras.setSelection(5); // DINERS: 14 digits
        shadowOf(Looper.getMainLooper()).idle();
        cartao(dados, "30569309025904", "123");
        assertEquals("Não foi possível realizar a transação, motivo: Transação não autorizada pelo emissor do cartão",
                paga(dados));

        // etapa1 was kept in a controller so that the first step, still open under the second, can
        // be paused and resumed.
        etapa1.pause(); // back on the payer's step after the session has run out
        // One minute past TempoSessao, so resuming the payer's step finishes it with the session
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        etapa1.resume();
        assertTrue(pagador.isFinishing());
        assertEquals(LoginActivity.sMensagemSession, toast());
    }

    @Test
    public void emUmaTelaOFormularioVemPreenchidoEOPagamentoERecusado() {
        entra("maria.silva", "1234");
        Intent it = forma(formasDePagamento(), "Pagar com cartão", SolicitaPagamentoActivity.class);
        SolicitaPagamentoActivity tela = abre(SolicitaPagamentoActivity.class, it);
        Spinner parcelas = tela.findViewById(R.id.SpinnerValores);
        espera(() -> parcelas.getCount() > 0);
        assertEquals(12, parcelas.getCount());
        assertEquals("Maria Silva", texto(tela, R.id.edtNomePagador));
        assertTrue(texto(tela, R.id.edtValor_original).matches("[0-9]+\\.[0-9]{2}"));

        ultimaParcela(tela);
        cartao(tela, "4111111111111111", "12");
        toca(tela, R.id.btnPagarCartao);
        assertEquals("Existem informações sem preenchimento, verifique", toast());
        escreve(tela, R.id.edtCartao_cv, "123");
        assertEquals("Não foi possível realizar a transação, motivo: Transação não autorizada pelo emissor do cartão",
                paga(tela));
    }

    @Test
    public void gatewayComErroAvisaEFechaATela() {
        // the gateway answers 500 to a request it cannot read
        SolicitaPagamentoActivity tela = abre(SolicitaPagamentoActivity.class, new Intent().putExtra("xml", ""));
        assertEquals(":( Sem acesso ao sistema, motivo: HTTP 500. Tente novamente mais tarde.", toast());
        assertTrue(tela.isFinishing());
        // The loading dialog has to be gone once the screen finishes after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void semPagamentoComCartaoContratadoAvisa() {
        entra("maria.silva", "1234");
        // showPgtoCartao is a static of LoginActivity set by the login, so writing "0" after entra
        // turns card payment off for the tap below.
        LoginActivity.showPgtoCartao = "0";
        botaoExato(formasDePagamento(), "Pagar com cartão em etapas");
        assertEquals("Serviço não contratado, entre em contato com sua administradora.", toast());
    }

    @Test
    public void paginaESiteDePagamentoECompartilharALinha() {
        entra("maria.silva", "1234");
        BoletoPagamentoActivity formas = formasDePagamento();
        Intent pagina = forma(formas, "Pagar na página de pagamento", MenuWebViewActivity.class);
        // The page button passes its own Opcao value, which differs from the one the site button
        // passes further down.
        assertEquals("WORKPAY_CARTAO", pagina.getStringExtra("Opcao"));
        String html = pagina.getStringExtra("html");
        // The page gets an HTML form that posts to the gateway, with the condominium's key and the
        // boleto's due date as named inputs.
        assertTrue(html, html.contains("action=\"https://payments.example/\""));
        assertTrue(html, html.contains("name=\"chaveWorkPay\" value=\"WP9013A7F3\""));
        assertTrue(html, html.contains("name=\"dt_vcto\" value=\"10/02/2019\""));

        botaoExato(formas, "Abrir site de pagamento");
        // The site button starts a screen with a different Opcao value from the payment page's.
        assertEquals("WORKPAY", proxima(formas).getStringExtra("Opcao"));

        botaoExato(formas, "Compartilhar");
        Intent escolha = proxima(formas);
        // Compartilhar starts a chooser; the Intent to share sits inside it under EXTRA_INTENT.
        Intent texto = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, texto.getAction());
        // The shared text is the "lin_dig" extra that the payment screen was opened with.
        assertEquals(formas.getIntent().getStringExtra("lin_dig"), texto.getStringExtra(Intent.EXTRA_TEXT));
    }
}
