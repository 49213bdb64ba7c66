/*
 * Exercises the FINANCEIRO screens under Robolectric with helpers inherited from Telas. Each test
 * first calls entra with a login and password, opens a screen with the menu Intent, and reads its
 * RecyclerView rows. It then follows the Intent a row click starts into the detail screen.
 * Boletos, débitos, demonstrativos, bank statement and acordos are checked for the values they
 * show. The last tests use activity controllers, held background tasks and an expired session to
 * check that a screen closed early leaves no dialog open, loads no list and starts no further
 * screen.
 */
package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ConscryptMode OFF keeps Robolectric from installing Conscrypt as the security provider, and
 * extending Telas gives these tests its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FinanceiroTest extends Telas {

    @Test
    public void boletoAbertoAbreAsFormasDePagamentoComOTotalDoDia() {
        entra("maria.silva", "1234");
        // menu("FINANCEIRO") is the Intent every screen of this area is opened with here, and
        // chamada below falls back to it.
        BoletosActivity boletos = abre(BoletosActivity.class, menu("FINANCEIRO"));
        RecyclerView r = lista(boletos);
        assertEquals(2, r.getAdapter().getItemCount()); // the paid one of 12/2018 is left out
        assertEquals("Vcto 10/01/2019", texto(linha(r, 0), R.id.info));
        assertEquals("R$ 89.90", texto(linha(r, 0), R.id.info2));
        assertEquals("R$ 1,480.90", texto(linha(r, 1), R.id.info2)); // grouped by thousands, with its cents

        // Clicking the first boleto, due 10/01/2019, must start the payment screen, and proxima
        // hands back that started Intent so its extras are checked before the screen is opened.
        linha(r, 0).performClick();
        Intent it = proxima(boletos);
        assertEquals(BoletoPagamentoActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("880102", it.getStringExtra("id_bureau"));
        // The bound is 89.90 × 1.02 = 91.698, so the total must exceed face value plus 2%; only
        // this lower bound is checked.
        assertTrue(Double.parseDouble(it.getStringExtra("total")) > 89.90 * 1.02); // overdue: multa and juros
        String linhaDigitavel = it.getStringExtra("lin_dig");
        // The payment screen splits these 54 characters into blocks, and the last block is
        // substring(40), the final 14 characters.
        assertEquals(54, linhaDigitavel.length());

        BoletoPagamentoActivity pagamento = abre(BoletoPagamentoActivity.class, it);
        // Runs the main looper's pending messages so fields filled after creation are in place
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10/01/2019", texto(pagamento, R.id.lbldt_vcto));
        assertEquals("R$ 89.90", texto(pagamento, R.id.lblvalor));
        assertEquals("Taxa extra: pintura da fachada 1/3", texto(pagamento, R.id.lbllin1));
        assertEquals(linhaDigitavel.substring(40), texto(pagamento, R.id.Linbloco08));
        // The copy must put the whole 54-character line on the clipboard, not one block, and
        // confirm it with a toast.
        tocaTexto(pagamento, "Copiar");
        assertEquals("Linha copiada :)", toast());
        ClipboardManager clip = (ClipboardManager) pagamento.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(linhaDigitavel, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void semBoletosNemDebitosAvisa() {
        entra("usuario.teste1", "teste");
        abre(BoletosActivity.class, menu("FINANCEIRO"));
        assertEquals("Não foi possível localizar boletos, verifique!.", toast());
        // Clears the recorded toasts so the next check cannot pass on the message the boletos
        // screen left.
        ShadowToast.reset();
        abre(DebitosActivity.class, menu("FINANCEIRO"));
        assertEquals("Não foi possível localizar debitos, verifique!.", toast());
    }

    @Test
    public void debitoVencidoMostraValorMultaEJurosNoDetalhe() {
        entra("maria.silva", "1234");
        DebitosActivity debitos = abre(DebitosActivity.class, menu("FINANCEIRO"));
        RecyclerView r = lista(debitos);
        assertEquals(2, r.getAdapter().getItemCount());
        assertEquals("Vencto 10/01/2019", texto(linha(r, 0), R.id.info));

        linha(r, 0).performClick();
        DebitosDetalheActivity detalhe = abre(DebitosDetalheActivity.class, proxima(debitos));
        assertEquals("10/01/2019", texto(detalhe, R.id.tvEndereco1Adm));
        assertEquals("89.90", texto(detalhe, R.id.lbl2));
        // 89.90 × 0.02 = 1.798, shown rounded to 1.80.
        assertEquals("1.80", texto(detalhe, R.id.lbl4)); // multa de 2%
        // For an overdue débito this amount is only required to differ from 0.00.
        assertTrue(!texto(detalhe, R.id.tvSiteAdm).equals("0.00"));

        linha(r, 1).performClick();
        detalhe = abre(DebitosDetalheActivity.class, proxima(debitos));
        assertEquals("1,480.90", texto(detalhe, R.id.lbl2));
        // 1,480.90 × 0.02 = 29.618, rounded to 29.62: the same 2% as the first row.
        assertEquals("29.62", texto(detalhe, R.id.lbl4));
        // The total must have one thousands group and two decimals, so it falls between 1,000.00
        // and 9,999.99; the text itself is the failure message.
        assertTrue(texto(detalhe, R.id.lbl8), texto(detalhe, R.id.lbl8).matches("[0-9],[0-9]{3}\\.[0-9]{2}"));
    }

    @Test
    public void demonstrativoDoMesAbreComReceitasDespesasESaldo() {
        entra("maria.silva", "1234");
        DemonstrativoActivity meses = abre(DemonstrativoActivity.class, menu("FINANCEIRO"));
        RecyclerView r = lista(meses);
        assertEquals(2, r.getAdapter().getItemCount());
        assertEquals("JANEIRO/2019", texto(linha(r, 0), R.id.info));

        linha(r, 0).performClick();
        Intent it = proxima(meses);
        // The row's id reaches the detail screen as id_demonstrativo. That screen builds the
        // statement as HTML and starts the web view screen, whose Intent proxima returns next.
        assertEquals("7202", it.getStringExtra("id_demonstrativo"));
        Intent web = proxima(abre(DemonstrativoDetalheActivity.class, it));
        assertEquals(MenuWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("DEMONSTRATIVO", web.getStringExtra("Opcao"));
        assertEquals("JANEIRO/2019", web.getStringExtra("subtitulo"));
        String html = web.getStringExtra("html");
        // The HTML uses the Brazilian form 12.693,30, with a dot for thousands and a comma for
        // cents, unlike the 1,480.90 form of the lists.
        assertTrue(html, html.contains("<th>TOTAL DE RECEITAS</th><th>12.693,30</th>"));
        assertTrue(html, html.contains("<th>SALDO DO MÊS</th><th>9.393,30</th>"));

        DemonstrativoActivity_old antigo = abre(DemonstrativoActivity_old.class, menu("FINANCEIRO")); // the old list, the same months
        assertEquals("JANEIRO/2019", texto(linha(carregada(antigo), 0), R.id.info));
    }

    @Test
    public void demonstrativoDeixadoOuSessaoVencidaNaoDeixamDialogoAberto() {
        entra("maria.silva", "1234");
        // Built directly with the extras a list click sends, plus mesOrdem, so it can be destroyed
        // before anything else runs.
        ActivityController<DemonstrativoDetalheActivity> detalhe = controla(DemonstrativoDetalheActivity.class,
                new Intent().putExtra("id_demonstrativo", "7202").putExtra("mes", "JANEIRO/2019").putExtra("mesOrdem", "201901"));
        detalhe.pause().stop().destroy(); // home pressed while the statement loads
        assertFalse(dialogoAberto());

        // Advances the main looper clock one minute past LoginActivity.TempoSessao, used here as
        // minutes, so the session is over when the list opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        ActivityController<DemonstrativoActivity> meses = controla(DemonstrativoActivity.class, menu("FINANCEIRO"));
        // With the session gone, the list finishes itself during creation; destroying it
        // afterwards must still leave no dialog.
        assertTrue(meses.get().isFinishing());
        meses.pause().stop().destroy();
        assertFalse(dialogoAberto());
        esperaTarefas();
    }

    @Test
    public void extratoDoPeriodoTemSaldosMovimentosEPendentes() {
        entra("joao.souza", "abcd");
        ExtratoBancarioActivity extrato = abre(ExtratoBancarioActivity.class, menu("FINANCEIRO"));
        Spinner bancos = extrato.findViewById(R.id.SpinnerBanco);
        // The bank spinner fills in the background; espera blocks until its three entries are
        // present, before any Consultar.
        espera(() -> bancos.getCount() == 3);
        // With both dates empty, the date check is the one that fires.
        tocaTexto(extrato, "Consultar");
        assertEquals("Obrigatório preenchimento das datas", toast());
        // The pickers set day 2 for De and day 1 for Ate, so the end falls a day before the start
        // and Consultar is refused. The edtDe check shows the picker keeps the current month and
        // year.
        toca(extrato, R.id.btnDe);
        diaDoCalendario(2);
        toca(extrato, R.id.btnAte);
        diaDoCalendario(1);
        assertEquals(new SimpleDateFormat("02/MM/yyyy").format(new Date()), texto(extrato, R.id.edtDe));
        tocaTexto(extrato, "Consultar");
        assertEquals("Período final inferior ao inicial, verifique!", toast());
        // With valid dates typed but no bank chosen, the bank check is the one that fails.
        escreve(extrato, R.id.edtDe, "01/01/2019");
        escreve(extrato, R.id.edtAte, "31/01/2019");
        tocaTexto(extrato, "Consultar");
        assertEquals("Selecione um banco válido.", toast());

        // Index 1 is the first entry accepted as a bank; at the spinner's starting position
        // Consultar was refused.
        bancos.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        escreve(extrato, R.id.edtAte, "31-01-2019"); // not a dd/MM/yyyy date: not sent
        tocaTexto(extrato, "Consultar");
        // A malformed end date gets the period message, and no detail screen is started.
        assertEquals("Período final inferior ao inicial, verifique!", toast());
        assertNull(shadowOf(extrato).getNextStartedActivity());
        escreve(extrato, R.id.edtAte, "31/01/2019");
        tocaTexto(extrato, "Consultar");
        Intent it = proxima(extrato);
        assertEquals("BANCO DO BRASIL - CC 12345-6", it.getStringExtra("banco"));
        RecyclerView r = lista(abre(ExtratoBancarioDetalheActivity.class, it));
        // Rows 1 to 3 lie between the opening and final balances, and rows 6 and 7 between the
        // pendentes heading and their total.
        assertEquals(9, r.getAdapter().getItemCount());
        assertEquals("SALDO ANTERIOR 23,520.45", colunas(linha(r, 0), R.id.tvcoluna2, R.id.tvcoluna5));
        // Column 3 is empty, hence the double space, and column 4's 2,450.00 takes 23,520.45 down
        // to 21,070.45 in column 5.
        assertEquals("05/01/2019 SALARIO DO ZELADOR  2,450.00 21,070.45",
                colunas(linha(r, 1), R.id.tvcoluna1, R.id.tvcoluna2, R.id.tvcoluna3, R.id.tvcoluna4, R.id.tvcoluna5));
        assertEquals("SALDO FINAL 32,701.35", colunas(linha(r, 4), R.id.tvcoluna2, R.id.tvcoluna5));
        assertEquals("*** DESP. PENDENTES DE PAGTO ***", texto(linha(r, 5), R.id.tvcoluna2));
        // 612.35 of the 2,142.35 total, which leaves 1,530.00 for row 7.
        assertEquals("20/01/2019 ENERGIA ELETRICA AREAS COMUNS 612.35",
                colunas(linha(r, 6), R.id.tvcoluna1, R.id.tvcoluna2, R.id.tvcoluna5));
        assertEquals("TOTAL PENDENTE 2,142.35", colunas(linha(r, 8), R.id.tvcoluna2, R.id.tvcoluna5));
    }

    @Test
    public void acordoMostraSoAsParcelasEOToqueNaoDerruba() {
        entra("maria.silva", "1234");
        AcordosActivity acordos = abre(AcordosActivity.class, menu("FINANCEIRO"));
        RecyclerView r = lista(acordos);
        assertEquals("ACORDO 2018/0042", texto(linha(r, 0), R.id.info));

        linha(r, 0).performClick();
        Intent it = proxima(acordos);
        // chamada opens the detail screen directly with this same id and code.
        assertEquals("6101", it.getStringExtra("id_acordoSCC"));
        RecyclerView parcelas = lista(abre(AcordosDetalheActivity.class, it));
        assertEquals(3, parcelas.getAdapter().getItemCount()); // the two replaced debts (parcela 0) left out
        // The acordo columns use comma decimals, unlike the point decimals of the boleto list.
        assertEquals("2 10/11/2018 12/11/2018 300,00 306,10",
                colunas(linha(parcelas, 1), R.id.info, R.id.info2, R.id.info3, R.id.info4, R.id.info5));
        // Row 2's third column holds only the blank date mask.
        assertEquals("  /  /            ", texto(linha(parcelas, 2), R.id.info3));
        linha(parcelas, 2).performClick();
        // The click must only raise this toast, with nothing after the colon, and keep the screen
        // running.
        assertEquals("Selecionou o menu: ", toast());
    }

    /** The Intent that each list screen of this area gets from its caller. */
    private static Intent chamada(Class<? extends Activity> tela) {
        // Detail screens need the extras their list sends; these match the acordo and the period
        // and bank used in the tests above.
        if (tela == AcordosDetalheActivity.class) {
            return new Intent().putExtra("id_acordoSCC", "6101").putExtra("codigoAcordo", "ACORDO 2018/0042");
        }
        if (tela == ExtratoBancarioDetalheActivity.class) {
            return new Intent().putExtra("data1", "01/01/2019").putExtra("data2", "31/01/2019")
                    .putExtra("banco", "BANCO DO BRASIL - CC 12345-6");
        }
        // Every other screen in LISTAS starts from the menu Intent.
        return menu("FINANCEIRO");
    }

    /**
     * These five screens load a RecyclerView in the background, and the closing and reloading
     * tests below run each of them through the same cases.
     */
    private static final java.util.List<Class<? extends Activity>> LISTAS = Arrays.asList(BoletosActivity.class,
            DebitosActivity.class, AcordosActivity.class, AcordosDetalheActivity.class, ExtratoBancarioDetalheActivity.class);

    /** The screen closed itself on resume: destroyed, it leaves no dialog and its list was never loaded. */
    private static void fechouSemCarregar(ActivityController<? extends Activity> c) {
        fechadaSemDialogo(c);
        // Lets queued background work run, so a load started despite the close would have set the
        // adapter before the check.
        esperaTarefas();
        // The class name is the failure message, so a loop over screens tells which one loaded.
        assertNull(c.get().getClass().getSimpleName(), ((RecyclerView) c.get().findViewById(R.id.my_recycler_view)).getAdapter());
    }

    @Test
    public void telaFechadaAoVoltarNaoBuscaALista() throws Exception {
        entra("maria.silva", "1234");
        // EXIT set to true makes the boletos screen close as it resumes, while the session is
        // still valid.
        fechouSemCarregar(controla(BoletosActivity.class, menu("FINANCEIRO").putExtra("EXIT", true)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1)); // session expired
        // After expiry, each list screen opened with the extras it needs must close the same way.
        for (Class<? extends Activity> tela : LISTAS) {
            fechouSemCarregar(controla(tela, chamada(tela)));
        }
    }

    @Test
    public void recargaOuSaidaDuranteABuscaNaoDeixaDialogoAberto() throws Exception {
        entra("maria.silva", "1234");
        for (Class<? extends Activity> tela : LISTAS) {
            // The tasks wait on this latch until countDown, so the pause and resume happen while
            // the first load is still held.
            CountDownLatch solta = seguraTarefas();
            controla(tela, chamada(tela)).pause().resume(); // resumed again while the first load runs
            solta.countDown();
            esperaTarefas();
            assertFalse(tela.getSimpleName(), dialogoAberto());

            solta = seguraTarefas();
            ActivityController<? extends Activity> c = controla(tela, chamada(tela));
            c.pause().stop().destroy(); // left while the list loads
            assertFalse(tela.getSimpleName(), dialogoAberto());
            solta.countDown();
            esperaTarefas();
            // Even after the held load is released, the destroyed screen must have no adapter.
            assertNull(((RecyclerView) c.get().findViewById(R.id.my_recycler_view)).getAdapter());
        }
        ActivityController<BoletosActivity> boletos = controla(BoletosActivity.class, menu("FINANCEIRO"));
        View linha = linha(carregada(boletos.get()), 0);
        CountDownLatch solta = seguraTarefas();
        linha.performClick();
        boletos.pause().stop().destroy(); // left while the boleto's total loads: no payment screen
        solta.countDown();
        esperaTarefas();
        // A boleto click fetches its total before the payment screen starts, as the first test's
        // total extra shows; with the list destroyed first, nothing may start.
        assertNull(shadowOf(boletos.get()).getNextStartedActivity());
        assertFalse(dialogoAberto());
    }

    @Test
    public void recargaVaziaTiraAsLinhasAntigas() throws Exception {
        // Only these three open from the menu Intent alone, and each round logs in again with a
        // user that has data.
        for (Class<? extends Activity> tela : Arrays.asList(BoletosActivity.class, DebitosActivity.class, AcordosActivity.class)) {
            entra("maria.silva", "1234");
            Activity a = abre(tela, menu("FINANCEIRO"));
            RecyclerView r = carregada(a);
            // Reading row 0 makes sure the list had a row before the reload.
            linha(r, 0);
            entra("usuario.teste1", "teste"); // no boletos, débitos nor acordos
            // puxa reloads the open screen under the second user, and the empty answer must remove
            // the first user's rows, leaving no child views.
            puxa(a);
            esperaTarefas();
            assertEquals(tela.getSimpleName(), 0, r.getChildCount());
        }
    }
}
