package br.com.tordelia.omeupredio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import br.com.tordelia.omeupredio.Activities.Camera2Activity;
import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Extras.Funcoes;

import servidor.Servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the server stand-in, waiting for a screen's AsyncTask, typing and reading, the lists,
 * the questions and the logged-in user. A screen test extends it, so the server stand-in is up before its tests.
 */
public class Telas {

    /** Starts the server stand-in (once for the whole run), before the tests of each class that extends this one. */
    @BeforeClass
    public static void servidor() throws Exception {
        Servidor.inicia();
    }

    /** The server stand-in's data as its files keep it, whatever the tests before wrote. */
    public static void dadosIniciais() throws Exception {
        new java.net.URL("http://localhost/servidor/recarrega").openStream().close();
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

    /** Whether a dialog shown so far is still on screen. */
    public static boolean dialogoAberto() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    /** Waits for the AsyncTasks started so far (they run one after another), then runs what they posted. */
    public static void esperaTarefas() {
        CountDownLatch fim = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
        espera(() -> fim.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the AsyncTasks started from now on (a slow server) until the latch given back is counted down. */
    public static CountDownLatch seguraTarefas() {
        CountDownLatch solta = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                solta.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return solta;
    }

    /** A screen closed by its own session check, then destroyed: no dialog is left on screen. */
    public static void fechadaSemDialogo(ActivityController<?> tela) {
        assertTrue(tela.get().isFinishing());
        tela.pause().stop().destroy();
        assertFalse(tela.get().getLocalClassName(), dialogoAberto());
    }

    /** The screens, left until the session expires, close themselves when they come back, with no load started. */
    public static void voltamComSessaoVencida(List<ActivityController<?>> telas) {
        espera(() -> !dialogoAberto());
        for (ActivityController<?> t : telas) {
            t.pause();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        int dialogos = ShadowDialog.getShownDialogs().size();
        for (ActivityController<?> t : telas) {
            t.resume();
            assertTrue(t.get().isFinishing());
        }
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size()); // no load started
    }

    /** The screen's list, once loaded, is emptied by a reload that the server refuses (its adapter told of it). */
    public static void recargaRecusadaEsvazia(ActivityController<?> tela, int lista) {
        RecyclerView r = tela.get().findViewById(lista);
        espera(() -> r.getChildCount() > 0);
        String senha = LoginActivity.senhaCliente;
        LoginActivity.senhaCliente = "errada";
        tela.pause().resume();
        esperaTarefas();
        LoginActivity.senhaCliente = senha;
        assertEquals(tela.get().getLocalClassName(), 0, r.getChildCount());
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

    /** The screen created, started and resumed, with its controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> controla(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup();
    }

    public static <T extends Activity> T abre(Class<T> tela, Intent intent) {
        return controla(tela, intent).get();
    }

    /** The Intent that a menu tile gives its screen: the tile's title in "Opcao". */
    public static Intent menu(String opcao) {
        return new Intent().putExtra("Opcao", opcao);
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

    /** Taps every button with this text (a title or a status line may show it too). */
    public static void botao(Activity tela, String texto) {
        ArrayList<View> vs = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(vs, texto, View.FIND_VIEWS_WITH_TEXT);
        for (View v : vs) {
            if (v instanceof Button) {
                assertTrue(v.performClick());
            }
        }
    }

    /** Taps this day of the month shown in the calendar of the dialog shown. */
    public static void diaDoCalendario(int dia) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> vs = new ArrayList<>();
        ShadowDialog.getLatestDialog().findViewById(R.id.calendarView).findViewsWithText(vs, String.valueOf(dia), View.FIND_VIEWS_WITH_TEXT);
        vs.removeIf(v -> !v.isClickable() || !((TextView) v).getText().toString().equals(String.valueOf(dia)));
        assertTrue(vs.get(0).performClick());
    }

    /** Answers "Sim" in the question shown (a support or a framework AlertDialog). */
    public static void sim() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue((d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick());
    }

    /** The text of the screen's TextView with this id. */
    public static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id inside the view (a list's row). */
    public static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of these views inside the view, joined by a space. */
    public static String colunas(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() == 0 ? "" : " ").append(texto(v, id));
        }
        return s.toString();
    }

    /** The screen's list (my_recycler_view), once its task has given it an adapter. */
    public static RecyclerView lista(Activity tela) {
        RecyclerView r = tela.findViewById(R.id.my_recycler_view);
        espera(() -> r.getAdapter() != null);
        return r;
    }

    /** The screen's list (my_recycler_view), once it is loaded from the server with one row at least. */
    public static RecyclerView carregada(Activity tela) {
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        espera(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        return lista;
    }

    /** The row at this position, scrolled to and laid out. */
    public static View linha(RecyclerView lista, int posicao) {
        lista.scrollToPosition(posicao);
        shadowOf(Looper.getMainLooper()).idle();
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /** Waits for the list's adapter to have a row at i and gives that row, laid out. */
    public static View linha(Activity a, int lista, int i) {
        RecyclerView rv = a.findViewById(lista);
        espera(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        return linha(rv, i);
    }

    /** Taps the row at this position. */
    public static void toque(RecyclerView lista, int posicao) {
        assertTrue(linha(lista, posicao).performClick());
    }

    /** The bound rows' texts of these views, each row's joined by a space. */
    public static List<String> linhas(RecyclerView lista, int... ids) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            linhas.add(colunas(linha(lista, i), ids));
        }
        return linhas;
    }

    /** Types in the toolbar's search view. */
    public static void pesquisa(Activity tela, String texto) {
        Toolbar barra = tela.findViewById(R.id.my_toolbar);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(barra.getMenu().findItem(R.id.menusearch));
        sv.setQuery(texto, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger stroke across the signature pad, from (20,40) to (100,40). */
    public static void risca(View quadro) {
        long t = SystemClock.uptimeMillis();
        quadro.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        quadro.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 40, 0));
        quadro.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 40, 0));
    }

    /** The statics that the login leaves for this user of condominium 9013, and the session it starts. */
    public static void sessao(String login, String senha) {
        LoginActivity.codigoCliente = "00009013";
        LoginActivity.loginCliente = login;
        LoginActivity.senhaCliente = senha;
        new Funcoes().Session(RuntimeEnvironment.getApplication(), true);
    }

    /** The session of a síndico or of a resident, as the login leaves it. */
    public static void entra(String login, String senha, boolean sindico) {
        LoginActivity.M_sindico = sindico;
        sessao(login, senha);
    }

    /** The session of a resident whose condominium has card payment contracted. */
    public static void entra(String login, String senha) {
        LoginActivity.showPgtoCartao = "1";
        entra(login, senha, false);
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

    /** Logs in at condominium 9013 through the login screen, up to the screen it starts; the toasts then cleared. */
    public static void entraPeloLogin(String login, String senha) {
        proxima(loga("9013", login, senha));
        ShadowToast.reset();
    }

    /** Pulls the screen's list down: the swipe_refresh_layout's listener, as a finger's swipe fires it. */
    public static void puxa(Activity tela) throws Exception {
        java.lang.reflect.Field ouvinte = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ouvinte.get(tela.findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    /** A small JPEG file in the app's cache, as the camera or the gallery leaves one. */
    private static File jpeg(Activity tela) throws Exception {
        File foto = new File(tela.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return foto;
    }

    /** The camera screen that the activity opened gives back a JPEG file, as Camera2Activity does. */
    public static void fotografa(Activity tela) throws Exception {
        Intent camera = proxima(tela);
        assertEquals(Camera2Activity.class.getName(), camera.getComponent().getClassName());
        shadowOf(tela).receiveResult(camera, 1, new Intent().putExtra("pathImg", jpeg(tela).getAbsolutePath()));
    }

    /** Taps "Galeria" (the read permission granted) and picks a JPEG in the system gallery that it opens. */
    public static void galeria(Activity tela) throws Exception {
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tocaTexto(tela, "Galeria");
        Intent escolha = proxima(tela);
        assertEquals(Intent.ACTION_PICK, escolha.getAction());
        Robolectric.setupContentProvider(Galeria.class, "galeria");
        shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://galeria" + jpeg(tela).getAbsolutePath())));
    }

    /** The gallery as the capture screens read it: the picked image's file in the "_data" column. */
    public static class Galeria extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor m = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            m.addRow(new Object[]{u.getPath()});
            return m;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
