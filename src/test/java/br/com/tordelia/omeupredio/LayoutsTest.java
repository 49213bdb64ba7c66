/*
 * Inflates every file in src/main/res/layout through its R.layout id, found by reflection on the
 * name without .xml, so a layout with an unknown view class or bad attribute fails here.
 */
package br.com.tordelia.omeupredio;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app's res/layout inflates in an AppCompat screen on the app's theme (support widgets, fragments). */
    @Test
    public void todosOsLayoutsInflam() throws Exception {
        AppCompatActivity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout pai = new FrameLayout(tela);
        for (File f : new File("src/main/res/layout").listFiles()) {
            String nome = f.getName().replace(".xml", "");
            try {
                // The FrameLayout only supplies layout params, since attachToRoot is false. A
                // RuntimeException is rethrown naming the layout, while a file with no R.layout
                // field throws NoSuchFieldException out of the test.
                assertNotNull(tela.getLayoutInflater().inflate(R.layout.class.getField(nome).getInt(null), pai, false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + nome, e);
            }
        }
    }
}
