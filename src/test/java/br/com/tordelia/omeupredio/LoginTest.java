/*
 * Tests the login screen and what follows it, through Telas helpers. loga takes a building code,
 * login and password, and the Intent the screen starts is followed into the menu, whose toolbar
 * and grid are checked for each user. Other tests cover server errors, the gravar checkbox that
 * brings the fields back on the next opening, a splash left early, a missing push token, and the
 * help dialog and toast.
 */
package br.com.tordelia.omeupredio;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Activities.MenuActivity;
import br.com.tordelia.omeupredio.Activities.SplashScreen;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest extends Telas {

    @Test
    public void moradorEntraNoMenuDoSeuPredio() {
        Intent menu = proxima(loga("9013", "maria.silva", "1234"));
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        MenuActivity tela = abre(MenuActivity.class, menu);
        Toolbar barra = tela.findViewById(R.id.my_toolbar);
        assertEquals("Edifício Jardim das Flores", barra.getTitle().toString());
        assertEquals("Olá, Maria Silva", barra.getSubtitle().toString());
        RecyclerView grade = tela.findViewById(R.id.my_recycler_view);
        // This user sees 15 items, and the code typed as 9013 is kept padded to eight digits.
        assertEquals(15, grade.getAdapter().getItemCount());
        assertEquals("00009013", LoginActivity.codigoCliente);
    }

    @Test
    public void moradorDeUmSoGrupoEntraComSeuNomeESeusBlocos() {
        MenuActivity tela = abre(MenuActivity.class, proxima(loga("9013", "rita.gomes", "5678")));
        assertEquals("Olá, Rita Gomes", ((Toolbar) tela.findViewById(R.id.my_toolbar)).getSubtitle().toString());
        RecyclerView grade = tela.findViewById(R.id.my_recycler_view);
        assertEquals(4, grade.getAdapter().getItemCount()); // reservas, fale conosco, meus dados e enquetes
    }

    @Test
    public void grupoSemSubgrupoNaoTiraOsItensDosOutrosGrupos() {
        // lúcia tem o grupo Financeiro sem nenhum item dele, antes do grupo Condomínio com os seus itens
        MenuActivity tela = abre(MenuActivity.class, proxima(loga("9013", "lucia.alves", "8765")));
        RecyclerView grade = tela.findViewById(R.id.my_recycler_view);
        assertEquals(4, grade.getAdapter().getItemCount()); // reservas, fale conosco, meus dados e enquetes
    }

    @Test
    public void loginAntesDoTokenDoPushEntra() throws Exception {
        // o primeiro acesso, antes que o serviço de push tenha gerado o token desta instalação
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        token.setAccessible(true);
        Object gerado = token.get(FirebaseInstanceId.getInstance());
        token.set(FirebaseInstanceId.getInstance(), null);
        try {
            assertEquals(MenuActivity.class.getName(), proxima(loga("9013", "maria.silva", "1234")).getComponent().getClassName());
        } finally {
            token.set(FirebaseInstanceId.getInstance(), gerado);
        }
    }

    @Test
    public void erroSemTextoDoServidorMostraUmaMensagem() {
        loga("9013", "sergio.costa", "4321");
        // The server answers this user with an error that carries no text, so the screen must
        // supply its own message.
        assertEquals("Houve um erro inesperado em seu acesso, entre em contato com sua administradora.", toast());
    }

    @Test
    public void splashDeixadoNaoTrazOLoginDeVolta() throws Exception {
        ActivityController<SplashScreen> splash = controla(SplashScreen.class, new Intent());
        splash.pause(); // o usuário sai do app durante os três segundos
        // A real 3.5 s sleep outlasts the splash's three seconds, and a paused splash must start
        // nothing.
        Thread.sleep(3500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void senhaErradaMostraAMensagemDoServidorECampoVazioPedeAsCredenciais() {
        LoginActivity tela = loga("9013", "maria.silva", "errada");
        assertEquals("Login ou senha inválidos", toast());
        // An emptied field must bring the credentials message; ShadowToast reads the latest toast
        // directly.
        escreve(tela, R.id.edtsenha, "");
        toca(tela, R.id.btnLogar);
        assertEquals("Credenciais são obrigatórias, realize o preenchimento.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gravarDevolveOsCamposNaProximaAberturaEDesmarcadoOsApaga() {
        LoginActivity tela = abre(LoginActivity.class, new Intent());
        escreve(tela, R.id.edtcodigo, "9013");
        escreve(tela, R.id.edtlogin, "maria.silva");
        escreve(tela, R.id.edtsenha, "1234");
        // Checking gravar before logging in stores the three fields, and proxima takes the menu
        // Intent, showing the login went through.
        gravar(tela).performClick();
        toca(tela, R.id.btnLogar);
        proxima(tela);

        tela = abre(LoginActivity.class, new Intent());
        assertEquals("9013", texto(tela, R.id.edtcodigo));
        assertEquals("maria.silva", texto(tela, R.id.edtlogin));
        assertEquals("1234", texto(tela, R.id.edtsenha));
        assertTrue(gravar(tela).isChecked());
        // Unchecking it and logging in again must erase them, so the third opening starts empty
        // and unchecked.
        gravar(tela).performClick();
        toca(tela, R.id.btnLogar);
        proxima(tela);

        tela = abre(LoginActivity.class, new Intent());
        assertEquals("", texto(tela, R.id.edtcodigo));
        assertEquals("", texto(tela, R.id.edtlogin));
        assertEquals("", texto(tela, R.id.edtsenha));
        assertFalse(gravar(tela).isChecked());
    }

    @Test
    public void naoSeiOMeuCodigoMostraAImagemENovoRegistroAvisa() {
        LoginActivity tela = abre(LoginActivity.class, new Intent());
        toca(tela, R.id.naoseicodigo);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        ImageView imagem = dialogo.findViewById(R.id.mensagemImagem);
        // The image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_codigo, shadowOf(imagem.getDrawable()).getCreatedFromResId());
        // performClick returns true only when a click listener ran, and that listener must dismiss
        // the dialog.
        assertTrue(dialogo.findViewById(R.id.btnMensagem).performClick());
        assertFalse(dialogo.isShowing());

        tocaTexto(tela, "Novo registro");
        assertEquals("Em construção", toast());
    }

    private static CheckBox gravar(LoginActivity tela) {
        return tela.findViewById(R.id.chkgravar);
    }
}
