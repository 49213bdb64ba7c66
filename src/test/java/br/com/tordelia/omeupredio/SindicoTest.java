/*
 * Robolectric tests that log in through the login screen, open the síndico, water, coordinates and
 * Fale Conosco screens, and check what their lists, footers, dialogs, toasts and started Intents
 * show once their server loads end. Each test reaches a screen with entraPeloLogin, opens it with
 * abre or controla, waits for its list with carregada, then reads rows with linhas, filters with
 * pesquisa and taps with toque, all from Telas. LoginActivity's statics and the server's data are
 * shared across tests, and toasts and dialogs stay recorded until reset, which is why some steps
 * call ShadowToast.reset first. mapaDoFaleConoscoMarcaAAdministradora relies on atualizaBomLar
 * saving coordinates before the map reads them.
 */
package br.com.tordelia.omeupredio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import br.com.tordelia.omeupredio.Activities.*;
import br.com.tordelia.omeupredio.Fragments.FragmentGoogleMaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SindicoTest extends Telas {

    @Test
    public void unidadesListaOsProprietariosPesquisaELigaParaQuemTemCelular() {
        entraPeloLogin("joao.souza", "abcd");
        SindicoUnidadesActivity tela = abre(SindicoUnidadesActivity.class, new Intent().putExtra("Opcao", "UNIDADES"));
        RecyclerView lista = carregada(tela);
        // colunas puts a space before every column after the first, even an empty one, so a unit
        // with no phone ends in a trailing space, as in "102-A-PEDRO ALMEIDA ".
        assertEquals(Arrays.asList("Unidade: 101-A 101-A-MARIA SILVA (11) 98888-1111", "Unidade: 102-A 102-A-PEDRO ALMEIDA ",
                "Unidade: 202-A 202-A-JOAO SOUZA (11) 96666-3333", "Unidade: 303-B 303-B-ANA TESTE (11) 95555-4444"),
                linhas(lista, R.id.info, R.id.info1, R.id.info2));

        pesquisa(tela, "pedro");
        assertEquals(Arrays.asList("102-A-PEDRO ALMEIDA"), linhas(lista, R.id.info1));
        toque(lista, 0);
        // An owner with no phone gets no question when tapped, so the latest dialog is not an
        // AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        pesquisa(tela, "303");
        toque(lista, 0);
        // The row with a phone asks a question first, and the dial Intent is only started after
        // "Sim".
        sim();
        Intent discagem = proxima(tela);
        assertEquals(Intent.ACTION_DIAL, discagem.getAction());
        // The shown number keeps only its digits, behind +55: "(11) 95555-4444" becomes
        // "+5511955554444".
        assertEquals("tel:+5511955554444", discagem.getDataString());
    }

    @Test
    public void debitosMostramOsValoresCorrigidosEOsTotaisDaPesquisa() {
        entraPeloLogin("joao.souza", "abcd");
        SindicoDebitosActivity tela = abre(SindicoDebitosActivity.class, new Intent().putExtra("Opcao", "DÉBITOS DAS UNIDADES"));
        RecyclerView lista = carregada(tela);
        assertEquals(Arrays.asList("102-A 10/12/2018 850.00 896.75", "102-A 10/01/2019 850.00 886.10",
                "303-B 10/01/2019 1,500.00 1,563.70"), linhas(lista, R.id.info, R.id.info2, R.id.info3, R.id.info4));
        // The footers add up the rows shown: 850.00 + 850.00 + 1,500.00 = 3,200.00, and 896.75 +
        // 886.10 + 1,563.70 = 3,346.55.
        assertEquals("3,200.00 3,346.55", texto(tela, R.id.tvrodape3) + " " + texto(tela, R.id.tvrodape4));

        pesquisa(tela, "102");
        assertEquals(2, lista.getAdapter().getItemCount());
        // The totals follow the filter: 896.75 + 886.10 = 1,782.85 for the two 102 rows.
        assertEquals("1,700.00 1,782.85", texto(tela, R.id.tvrodape3) + " " + texto(tela, R.id.tvrodape4));
    }

    @Test
    public void moradorNaoVeOsDebitosNemOsProcessosDasUnidades() {
        entraPeloLogin("maria.silva", "1234");
        abre(SindicoDebitosActivity.class, new Intent());
        assertEquals("Não foi possível localizar os débitos, verifique!.", toast());
        // toast() waits for a non-null latest toast, so the reset makes it wait for the second
        // screen's own toast.
        ShadowToast.reset();
        SindicoProcessosActivity processos = abre(SindicoProcessosActivity.class, new Intent());
        assertEquals("Não foi possível localizar os débitos, verifique!.", toast());
        // No adapter means the list was never loaded for this user.
        assertNull(((RecyclerView) processos.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    @Test
    public void processoAbreOHistoricoComProprietarioEAdvogado() {
        entraPeloLogin("joao.souza", "abcd");
        SindicoProcessosActivity tela = abre(SindicoProcessosActivity.class, new Intent().putExtra("Opcao", "PROCESSOS"));
        RecyclerView lista = carregada(tela);
        // A case with no end date leaves its last column empty, hence the trailing space.
        assertEquals(Arrays.asList("A 102 1002345-67.2018.8.26.0562 15/03/2018 ", "B 303 1008765-12.2017.8.26.0562 10/08/2017 30/11/2018"),
                linhas(lista, R.id.info, R.id.info2, R.id.info3, R.id.info4));
        toque(lista, 0);
        // Robolectric only records the Intent the tap starts, so the detail screen is opened with
        // it here.
        SindicoProcessosDetalheActivity detalhe = abre(SindicoProcessosDetalheActivity.class, proxima(tela));
        assertEquals("A 102", texto(detalhe, R.id.tvUnidade));
        RecyclerView historico = carregada(detalhe);
        assertEquals(Arrays.asList("15/03/2018 Distribuída a ação de cobrança", "02/05/2018 Citação do réu",
                "20/11/2018 Audiência de conciliação sem acordo"), linhas(historico, R.id.info, R.id.info3));
        assertEquals("PEDRO ALMEIDA", texto(detalhe, R.id.tvProprietario));
        assertEquals("DR. CARLOS MENDES", texto(detalhe, R.id.tvAdvogado));
    }

    @Test
    public void aguaListaOsMesesEODetalheMostraConsumoValoresEFotoDoRelogio() throws Exception {
        entraPeloLogin("maria.silva", "1234");
        AguaActivity tela = abre(AguaActivity.class, new Intent().putExtra("Opcao", "CONSUMO DE ÁGUA"));
        RecyclerView lista = carregada(tela);
        assertEquals(Arrays.asList("02/2019", "01/2019"), linhas(lista, R.id.info));
        toque(lista, 0);
        AguaDetalheActivity detalhe = abre(AguaDetalheActivity.class, proxima(tela));
        assertEquals("Consumo - 02/2019", ((Toolbar) detalhe.findViewById(R.id.my_toolbar)).getSubtitle().toString());
        // Readings use a decimal comma and money a decimal point; the consumption is 120,3 − 112,5
        // = 7,8.
        assertEquals("112,5 120,3 7,8 97.50 117.50", texto(detalhe, R.id.edtAnterior) + " " + texto(detalhe, R.id.edtAtual) + " "
                + texto(detalhe, R.id.edtConsumo) + " " + texto(detalhe, R.id.edtValorConsumo) + " " + texto(detalhe, R.id.edtValorDevido));
        ImageView relogio = detalhe.findViewById(R.id.ivImagem);
        // The meter photo arrives after the screen is shown, so the test waits until a bitmap is
        // set.
        espera(() -> relogio.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) relogio.getDrawable()).getBitmap().getWidth());

        LoginActivity.senhaCliente = "errada"; // a reload that the server refuses: the months shown go
        // puxa calls the refresh layout's listener by reflection, as a swipe would.
        puxa(tela);
        // Waits for the serial AsyncTask queue, then runs what the reload posted to the main
        // looper.
        esperaTarefas();
        assertEquals(0, lista.getChildCount());
    }

    @Test
    public void coordenadasDaEmpresaPendenteVemDoGeocodificadorEAtualizadaSaiDaLista() throws Exception {
        // coordenadas restores the server's file data first, so both companies start out pending.
        AtualizaLatitudeLongitudeActivity tela = coordenadas();
        atualizaBomLar(tela); // the last of the two pending companies is the one shown and saved
        ShadowToast.reset();
        botao(tela, "Consultar");
        // With one company saved, only the other is left to consult.
        assertEquals("OK!! ", toast());
        assertEquals("0001 - Administradora Exemplo   \n\n id_empresa: 1\n\n latitude: -23.9663\n longitude: -46.3321",
                texto(tela, R.id.tvRetornoGoogleMaps));
        ShadowToast.reset();
        botao(tela, "Atualizar");
        // That save leaves no pending company, so the screen's toast reports that no company data
        // was found.
        assertEquals("Não foi possível localizar dados das empresas, verifique!.", toast());
    }

    @Test
    public void listasRecarregadasAoVoltarResolvemOToqueNaListaMostrada() {
        entraPeloLogin("joao.souza", "abcd");
        ActivityController<SindicoUnidadesActivity> u = controla(SindicoUnidadesActivity.class, new Intent());
        RecyclerView unidades = carregada(u.get());
        pesquisa(u.get(), "pedro");
        // Resuming reloads the list, which drops the search filter.
        u.pause().resume(); // back from the dialer: the full list again
        espera(() -> unidades.getAdapter().getItemCount() == 4);
        // The reload has ended, so position 0 is now the first unit of the full list, not the
        // filtered row.
        toque(unidades, 0);
        sim();
        assertEquals("tel:+5511988881111", proxima(u.get()).getDataString());

        ActivityController<SindicoDebitosActivity> d = controla(SindicoDebitosActivity.class, new Intent());
        RecyclerView debitos = carregada(d.get());
        pesquisa(d.get(), "102");
        d.pause().resume();
        espera(() -> debitos.getAdapter().getItemCount() == 3);
        // Position 2 exists only in the reloaded list, so the click has to resolve against the
        // rows shown.
        toque(debitos, 2); // the filtered list had two rows
    }

    @Test
    public void recargaDuranteACargaNaoDeixaUmCarregandoAberto() {
        entraPeloLogin("joao.souza", "abcd");
        SindicoUnidadesActivity unidades = abre(SindicoUnidadesActivity.class, new Intent());
        // Each call may open its own "Carregando..." dialog while a load is still running.
        unidades.recarrega(); // as a resume does, twice before the first load ends
        unidades.recarrega();
        SindicoDebitosActivity debitos = abre(SindicoDebitosActivity.class, new Intent());
        debitos.recarrega();
        debitos.recarrega();
        AguaActivity agua = abre(AguaActivity.class, new Intent());
        agua.recarrega();
        agua.recarrega();
        carregada(unidades);
        carregada(debitos);
        carregada(agua);
        // Every loading dialog shown by the six reloads must have closed.
        espera(() -> !dialogoAberto());
    }

    @Test
    public void sessaoVencidaFechaAsTelasDoSindicoSemCarregar() {
        entraPeloLogin("joao.souza", "abcd");
        ActivityController<SindicoProcessosActivity> p = controla(SindicoProcessosActivity.class, new Intent());
        // Tapping the first process records the Intent used to open its detail screen.
        toque(carregada(p.get()), 0);
        List<ActivityController<?>> telas = Arrays.asList(p, controla(SindicoProcessosDetalheActivity.class, proxima(p.get())),
                controla(SindicoUnidadesActivity.class, new Intent()), controla(SindicoDebitosActivity.class, new Intent()));
        for (ActivityController<?> t : telas) {
            // Each screen finishes its load first, so no loading dialog is open when they are
            // paused.
            carregada(t.get());
        }
        // Pauses all four, moves the main looper's clock past LoginActivity.TempoSessao minutes,
        // then checks each finishes on resume without showing a dialog.
        voltamComSessaoVencida(telas);
        // Opened after the session has expired, this screen has to finish in onCreate.
        fechadaSemDialogo(controla(AguaActivity.class, new Intent())); // nor its "Carregando..." of onCreate
    }

    @Test
    public void coordenadasQueOGoogleNaoAchaOuQueOServidorRecusaSaoAvisadas() throws Exception {
        AtualizaLatitudeLongitudeActivity tela = coordenadas();
        botao(tela, "Atualizar"); // before any consult: no coordinates to save
        assertEquals("Coordenadas não atualizadas! Coordenadas não informadas", toast());
        esperaTarefas(); // the list that the refusal reloads

        botao(tela, "Consultar");
        esperaTarefas(); // both consults, and their "OK!!"
        // Both consults run in turn, and the text left is the one for the last pending company.
        assertTrue(texto(tela, R.id.tvRetornoGoogleMaps).startsWith("77 - Administradora Bom Lar"));
        ShadowToast.reset();
        // Runs the screen's consult task directly on an address URL, outside the list of pending
        // companies.
        tela.new URL_ConsultaLatitudeLongitude().execute(
                "https://maps.googleapis.com/maps/api/geocode/json?address=RUA+SEM+NOME+,+CENTRO+,+SANTOS+,+&key=YOUR_GOOGLE_API_KEY");
        assertEquals(":( Erro no retorno do google.", toast());
        ShadowToast.reset();
        botao(tela, "Atualizar"); // the coordinates of the consult before are not saved for this address
        assertEquals("Coordenadas não atualizadas! Coordenadas não informadas", toast());
    }

    /** The test login's coordinates screen (tile MAPS), once it has loaded the pending companies of the data files. */
    private static AtualizaLatitudeLongitudeActivity coordenadas() throws Exception {
        // Earlier tests may have saved coordinates, which would take companies off the pending
        // list.
        dadosIniciais();
        entraPeloLogin("usuario.teste1", "teste");
        AtualizaLatitudeLongitudeActivity tela = abre(AtualizaLatitudeLongitudeActivity.class, new Intent().putExtra("Opcao", "LOCALIZAR"));
        // This status line appears once the pending companies have loaded.
        espera(() -> texto(tela, R.id.tvRetornoStatus).equals("Empresa pendente, clique em consultar!"));
        return tela;
    }

    /** Consultar: the condominium's administrator (the last pending company) with its geocoded place; Atualizar saves it. */
    private static void atualizaBomLar(AtualizaLatitudeLongitudeActivity tela) {
        botao(tela, "Consultar");
        // The geocoded text for id_empresa 3 shows that the consult has ended.
        espera(() -> texto(tela, R.id.tvRetornoGoogleMaps).equals(
                "77 - Administradora Bom Lar   \n\n id_empresa: 3\n\n latitude: -23.5613\n longitude: -46.6565"));
        botao(tela, "Atualizar");
        // The status returning to the pending message shows the save ended and the list reloaded.
        espera(() -> texto(tela, R.id.tvRetornoStatus).equals("Empresa pendente, clique em consultar!"));
    }

    @Test
    public void cadaCarregandoDaConsultaDasEmpresasSeFecha() throws Exception {
        AtualizaLatitudeLongitudeActivity tela = coordenadas();
        botao(tela, "Consultar");
        // Only the dialogs still showing right after Consultar are kept, so that each one can be
        // checked as it closes.
        List<Dialog> carregando = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
        assertEquals(2, carregando.size()); // um por empresa pendente
        // The test fails if any consult leaves its dialog open.
        espera(() -> carregando.stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void mapaDoFaleConoscoMarcaAAdministradora() throws Exception {
        atualizaBomLar(coordenadas()); // the map shows the coordinates that this screen saves
        entraPeloLogin("maria.silva", "1234");
        ActivityController<FaleConoscoActivity> tela = controla(FaleConoscoActivity.class, new Intent().putExtra("Opcao", "FALE CONOSCO"));
        ViewPager paginas = tela.get().findViewById(R.id.viewpager);
        // The pager gets its adapter only after the administrator's data has loaded.
        espera(() -> paginas.getAdapter() != null);
        paginas.setCurrentItem(1);
        // Idling lets the map tab's fragment attach before its map is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap mapa = mapa(tela.get());
        Marker marcador = mapa.getMarkers().get(0);
        assertEquals("ADMINISTRADORA BOM LAR", marcador.getTitle());
        assertEquals(-23.5613, marcador.getPosition().latitude, 1e-9);
        assertEquals(-46.6565, mapa.getCameraTarget().longitude, 1e-9);
        // The camera is centred on the saved coordinates at zoom 16.
        assertEquals(16f, mapa.getCameraZoom(), 0f);

        tela.recreate(); // turned: the system builds both tabs again, through their empty constructors
        // Both tabs, built again, still show the administrator.
        assertEquals("ADMINISTRADORA BOM LAR", texto(tela.get(), R.id.tvNomeAdm));
        assertEquals("ADMINISTRADORA BOM LAR", mapa(tela.get()).getMarkers().get(0).getTitle());
    }

    /** The map of the Fale Conosco's map tab, once it shows a marker. */
    private static GoogleMap mapa(FaleConoscoActivity tela) {
        FragmentGoogleMaps aba = null;
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            // Keeps the last FragmentGoogleMaps among the activity's fragments.
            aba = f instanceof FragmentGoogleMaps ? (FragmentGoogleMaps) f : aba;
        }
        // A one-element array lets the getMapAsync callback hand the map back out of the lambda.
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) aba.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        // Waits for the callback and for the marker, which is added after the map is ready.
        espera(() -> mapa[0] != null && !mapa[0].getMarkers().isEmpty());
        return mapa[0];
    }
}
