/*
 * Robolectric tests drive several screens end to end: the porter's parcel menu, the camera capture
 * screen, the signature pad, the water-meter drill-down and its reading format. Each test opens an
 * activity through the helpers inherited from Telas, taps views by id or text, and then checks the
 * Intent the screen started, its result code and extras, or the latest Toast. State crosses
 * screens through static fields of LoginActivity and through the session set up before each test,
 * so a test that reads such a field writes it first.
 */
package br.com.tordelia.omeupredio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import br.com.tordelia.omeupredio.Activities.*;
import br.com.tordelia.omeupredio.Adapters.EdificiosListAdapter;
import br.com.tordelia.omeupredio.Adapters.MedicoesMesanoListAdapter;
import br.com.tordelia.omeupredio.Adapters.UnidadesLeituraListAdapter;
import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.Model.Unidade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes Bitmap compression and decoding real, which the JPEG and PNG byte checks
 * below depend on; Conscrypt is switched off, so Robolectric installs no Conscrypt security
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassesNovasTest extends Telas {

    /** The session that the login starts (each screen closes in onResume without it). */
    @Before
    public void sessao() {
        new Funcoes().Session(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void porteiroEscolheRegistrarRetirarOuEntregues() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EncomendaPorteiroTipoActivity.class);
        // The toolbar title is taken from the Opcao extra, so passing ENCOMENDA CAPTADOR checks
        // that the title shows that text unchanged.
        EncomendaPorteiroTipoActivity tela = abre(EncomendaPorteiroTipoActivity.class, i.putExtra("Opcao", "ENCOMENDA CAPTADOR"));
        assertEquals("ENCOMENDA CAPTADOR", ((Toolbar) tela.findViewById(R.id.my_toolbar)).getTitle().toString());
        // Each tap is checked against the Intent read right after it, so the three buttons are
        // verified in order, one started screen per tap.
        toca(tela, R.id.btnRegistrar);
        assertEquals(EncomendasPorteiroCapturaActivity.class.getName(), proxima(tela).getComponent().getClassName());
        toca(tela, R.id.btnRetirar);
        Intent retirar = proxima(tela);
        assertEquals(EncomendaPorteiroActivity.class.getName(), retirar.getComponent().getClassName());
        assertEquals("2", retirar.getStringExtra("modo"));
        toca(tela, R.id.btnEntregues);
        assertEquals(EncomendaPorteiroFiltroActivity.class.getName(), proxima(tela).getComponent().getClassName());
    }

    @Test
    public void cameraDevolveOCaminhoDoJpegECancelarNaoDevolveNada() throws Exception {
        // The permission is granted up front, so the screen launches the capture Intent straight
        // away instead of asking; the next test covers the asking path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera2Activity camera = abre(Camera2Activity.class, new Intent());
        Intent pedido = proxima(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        // the camera app writes the photo to the file that the given Uri names (FotoProvider's mapping)
        Uri saida = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // resolveContentProvider gives null for an authority no provider declares, so this proves
        // the output Uri points at a provider the camera app can write through.
        assertNotNull(camera.getPackageManager().resolveContentProvider(saida.getAuthority(), 0));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Writes an 8x8 JPEG at the spot the capture would fill: the external Pictures dir, named
        // by the Uri's last path segment.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Files.write(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saida.getLastPathSegment()).toPath(), jpeg.toByteArray());
        // RESULT_OK comes with an empty Intent, as capture apps return when EXTRA_OUTPUT was
        // given, so the screen has to find the photo through its own file path.
        shadowOf(camera).receiveResult(pedido, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        // This screen reports success with result code 1, not Activity.RESULT_OK (which is -1), so
        // callers must test for 1.
        assertEquals(1, shadowOf(camera).getResultCode());
        // pathImg must be an absolute path whose bytes match the JPEG written above byte for byte.
        File foto = new File(shadowOf(camera).getResultIntent().getStringExtra("pathImg"));
        assertTrue(foto.isAbsolute());
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(foto.toPath()));

        camera = abre(Camera2Activity.class, new Intent());
        // A cancelled capture must finish with RESULT_CANCELED and no result Intent, so the caller
        // receives no path at all.
        shadowOf(camera).receiveResult(proxima(camera), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());
    }

    @Test
    public void cameraSemPermissaoPedeEAbreSeConcedidaOuFechaSeNegada() {
        String[] permissao = {Manifest.permission.CAMERA};
        Camera2Activity camera = abre(Camera2Activity.class, new Intent());
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        // Calls the permission callback directly, as the system would after the dialog; a grant
        // must then start image capture.
        camera.onRequestPermissionsResult(1, permissao, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, proxima(camera).getAction());

        camera = abre(Camera2Activity.class, new Intent());
        // A denial shows a toast and finishes the screen with RESULT_CANCELED instead of leaving
        // it open with nothing to show.
        camera.onRequestPermissionsResult(1, permissao, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissão da câmera negada.", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void assinaturaConfirmadaViraPngLimparRecomecaESairSemConfirmarMantem() {
        // Seeds the static signature field so the test can tell whether a refused confirm left it
        // untouched.
        LoginActivity.M_assinaturaBase64 = "anterior";
        AssinaturaActivity tela = abre(AssinaturaActivity.class, new Intent());
        View quadro = ((LinearLayout) tela.findViewById(R.id.llAssinatura)).getChildAt(0);
        // Drawing and then clearing leaves an empty pad; confirming it must be refused, keep the
        // seeded value and keep the screen open.
        risca(quadro);
        toca(tela, R.id.btnLimpar);
        toca(tela, R.id.btnConfirmar);
        assertEquals("Assine antes de confirmar!", ShadowToast.getTextOfLatestToast());
        assertEquals("anterior", LoginActivity.M_assinaturaBase64);
        assertFalse(tela.isFinishing());

        risca(quadro);
        toca(tela, R.id.btnConfirmar);
        assertTrue(tela.isFinishing());
        // The stored value is a Base64 PNG; bytes 1 to 3 of every PNG header read "PNG".
        byte[] png = Base64.decode(LoginActivity.M_assinaturaBase64, Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap imagem = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The image has the pad's width, and the two pixels show the stroke passes through (60,40)
        // in black while (60,80) stays white.
        assertEquals(quadro.getWidth(), imagem.getWidth());
        assertEquals(Color.BLACK, imagem.getPixel(60, 40));
        assertEquals(Color.WHITE, imagem.getPixel(60, 80));

        String assinada = LoginActivity.M_assinaturaBase64;
        tela = abre(AssinaturaActivity.class, new Intent());
        risca(((LinearLayout) tela.findViewById(R.id.llAssinatura)).getChildAt(0));
        // Leaving by the home button after drawing must not overwrite the signature that was
        // confirmed before.
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertTrue(tela.isFinishing());
        assertEquals(assinada, LoginActivity.M_assinaturaBase64);
    }

    @Test
    public void medicoesListaEdificiosDepoisMesesDepoisLeiturasDasUnidades() {
        proxima(loga("9013", "usuario.teste1", "teste"));
        MedicoesActivity medicoes = abre(MedicoesActivity.class, new Intent().putExtra("Opcao", "MEDIÇÕES"));
        // Earlier toasts are cleared so toast() can only see the one raised by the Gás tap.
        ShadowToast.reset();
        tocaTexto(medicoes, "Gás");
        assertEquals("Em desenvolvimento....!!!", toast());
        tocaTexto(medicoes, "Água");
        // The Intent the Água tap started is fed into a new screen, so it carries exactly the
        // extras the menu put on it.
        MedicoesEdificiosActivity tela = abre(MedicoesEdificiosActivity.class, proxima(medicoes));
        RecyclerView lista = tela.findViewById(R.id.my_recycler_view);
        Toolbar barra = tela.findViewById(R.id.my_toolbar);

        // One RecyclerView swaps adapters per level (buildings, then months, then units), so each
        // step waits for the adapter type rather than for a fixed time.
        espera(() -> lista.getAdapter() instanceof EdificiosListAdapter);
        assertEquals(Arrays.asList("901301 TORRE A", "901302 TORRE B"), linhas(lista, R.id.info1, R.id.info2));
        toque(lista, 0);
        espera(() -> lista.getAdapter() instanceof MedicoesMesanoListAdapter);
        assertEquals("Torre A", barra.getSubtitle().toString());
        // Months are listed newest first.
        assertEquals(Arrays.asList("FEVEREIRO/2019", "JANEIRO/2019", "DEZEMBRO/2018"), linhas(lista, R.id.info));
        toque(lista, 1);
        espera(() -> lista.getAdapter() instanceof UnidadesLeituraListAdapter);
        assertEquals("Torre A - JANEIRO/2019", barra.getSubtitle().toString());
        // A unit without a reading shows SEM LEITURA where the number would be.
        assertEquals(Arrays.asList("A 101 112.5", "A 102 87.0", "A 202 SEM LEITURA"), linhas(lista, R.id.info, R.id.info1));

        // Back climbs one level inside the same screen: the 3 months and the building subtitle
        // return instead of the activity closing.
        tela.onBackPressed();
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Torre A", barra.getSubtitle().toString());
    }

    @Test
    public void leituraComPontoDeMilharEVirgulaDecimalAparece() {
        Unidade u = new Unidade();
        u.setBloco("A");
        u.setApto("101");
        // Brazilian format with a dot for thousands and a comma for decimals: the adapter must
        // show 1.234,5 as 1234.5.
        u.setLeitura("1.234,5");
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        UnidadesLeituraListAdapter a = new UnidadesLeituraListAdapter(ctx, null, new java.util.ArrayList<>(Arrays.asList(u)));
        UnidadesLeituraListAdapter.ViewHolder h = a.onCreateViewHolder(new FrameLayout(ctx), 0);
        a.onBindViewHolder(h, 0);
        assertEquals("A 101 1234.5", h.textViewInfo.getText() + " " + h.textViewInfo1.getText());
    }

    @Test
    public void medicoesComSenhaErradaNaoListaEdificios() {
        // Sets a session with a wrong password, so the building request is refused.
        sessao("usuario.teste1", "errada");
        ShadowToast.reset();
        MedicoesEdificiosActivity tela = abre(MedicoesEdificiosActivity.class, new Intent().putExtra("tipoMedicao", "AGUA"));
        // A refusal shows this toast and leaves the list without any adapter.
        assertEquals("Não foi possível localizar os edifícios, verifique!.", toast());
        assertNull(((RecyclerView) tela.findViewById(R.id.my_recycler_view)).getAdapter());
    }
}
