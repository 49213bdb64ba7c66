/*
 * Robolectric tests that drive the app's screens through Intents and Android shadows:
 * MenuWebViewActivity picks a page or HTML from its "Opcao" extra, a push message delivered to
 * CDCMessasingService becomes a notification whose tap opens AvisosActivity, and the old login and
 * menu screens open with their layouts. Helpers build each input: webView and pagina open a web
 * screen and read its WebView shadow, and push and toque deliver a message and follow its
 * notification's PendingIntent. Some tests set static fields of LoginActivity and advance the main
 * looper's clock, and later screens read that shared state.
 */
package br.com.tordelia.omeupredio;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import br.com.tordelia.omeupredio.Activities.AcordosActivity;
import br.com.tordelia.omeupredio.Activities.AtualizaLatitudeLongitudeActivity;
import br.com.tordelia.omeupredio.Activities.AvisosActivity;
import br.com.tordelia.omeupredio.Activities.CDCMessasingService;
import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Activities.LoginActivity_old;
import br.com.tordelia.omeupredio.Activities.MenuListViewActivity;
import br.com.tordelia.omeupredio.Activities.MenuNew2Activity;
import br.com.tordelia.omeupredio.Activities.MenuNewActivity;
import br.com.tordelia.omeupredio.Activities.MenuWebViewActivity;
import br.com.tordelia.omeupredio.Model.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebViewAvisosTest extends Telas {

    /**
     * Only "Opcao" is always put; "subtitulo" and "html" are put only when non-null, so a null
     * argument leaves the extra absent, which is the case the first test checks for the toolbar
     * subtitle.
     */
    private static MenuWebViewActivity webView(String opcao, String subtitulo, String html) {
        Intent it = new Intent().putExtra("Opcao", opcao);
        if (subtitulo != null) {
            it.putExtra("subtitulo", subtitulo);
        }
        if (html != null) {
            it.putExtra("html", html);
        }
        return abre(MenuWebViewActivity.class, it);
    }

    /**
     * The shadow records what the WebView was told to load (the last URL, the last
     * loadDataWithBaseURL call) and the download listener the screen registered.
     */
    private static ShadowWebView pagina(MenuWebViewActivity tela) {
        return shadowOf((WebView) tela.findViewById(R.id.webView));
    }

    @Test
    public void webViewAbreOSiteDeCadaOpcao() {
        MenuWebViewActivity adm = webView("ADM", null, null);
        // ADM loads this site and WORKPAY loads another, so the option alone picks the URL.
        assertEquals("http://www.condominium.example/", pagina(adm).getLastLoadedUrl());
        Toolbar barra = adm.findViewById(R.id.my_toolbar);
        assertEquals("ADM", barra.getTitle().toString());
        // With no "subtitulo" extra the subtitle must be an empty string, not null; toString on a
        // null subtitle would throw before the comparison.
        assertEquals("", barra.getSubtitle().toString());
        assertEquals("https://payments.example/", pagina(webView("WORKPAY", null, null)).getLastLoadedUrl());
    }

    @Test
    public void webViewMostraOHtmlInteiroComCerquilhaEPorcento() {
        // WebView.loadData requires '#' and '%' to be percent-encoded, so this page has both, and
        // the test checks that the text reaches loadDataWithBaseURL unchanged.
        String html = "<html><style>#boxFoto{color:#000;width:100%}</style><body>Março/2024 # fim</body></html>";
        MenuWebViewActivity demonstrativo = webView("DEMONSTRATIVO", "03/2024", html);
        assertEquals(html, pagina(demonstrativo).getLastLoadDataWithBaseURL().data);
        assertEquals("03/2024", ((Toolbar) demonstrativo.findViewById(R.id.my_toolbar)).getSubtitle().toString());
        // DESPESAS takes the same path as DEMONSTRATIVO.
        assertEquals(html, pagina(webView("DESPESAS", "03/2024", html)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void documentoBaixadoAbreNoVisualizadorPorContentUri() throws Exception {
        String url = "https://www.building-portal.example/app/Documento/documentoBaixar.aspx?&id=701";
        // For this option the "html" extra carries a download URL, not markup.
        MenuWebViewActivity docs = webView("DOCUMENTOS_DIVERSOS", null, url);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) docs.getSystemService(Context.DOWNLOAD_SERVICE));
        // This imitates the WebView reporting a PDF download of that URL, with an empty user
        // agent, no content disposition and length 0.
        pagina(docs).getDownloadListener().onDownloadStart(url, "", null, "application/pdf", 0);
        // the screen waits for the download without holding the main thread
        assertNull(shadowOf(docs).getNextStartedActivity());
        assertFalse(docs.isFinishing());
        // the system's download service, however long it takes: it saves the file where the request says, and
        // announces that download (a test's first download is number 0)
        DownloadManager.Request pedido = downloads.getRequest(0);
        try (InputStream in = new URL(url).openStream()) {
            // Files.copy throws if the destination already exists, so this step expects the
            // request's destination to be a new file.
            Files.copy(in, new File(shadowOf(pedido).getDestination().getPath()).toPath());
        }
        // The completion broadcast carries id 0L, matching getRequest(0); the screen has to find
        // the request by that id and see STATUS_SUCCESSFUL before it opens the file.
        shadowOf(pedido).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        docs.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Intent visualizador = proxima(docs);
        assertEquals(Intent.ACTION_VIEW, visualizador.getAction());
        // A content: URI with a read grant lets the viewer app open the file, where a file: URI
        // given to another app is refused from Android 7 on.
        assertEquals("content", visualizador.getData().getScheme());
        assertTrue((visualizador.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Builds the Intent that the messaging service stub turns into a RemoteMessage, runs the
     * service's create and onStartCommand, then reads the notification posted with id 2; the
     * shadow gives null when none with that id was posted.
     */
    private static Notification push(String titulo, String corpo) {
        Intent it = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "condominio").putExtra("gcm.notification.title", titulo)
                .putExtra("gcm.notification.body", corpo);
        Robolectric.buildService(CDCMessasingService.class, it).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(2);
    }

    private static AvisosActivity toque(Notification n) {
        // A notification's contentIntent is a PendingIntent; its shadow gives back the wrapped
        // Intent, and opening AvisosActivity with it stands for tapping the notification.
        return abre(AvisosActivity.class, shadowOf(n.contentIntent).getSavedIntent());
    }

    @Test
    public void pushAbreOAvisoEFecharVaiAoLogin() {
        // The title and body carry surrounding spaces, and the screen must show them trimmed.
        AvisosActivity aviso = toque(push(" Assembleia ", "Quinta às 19h no salão. "));
        assertEquals("Assembleia", texto(aviso, R.id.tvTituloAviso));
        assertEquals("Quinta às 19h no salão.", texto(aviso, R.id.tvaviso));
        ArrayList<View> fechar = new ArrayList<>();
        // The button is found by its visible text; get(0) throws if no view shows "Fechar".
        aviso.getWindow().getDecorView().findViewsWithText(fechar, "Fechar", View.FIND_VIEWS_WITH_TEXT);
        fechar.get(0).performClick();
        assertEquals(LoginActivity.class.getName(), proxima(aviso).getComponent().getClassName());
    }

    @Test
    public void pushSoDeDadosOuSemCorpoEAvisoSemExtrasNaoFecham() {
        assertNull(push(null, null)); // só dados: não há aviso a mostrar
        // A title with no body still gives a notification, and the body view then shows an empty
        // string.
        AvisosActivity aviso = toque(push("Assembleia", null));
        assertEquals("Assembleia", texto(aviso, R.id.tvTituloAviso));
        assertEquals("", texto(aviso, R.id.tvaviso));
        // Opened with no extras at all, the screen must show empty texts rather than fail.
        AvisosActivity semExtras = abre(AvisosActivity.class, new Intent());
        assertEquals("", texto(semExtras, R.id.tvTituloAviso));
        assertEquals("", texto(semExtras, R.id.tvaviso));
    }

    /** The old login screen filled for condominium 9013 and "Logar" tapped: the Intent of the menu that it opens. */
    private static Intent loginAntigo(String login, String senha) {
        LoginActivity_old tela = abre(LoginActivity_old.class, new Intent());
        escreve(tela, R.id.edtcodigo, "9013");
        escreve(tela, R.id.edtlogin, login);
        escreve(tela, R.id.edtsenha, senha);
        toca(tela, R.id.btnLogar);
        return proxima(tela);
    }

    @Test
    public void loginAntigoDeUmSoGrupoEntra() {
        Intent menu = loginAntigo("rita.gomes", "5678");
        assertEquals(MenuNewActivity.class.getName(), menu.getComponent().getClassName());
        // "Menus" holds a serializable ArrayList of Menu; with one group its first entry is titled
        // "Condomínio".
        ArrayList<?> menus = (ArrayList<?>) menu.getSerializableExtra("Menus");
        assertEquals("Condomínio", ((Menu) menus.get(0)).getMenu_titulo());
    }

    @Test
    public void segundoPushAbreOSeuTexto() {
        // Both pushes post with id 2, so the second replaces the first, and the tap must show the
        // second message's text.
        push("Água", "Falta de água amanhã.");
        AvisosActivity aviso = toque(push("Elevador", "Elevador em manutenção."));
        assertEquals("Elevador", texto(aviso, R.id.tvTituloAviso));
        assertEquals("Elevador em manutenção.", texto(aviso, R.id.tvaviso));
    }

    @Test
    public void telasAntigasAbremComSeusLayouts() {
        // a sessão de um login anterior já expirou: o login antigo precisa criar a sua
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        // A static flag that other code can leave set; it is cleared so this login does not depend
        // on that.
        LoginActivity.M_sindico = false;
        Intent menu = loginAntigo("maria.silva", "1234");
        assertEquals(MenuNewActivity.class.getName(), menu.getComponent().getClassName());
        MenuNewActivity menuNew = abre(MenuNewActivity.class, menu);
        assertEquals("Olá, maria.silva", ((Toolbar) menuNew.findViewById(R.id.my_toolbar)).getSubtitle().toString());
        assertFalse(menuNew.isFinishing());

        // The list screen gets the login and the same Menus list that the old login passed to
        // MenuNewActivity.
        Intent lista = new Intent().putExtra("Login", "maria.silva").putExtra("Menus", menu.getSerializableExtra("Menus"));
        ListView lv = abre(MenuListViewActivity.class, lista).findViewById(R.id.listViewMenu);
        // The adapter lists the group titles, "Financeiro" first and "Condomínio" second.
        assertEquals("Financeiro", lv.getAdapter().getItem(0));
        assertEquals("Condomínio", lv.getAdapter().getItem(1));

        // MenuNew2 com os extras que LoginActivity põe, depois de LoginActivity guardar o código com 8 dígitos
        LoginActivity.codigoCliente = "00009013";
        LoginActivity.loginCliente = "maria.silva";
        Menu acordos = new Menu();
        acordos.setMenu_id_menu("36");
        acordos.setMenu_titulo("LIVRO DE ACORDOS");
        ArrayList<Menu> menus = new ArrayList<>();
        menus.add(acordos);
        MenuNew2Activity menuNew2 = abre(MenuNew2Activity.class, new Intent().putExtra("nomeMorador", "Maria Silva")
                .putExtra("nomeEdificio", "Edifício Jardim das Flores").putExtra("Menus", menus));
        Toolbar barra = menuNew2.findViewById(R.id.my_toolbar);
        assertEquals("Edifício Jardim das Flores", barra.getTitle().toString());
        assertEquals("Olá, Maria Silva", barra.getSubtitle().toString());
        RecyclerView grade = menuNew2.findViewById(R.id.my_recycler_view);
        // One menu (id "36") yields three tiles, since the screen adds enquetes and MAPS to the
        // menus it is given.
        assertEquals(3, grade.getAdapter().getItemCount()); // acordos, enquetes, MAPS
        // Tile 0 is the LIVRO DE ACORDOS menu, and its click starts AcordosActivity.
        grade.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AcordosActivity.class.getName(), proxima(menuNew2).getComponent().getClassName());
        // Tile 2, the last one, is MAPS, and its click starts AtualizaLatitudeLongitudeActivity.
        grade.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(AtualizaLatitudeLongitudeActivity.class.getName(), proxima(menuNew2).getComponent().getClassName());
    }
}
