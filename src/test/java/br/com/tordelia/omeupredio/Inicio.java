/*
 * Boots the app the way a launcher would. Telas.servidor runs first, then the launcher activity is
 * resolved from the package manager and set up, and the Intent it starts is set up in turn. foto
 * renders each activity's decor view to a file.
 */
package br.com.tordelia.omeupredio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static br.com.tordelia.omeupredio.Telas.proxima;

/**
 * The start (see README): starts the server stand-in, launches the manifest's launcher activity under Robolectric
 * (the host) and writes a picture of each screen it shows, the splash and then the login, to target/telas.
 * Run with: mvn test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void inicia() throws Exception {
        Telas.servidor();
        Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Activity.class.forName is the static Class.forName; the class comes from the launcher
        // Intent, so the test follows whatever the manifest declares.
        Activity splash = Robolectric.buildActivity(Activity.class.forName(lancador.getComponent().getClassName())
                .asSubclass(Activity.class), lancador).setup().get();
        foto(splash, "1-splash");
        // The Intent the splash started is loaded by class name in the same way as the splash.
        Intent login = proxima(splash);
        foto(Robolectric.buildActivity(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login)
                .setup().get(), "2-login");
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its size, and GraphicsMode NATIVE makes the
     * drawing produce real pixels. The folder comes from the telas.dir property, else
     * target/telas, and is created if missing; PNG ignores the quality of 100.
     */
    static void foto(Activity tela, String nome) throws Exception {
        View v = tela.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File pasta = new File(System.getProperty("telas.dir", "target/telas"));
        pasta.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pasta, nome + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela: " + new File(pasta, nome + ".png").getAbsolutePath());
    }
}
