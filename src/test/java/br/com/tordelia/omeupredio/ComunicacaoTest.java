/*
 * Robolectric tests for the contact, incident book, map and poll screens. Each test signs in by
 * itself, opens screens through the inherited Telas helpers and checks texts, toasts, started
 * Intents and loaded URLs; linha and linhaCom wait for a list row and find one by its title. Some
 * tests reach past the app: a content provider that yields no file path, a camera app registered
 * with the package manager, background tasks held by seguraTarefas, and the main looper's clock,
 * to cover images without a path, photo capture, loads interrupted by leaving a screen, and
 * expired sessions.
 */
package br.com.tordelia.omeupredio;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import br.com.tordelia.omeupredio.Activities.*;
import br.com.tordelia.omeupredio.Fragments.FragmentMaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComunicacaoTest extends Telas {

    /** Waits for the screen's list to have a row at i and gives that row, laid out. */
    private static View linha(Activity a, int i) {
        return linha(a, R.id.my_recycler_view, i);
    }

    /** The row whose title (info) is this text. */
    private static View linhaCom(Activity a, String titulo) {
        // The loop has no bound, so when no row matches, only linha's wait can end it.
        for (int i = 0; ; i++) {
            if (texto(linha(a, i), R.id.info).equals(titulo)) {
                // linha is called again for the match, so the row returned is the one laid out
                // now.
                return linha(a, i);
            }
        }
    }

    @Test
    public void faleConoscoMostraAAdministradoraLigaEAbreOSite() {
        entra("maria.silva", "1234", false);
        FaleConoscoActivity tela = abre(FaleConoscoActivity.class, new Intent().putExtra("Opcao", "FALE CONOSCO"));
        // The contact card arrives later, so the test waits for its view to exist.
        espera(() -> tela.findViewById(R.id.tvNomeAdm) != null);
        assertEquals("ADMINISTRADORA BOM LAR", texto(tela, R.id.tvNomeAdm));
        assertEquals("(11) 3333-4444", texto(tela, R.id.tvFoneAdm));
        toca(tela, R.id.tvFoneAdm);
        sim();
        // The dialed number drops punctuation and adds a leading 0: (11) 3333-4444 becomes
        // 01133334444.
        assertEquals("tel:01133334444", proxima(tela).getDataString());

        // The resident's link is built from the static fields set here, with 55 put before the
        // number and the sender's role in the text.
        LoginActivity.M_contatoWhatsapp = "11988887777";
        LoginActivity.M_nomeMorador = "Maria Silva";
        tocaTexto(tela, "WhatsApp");
        sim();
        assertTrue(proxima(tela).getDataString().startsWith("https://api.whatsapp.com/send?phone=5511988887777&text=App Omeupredio - Morador"));
        entraPeloLogin("joao.souza", "abcd"); // o síndico fala pelo segundo contato, que já traz o país
        tocaTexto(tela, "WhatsApp");
        sim();
        // The síndico's contact already carries 55, so the number is used as it is.
        assertTrue(proxima(tela).getDataString().startsWith("https://api.whatsapp.com/send?phone=5511977776666&text=App Omeupredio - Síndico"));

        toca(tela, R.id.tvSiteAdm);
        // The site opens in the app's WebView screen, and that WebView must load the company
        // address.
        MenuWebViewActivity site = abre(MenuWebViewActivity.class, proxima(tela));
        assertEquals("http://www.administradora.example",
                shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void faleConoscoComMaisDeUmaAdministradoraMostraADoCondominio() {
        entra("rita.gomes", "5678", false); // o servidor manda duas <empresa>
        FaleConoscoActivity tela = abre(FaleConoscoActivity.class, new Intent().putExtra("Opcao", "FALE CONOSCO"));
        espera(() -> tela.findViewById(R.id.tvNomeAdm) != null);
        // Of the two companies sent, the screen shows the same one as for the single-company login
        // above.
        assertEquals("ADMINISTRADORA BOM LAR", texto(tela, R.id.tvNomeAdm));
        assertEquals("(11) 3333-4444", texto(tela, R.id.tvFoneAdm));
    }

    /** A gallery whose picked image has no file path (a cloud image, newer Android). */
    public static class GaleriaSemCaminho extends Galeria {
        @Override
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            // One row whose DATA column is null, as for an image with no local file; every query
            // gets this same cursor.
            MatrixCursor m = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            m.addRow(new Object[]{null});
            return m;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the device does: no image gives null
    public void imagemDaGaleriaSemCaminhoAvisaSemDerrubarAsTelasDeOcorrencia() {
        entra("maria.silva", "1234", false);
        // Registered under nuvem, the authority of the Uri passed to both screens below.
        Robolectric.setupContentProvider(GaleriaSemCaminho.class, "nuvem");

        LivroOcorrenciaVisualizarActivity ver = abre(LivroOcorrenciaVisualizarActivity.class, new Intent().putExtra("id_ocorrencia", "502")
                .putExtra("data", "15/02/2019").putExtra("hora", "08:15").putExtra("unidadeCitada", "Bloco A - Apto 101")
                .putExtra("ocorrencia", "Vazamento de água na vaga 12 da garagem").putExtra("unidadeCadastro", ""));
        shadowOf(ver.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tocaTexto(ver, "Galeria");
        shadowOf(ver).receiveResult(proxima(ver), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nuvem/1")));
        // The view screen must answer the missing path with a toast instead of crashing.
        assertEquals("Erro ao carregar o arquivo", ShadowToast.getTextOfLatestToast());

        LivroOcorrenciaActivity livro = abre(LivroOcorrenciaActivity.class, new Intent().putExtra("Opcao", "LIVRO"));
        // Waits for the first row, so the list has loaded before the new-incident action is
        // tapped.
        linha(livro, 0);
        tocaTexto(livro, "Nova Ocorrência");
        LivroOcorrenciaDetalheActivity nova = abre(LivroOcorrenciaDetalheActivity.class, proxima(livro));
        ShadowToast.reset();
        tocaTexto(nova, "Galeria");
        shadowOf(nova).receiveResult(proxima(nova), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nuvem/1")));
        // The new-incident screen must handle the same missing path the same way.
        assertEquals("Erro ao carregar o arquivo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapaComALocalizacaoPermitidaMostraOsMarcadoresESegueAPosicao() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // o fale conosco a pede
        FragmentMaps tela = abre(FragmentMaps.class, new Intent());
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        espera(() -> mapa[0] != null && mapa[0].getMarkers().size() == 2);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-23.9608);
        aqui.setLongitude(-46.3336);
        // A simulated GPS fix must move the camera target to exactly these coordinates, showing
        // the screen follows location updates.
        shadowOf((LocationManager) tela.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
        espera(() -> mapa[0].getCameraTarget().latitude == -23.9608 && mapa[0].getCameraTarget().longitude == -46.3336);
    }

    @Test
    public void moradorVeSuasOcorrenciasERegistraUmaNova() throws Exception {
        entra("maria.silva", "1234", false);
        LivroOcorrenciaActivity livro = abre(LivroOcorrenciaActivity.class, new Intent().putExtra("Opcao", "LIVRO"));
        View vazamento = linha(livro, 0);
        // A row shows date and time joined by " - ".
        assertEquals("15/02/2019 - 08:15", texto(vazamento, R.id.info));
        assertEquals(2, ((RecyclerView) livro.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        vazamento.performClick();
        LivroOcorrenciaVisualizarActivity ver = abre(LivroOcorrenciaVisualizarActivity.class, proxima(livro));
        assertEquals("Unidade: Bloco A - Apto 101", texto(ver, R.id.tvMensagem3));
        // The incident image is shown by loading a server page keyed by its id (502 here) into a
        // WebView.
        assertEquals("https://www.condominio-app.example/app/Condominio/livroOcorrenciaAbrirImagem.aspx?id=502",
                shadowOf((WebView) ver.findViewById(R.id.webView)).getLastLoadedUrl());
        ImageView imagem = ver.findViewById(R.id.ivImagem);
        galeria(ver);
        assertTrue(imagem.getDrawable() instanceof BitmapDrawable);
        // a câmera do aparelho grava a foto pela Uri recebida, que precisa ser content://
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camera";
        app.activityInfo.name = "camera.Foto";
        shadowOf(ver.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        shadowOf(ver.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tocaTexto(ver, "Foto");
        Intent camera = proxima(ver);
        Uri saida = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must resolve to a declared content provider, or the camera app could not
        // write through it.
        assertNotNull(ver.getPackageManager().resolveContentProvider(saida.getAuthority(), 0));
        // Writes an 8x8 JPEG into the external Pictures dir under the Uri's last path segment,
        // where the provider maps it.
        try (FileOutputStream out = new FileOutputStream(new File(ver.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saida.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The drawable after the capture must be a new bitmap, not the gallery one kept in
        // daGaleria, proving the photo replaced it.
        Object daGaleria = imagem.getDrawable();
        shadowOf(ver).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(imagem.getDrawable() instanceof BitmapDrawable && imagem.getDrawable() != daGaleria);

        // The list screen opened earlier is reused to start the new-incident screen.
        tocaTexto(livro, "Nova Ocorrência");
        LivroOcorrenciaDetalheActivity nova = abre(LivroOcorrenciaDetalheActivity.class, proxima(livro));
        Spinner unidades = nova.findViewById(R.id.SpinnerUnidades);
        // Picks unit A 202 by prefix, and idling the looper then delivers the selection.
        for (int i = 0; i < unidades.getCount(); i++) {
            if (unidades.getItemAtPosition(i).toString().startsWith("A 202")) {
                unidades.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Today's date, in the dd/MM/yyyy form the date field holds.
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        escreve(nova, R.id.edtData, hoje);
        escreve(nova, R.id.edtInicio, "07:30");
        tocaTexto(nova, "Registrar");
        sim();
        // A missing description is reported in tvMensagem after confirming, not in a toast.
        espera(() -> "Descreva a ocorrência.".equals(texto(nova, R.id.tvMensagem)));

        escreve(nova, R.id.edtOcorrencia, "Portão da garagem aberto durante a madrugada");
        tocaTexto(nova, "Registrar");
        sim();
        espera(nova::isFinishing);
        assertEquals("Ocorrência registrada com sucesso.", ShadowToast.getTextOfLatestToast());

        livro = abre(LivroOcorrenciaActivity.class, new Intent().putExtra("Opcao", "LIVRO"));
        View registrada = linha(livro, 0);
        assertEquals(hoje + " - 07:30", texto(registrada, R.id.info));
        // Long descriptions are cut in the row to 36 characters plus "...".
        assertEquals("Portão da garagem aberto durante a m...", texto(registrada, R.id.info1));
        // The row shows the unit chosen in the spinner, A 202, written out as Bloco A - Apto 202.
        assertEquals("Bloco A - Apto 202", texto(registrada, R.id.info2));
    }

    @Test
    public void novaOcorrenciaComDataDoCalendarioHoraDoRelogioEFoto() throws Exception {
        entra("maria.silva", "1234", false);
        LivroOcorrenciaActivity livro = abre(LivroOcorrenciaActivity.class, new Intent().putExtra("Opcao", "LIVRO"));
        linha(livro, 0);
        tocaTexto(livro, "Nova Ocorrência");
        LivroOcorrenciaDetalheActivity nova = abre(LivroOcorrenciaDetalheActivity.class, proxima(livro));
        toca(nova, R.id.btnData);
        // Day 1 of the calendar gives the first of the current month, so the expected text takes
        // month and year from today.
        diaDoCalendario(1);
        String dia = new SimpleDateFormat("01/MM/yyyy").format(new Date());
        assertEquals(dia, texto(nova, R.id.edtData));
        toca(nova, R.id.btnHora);
        shadowOf(Looper.getMainLooper()).idle();
        // The time picker is the latest dialog; 6:05 is set and confirmed, and the field pads both
        // parts to two digits.
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(6, 5);
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06:05", texto(nova, R.id.edtInicio));

        galeria(nova);
        assertTrue(((ImageView) nova.findViewById(R.id.ivImagem)).getDrawable() instanceof BitmapDrawable);
        tocaTexto(nova, "Foto");
        fotografa(nova);
        escreve(nova, R.id.edtOcorrencia, "Lâmpada queimada na escada");
        tocaTexto(nova, "Registrar");
        sim();
        espera(nova::isFinishing);

        livro = abre(LivroOcorrenciaActivity.class, new Intent().putExtra("Opcao", "LIVRO"));
        // The new row is found by its date and time, not by position, since other incidents share
        // the list.
        linhaCom(livro, dia + " - 06:05").performClick();
        // Reads the image page directly with URL.openStream for the id passed to the view screen,
        // and checks that it embeds a base64 JPEG.
        String pagina = new Scanner(new URL("https://www.condominio-app.example/app/Condominio/livroOcorrenciaAbrirImagem.aspx?id="
                + proxima(livro).getStringExtra("id_ocorrencia")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(pagina, pagina.contains("src='data:image/jpeg;base64,"));
    }

    @Test
    public void sindicoPesquisaPorQuemCadastrouEAbreAOcorrenciaAchada() {
        entra("joao.souza", "abcd", true);
        LivroOcorrenciaActivity livro = abre(LivroOcorrenciaActivity.class, new Intent().putExtra("Opcao", "LIVRO"));
        // The síndico's search matches on the unit that registered the incident.
        pesquisa(livro, "Apto 202");
        View achada = linha(livro, 0);
        // The origin line ends with a space, and the expected text keeps it.
        assertEquals("Cadastrado por: (Bloco A - Apto 202) ", texto(achada, R.id.tvOrigemCadastro));
        achada.performClick();
        // The view Intent carries both the incident id and the registering unit.
        Intent ver = proxima(livro);
        assertEquals("502", ver.getStringExtra("id_ocorrencia"));
        assertEquals("Bloco A - Apto 202", ver.getStringExtra("unidadeCadastro"));
    }

    @Test
    public void moradorVotaUmaVezEVeOResultado() {
        entra("maria.silva", "1234", false);
        EnquetesActivity enquetes = abre(EnquetesActivity.class, new Intent().putExtra("Opcao", "ENQUETES"));
        assertEquals(View.INVISIBLE, enquetes.findViewById(R.id.btnNovaEnquete).getVisibility()); // só o síndico cria
        View fachada = linhaCom(enquetes, "VOCÊ APROVA A PINTURA DA FACHADA?");
        assertEquals("Vote até: 31/12/2099", texto(fachada, R.id.info3));
        fachada.performClick();
        // The vote Intent is kept so the same poll can be opened again after voting.
        Intent voto = proxima(enquetes);
        EnquetesDetalheActivity detalhe = abre(EnquetesDetalheActivity.class, voto);
        tocaTexto(detalhe, "Votar");
        // Voting with no answer chosen is refused with this toast.
        assertEquals("Obrigatório selecionar uma das respostas!", ShadowToast.getTextOfLatestToast());
        toca(detalhe, R.id.btnAlternativa1);
        tocaTexto(detalhe, "Votar");
        sim();
        espera(detalhe::isFinishing);
        assertEquals("Voto registrado com sucesso, acompanhe os resultados !!", ShadowToast.getTextOfLatestToast());

        // A second vote by the same user on this poll is refused.
        EnquetesDetalheActivity deNovo = abre(EnquetesDetalheActivity.class, voto);
        toca(deNovo, R.id.btnAlternativa2);
        tocaTexto(deNovo, "Votar");
        sim();
        espera(() -> "Você já votou nesta enquete.".equals(ShadowToast.getTextOfLatestToast()));

        enquetes = abre(EnquetesActivity.class, new Intent().putExtra("Opcao", "ENQUETES"));
        linhaCom(enquetes, "VOCÊ APROVA A PINTURA DA FACHADA?").performClick();
        EnquetesResultadoActivity resultado = abre(EnquetesResultadoActivity.class, proxima(enquetes));
        // 66 % with 3 votes can only be 2 of 3; 2/3 is 66.67, so the percentage is cut, not
        // rounded to 67.
        assertEquals("66 %", texto(resultado, R.id.tvpercentual1));
        assertEquals("0 %", texto(resultado, R.id.tvpercentual3));
        assertEquals("3 votos", texto(resultado, R.id.tvTotalVotos));
    }

    @Test
    public void sindicoCriaEnqueteComPrazoValidoEPesquisaAsEnquetes() {
        entra("joao.souza", "abcd", true);
        EnquetesActivity enquetes = abre(EnquetesActivity.class, new Intent().putExtra("Opcao", "ENQUETES"));
        linha(enquetes, 0);
        toca(enquetes, R.id.btnNovaEnquete);
        EnquetesNovaActivity nova = abre(EnquetesNovaActivity.class, proxima(enquetes));
        escreve(nova, R.id.edtEnquete, "Instalar bicicletário na garagem?");
        // A closing date in the past, 01/01/2000, is refused with the same message as empty
        // fields.
        escreve(nova, R.id.edtDataEncerramento, "01/01/2000");
        escreve(nova, R.id.edtAlternativa1, "Sim");
        escreve(nova, R.id.edtAlternativa2, "Não");
        toca(nova, R.id.btnNovaEnquete);
        assertEquals("Campos obrigatórios!", ShadowToast.getTextOfLatestToast());

        // Clearing first makes the field hold only the new date.
        escreve(nova, R.id.edtDataEncerramento, "");
        escreve(nova, R.id.edtDataEncerramento, "30/06/2099");
        toca(nova, R.id.btnNovaEnquete);
        sim();
        espera(nova::isFinishing);
        assertEquals("Enquete criada com sucesso, acompanhe os resultados !!", ShadowToast.getTextOfLatestToast());

        enquetes = abre(EnquetesActivity.class, new Intent().putExtra("Opcao", "ENQUETES"));
        // Titles are listed in upper case.
        assertEquals("INSTALAR BICICLETÁRIO NA GARAGEM?", texto(linha(enquetes, 0), R.id.info));
        assertEquals("Vote até: 30/06/2099", texto(linha(enquetes, 0), R.id.info3));

        // The search leaves one poll, and its row passes the title in its original case in the
        // enquete extra.
        pesquisa(enquetes, "assembleia");
        assertEquals(1, ((RecyclerView) enquetes.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        linha(enquetes, 0).performClick();
        assertEquals("Qual o melhor horário para a assembleia?", proxima(enquetes).getStringExtra("enquete"));
    }

    @Test
    public void recargaOuSaidaDuranteACargaNaoDeixaDialogoAberto() {
        entra("maria.silva", "1234", false);
        // Holding the background tasks keeps each screen still loading while it is left or
        // resumed.
        CountDownLatch solta = seguraTarefas();
        for (Class<? extends Activity> tela : Arrays.asList(EnquetesActivity.class, LivroOcorrenciaActivity.class, FaleConoscoActivity.class)) {
            // Destroying a screen mid-load must leave no dialog open.
            controla(tela, new Intent()).pause().stop().destroy(); // left while it loads
            assertFalse(tela.getSimpleName(), dialogoAberto());
        }
        for (Class<? extends Activity> tela : Arrays.asList(EnquetesActivity.class, LivroOcorrenciaActivity.class)) {
            controla(tela, new Intent()).pause().resume(); // back on the screen before the list arrives
        }
        // Released tasks finish against screens already gone or resumed again, and none may leave
        // a dialog behind.
        solta.countDown();
        esperaTarefas();
        assertFalse(dialogoAberto());
        // Each list screen must also empty itself when a reload is refused.
        recargaRecusadaEsvazia(controla(EnquetesActivity.class, new Intent()), R.id.my_recycler_view);
        recargaRecusadaEsvazia(controla(LivroOcorrenciaActivity.class, new Intent()), R.id.my_recycler_view);

        solta = seguraTarefas();
        // With tasks held again and the session expired, a newly created contact screen must close
        // without any dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));
        fechadaSemDialogo(controla(FaleConoscoActivity.class, new Intent()));
        // Releasing and waiting lets the held tasks end before the next test starts.
        solta.countDown();
        esperaTarefas();
    }
}
