/*
 * Adds pinch zoom from 1x to 4x to an ImageView, plus dragging while zoomed. Every touch goes to a
 * ScaleGestureDetector. The first zoom step copies the displayed matrix and switches to MATRIX
 * scaling. After that, scaling and dragging both post changes to the same matrix. Returning to 1x,
 * or setting a new drawable, restores the scale type read from XML.
 */
package com.gb.laprensa.resources;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView con zoom de pellizco (1x a 4x) y arrastre mientras hay zoom. Al volver a 1x o al
 * cambiar la imagen recupera el scaleType del XML.
 */
public class TouchImageView extends ImageView {

    private static final float ZOOM_MAX = 4f;

    private final ScaleGestureDetector detectorEscala;
    private final Matrix matriz = new Matrix();
    private final ScaleType escalaOriginal;
    private float zoom = 1f;
    private float ultimoX, ultimoY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        escalaOriginal = getScaleType();
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target zoom. For example, 3.5 times a factor of 1.5 is 5.25, which
                // becomes 4.
                float nuevo = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), ZOOM_MAX));
                if (nuevo == 1f) {
                    resetZoom();
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starts from the matrix the original scale type was showing, so the image
                    // does not jump when switching to MATRIX.
                    matriz.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The scale is relative to the current zoom. Going from 2x to 3x posts 1.5 around
                // the pinch focus.
                matriz.postScale(nuevo / zoom, nuevo / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = nuevo;
                setImageMatrix(matriz);
                return true;
            }
        });
    }

    private void resetZoom() {
        zoom = 1f;
        setScaleType(escalaOriginal);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // El constructor de ImageView llega aquí antes de que existan los campos
        if (escalaOriginal != null) {
            resetZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detectorEscala.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Drags only while zoomed and not mid-pinch. The last position is still updated on
                // every move, so the next delta starts from the finger's current place.
                if (zoom > 1f && !detectorEscala.isInProgress()) {
                    matriz.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
                    setImageMatrix(matriz);
                }
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking continues from the other one. If pointer
                // 0 lifts, pointer 1's position is used.
                int queda = event.getActionIndex() == 0 ? 1 : 0;
                ultimoX = event.getX(queda);
                ultimoY = event.getY(queda);
                break;
            case MotionEvent.ACTION_DOWN:
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
        }
        // Always returns true so the view keeps receiving the rest of the gesture.
        return true;
    }
}
