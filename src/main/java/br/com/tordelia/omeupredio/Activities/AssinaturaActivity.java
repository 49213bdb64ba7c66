/*
 * Captures a finger-drawn signature and hands it back as a Base64 PNG in the static
 * LoginActivity.M_assinaturaBase64. onCreate sets up the toolbar and adds the inner Assinatura
 * view to llAssinatura. Assinatura gathers touch points into one Path, which both its onDraw and
 * Confirmar paint with the same Paint. onResume closes the screen once the session has expired,
 * and finish adds the slide-back animation to every exit.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import br.com.tordelia.omeupredio.Extras.Funcoes;
import br.com.tordelia.omeupredio.R;

public class AssinaturaActivity extends AppCompatActivity {

    /**
     * Created in onCreate; Limpar and Confirmar dereference it, so they can only run after
     * onCreate.
     */
    Assinatura assinatura;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Assinatura");
        toolbar.setSubtitle("Assine no quadro abaixo");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar colour follows the user's role: síndico theme or morador theme.
        if (LoginActivity.M_sindico == true) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        // quadro de assinatura
        assinatura = new Assinatura(this);
        LinearLayout llAssinatura = (LinearLayout) findViewById(R.id.llAssinatura);
        // MATCH_PARENT makes the board fill llAssinatura, and Confirmar later sizes its bitmap
        // from this view's laid-out width and height.
        llAssinatura.addView(assinatura, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so items other than home are consumed without any action.
        return true;
    }

    public void Limpar(View view) {
        assinatura.limpar();
    }

    // Grava a assinatura (PNG em Base64) para a tela da encomenda e fecha
    public void Confirmar(View view) {
        // The Path is empty only before the first touch or after limpar; a single tap already
        // makes it non-empty because ACTION_DOWN adds a zero-length segment.
        if (assinatura.caminho.isEmpty()) {
            Toast.makeText(this, "Assine antes de confirmar!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The bitmap has the view's own size, so path coordinates map one to one; it is filled
        // white first because a new ARGB_8888 bitmap starts transparent.
        Bitmap bitmap = Bitmap.createBitmap(assinatura.getWidth(), assinatura.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(assinatura.caminho, assinatura.pincel);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        LoginActivity.M_assinaturaBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        /***** Checando o Status do SESSION *****/
        if (new Funcoes().Session(getApplicationContext(), false) == false) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, the left-to-right slide also plays when Confirmar or the
        // session check closes the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Quadro que guarda o traço do dedo num Path e o desenha
    public class Assinatura extends View {

        /**
         * All strokes live in this one Path as separate subpaths, each started by the moveTo in
         * ACTION_DOWN.
         */
        Path caminho = new Path();
        Paint pincel = new Paint();

        public Assinatura(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            pincel.setAntiAlias(true);
            pincel.setColor(Color.BLACK);
            pincel.setStyle(Paint.Style.STROKE);
            pincel.setStrokeJoin(Paint.Join.ROUND);
            pincel.setStrokeCap(Paint.Cap.ROUND);
            // The stroke is 3 dp converted to pixels; for example, density 2.0 gives 6 px.
            pincel.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(caminho, pincel);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true for ACTION_DOWN is what makes the view receive the following MOVE
            // events; ACTION_UP and every other action fall to default and return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // um toque já deixa um ponto (traço de comprimento zero com ponta redonda)
                    caminho.moveTo(event.getX(), event.getY());
                    caminho.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    caminho.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return false;
            }
            // Requests an onDraw so the newly added segment appears.
            invalidate();
            return true;
        }

        public void limpar() {
            // After reset, Confirmar refuses again until a new touch adds points.
            caminho.reset();
            invalidate();
        }
    }
}
