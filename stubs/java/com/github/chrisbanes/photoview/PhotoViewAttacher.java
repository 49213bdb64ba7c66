// Stand-in for the PhotoView library (com.github.chrisbanes.photoview.PhotoViewAttacher): pinch-zoom
// (ScaleGestureDetector, 1x to 3x around the fingers) and drag-pan of an ImageView's picture through its
// image matrix. update() fits the current drawable in the view (centred) and resets the zoom; the fit is
// redone when the view's size changes. The picture is kept inside the view (centred where it is smaller).
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float ESCALA_MAXIMA = 3f;

    private final ImageView imageView;
    private final ScaleGestureDetector detectorEscala;
    private final Matrix matrizBase = new Matrix();
    private final Matrix matrizUsuario = new Matrix();
    private final Matrix matrizFinal = new Matrix();
    private float escala = 1f;
    private float ultimoX, ultimoY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        detectorEscala = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float fator = detector.getScaleFactor();
                        float nova = Math.max(1f, Math.min(ESCALA_MAXIMA, escala * fator));
                        fator = nova / escala;
                        escala = nova;
                        matrizUsuario.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
                        aplica();
                        return true;
                    }
                });
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
    }

    /** Reajusta a imagem atual a vista e volta ao zoom inicial. */
    public void update() {
        Drawable d = imageView.getDrawable();
        float largura = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float altura = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || largura <= 0 || altura <= 0) {
            return;
        }
        matrizBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, largura, altura), Matrix.ScaleToFit.CENTER);
        matrizUsuario.reset();
        escala = 1f;
        aplica();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detectorEscala.onTouchEvent(event);
        // o arrasto segue o ponto medio dos dedos; muda de referencia quando um dedo entra ou sai
        float x = 0, y = 0;
        int n = event.getPointerCount();
        int saindo = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0; i < n; i++) {
            if (i != saindo) {
                x += event.getX(i);
                y += event.getY(i);
            }
        }
        int contados = saindo == -1 ? n : n - 1;
        x /= contados;
        y /= contados;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !detectorEscala.isInProgress()) {
            matrizUsuario.postTranslate(x - ultimoX, y - ultimoY);
            aplica();
        }
        ultimoX = x;
        ultimoY = y;
        return true;
    }

    /** Mantem a imagem dentro da vista e a mostra com a matriz final. */
    private void aplica() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        float largura = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float altura = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        matrizFinal.set(matrizBase);
        matrizFinal.postConcat(matrizUsuario);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrizFinal.mapRect(r);
        float dx = r.width() <= largura ? (largura - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < largura ? largura - r.right : 0;
        float dy = r.height() <= altura ? (altura - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < altura ? altura - r.bottom : 0;
        matrizUsuario.postTranslate(dx, dy);
        matrizFinal.postTranslate(dx, dy);
        imageView.setImageMatrix(matrizFinal);
    }
}
