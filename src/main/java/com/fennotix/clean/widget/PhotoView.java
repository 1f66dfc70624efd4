/*
 * Wraps the zoomable image view's drawing so that any exception thrown by the parent's onDraw is
 * logged and dropped instead of propagating.
 */
package com.fennotix.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

public class PhotoView extends ZoomableDraweeView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            Log.e("PhotoView", String.valueOf(e.getMessage()));
        }
    }
}
