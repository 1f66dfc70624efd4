/*
 * Image view that starts an animated background as soon as that background is set from a resource.
 */
package com.fennotix.clean.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Scan-row spinner: an animated background (an animation-list) runs as soon as it is set.
 */
public class AnimImageView extends AppCompatImageView {

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Only this path starts the animation. A background set through setBackground is not
        // started here, and a drawable that is not Animatable is left as is.
        super.setBackgroundResource(resid);
        Drawable background = getBackground();
        if (background instanceof Animatable) {
            ((Animatable) background).start();
        }
    }
}
