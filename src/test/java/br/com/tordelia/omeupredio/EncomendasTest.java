/*
 * Robolectric tests of the doorman's parcel flow: registering a parcel with unit, kind, storage
 * place and photo; handing it over with a drawn or photographed signature; filtering delivered
 * parcels by period and unit; and the unit picker's search and refresh. Before each test the
 * login's static fields are set directly instead of going through the login screen. A screen that
 * needs a unit launches the picker. The test picks a row, then pauses and resumes the calling
 * screen so it reads the choice back. Mandatory fields are checked on register, and an expired
 * session closes the doorman's lists.
 */
package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncomendasTest extends Telas {

    /** Carlos, the doorman, logged in. */
    @Before
    public void porteiro() {
        // Setting the user id and opening the session statically skips the login screen; resetting
        // the toasts keeps earlier ones out of the assertions.
        LoginActivity.id_usuario = "103";
        sessao("carlos.portaria", "portaria");
        ShadowToast.reset();
    }

    /** The bound rows' texts of this view, once the list is loaded. */
    private static List<String> linhas(Activity tela, int id) {
        return linhas(lista(tela), id);
    }

    /** Taps the row that shows this text in this view. */
    private static void escolhe(Activity tela, int id, String texto) {
        // indexOf gives -1 for text that is not shown, so the assertion names the missing text
        // instead of tapping a bad position. The tap always goes to my_recycler_view; the id only
        // chooses which text to match.
        int posicao = linhas(tela, id).indexOf(texto);
        assertTrue(texto, posicao >= 0);
        toque(tela.findViewById(R.id.my_recycler_view), posicao);
    }

    /** The unit picker that the screen opened: picks the row and comes back (the screen resumes); gives the rows. */
    private static List<String> unidade(ActivityController<?> c, String descricao) {
        // The picker is started from the intent the screen under test launched last.
        SelecionaUnidadeActivity picker = abre(SelecionaUnidadeActivity.class, proxima(c.get()));
        List<String> unidades = linhas(picker, R.id.info1);
        escolhe(picker, R.id.info1, descricao);
        // Choosing a row must finish the picker; the pause and resume then make the calling screen
        // read the chosen unit.
        assertTrue(picker.isFinishing());
        c.pause().resume();
        return unidades;
    }

    /** Taps "Registrar" (the toolbar's title holds that word too). */
    private static void registrar(Activity tela) {
        ArrayList<View> vs = new ArrayList<>();
        // findViewsWithText finds any view whose text contains the word, ignoring case. Only
        // Buttons whose text is exactly the word are clicked, and performClick must report a
        // listener.
        tela.getWindow().getDecorView().findViewsWithText(vs, "Registrar", View.FIND_VIEWS_WITH_TEXT);
        for (View v : vs) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("Registrar")) {
                assertTrue(v.performClick());
            }
        }
    }

    private static Intent pendentes() {
        // The explicit component lets this intent start the list from a test; mode "2" is the one
        // the tests use for parcels still waiting.
        return new Intent(RuntimeEnvironment.getApplication(), EncomendaPorteiroActivity.class).putExtra("modo", "2");
    }

    @Test
    public void porteiroRegistraEncomendaComFotoEElaFicaARetirar() throws Exception {
        EncomendaPorteiroActivity lista = abre(EncomendaPorteiroActivity.class, pendentes());
        // The row count before registering lets the refresh later expect exactly one more row.
        int antes = linhas(lista, R.id.info2).size();
        toca(lista, R.id.fab);
        ActivityController<EncomendasPorteiroCapturaActivity> c = controla(EncomendasPorteiroCapturaActivity.class, proxima(lista));
        EncomendasPorteiroCapturaActivity tela = c.get();
        assertEquals("*** Informe a Unidade ***", texto(tela, R.id.tvUnidadeCitada));
        tocaTexto(tela, "Selecionar unidade");
        // The picker lists the units of both blocks, and the chosen one replaces the prompt asking
        // for a unit.
        assertEquals(Arrays.asList("A 101 - Maria Silva", "A 102 - Pedro Alves", "A 202 - João Souza", "B 303 - Ana Teste"),
                unidade(c, "A 101 - Maria Silva"));
        assertEquals("A 101 - Maria Silva", texto(tela, R.id.tvUnidadeCitada));
        toca(tela, R.id.radio_pacote);
        ((Spinner) tela.findViewById(R.id.SpinnerLocal)).setSelection(4);
        escreve(tela, R.id.edtObservacao, "Remédios da farmácia");
        tocaTexto(tela, "Câmera");
        fotografa(tela);
        registrar(tela);
        // Confirming the dialog registers the parcel, shows the success toast and finishes the
        // screen.
        sim();
        assertEquals("Encomenda registrada com sucesso.", toast());
        assertTrue(tela.isFinishing());

        // Refreshing the list must bring the new parcel as its last row, with the chosen unit's
        // resident and the package kind.
        puxa(lista);
        RecyclerView rv = lista.findViewById(R.id.my_recycler_view);
        espera(() -> rv.getAdapter().getItemCount() == antes + 1);
        List<String> nomes = linhas(lista, R.id.info2);
        assertEquals("Maria Silva", nomes.get(nomes.size() - 1));
        toque(rv, nomes.size() - 1);
        Intent detalhe = proxima(lista);
        assertEquals("A 101", detalhe.getStringExtra("unidade"));
        assertEquals("Pacote", detalhe.getStringExtra("tipoEncomenda"));
        EncomendaPorteiroDetalheActivity det = abre(EncomendaPorteiroDetalheActivity.class, detalhe);
        espera(() -> ((ImageView) det.findViewById(R.id.ivImagem)).getDrawable() != null);
        // A parcel not yet handed over hides the signature image.
        assertEquals(View.GONE, det.findViewById(R.id.ivAssinaturaImagem).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the gallery's BitmapFactory.decodeFile runs only there on this JDK
    public void registroSemUnidadeOuSemLocalNaoEntraESenhaErradaNaoListaUnidades() throws Exception {
        ActivityController<EncomendasPorteiroCapturaActivity> c = controla(EncomendasPorteiroCapturaActivity.class, new Intent());
        galeria(c.get());
        assertTrue(((ImageView) c.get().findViewById(R.id.ivImagem)).getDrawable() != null);
        // With no unit chosen, registering stops at once with a toast asking for the unit.
        registrar(c.get());
        assertEquals("Selecione a Unidade, informação obrigatória.", ShadowToast.getTextOfLatestToast());
        tocaTexto(c.get(), "Selecionar unidade");
        SelecionaUnidadeActivity picker = abre(SelecionaUnidadeActivity.class, proxima(c.get()));
        lista(picker);
        // The search is case-insensitive: "ana" matches only the unit of B 303.
        pesquisa(picker, "ana");
        assertEquals(Arrays.asList("B 303 - Ana Teste"), linhas(picker, R.id.info1));
        toque(picker.findViewById(R.id.my_recycler_view), 0);
        c.pause().resume();
        assertEquals("B 303 - Ana Teste", texto(c.get(), R.id.tvUnidadeCitada));
        ShadowToast.reset();
        registrar(c.get());
        sim();
        // Even with a unit chosen, a missing storage place stops the register after the
        // confirmation, and the screen stays open.
        assertEquals("Informe o local onde a encomenda foi guardada.", toast());
        assertFalse(c.get().isFinishing());

        // Changing the static password makes the unit request fail, so the picker only shows the
        // refusal toast.
        LoginActivity.senhaCliente = "errada";
        ShadowToast.reset();
        abre(SelecionaUnidadeActivity.class, new Intent());
        assertEquals("Não foi possível localizar as unidades, verifique!.", toast());
    }

    @Test
    public void porteiroEntregaComAssinaturaDesenhada() {
        EncomendaPorteiroActivity lista = abre(EncomendaPorteiroActivity.class, pendentes());
        assertTrue(linhas(lista, R.id.info3).size() > 1);
        // Searching by the protocol number narrows the pending list to a single row.
        pesquisa(lista, "7002");
        assertEquals(Arrays.asList("13/12/2019 11:05 - Protocolo: 7002"), linhas(lista, R.id.info3));
        escolhe(lista, R.id.info3, "13/12/2019 11:05 - Protocolo: 7002");
        ActivityController<EncomendaPorteiroDetalheActivity> c = controla(EncomendaPorteiroDetalheActivity.class, proxima(lista));
        EncomendaPorteiroDetalheActivity tela = c.get();
        assertEquals("Unidade: B 303", texto(tela, R.id.tvMensagem1));
        assertEquals("Tipo: Carta", texto(tela, R.id.tvMensagem5));
        espera(() -> tela.findViewById(R.id.ivAssinaturaImagem).getVisibility() == View.GONE);

        toca(tela, R.id.btnAssinar);
        AssinaturaActivity assinatura = abre(AssinaturaActivity.class, proxima(tela));
        // A stroke drawn on the signature pad is confirmed, and after resuming the detail hides
        // its sign button.
        risca(((LinearLayout) assinatura.findViewById(R.id.llAssinatura)).getChildAt(0));
        toca(assinatura, R.id.btnConfirmar);
        c.pause().resume();
        assertEquals(View.GONE, tela.findViewById(R.id.btnAssinar).getVisibility());
        ShadowToast.reset();
        // Closing the parcel finishes the screen, and a new pending list no longer shows it.
        toca(tela, R.id.btnEncerraEncomenda);
        sim();
        assertEquals("Encomenda encerrada com sucesso.", toast());
        assertTrue(tela.isFinishing());

        assertFalse(linhas(abre(EncomendaPorteiroActivity.class, pendentes()), R.id.info3)
                .contains("13/12/2019 11:05 - Protocolo: 7002"));
    }

    @Test
    public void entreguesFiltramPorPeriodoEUnidadeEMostramAAssinatura() throws Exception {
        // 7003 (A 102) handed over now with a photo of the signed receipt; 7010 (A 102) was handed over in 2019
        ActivityController<EncomendaPorteiroDetalheActivity> d = controla(EncomendaPorteiroDetalheActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EncomendaPorteiroDetalheActivity.class)
                        .putExtra("unidade", "A 102").putExtra("nome", "Pedro Alves").putExtra("dataCadastro", "14/12/2019 16:30")
                        .putExtra("id_encomenda", "7003").putExtra("tipoEncomenda", "Pacote grande").putExtra("modoOpcao", "2"));
        // A photo of the signed receipt stands in for a drawn signature before the parcel is
        // closed.
        toca(d.get(), R.id.btnAssinarFoto);
        fotografa(d.get());
        d.pause().resume();
        toca(d.get(), R.id.btnEncerraEncomenda);
        sim();
        assertEquals("Encomenda encerrada com sucesso.", toast());

        ActivityController<EncomendaPorteiroFiltroActivity> c = controla(EncomendaPorteiroFiltroActivity.class, new Intent());
        EncomendaPorteiroFiltroActivity filtro = c.get();
        assertEquals("TODAS AS UNIDADES", texto(filtro, R.id.tvUnidadeCitada));
        toca(filtro, R.id.btnEspecifica);
        proxima(filtro);
        c.pause().resume(); // back from the unit picker with no unit chosen: "Todas" again
        // The "Todas" button takes the theme color again, marking it as selected.
        assertEquals(filtro.getResources().getColor(R.color.morador_tema),
                ((ColorDrawable) filtro.findViewById(R.id.btnTodas).getBackground()).getColor());
        toca(filtro, R.id.btnEspecifica);
        unidade(c, "A 102 - Pedro Alves");
        assertEquals("A 102 - Pedro Alves", texto(filtro, R.id.tvUnidadeCitada));
        toca(filtro, R.id.btn30dias);
        tocaTexto(filtro, "Filtrar");
        Intent entregues = proxima(filtro);
        // The 30-day period travels as "30"; choosing "Todas" sends an empty unit id.
        assertEquals("30", entregues.getStringExtra("periodo"));
        toca(filtro, R.id.btnTodas);
        assertEquals("TODAS AS UNIDADES", texto(filtro, R.id.tvUnidadeCitada));
        tocaTexto(filtro, "Filtrar");
        assertEquals("", proxima(filtro).getStringExtra("id_usuarioCitado"));

        EncomendaPorteiroActivity lista = abre(EncomendaPorteiroActivity.class, entregues);
        // Both 7003 and 7010 belong to A 102, but only 7003 falls within the last 30 days, so it
        // is the only row. This list hides the button that adds parcels.
        assertEquals(Arrays.asList("14/12/2019 16:30 - Protocolo: 7003"), linhas(lista, R.id.info3));
        assertEquals(View.GONE, lista.findViewById(R.id.fab).getVisibility());
        escolhe(lista, R.id.info3, "14/12/2019 16:30 - Protocolo: 7003");
        EncomendaPorteiroDetalheActivity tela = abre(EncomendaPorteiroDetalheActivity.class, proxima(lista));
        ImageView assinatura = tela.findViewById(R.id.ivAssinaturaImagem);
        espera(() -> assinatura.getDrawable() != null);
        // A parcel already handed over shows its signature and hides both the close and sign
        // buttons.
        assertEquals(View.VISIBLE, assinatura.getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnEncerraEncomenda).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnAssinar).getVisibility());
    }

    @Test
    public void unidadeEscolhidaDepoisDePuxarAListaEADaLinhaTocada() throws Exception {
        SelecionaUnidadeActivity picker = abre(SelecionaUnidadeActivity.class, new Intent());
        lista(picker);
        pesquisa(picker, "ana");
        // Refreshing after a search brings back all four units, and the tap on row 0 must select
        // the first unfiltered unit, not the earlier search result.
        puxa(picker);
        RecyclerView rv = picker.findViewById(R.id.my_recycler_view);
        espera(() -> rv.getAdapter().getItemCount() == 4);
        toque(rv, 0);
        assertEquals("A 101 - Maria Silva", LoginActivity.M_unidadeDescricaoSelecionado);
    }

    @Test
    public void sessaoVencidaFechaAsListasDaPortariaSemCarregar() {
        List<ActivityController<?>> telas = Arrays.asList(controla(EncomendaPorteiroActivity.class, pendentes()),
                controla(EncomendasPorteiroActivity.class, new Intent()));
        // With the session expired, both doorman lists go to the helper, which checks how they
        // come back without loading.
        voltamComSessaoVencida(telas);
    }
}
