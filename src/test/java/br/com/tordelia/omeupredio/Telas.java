package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import br.com.tordelia.omeupredio.Activities.LoginActivity;

import servidor.Servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the server stand-in, waiting for a screen's AsyncTask, typing and reading. */
public final class Telas {

    private Telas() {
    }

    public static void servidor() throws Exception {
        Servidor.inicia();
    }

    /** Idles the main looper until the condition holds (the screens' AsyncTasks run on real threads). */
    public static void espera(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            assertTrue("a condição não chegou a tempo", System.currentTimeMillis() < fim);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next Intent that the activity starts (a permission request passed over). */
    public static Intent proxima(Activity a) {
        Intent[] i = new Intent[1];
        espera(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(i[0].getAction()));
        return i[0];
    }

    /** Waits for a toast and gives its text. */
    public static String toast() {
        espera(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T abre(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    public static void escreve(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    public static void toca(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
    }

    /** Clicks the one view that shows this text (the layouts' onClick views that have no id). */
    public static void tocaTexto(Activity a, String texto) {
        ArrayList<View> vs = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(vs, texto, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, vs.size());
        assertTrue(vs.get(0).performClick());
    }

    /** Fills the login screen and taps "Logar"; the screen is given back to wait on. */
    public static LoginActivity loga(String codigo, String login, String senha) {
        LoginActivity tela = abre(LoginActivity.class, new Intent());
        escreve(tela, R.id.edtcodigo, codigo);
        escreve(tela, R.id.edtlogin, login);
        escreve(tela, R.id.edtsenha, senha);
        toca(tela, R.id.btnLogar);
        return tela;
    }
}
