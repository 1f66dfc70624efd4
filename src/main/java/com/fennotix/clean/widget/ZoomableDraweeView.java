/*
 * Applies a pan-and-zoom matrix to the drawn picture. onLayout gives the attacher the view
 * rectangle, and onDraw gives it the current image bounds and wraps the hierarchy's drawing in the
 * attacher's matrix. Touches go to the attacher first, and each matrix change triggers a redraw.
 */
package com.fennotix.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.junk.adapter.ImageAttacher;
import app.junk.adapter.MatrixAttacher;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * Drawee view whose picture can be panned and pinch-zoomed: touches go to a MatrixAttacher and
 * its matrix is applied when the picture is drawn.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy>
        implements ImageAttacher.OnMatrixChangeListener {

    public final RectF imageBounds = new RectF();
    public final RectF viewBounds = new RectF();
    public ImageAttacher attacher;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A default hierarchy is set here so getHierarchy in onDraw always has one to read from.
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
        attacher = MatrixAttacher.create();
        attacher.setOnMatrixChangeListener(this);
        attacher.setEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewBounds.set(0, 0, getWidth(), getHeight());
        attacher.setViewRect(viewBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image bounds are re-read on every draw so the attacher always works with the current
        // ones.
        getHierarchy().getActualImageBounds(imageBounds);
        attacher.setImageRect(imageBounds);
        int saveCount = canvas.save();
        // The matrix applies only between save and restoreToCount, so later drawing on the canvas
        // is not transformed.
        canvas.concat(attacher.getSuppMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that the attacher uses is not passed on to the default handling.
        if (attacher.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // Redraws so that onDraw applies the new matrix.
        invalidate();
    }
}
