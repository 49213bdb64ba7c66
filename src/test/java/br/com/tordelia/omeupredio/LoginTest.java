package br.com.tordelia.omeupredio;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import br.com.tordelia.omeupredio.Activities.LoginActivity;
import br.com.tordelia.omeupredio.Activities.MenuActivity;

import static br.com.tordelia.omeupredio.Telas.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginTest {

    @BeforeClass
    public static void inicia() throws Exception {
        servidor();
    }

    private static LoginActivity loga(String codigo, String login, String senha) {
        LoginActivity tela = abre(LoginActivity.class, new Intent());
        escreve(tela, R.id.edtcodigo, codigo);
        escreve(tela, R.id.edtlogin, login);
        escreve(tela, R.id.edtsenha, senha);
        toca(tela, R.id.btnLogar);
        return tela;
    }

    @Test
    public void moradorEntraNoMenuDoSeuPredio() {
        Intent menu = proxima(loga("9013", "maria.silva", "1234"));
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        MenuActivity tela = abre(MenuActivity.class, menu);
        Toolbar barra = tela.findViewById(R.id.my_toolbar);
        assertEquals("Edifício Jardim das Flores", barra.getTitle().toString());
        assertEquals("Olá, Maria Silva", barra.getSubtitle().toString());
        RecyclerView grade = tela.findViewById(R.id.my_recycler_view);
        assertEquals(15, grade.getAdapter().getItemCount());
        assertEquals("00009013", LoginActivity.codigoCliente);
    }
}
