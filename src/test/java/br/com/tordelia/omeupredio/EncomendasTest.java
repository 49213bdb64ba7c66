package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncomendasTest extends Telas {

    /** Carlos, the doorman, logged in. */
    @Before
    public void porteiro() {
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
        int posicao = linhas(tela, id).indexOf(texto);
        assertTrue(texto, posicao >= 0);
        toque(tela.findViewById(R.id.my_recycler_view), posicao);
    }

    /** The unit picker that the screen opened: picks the row and comes back (the screen resumes); gives the rows. */
    private static List<String> unidade(ActivityController<?> c, String descricao) {
        SelecionaUnidadeActivity picker = abre(SelecionaUnidadeActivity.class, proxima(c.get()));
        List<String> unidades = linhas(picker, R.id.info1);
        escolhe(picker, R.id.info1, descricao);
        assertTrue(picker.isFinishing());
        c.pause().resume();
        return unidades;
    }

    /** The camera screen that the activity opened gives back a JPEG file, as Camera2Activity does. */
    private static void fotografa(Activity tela) throws Exception {
        Intent camera = proxima(tela);
        assertEquals(Camera2Activity.class.getName(), camera.getComponent().getClassName());
        File foto = new File(tela.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(tela).receiveResult(camera, 1, new Intent().putExtra("pathImg", foto.getAbsolutePath()));
    }

    /** Taps "Registrar" (the toolbar's title holds that word too). */
    private static void registrar(Activity tela) {
        ArrayList<View> vs = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(vs, "Registrar", View.FIND_VIEWS_WITH_TEXT);
        for (View v : vs) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("Registrar")) {
                assertTrue(v.performClick());
            }
        }
    }

    private static Intent pendentes() {
        return new Intent(RuntimeEnvironment.getApplication(), EncomendaPorteiroActivity.class).putExtra("modo", "2");
    }

    @Test
    public void porteiroRegistraEncomendaComFotoEElaFicaARetirar() throws Exception {
        ActivityController<EncomendasPorteiroCapturaActivity> c = controla(EncomendasPorteiroCapturaActivity.class, new Intent());
        EncomendasPorteiroCapturaActivity tela = c.get();
        assertEquals("*** Informe a Unidade ***", texto(tela, R.id.tvUnidadeCitada));
        tocaTexto(tela, "Selecionar unidade");
        assertEquals(Arrays.asList("A 101 - Maria Silva", "A 102 - Pedro Alves", "A 202 - João Souza", "B 303 - Ana Teste"),
                unidade(c, "A 101 - Maria Silva"));
        assertEquals("A 101 - Maria Silva", texto(tela, R.id.tvUnidadeCitada));
        toca(tela, R.id.radio_pacote);
        ((Spinner) tela.findViewById(R.id.SpinnerLocal)).setSelection(4);
        escreve(tela, R.id.edtObservacao, "Remédios da farmácia");
        tocaTexto(tela, "Câmera");
        fotografa(tela);
        registrar(tela);
        sim();
        assertEquals("Encomenda registrada com sucesso.", toast());
        assertTrue(tela.isFinishing());

        EncomendaPorteiroActivity lista = abre(EncomendaPorteiroActivity.class, pendentes());
        List<String> nomes = linhas(lista, R.id.info2);
        assertEquals("Maria Silva", nomes.get(nomes.size() - 1));
        toque(lista.findViewById(R.id.my_recycler_view), nomes.size() - 1);
        Intent detalhe = proxima(lista);
        assertEquals("A 101", detalhe.getStringExtra("unidade"));
        assertEquals("Pacote", detalhe.getStringExtra("tipoEncomenda"));
        EncomendaPorteiroDetalheActivity det = abre(EncomendaPorteiroDetalheActivity.class, detalhe);
        espera(() -> ((ImageView) det.findViewById(R.id.ivImagem)).getDrawable() != null);
        assertEquals(View.GONE, det.findViewById(R.id.ivAssinaturaImagem).getVisibility());
    }

    @Test
    public void registroSemUnidadeOuSemLocalNaoEntraESenhaErradaNaoListaUnidades() {
        ActivityController<EncomendasPorteiroCapturaActivity> c = controla(EncomendasPorteiroCapturaActivity.class, new Intent());
        registrar(c.get());
        assertEquals("Selecione a Unidade, informação obrigatória.", ShadowToast.getTextOfLatestToast());
        tocaTexto(c.get(), "Selecionar unidade");
        unidade(c, "B 303 - Ana Teste");
        ShadowToast.reset();
        registrar(c.get());
        sim();
        assertEquals("Informe o local onde a encomenda foi guardada.", toast());
        assertFalse(c.get().isFinishing());

        LoginActivity.senhaCliente = "errada";
        ShadowToast.reset();
        abre(SelecionaUnidadeActivity.class, new Intent());
        assertEquals("Não foi possível localizar as unidades, verifique!.", toast());
    }

    @Test
    public void porteiroEntregaComAssinaturaDesenhada() {
        EncomendaPorteiroActivity lista = abre(EncomendaPorteiroActivity.class, pendentes());
        assertTrue(linhas(lista, R.id.info3).size() > 1);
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
        risca(((LinearLayout) assinatura.findViewById(R.id.llAssinatura)).getChildAt(0));
        toca(assinatura, R.id.btnConfirmar);
        c.pause().resume();
        assertEquals(View.GONE, tela.findViewById(R.id.btnAssinar).getVisibility());
        ShadowToast.reset();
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
        unidade(c, "A 102 - Pedro Alves");
        assertEquals("A 102 - Pedro Alves", texto(filtro, R.id.tvUnidadeCitada));
        toca(filtro, R.id.btn30dias);
        tocaTexto(filtro, "Filtrar");
        Intent entregues = proxima(filtro);
        assertEquals("30", entregues.getStringExtra("periodo"));

        EncomendaPorteiroActivity lista = abre(EncomendaPorteiroActivity.class, entregues);
        assertEquals(Arrays.asList("14/12/2019 16:30 - Protocolo: 7003"), linhas(lista, R.id.info3));
        assertEquals(View.GONE, lista.findViewById(R.id.fab).getVisibility());
        escolhe(lista, R.id.info3, "14/12/2019 16:30 - Protocolo: 7003");
        EncomendaPorteiroDetalheActivity tela = abre(EncomendaPorteiroDetalheActivity.class, proxima(lista));
        ImageView assinatura = tela.findViewById(R.id.ivAssinaturaImagem);
        espera(() -> assinatura.getDrawable() != null);
        assertEquals(View.VISIBLE, assinatura.getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnEncerraEncomenda).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnAssinar).getVisibility());
    }
}
