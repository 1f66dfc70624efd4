/*
 * Turns gestures from a GestureHelper into a 2D transform, suppMatrix, for an image drawn inside a
 * view. At each gesture start and end the current matrix is saved into baseMatrix, and every
 * update rebuilds suppMatrix from that snapshot plus the gesture's rotation, scale and pan. The
 * zoom is then clamped to [minScale, maxScale], the image is centred or edge-clamped in viewRect,
 * and the OnMatrixChangeListener is notified. Touch reaches the helper only while the attacher is
 * enabled. mapViewToImage and mapImageToView convert between view pixels and coordinates
 * normalised to imageRect, so both rectangles must be set first.
 */
package app.junk.adapter;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class MatrixAttacher implements ImageAttacher, GestureHelper.Listener {

    public OnMatrixChangeListener matrixChangeListener = null;
    public boolean enabled = false;
    public boolean rotationEnabled = false;
    public boolean scaleEnabled = true;
    public boolean translationEnabled = true;
    public float minScale = 1.0f;
    public float maxScale = Float.POSITIVE_INFINITY;

    /**
     * Both rectangles are in view pixels. imageRect is the image's untransformed bounds, and
     * suppMatrix is applied on top of it.
     */
    public final RectF viewRect = new RectF();
    public final RectF imageRect = new RectF();

    /**
     * These are scratch objects reused across calls: getScale, the two mapping methods and zoomTo
     * all write into matrixValues.
     */
    public final RectF mappedRect = new RectF();
    /**
     * baseMatrix is the snapshot taken at a gesture's start or end, and suppMatrix is the live
     * transform. drawMatrix only holds the inverse of suppMatrix during mapViewToImage.
     */
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final float[] matrixValues = new float[9];

    public GestureHelper gestureHelper;

    public static MatrixAttacher create() {
        return new MatrixAttacher(GestureHelper.create());
    }

    public MatrixAttacher(GestureHelper gestureHelper) {
        this.gestureHelper = gestureHelper;
        // The attacher registers itself, so the helper's onStart, onUpdate and onEnd callbacks
        // arrive here.
        this.gestureHelper.setListener(this);
    }

    @Override
    public void setOnMatrixChangeListener(OnMatrixChangeListener matrixChangeListener) {
        this.matrixChangeListener = matrixChangeListener;
    }

    public void setScaleEnabled(boolean isScaleEnabled) {
        this.scaleEnabled = isScaleEnabled;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public RectF getViewRect() {
        return viewRect;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public boolean isTranslationEnabled() {
        return translationEnabled;
    }

    public void setTranslationEnabled(boolean isTranslationEnabled) {
        this.translationEnabled = isTranslationEnabled;
    }

    /**
     * Cancels any gesture in progress and returns both matrices to identity, which removes all
     * zoom, pan and rotation.
     */
    public void reset() {
        gestureHelper.cancel();
        baseMatrix.reset();
        suppMatrix.reset();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && gestureHelper.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also clears the transform, so re-enabling starts from identity.
        if (!enabled) {
            reset();
        }
    }

    public void setRotationEnabled(boolean isRotationEnabled) {
        this.rotationEnabled = isRotationEnabled;
    }

    @Override
    public void setImageRect(RectF imageRect) {
        this.imageRect.set(imageRect);
    }

    public RectF getImageRect() {
        return imageRect;
    }

    @Override
    public void setViewRect(RectF rect) {
        this.viewRect.set(rect);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void onStart(GestureHelper helper) {
        // onUpdate rebuilds from baseMatrix, so the helper's rotation, scale and offsets apply
        // relative to this snapshot rather than piling up on each other.
        baseMatrix.set(suppMatrix);
    }

    @Override
    public void onEnd(GestureHelper helper) {
        baseMatrix.set(suppMatrix);
    }

    public PointF mapViewToImage(PointF point) {
        if (point == null) {
            return null;
        }
        final float[] values = matrixValues;
        values[0] = point.x;
        values[1] = point.y;
        // The view point is mapped back through the inverse transform and then normalised. For
        // example, with imageRect (0,0,200,100) and an identity matrix, (50,25) becomes
        // (0.25,0.25).
        suppMatrix.invert(drawMatrix);
        drawMatrix.mapPoints(values, 0, values, 0, 1);
        normalizePoints(values, values, 1);
        return new PointF(values[0], values[1]);
    }

    public PointF mapImageToView(PointF point) {
        if (point == null) {
            return null;
        }
        final float[] values = matrixValues;
        values[0] = point.x;
        values[1] = point.y;
        // The order is the reverse of mapViewToImage. For example, with imageRect (0,0,200,100)
        // and a scale of 2 about the origin, (0.5,0.5) becomes (100,50) and then (200,100).
        denormalizePoints(values, values, 1);
        suppMatrix.mapPoints(values, 0, values, 0, 1);
        return new PointF(values[0], values[1]);
    }

    /**
     * Maps pixel positions to fractions of imageRect, where 0 is the left or top edge and 1 is the
     * right or bottom edge. A zero-width or zero-height rect makes the float division give
     * Infinity or NaN.
     */
    private void normalizePoints(float[] dst, float[] src, int points) {
        for (int i = 0; i < points; i++) {
            dst[2 * i + 0] = (src[2 * i + 0] - imageRect.left) / imageRect.width();
            dst[2 * i + 1] = (src[2 * i + 1] - imageRect.top) / imageRect.height();
        }
    }

    private void denormalizePoints(float[] dst, float[] src, int points) {
        for (int i = 0; i < points; i++) {
            dst[2 * i + 0] = src[2 * i + 0] * imageRect.width() + imageRect.left;
            dst[2 * i + 1] = src[2 * i + 1] * imageRect.height() + imageRect.top;
        }
    }

    @Override
    public Matrix getSuppMatrix() {
        return suppMatrix;
    }

    @Override
    public void onUpdate(GestureHelper helper) {
        if (helper == null) {
            return;
        }

        // Starting from the snapshot each time keeps repeated updates in one gesture from
        // compounding.
        suppMatrix.set(baseMatrix);

        // Rotation and scale pivot on the gesture focus. The zoom is clamped before the pan is
        // added, and centring runs last so it sees the final position.
        if (rotationEnabled) {
            // radians to degrees
            final float degrees = helper.getRotation() * 57.29578F;
            suppMatrix.postRotate(degrees,
                    helper.getFocusX(),
                    helper.getFocusY());
        }

        if (scaleEnabled) {
            final float scale = helper.getScale();
            suppMatrix.postScale(scale, scale,
                    helper.getFocusX(),
                    helper.getFocusY());
        }

        clampScaleAt(helper.getFocusX(), helper.getFocusY());

        if (translationEnabled) {
            suppMatrix.postTranslate(helper.getDx(),
                    helper.getDy());
        }

        if (translateToCenter()) {
            gestureHelper.notifyChanged();
        }

        // The listener is called after centring, so it always receives the corrected matrix.
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(suppMatrix);
        }
    }

    /**
     * The zoom factor, read from the matrix's x-scale and y-skew entries so that a rotation does
     * not change it.
     */
    @Override
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // For a scale of 2 rotated 30°, the entries are about 1.732 and 1, and hypot gives 2.
        return (float) Math.hypot(matrixValues[0], matrixValues[3]);
    }

    /**
     * When min exceeds max, the result is max. For example, clamp(5, 1, 3) gives 3.
     */
    private float clamp(float v, float min, float max) {
        return Math.min(Math.max(min, v), max);
    }

    /**
     * Sets an absolute zoom about an anchor given in normalised image coordinates, replacing any
     * rotation or pan. The anchor is moved to the view centre, and centring may then pull it back.
     * Example: with view and image both 200x100 and zoomTo(2, (0.75,0.5)), the anchor is (150,50),
     * the translation is (-50,0), the image left edge ends at -200, and the anchor sits at
     * (100,50).
     */
    public void zoomTo(float scale, PointF anchor) {
        if (anchor == null) {
            return;
        }

        if (gestureHelper.isActive()) {
            gestureHelper.cancel();
        }

        final float resultScale = clamp(scale, minScale, maxScale);

        final float[] values = matrixValues;
        values[0] = anchor.x;
        values[1] = anchor.y;
        denormalizePoints(values, values, 1);
        suppMatrix.setScale(resultScale, resultScale, values[0], values[1]);
        suppMatrix.postTranslate(viewRect.centerX() - values[0],
                viewRect.centerY() - values[1]);

        translateToCenter();

    }

    /**
     * Any active gesture is cancelled first so it stops driving the matrix. The given matrix's
     * values are copied into suppMatrix.
     */
    public void setSuppMatrix(Matrix matrix) {
        if (gestureHelper.isActive()) {
            gestureHelper.cancel();
        }
        suppMatrix.set(matrix);
    }

    /**
     * Rescales about the focus by clamped/scale. For example, a scale of 4 with maxScale 3 posts a
     * factor of 0.75, which leaves a scale of 3.
     */
    private void clampScaleAt(float focusX, float focusY) {
        final float scale = getScale();
        final float clamped = clamp(scale, minScale, maxScale);
        if (clamped != scale) {
            suppMatrix.postScale(clamped / scale, clamped / scale, focusX, focusY);
        }
    }

    /**
     * Maps imageRect through suppMatrix and shifts the image on each axis independently. It
     * returns true only when a shift was applied.
     */
    private boolean translateToCenter() {
        final RectF mapped = mappedRect;
        mapped.set(imageRect);
        suppMatrix.mapRect(mapped);

        final float dtx = getTranslationOffset(mapped.left, mapped.width(), viewRect.width());
        final float dty = getTranslationOffset(mapped.top, mapped.height(), viewRect.height());

        if (dtx != mapped.left || dty != mapped.top) {
            suppMatrix.postTranslate(dtx - mapped.left, dty - mapped.top);
            return true;
        }

        return false;
    }

    /**
     * Returns where the image should start on one axis. If the image is smaller than the view, it
     * is centred; otherwise its start is clamped so no gap shows at either edge. Examples: a view
     * of 100 and an image of 60 give 20. A view of 100 and an image of 300 give a margin of -200,
     * so a start of 10 becomes 0 and a start of -250 becomes -200.
     */
    private float getTranslationOffset(float imStart, float imSize, float viewSize) {
        final float offset;
        final float viewMargin = viewSize - imSize;
        if (viewMargin > 0.0f) {
            offset = viewMargin / 2.0f;
        } else {
            offset = clamp(imStart,
                    viewMargin,
                    0.0f);
        }
        return offset;
    }

}
