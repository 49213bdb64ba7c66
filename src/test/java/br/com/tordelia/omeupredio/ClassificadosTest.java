/*
 * Robolectric tests for the internal market and lost-and-found screens: listing open entries,
 * filtering by the category spinner and by the user's own items, detail screens with call and
 * WhatsApp actions, creating and closing an entry, and how the lists behave when a reload fails,
 * when a screen is resumed mid-load or when the session has expired. Each test signs in through
 * the login screen first, then drives activities opened by the inherited Telas helpers and checks
 * rows, toasts and started Intents. The private escolhe picks a spinner entry by its label and
 * idles the main looper so the filter applies before the next assertion.
 */
package br.com.tordelia.omeupredio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import br.com.tordelia.omeupredio.Activities.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Only the gallery-error test below opts into native graphics; the other tests run with
 * Robolectric's default graphics mode.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ClassificadosTest extends Telas {

    /** Mercado and achados e perdidos reach the menu only with the test logins (Ana Teste, 303-B). */
    @Before
    public void entra() {
        entraPeloLogin("usuario.teste1", "teste");
    }

    @Test
    public void mercadoListaOsAnunciosAbertosFiltraPorCategoriaEMeusItens() throws Exception {
        MercadoActivity tela = abre(MercadoActivity.class, new Intent().putExtra("Opcao", "MERCADO INTERNO"));
        RecyclerView lista = carregada(tela);
        // Each row joins title, seller with unit, and price; prices use the Brazilian format, so
        // 1200 shows as R$ 1.200,00.
        assertEquals(Arrays.asList(
                "Sofá 3 lugares Vendedor: Maria Silva / Unid: A101 R$ 850,00",
                "Bicicleta aro 29 Vendedor: João Souza / Unid: A202 R$ 1.200,00",
                "Aulas de violão Vendedor: Ana Teste / Unid: B303 R$ 80,00"), linhas(lista, R.id.info, R.id.info2, R.id.info3));

        // The category filter and Meus Itens combine: Móveis alone leaves the sofa; adding Meus
        // Itens leaves nothing, as the sofa is another resident's; back to all categories with
        // Meus Itens still on leaves only the user's own ad.
        escolhe(tela, "Móveis");
        assertEquals(Arrays.asList("Sofá 3 lugares"), linhas(lista, R.id.info));
        tocaTexto(tela, "Meus Itens");
        assertEquals(Arrays.asList(), linhas(lista, R.id.info));
        escolhe(tela, "Todas as categorias");
        assertEquals(Arrays.asList("Aulas de violão"), linhas(lista, R.id.info));

        puxa(tela); // every item again, a tap opens the one shown
        // The pull-to-refresh clears both filters, so the count returns to all 3 ads and row 0 is
        // the sofa again.
        espera(() -> lista.getAdapter().getItemCount() == 3);
        toque(lista, 0);
        // The tapped ad's title travels to the detail screen in the titulo extra.
        assertEquals("Sofá 3 lugares", proxima(tela).getStringExtra("titulo"));
    }

    @Test
    public void detalheDoAnuncioDeOutroMostraFotoELigaParaOVendedor() {
        MercadoActivity lista = abre(MercadoActivity.class, new Intent());
        toque(carregada(lista), 0);
        MercadoDetalheActivity tela = abre(MercadoDetalheActivity.class, proxima(lista));
        assertEquals("Unidade: A 101", texto(tela, R.id.tvMensagem1));
        assertEquals("Categoria: Móveis", texto(tela, R.id.tvMensagem3));
        // The close button is hidden because the signed-in user is not this ad's author.
        assertEquals(View.GONE, tela.findViewById(R.id.btnEncerraEncomenda).getVisibility());
        // The photo loads asynchronously, so the test waits for a bitmap and then checks its width
        // of 64.
        espera(() -> ((ImageView) tela.findViewById(R.id.ivImagem)).getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) ((ImageView) tela.findViewById(R.id.ivImagem)).getDrawable()).getBitmap().getWidth());

        // Each contact action asks for confirmation first, answered by sim; ACTION_DIAL opens the
        // dialer with the number without placing the call.
        tocaTexto(tela, "Ligar");
        sim();
        Intent discagem = proxima(tela);
        assertEquals(Intent.ACTION_DIAL, discagem.getAction());
        assertEquals("tel:11988881111", discagem.getDataString());
        tocaTexto(tela, "WhatsApp");
        sim();
        // WhatsApp gets the same number with country code 55 in front: 11988881111 becomes
        // 5511988881111.
        assertEquals("5511988881111", proxima(tela).getData().getQueryParameter("phone"));
    }

    @Test
    public void anuncioNovoPedeTituloEntraNaListaEOAutorOEncerra() throws Exception {
        MercadoActivity inicio = abre(MercadoActivity.class, new Intent());
        // The add action lives in the options menu, and its Intent opens the capture screen.
        shadowOf(inicio).clickMenuItem(R.id.menuadd);
        MercadoCapturaActivity captura = abre(MercadoCapturaActivity.class, proxima(inicio));
        Spinner categorias = captura.findViewById(R.id.SpinnerCategoria);
        // Categories fill in asynchronously, so the test waits for the 5 entries before pressing
        // anything.
        espera(() -> categorias.getCount() == 5);
        botao(captura, "Registrar");
        // With no title, registering shows this toast and the screen stays open.
        assertEquals("Informe o título do anúncio.", toast());
        escreve(captura, R.id.edtTitulo, "Televisor 32");
        escreve(captura, R.id.edtValor, "350");
        escolhe(captura, "Eletrônicos");
        // The gallery and the camera routes are both used on the same form before it is
        // registered.
        galeria(captura);
        assertTrue(((ImageView) captura.findViewById(R.id.ivImagem)).getDrawable() instanceof BitmapDrawable);
        tocaTexto(captura, "Câmera");
        fotografa(captura);
        ShadowToast.reset();
        botao(captura, "Registrar");
        assertEquals("Anúncio registrado com sucesso.", toast());
        assertTrue(captura.isFinishing());

        MercadoActivity mercado = abre(MercadoActivity.class, new Intent());
        RecyclerView lista = carregada(mercado);
        // The new ad is appended as row 3, after the three that existed, with 350 shown as R$
        // 350,00.
        assertEquals("Televisor 32 R$ 350,00", linhas(lista, R.id.info, R.id.info3).get(3));
        toque(lista, 3);
        MercadoDetalheActivity detalhe = abre(MercadoDetalheActivity.class, proxima(mercado));
        assertEquals("Categoria: Eletrônicos", texto(detalhe, R.id.tvMensagem3));
        espera(() -> ((ImageView) detalhe.findViewById(R.id.ivImagem)).getDrawable() instanceof BitmapDrawable);
        // For the author the contact block is hidden, and the close button is used instead.
        assertEquals(View.GONE, detalhe.findViewById(R.id.lnContato).getVisibility());
        ShadowToast.reset();
        toca(detalhe, R.id.btnEncerraEncomenda);
        sim();
        assertEquals("Item encerrado com sucesso.", toast());
        assertTrue(detalhe.isFinishing());
        // After closing, the list is back to the original 3 ads, so a closed entry is no longer
        // listed.
        assertEquals(3, carregada(abre(MercadoActivity.class, new Intent())).getAdapter().getItemCount());
    }

    @Test
    public void achadosEPerdidosListaOsAbertosEFiltraPorTipo() {
        AchadosPerdidosActivity tela = abre(AchadosPerdidosActivity.class, new Intent().putExtra("Opcao", "ACHADOS E PERDIDOS"));
        RecyclerView lista = carregada(tela);
        assertEquals(Arrays.asList(
                "Descrição: Chave com chaveiro azul, achada na garagem Cadastrado por: João Souza / Unid: A202 Reistrado: 05/02/2019",
                "Descrição: Guarda-chuva preto, esquecido no salão de festas Cadastrado por: Ana Teste / Unid: B303 Reistrado: 08/02/2019",
                "Descrição: Bolsa azul deixada na portaria Cadastrado por: Carlos Lima / Unid: Portaria Reistrado: 11/02/2019"),
                linhas(lista, R.id.info, R.id.info2, R.id.info3));
        escolhe(tela, "Perdido");
        // Perdido keeps a single entry, the umbrella.
        assertEquals(1, lista.getAdapter().getItemCount());

        toque(lista, 0);
        AchadosPerdidosDetalheActivity detalhe = abre(AchadosPerdidosDetalheActivity.class, proxima(tela));
        assertEquals("Descrição: Guarda-chuva preto, esquecido no salão de festas", texto(detalhe, R.id.tvMensagem5));
        // That entry was registered from the signed-in user's unit, so the close button shows and
        // the call button is hidden.
        assertEquals(View.VISIBLE, detalhe.findViewById(R.id.btnEncerraEncomenda).getVisibility());
        assertEquals(View.GONE, detalhe.findViewById(R.id.btnLigar).getVisibility());
    }

    @Test
    public void achadoLigaEAbreOWhatsAppSoDeQuemTemTelefone() {
        AchadosPerdidosActivity tela = abre(AchadosPerdidosActivity.class, new Intent());
        RecyclerView lista = carregada(tela);
        // With the Achado filter, row 0 is the key found in the garage, whose author has a phone.
        escolhe(tela, "Achado");
        toque(lista, 0);
        AchadosPerdidosDetalheActivity joao = abre(AchadosPerdidosDetalheActivity.class, proxima(tela));
        toca(joao, R.id.btnLigar);
        sim();
        assertEquals("tel:11966663333", proxima(joao).getDataString());
        toca(joao, R.id.btnWhats);
        sim();
        assertEquals("5511966663333", proxima(joao).getData().getQueryParameter("phone"));

        // Row 1 of the same filtered list is the bag left at the porter's desk, registered without
        // any phone.
        toque(lista, 1);
        AchadosPerdidosDetalheActivity detalhe = abre(AchadosPerdidosDetalheActivity.class, proxima(tela));
        assertEquals("Nome: Carlos Lima", texto(detalhe, R.id.tvMensagem2));
        ShadowToast.reset();
        // Without a phone, each button only shows a toast; no confirmation is asked and no Intent
        // is checked.
        toca(detalhe, R.id.btnLigar);
        assertEquals(":(  Telefone não informado", toast());
        toca(detalhe, R.id.btnWhats);
        assertEquals(":(  Telefone de WhatsApp não informado.", toast());
    }

    @Test
    public void achadoNovoPedeDescricaoEntraNaListaEOAutorOEncerra() throws Exception {
        AchadosPerdidosActivity inicio = abre(AchadosPerdidosActivity.class, new Intent());
        toca(inicio, R.id.fab);
        AchadosPerdidosCapturaActivity captura = abre(AchadosPerdidosCapturaActivity.class, proxima(inicio));
        // Registering asks for confirmation before validating, so the empty description is
        // reported only after sim.
        botao(captura, "Registrar");
        sim();
        assertEquals("Descreva o objeto.", toast());
        escreve(captura, R.id.edtObservacao, "Carteira marrom no elevador");
        toca(captura, R.id.radio_perdido);
        ShadowToast.reset();
        // No storage permission was granted in this test, so the gallery is refused with this
        // toast.
        tocaTexto(captura, "Galeria");
        assertEquals("Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", toast());
        tocaTexto(captura, "Câmera");
        fotografa(captura);
        assertTrue(((ImageView) captura.findViewById(R.id.ivImagem)).getDrawable() != null);
        galeria(captura);
        ShadowToast.reset();
        botao(captura, "Registrar");
        sim();
        assertEquals("Registrada com sucesso.", toast());

        AchadosPerdidosActivity achados = abre(AchadosPerdidosActivity.class, new Intent());
        RecyclerView lista = carregada(achados);
        // The new entry is appended as row 3.
        assertEquals("Descrição: Carteira marrom no elevador", linhas(lista, R.id.info).get(3));
        escolhe(achados, "Perdido");
        // Perdido now matches 2: the umbrella and the new wallet, which is row 1.
        assertEquals(2, lista.getAdapter().getItemCount());
        toque(lista, 1);
        AchadosPerdidosDetalheActivity detalhe = abre(AchadosPerdidosDetalheActivity.class, proxima(achados));
        espera(() -> ((ImageView) detalhe.findViewById(R.id.ivImagem)).getDrawable() instanceof BitmapDrawable);
        // The stored photo comes back from the detail screen as a bitmap 20 pixels wide.
        assertEquals(20, ((BitmapDrawable) ((ImageView) detalhe.findViewById(R.id.ivImagem)).getDrawable()).getBitmap().getWidth());
        ShadowToast.reset();
        toca(detalhe, R.id.btnEncerraEncomenda);
        sim();
        assertEquals("Item encerrado com sucesso.", toast());
        assertEquals(3, carregada(abre(AchadosPerdidosActivity.class, new Intent())).getAdapter().getItemCount());
    }

    @Test
    public void recargaSemRespostaEsvaziaAListaMostrada() throws Exception {
        // The market is kept as a controller so it can later be paused and resumed.
        ActivityController<MercadoActivity> mercado = controla(MercadoActivity.class, new Intent());
        RecyclerView anuncios = carregada(mercado.get());
        AchadosPerdidosActivity achados = abre(AchadosPerdidosActivity.class, new Intent());
        RecyclerView registros = carregada(achados);
        LoginActivity.senhaCliente = "trocada"; // the server answers the reloads with an error

        ShadowToast.reset();
        puxa(achados);
        assertEquals("Não foi possível localizar os achados a perdidos!", toast());
        // Draining the main looper lets the RecyclerView lay out; zero children proves the old
        // rows were removed, not left on screen to tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, registros.getChildCount()); // no old row left to tap
        ShadowToast.reset();
        puxa(mercado.get());
        assertEquals("Não foi possível localizar os classificados!", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, anuncios.getChildCount());

        tocaTexto(mercado.get(), "Meus Itens"); // back on the screen in this mode, the reload fails again
        ShadowToast.reset();
        // Resuming reloads the list, and the failure must leave the adapter empty rather than keep
        // the filtered old data.
        mercado.pause().resume();
        assertEquals("Não foi possível localizar os classificados!", toast());
        assertEquals(0, anuncios.getAdapter().getItemCount());
    }

    @Test
    public void voltarATelaDuranteACargaNaoDeixaDialogoPreso() {
        for (Class<? extends Activity> tela : Arrays.asList(MercadoActivity.class, AchadosPerdidosActivity.class)) {
            ActivityController<? extends Activity> c = controla(tela, new Intent());
            Spinner categorias = c.get().findViewById(R.id.SpinnerCategoria);
            // Waits for both the category spinner and the list, so the resumes below start from a
            // loaded screen.
            espera(() -> categorias.getAdapter() != null && c.get().<RecyclerView>findViewById(R.id.my_recycler_view).getAdapter() != null);
            // Two resumes in a row start two loads, each able to show a dialog; once the second
            // has ended, neither dialog may still be showing.
            c.pause().resume();
            Dialog primeira = ShadowDialog.getLatestDialog();
            c.pause().resume(); // back again before that load has ended
            Dialog segunda = ShadowDialog.getLatestDialog();
            espera(() -> !segunda.isShowing());
            assertFalse(primeira.isShowing());
        }
    }

    @Test
    public void sessaoVencidaFechaAsTelasSemCargaNemDialogoAberto() {
        // Detail Intents are taken while the session is still valid, so the detail screens can be
        // reopened after it expires.
        ActivityController<MercadoActivity> mercado = controla(MercadoActivity.class, new Intent());
        toque(carregada(mercado.get()), 0);
        Intent anuncio = proxima(mercado.get());
        ActivityController<AchadosPerdidosActivity> achados = controla(AchadosPerdidosActivity.class, new Intent());
        toque(carregada(achados.get()), 0);
        Intent achado = proxima(achados.get());
        mercado.pause();
        achados.pause();
        // Advancing the main looper's clock by TempoSessao plus one minute expires the session
        // while both lists are paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(LoginActivity.TempoSessao + 1));

        // Each screen, resumed or newly created, must close with no dialog left open.
        fechadaSemDialogo(mercado.resume());
        fechadaSemDialogo(achados.resume());
        fechadaSemDialogo(controla(MercadoDetalheActivity.class, anuncio));
        fechadaSemDialogo(controla(AchadosPerdidosDetalheActivity.class, achado));
        for (Activity tela : Arrays.asList(abre(MercadoActivity.class, new Intent()), abre(AchadosPerdidosActivity.class, new Intent()))) {
            Spinner categorias = tela.findViewById(R.id.SpinnerCategoria);
            espera(() -> categorias.getAdapter() != null); // the categories reach the closed screen
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real decode: a missing file gives no bitmap
    public void imagemDaGaleriaSemArquivoAvisaOErro() {
        // Registers Galeria under the authority galeria; nothing serves nuvem in this test, so the
        // first Uri has no provider and the second names a file that does not exist.
        Robolectric.setupContentProvider(Galeria.class, "galeria");
        for (Class<? extends Activity> tela : Arrays.asList(MercadoCapturaActivity.class, AchadosPerdidosCapturaActivity.class)) {
            Activity captura = abre(tela, new Intent());
            shadowOf(captura.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            for (String imagem : Arrays.asList("content://nuvem/foto/1", "content://galeria/nao/existe.jpg")) {
                tocaTexto(captura, "Galeria");
                Intent escolha = proxima(captura);
                ShadowToast.reset();
                shadowOf(captura).receiveResult(escolha, Activity.RESULT_OK, new Intent().setData(Uri.parse(imagem)));
                // Both Uris must end in the same toast on both capture screens; the class name is
                // the assertion message, so a failure tells which screen broke.
                assertEquals(tela.getSimpleName(), "Erro ao carregar o arquivo", toast());
            }
        }
    }

    /** Picks the spinner entry that shows this text. */
    private static void escolhe(android.app.Activity tela, String texto) {
        Spinner s = tela.findViewById(R.id.SpinnerCategoria);
        // The entries load asynchronously, so the spinner must have items before the search.
        espera(() -> s.getCount() > 0);
        // The loop does not stop at the first match, and when no label matches the selection stays
        // as it was.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(texto)) {
                s.setSelection(i);
            }
        }
        // Idling the main looper delivers the spinner's selection callback, so the filter is
        // applied before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
