/*
 * Contract for an object that takes touch events on a view and keeps the image and view
 * rectangles. It reports each new supplementary matrix to an OnMatrixChangeListener and exposes
 * that matrix's scale. setEnabled switches the touch handling on and off.
 */
package app.junk.adapter;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns touch gestures on a view into a supplementary matrix for the image drawn in it.
 */
public interface ImageAttacher {

    void setOnMatrixChangeListener(OnMatrixChangeListener listener);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean onTouchEvent(MotionEvent event);

    void setImageRect(RectF imageRect);

    void setViewRect(RectF viewRect);

    Matrix getSuppMatrix();

    float getScale();

    interface OnMatrixChangeListener {
        void onMatrixChanged(Matrix matrix);
    }
}
