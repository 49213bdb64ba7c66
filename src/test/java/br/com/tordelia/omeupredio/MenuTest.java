/*
 * Checks the menu screen reached after login under Robolectric. It covers which screen each tile
 * of the grid starts for each kind of user, the toolbar colour that tells the síndico menu from
 * the morador menu, the rating dialog and insurance ad, the toolbar texts fitting a 360dp screen,
 * and the session closing the menu. Every test logs in through loga with condominium code "9013",
 * takes the Intent the login starts from proxima and opens it with abre. telas then taps each tile
 * in turn and turns each started Intent back into a class, so one list comparison checks both the
 * count and the order of the tiles.
 */
package br.com.tordelia.omeupredio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ConscryptMode OFF keeps Robolectric from installing Conscrypt as the security provider for these
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MenuTest extends Telas {

    /** Logs in and opens the menu that the login starts. */
    private static MenuActivity menuDe(String login, String senha) {
        // For a login with one profile the Intent started by the login is the menu itself; the
        // síndico test does not use this helper because its login leads to a selection screen
        // first.
        return abre(MenuActivity.class, proxima(loga("9013", login, senha)));
    }

    /** Taps each tile of the grid, in order, and gives the screens they start. */
    private static List<Class<?>> telas(MenuActivity menu) throws Exception {
        RecyclerView grade = menu.findViewById(R.id.my_recycler_view);
        List<Class<?>> telas = new ArrayList<>();
        // The bound comes from the adapter, so every item is tapped, including rows not laid out
        // on screen.
        for (int i = 0; i < grade.getAdapter().getItemCount(); i++) {
            toque(grade, i);
            // The component's class name goes back through Class.forName so whole lists of classes
            // can be compared; this is why telas declares throws Exception.
            telas.add(Class.forName(proxima(menu).getComponent().getClassName()));
        }
        return telas;
    }

    private static int cor(MenuActivity menu) {
        // The toolbar background must be a ColorDrawable or the cast throws; its ARGB int is what
        // the tests compare with the theme colour resources.
        return ((ColorDrawable) ((Toolbar) menu.findViewById(R.id.my_toolbar)).getBackground()).getColor();
    }

    @Test
    public void moradorAbreATelaDeCadaBloco() throws Exception {
        // A resident with a single profile gets fifteen tiles; equals on the lists makes the order
        // part of the check.
        assertEquals(Arrays.asList(DebitosActivity.class, BoletosActivity.class, DemonstrativoActivity.class,
                DespesasActivity.class, DespesasIndividuaisActivity.class, ExtratoBancarioActivity.class,
                AcordosActivity.class, ReservaActivity.class, FaleConoscoActivity.class, MeusDadosActivity.class,
                DocumentosActivity.class, PrestadorActivity.class, LivroOcorrenciaActivity.class,
                EnquetesActivity.class, AguaActivity.class), telas(menuDe("maria.silva", "1234")));
    }

    @Test
    public void sindicoEscolheEntreOsMenusDeSindicoEDeMorador() throws Exception {
        // This login has two profiles, so the login starts SelecionaUsuarioActivity instead of the
        // menu.
        Intent escolha = proxima(loga("9013", "joao.souza", "abcd"));
        assertEquals(SelecionaUsuarioActivity.class.getName(), escolha.getComponent().getClassName());
        SelecionaUsuarioActivity selecao = abre(SelecionaUsuarioActivity.class, escolha);

        // The selection screen stays open, so after the síndico menu is checked the same screen is
        // tapped again to open the morador menu.
        tocaTexto(selecao, "Síndico");
        MenuActivity menu = abre(MenuActivity.class, proxima(selecao));
        // The síndico menu is marked by the sindico_tema colour on its toolbar.
        assertEquals(ContextCompat.getColor(menu, R.color.sindico_tema), cor(menu));
        // Eleven tiles for the síndico profile.
        assertEquals(Arrays.asList(DemonstrativoActivity.class, SindicoUnidadesActivity.class,
                SindicoDebitosActivity.class, PrestadorActivity.class, LivroOcorrenciaActivity.class,
                DocumentosActivity.class, FaleConoscoActivity.class, DespesasActivity.class,
                SindicoProcessosActivity.class, ExtratoBancarioActivity.class, EnquetesActivity.class), telas(menu));

        tocaTexto(selecao, "Morador");
        menu = abre(MenuActivity.class, proxima(selecao));
        // The same person's morador profile switches the toolbar to morador_tema.
        assertEquals(ContextCompat.getColor(menu, R.color.morador_tema), cor(menu));
        // Ten tiles, fewer than the fifteen of a single-profile resident and in another order.
        assertEquals(Arrays.asList(DemonstrativoActivity.class, PrestadorActivity.class, DocumentosActivity.class,
                FaleConoscoActivity.class, DespesasActivity.class, ExtratoBancarioActivity.class,
                DebitosActivity.class, BoletosActivity.class, MeusDadosActivity.class, EnquetesActivity.class),
                telas(menu));
    }

    @Test
    public void captadorAbreEncomendasSemEnquetesEOUsuarioSeguinteAsTem() throws Exception {
        // This login sees only two tiles and no Enquetes tile, which the next login's list does
        // include.
        assertEquals(Arrays.asList(FaleConoscoActivity.class, EncomendaPorteiroTipoActivity.class),
                telas(menuDe("carlos.portaria", "portaria")));
        // usuario.teste1: medições (8881) and the test logins' mercado, achados e perdidos and maps
        assertEquals(Arrays.asList(DebitosActivity.class, BoletosActivity.class, FaleConoscoActivity.class,
                MeusDadosActivity.class, MedicoesActivity.class, EnquetesActivity.class, MercadoActivity.class,
                AchadosPerdidosActivity.class, AtualizaLatitudeLongitudeActivity.class),
                telas(menuDe("usuario.teste1", "teste")));
    }

    @Test
    public void menuPedeAvaliacaoEOAnuncioLevaAoCorretor() {
        MenuActivity menu = menuDe("maria.silva", "1234");
        // The rating dialog is already the latest dialog when menuDe returns, so the menu raises
        // it while it starts; the cast only works because it is a support-library AlertDialog.
        Dialog avaliacao = ShadowDialog.getLatestDialog();
        assertTrue(avaliacao.isShowing());
        assertEquals("Avaliar", ((AlertDialog) avaliacao).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The ad is found by its text; tapping it starts SeguroActivity, which the test then
        // opens.
        tocaTexto(menu, "Seguro Predial: fale com o corretor");
        Intent anuncio = proxima(menu);
        assertEquals(SeguroActivity.class.getName(), anuncio.getComponent().getClassName());
        SeguroActivity seguro = abre(SeguroActivity.class, anuncio);

        tocaTexto(seguro, "WhatsApp");
        // Each contact button asks for confirmation first; sim answers it so the external Intent
        // is started.
        sim();
        Intent whatsapp = proxima(seguro);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The message is placed in the URL without percent-encoding, so the expected data string
        // keeps its spaces and accented letters as they are.
        assertEquals("https://api.whatsapp.com/send?phone=5511900000000&text=Olá, gostaria de informações sobre seguro.",
                whatsapp.getDataString());

        tocaTexto(seguro, "Ligar");
        sim();
        Intent ligar = proxima(seguro);
        assertEquals(Intent.ACTION_DIAL, ligar.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals("tel:11900000000", ligar.getDataString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void tituloESubtituloCabemInteirosNumaTelaDe360dp() {
        Toolbar barra = menuDe("maria.silva", "1234").findViewById(R.id.my_toolbar);
        for (CharSequence texto : new CharSequence[]{barra.getTitle(), barra.getSubtitle()}) {
            ArrayList<View> vs = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the first match is
            // taken as the TextView that shows this exact title or subtitle.
            barra.findViewsWithText(vs, texto, View.FIND_VIEWS_WITH_TEXT);
            // getEllipsisCount(0) is 0 when the first line was not cut; the text itself serves as
            // the failure message.
            assertEquals(texto.toString(), 0, ((TextView) vs.get(0)).getLayout().getEllipsisCount(0));
        }
    }

    @Test
    public void sessaoValeOTempoDoLoginEDepoisFechaATela() {
        Intent intent = proxima(loga("9013", "maria.silva", "1234"));
        // A controller is kept so the menu can be paused and resumed across a jump of the clock.
        ActivityController<MenuActivity> tela = controla(MenuActivity.class, intent);
        Looper principal = Looper.getMainLooper();

        tela.pause();
        // Idling the main looper moves Robolectric's clock forward; TempoSessao is counted in
        // minutes, so one minute short of the limit the menu stays open on resume.
        shadowOf(principal).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao - 1));
        tela.resume();
        assertFalse(tela.get().isFinishing());

        tela.pause();
        // Two more minutes put the total one minute past TempoSessao, so on resume the menu
        // finishes and toasts the session message.
        shadowOf(principal).idleFor(Duration.ofMinutes(2));
        tela.resume();
        assertTrue(tela.get().isFinishing());
        assertEquals(LoginActivity.sMensagemSession, toast());
    }
}
