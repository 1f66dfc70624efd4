/*
 * Draws a bitmap resource turning by ROTATION_STEP degrees per frame. Each onDraw draws at the
 * current angle and, while rotating is set, advances the angle and posts another invalidate, so
 * the loop keeps itself going; start sets the flag and requests the first frame, and stop clears
 * it so the loop ends after the frame in progress. The view is sized to the bitmap, and a recycled
 * bitmap is reloaded from its resource when drawing while rotating.
 */
package com.fennotix.clean.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.fennotix.clean.R;

public class RotationLoadingView extends View {

    public Context context;
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public int rotation;
    public boolean rotating;
    public PaintFlagsDrawFilter drawFilter;
    public final int ROTATION_STEP = 10;
    public int bitmapWidth;
    public int bitmapHeight;
    public boolean clockwise = true;
    public int resId = -1;

    public RotationLoadingView(Context context) {
        super(context);
        this.context = context;
        loadBitmap();
    }

    public RotationLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadBitmap();
    }

    private void loadBitmap() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The resource must decode to a BitmapDrawable, or this cast throws ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(getResID());
        this.bitmap = bitmapDrawable.getBitmap();
        invalidate();
    }

    private int getResID() {
        // -1 means no resource was set, so the default icon is used.
        return resId == -1 ? R.mipmap.icon_dengdai : resId;
    }

    public void release() {
        // Clearing the flag means no further frame is scheduled before the base detach callback
        // runs.
        stop();
        super.onDetachedFromWindow();
    }

    public void start() {
        rotating = true;
        invalidate();
    }

    public void stop() {
        rotating = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap.isRecycled() && rotating) {
            loadBitmap();
        }
        if (!bitmap.isRecycled()) {
            // The rotation pivot is the bitmap centre, which is also the view centre because
            // onMeasure sizes the view to the bitmap. Counter-clockwise turns the same angle back.
            matrix.setRotate(clockwise ? rotation : -rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, matrix, null);
            if (rotating) {
                // Speed depends on how often frames are drawn: 10 degrees per drawn frame.
                rotation += ROTATION_STEP;
                // After 360 is drawn the value becomes 370 and wraps to 0, the same angle as 360.
                if (rotation > 360) {
                    rotation = 0;
                }
                postInvalidate();
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // Ignores the parent's measure specs: a 64 by 64 bitmap gives a 64 by 64 view, which keeps
        // the rotation pivot at the view centre.
        setMeasuredDimension(bitmapWidth, bitmapHeight);
    }

    public void setResId(int resId) {
        this.resId = resId;
        // Reloads at once, so the next draw and measure pass use the new bitmap.
        loadBitmap();
        invalidate();
    }
}
