/*
 * Robolectric tests that log a resident in and walk the expense screens: the month list, one
 * month's expenses by group, the scanned-document gallery and full page, per-unit expenses with
 * their total, documents filtered by type, service providers and personal data. Most steps open
 * the next activity with the intent the previous click launched, so a wrong extra breaks every
 * step after it. Two tests hold background loads on a latch to check that screens paused or
 * destroyed mid-load leave no dialog and no stale rows. Expected texts and counts are the fixture
 * data each login sees.
 */
package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import br.com.tordelia.omeupredio.Activities.*;
import br.com.tordelia.omeupredio.Adapters.MobiscanListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DespesasTest extends Telas {

    /**
     * Counts a list's items only after its adapter is set; the lists load in the background, so
     * reading the adapter at once could hit null.
     */
    private static int itens(Activity a, int lista) {
        RecyclerView r = a.findViewById(lista);
        espera(() -> r.getAdapter() != null);
        return r.getAdapter().getItemCount();
    }

    @Test
    public void despesasDoMesPorGrupoEGaleriaDaNota() {
        entra("maria.silva", "1234", false);
        DespesasActivity meses = abre(DespesasActivity.class, menu("DESPESAS"));
        // The newest month comes first, and tapping it sends the month as year then month digits,
        // 201902 for February 2019.
        assertEquals("Fevereiro/2019", texto(linha(meses, R.id.my_recycler_view, 0), R.id.info));
        assertEquals(3, itens(meses, R.id.my_recycler_view));
        linha(meses, R.id.my_recycler_view, 0).performClick();
        Intent i = proxima(meses);
        assertEquals("201902", i.getStringExtra("mesOrdem"));

        DespesaDetalheNovoActivity mes = abre(DespesaDetalheNovoActivity.class, i);
        View salario = linha(mes, R.id.my_recycler_view2, 0);
        assertEquals("PESSOAL", texto(salario, R.id.infoGrupo));
        assertEquals("2.450,00", texto(salario, R.id.infoValor));
        // An empty group cell on row 1 means the group name is printed only on the row that starts
        // a group: rows 0 and 1 are PESSOAL, row 2 starts CONSUMO.
        assertEquals("", texto(linha(mes, R.id.my_recycler_view2, 1), R.id.infoGrupo));
        // The expected description keeps the line break exactly as the row shows it.
        assertEquals("Encargos sociais (INSS e FGTS) do z\nelador", texto(linha(mes, R.id.my_recycler_view2, 1), R.id.infoDescricao));
        assertEquals("CONSUMO", texto(linha(mes, R.id.my_recycler_view2, 2), R.id.infoGrupo));
        assertEquals(5, itens(mes, R.id.my_recycler_view2));

        // A row with no scanned documents only shows a toast and launches nothing; the salary row
        // launches the gallery with its service id 3001.
        linha(mes, R.id.my_recycler_view2, 1).performClick();
        assertEquals("Não existem documentos digitalizados vinculados a despesa.", ShadowToast.getTextOfLatestToast());
        salario.performClick();
        Intent g = proxima(mes);
        assertEquals("3001", g.getStringExtra("id_serv"));

        GaleriaImagemActivity galeria = abre(GaleriaImagemActivity.class, g);
        View recibo = linha(galeria, R.id.my_recycler_view, 1);
        assertEquals("Recibo", texto(recibo, R.id.tvNomeDocumento));
        // A bitmap height of 64 on the second row's thumbnail shows that the decoded image reached
        // the row.
        assertEquals(64, ((BitmapDrawable) ((ImageView) recibo.findViewById(R.id.imgDocumento)).getDrawable()).getBitmap().getHeight());
        recibo.performClick();

        ViewImagemActivity pagina = abre(ViewImagemActivity.class, proxima(galeria));
        ImageView img = pagina.findViewById(R.id.imgDocumento);
        // The full page loads asynchronously, so the test waits for a bitmap before checking its
        // 600 by 400 size.
        espera(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null);
        assertEquals(600, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        assertEquals(400, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void mesDeUmaSoDespesaAparece() {
        entra("maria.silva", "1234", false);
        // Opened directly with extras, a month holding a single expense still lists that expense.
        DespesaDetalheNovoActivity mes = abre(DespesaDetalheNovoActivity.class,
                new Intent().putExtra("mes", "Janeiro/2019").putExtra("mesOrdem", "201901").putExtra("atual", "0"));
        assertEquals("Seguro predial", texto(linha(mes, R.id.my_recycler_view2, 0), R.id.infoDescricao));

        // The older detail screen launches a new screen at once; its extras carry the month as
        // subtitle and an HTML body that must include the expense.
        Intent web = proxima(abre(DespesaDetalheActivity.class, mes.getIntent())); // the page version of the month
        assertEquals("Janeiro/2019", web.getStringExtra("subtitulo"));
        assertTrue(web.getStringExtra("html").contains("Seguro predial"));
    }

    @Test
    public void paginaSemMiniaturaNaoMostraADeOutra() {
        entra("maria.silva", "1234", false);
        GaleriaImagemActivity galeria = abre(GaleriaImagemActivity.class, new Intent().putExtra("id_serv", "3003"));
        View conta = linha(galeria, R.id.my_recycler_view, 0);
        ImageView img = conta.findViewById(R.id.imgDocumento);
        assertNotNull(img.getDrawable());
        RecyclerView r = galeria.findViewById(R.id.my_recycler_view);
        ((MobiscanListAdapter) r.getAdapter()).onBindViewHolder((MobiscanListAdapter.ViewHolder) r.getChildViewHolder(conta), 1); // the row recycled
        assertEquals("Verso da conta", texto(conta, R.id.tvNomeDocumento));
        assertNull(img.getDrawable());
    }

    @Test
    public void telaFechadaDuranteACargaNaoDeixaDialogoAberto() {
        entra("maria.silva", "1234", false);
        Intent mes = new Intent().putExtra("mes", "Fevereiro/2019").putExtra("mesOrdem", "201902").putExtra("atual", "0");
        // Loads wait on the returned latch, so each screen below is destroyed while its load is
        // still pending. Counting the latch down later lets those loads finish against screens
        // that are gone.
        CountDownLatch solta = seguraTarefas();
        for (Class<? extends Activity> tela : Arrays.asList(DespesaDetalheActivity.class, DespesasIndividuaisActivity.class,
                DespesasIndividuaisDetalheActivity.class, PrestadorActivity.class, MeusDadosActivity.class)) {
            controla(tela, mes).pause().stop().destroy(); // left while it loads
            assertFalse(tela.getSimpleName(), dialogoAberto());
        }
        solta.countDown();
        esperaTarefas();

        // Moving the main looper past the session time plus one minute expires the session, so
        // each screen opened after this must close without leaving a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        fechadaSemDialogo(controla(DespesasActivity.class, menu("DESPESAS")));
        fechadaSemDialogo(controla(DocumentosActivity.class, menu("DOCUMENTOS")));
        fechadaSemDialogo(controla(DocumentosActivity_old.class, new Intent()));
        fechadaSemDialogo(controla(DespesaDetalheNovoActivity.class, mes));
        fechadaSemDialogo(controla(DespesasIndividuaisActivity.class, mes));
        fechadaSemDialogo(controla(DespesasIndividuaisDetalheActivity.class, mes));
        fechadaSemDialogo(controla(GaleriaImagemActivity.class, new Intent().putExtra("id_serv", "3001")));
        // Lets the loads these screens started finish before the test ends.
        esperaTarefas();
    }

    @Test
    public void recargasDosMesesNaoDeixamDialogoNemLinhasVelhas() {
        entra("maria.silva", "1234", false);
        CountDownLatch solta = seguraTarefas();
        // Held loads let the pause and resume below happen before the first result arrives.
        ActivityController<DespesasActivity> c = controla(DespesasActivity.class, menu("DESPESAS"));
        c.pause().resume(); // back on the screen before the months arrive
        Intent mes = new Intent().putExtra("mes", "Fevereiro/2019").putExtra("mesOrdem", "201902").putExtra("atual", "0");
        for (Class<? extends Activity> tela : Arrays.asList(DespesasIndividuaisActivity.class, DespesasIndividuaisDetalheActivity.class, PrestadorActivity.class)) {
            controla(tela, mes).pause().resume(); // the same on the other lists
        }
        solta.countDown();
        esperaTarefas();
        assertFalse(dialogoAberto());
        RecyclerView r = c.get().findViewById(R.id.my_recycler_view);
        // Exactly 3 rows means the reload started on resume neither doubled the months nor left
        // old rows.
        assertEquals(3, r.getChildCount());

        // A refused reload must empty the list; the toast shows the refusal message for the month
        // list.
        recargaRecusadaEsvazia(c, R.id.my_recycler_view);
        assertEquals("Não foi possível localizar as despesas, verifique!.", ShadowToast.getTextOfLatestToast());
        recargaRecusadaEsvazia(controla(DespesasIndividuaisActivity.class, mes), R.id.my_recycler_view);
        recargaRecusadaEsvazia(controla(DespesasIndividuaisDetalheActivity.class, mes), R.id.my_recycler_view2);
        recargaRecusadaEsvazia(controla(PrestadorActivity.class, mes), R.id.my_recycler_view);
    }

    @Test
    public void despesasIndividuaisDaUnidadeComTotal() {
        entra("maria.silva", "1234", false);
        DespesasIndividuaisActivity meses = abre(DespesasIndividuaisActivity.class, menu("DESPESAS INDIVIDUAIS"));
        assertEquals(2, itens(meses, R.id.my_recycler_view));
        linha(meses, R.id.my_recycler_view, 0).performClick();
        DespesasIndividuaisDetalheActivity mes = abre(DespesasIndividuaisDetalheActivity.class, proxima(meses));
        // This screen formats amounts with a comma for thousands and a dot for decimals. The total
        // 1,384.56 with row 1 at 1,234.56 means row 0 holds 150.00.
        assertEquals("1,234.56", texto(linha(mes, R.id.my_recycler_view2, 1), R.id.infoValor));
        assertEquals(2, itens(mes, R.id.my_recycler_view2));
        assertEquals("Total:     1,384.56", texto(mes, R.id.tvTotal));
    }

    @Test
    public void senhaErradaNaoTrazDespesas() {
        // With a wrong password the expense request is refused, so the screen only shows the
        // refusal toast.
        entra("maria.silva", "errada", false);
        abre(DespesasActivity.class, menu("DESPESAS"));
        assertEquals("Não foi possível localizar as despesas, verifique!.", toast());
    }

    @Test
    public void documentosFiltradosPorTipoEOSindicoVeOsSeus() {
        entra("maria.silva", "1234", false);
        DocumentosActivity docs = abre(DocumentosActivity.class, menu("DOCUMENTOS"));
        View balancete = linha(docs, R.id.my_recycler_view, 0);
        assertEquals("BALANCETES", texto(balancete, R.id.info));
        assertEquals("Balancete de fevereiro de 2019", texto(balancete, R.id.info2));
        assertEquals("05/03/2019 08:30", texto(balancete, R.id.info3));
        assertEquals(3, itens(docs, R.id.my_recycler_view));

        Spinner tipos = docs.findViewById(R.id.SpinnerTipoArquivo);
        // The type spinner fills after a load; with four entries, selecting index 1 leaves a
        // single document once the main looper runs the selection listener.
        espera(() -> tipos.getCount() == 4);
        tipos.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, itens(docs, R.id.my_recycler_view));
        View ata = linha(docs, R.id.my_recycler_view, 0);
        // Long descriptions are cut and end with an ellipsis.
        assertEquals("Ata da assembleia geral ordinária de janei...", texto(ata, R.id.info2));
        ata.performClick();
        // After the confirmation, the download opens as an ACTION_VIEW intent whose query carries
        // the document id 701.
        sim();
        Intent baixar = proxima(docs);
        assertEquals(Intent.ACTION_VIEW, baixar.getAction());
        assertEquals("https://www.building-portal.example/app/Documento/documentoBaixar.aspx?&id=701", baixar.getDataString());
        DocumentosActivity_old antigos = abre(DocumentosActivity_old.class, new Intent()); // the old list opens it over https too
        linha(antigos, R.id.my_recycler_view, 0).performClick();
        sim();
        assertTrue(proxima(antigos).getDataString().startsWith("https://www.condo-app.example/app/Documento/documentoBaixar.aspx?&id="));

        // The second login sees four documents, with the maintenance contract in row 1.
        entra("joao.souza", "abcd", true);
        docs = abre(DocumentosActivity.class, menu("DOCUMENTOS"));
        assertEquals("Contrato de manutenção do elevador", texto(linha(docs, R.id.my_recycler_view, 1), R.id.info2));
        assertEquals(4, itens(docs, R.id.my_recycler_view));
    }

    @Test
    public void prestadorAbreSeuDetalhe() {
        entra("maria.silva", "1234", false);
        PrestadorActivity lista = abre(PrestadorActivity.class, menu("PRESTADORES DE SERVIÇO"));
        View eletrica = linha(lista, R.id.my_recycler_view, 1);
        assertEquals("Elétrica Luz Forte", texto(eletrica, R.id.info));
        eletrica.performClick();
        PrestadorDetalheActivity detalhe = abre(PrestadorDetalheActivity.class, proxima(lista));
        // The detail shows the provider's service and phone, taken from the row tapped in the
        // list.
        assertEquals("Eletricista", texto(detalhe, R.id.edtservico_prestador));
        assertEquals("(11) 98123-4567", texto(detalhe, R.id.edtfone_prestador));
    }

    @Test
    public void meusDadosDoMoradorESemCadastroAviso() {
        entra("maria.silva", "1234", false);
        MeusDadosActivity dados = abre(MeusDadosActivity.class, menu("MEUS DADOS"));
        TextView cpf = dados.findViewById(R.id.edtDocUnidade);
        // The personal data load in the background, so the test waits for the document field to
        // fill.
        espera(() -> cpf.getText().length() > 0);
        assertEquals("123.456.789-09", cpf.getText().toString());
        assertEquals("101", texto(dados, R.id.edtAptoUnidade));
        assertEquals("A", texto(dados, R.id.edtBlocoUnidade));
        assertEquals("01415-000", texto(dados, R.id.edtCepUnidade));

        // Resetting the toasts keeps the earlier screen's toast from satisfying the check below.
        ShadowToast.reset();
        entra("carlos.portaria", "portaria", false);
        abre(MeusDadosActivity.class, menu("MEUS DADOS"));
        assertEquals("Não foi possível localizar meus dados, verifique!.", toast());
    }
}
