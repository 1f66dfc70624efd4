/*
 * Shows a filled circle at the centre of a RelativeLayout while it is touched. ACTION_DOWN sets
 * pressed and animates radiusRatio from 0 to 1 through setRadiusRatio, which redraws; onDraw
 * paints a circle of maxRadius times that ratio at the centre found in onMeasure. Any action other
 * than down or move clears the flag and the ratio, and the animator's end listener clears the
 * ratio again if the press ended while the growth was still running.
 */
package com.fennotix.clean.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import app.util.DensityUtils;

public class PressedRippleLayout extends RelativeLayout {

    public static final int ANIMATION_DURATION = 50;
    public static final String RADIUS_RATIO_PROPERTY = "radiusRatio";

    /**
     * 20 dp converted to pixels when the class loads; with radiusRatio 0.5 the circle is 10 dp
     * across the radius.
     */
    public static final int DEFAULT_RADIUS = DensityUtils.dp2px(20.0F);
    public ObjectAnimator rippleAnimator;
    public Paint ripplePaint;
    public boolean animatorReady;
    public int rippleColor = 0;
    public int maxRadius = DEFAULT_RADIUS;
    // 半径的比例
    public float radiusRatio;
    public float centerX, centerY;
    public boolean pressed;

    public PressedRippleLayout(Context context) {
        this(context, null);
    }

    public PressedRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple();
    }

    public static boolean isRippleActive(PressedRippleLayout layout) {
        return layout.pressed;
    }

    public static float assignRadiusRatio(PressedRippleLayout layout, float radiusRatio) {
        layout.radiusRatio = radiusRatio;
        return radiusRatio;
    }

    @Keep
    public void setRadiusRatio(float radiusRatio) {
        if (this.radiusRatio != radiusRatio) {
            this.radiusRatio = radiusRatio;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At ratio 0 the radius is 0, so an idle layout shows no circle.
        float finalRadius = maxRadius * radiusRatio;
        canvas.drawCircle(centerX, centerY, finalRadius, ripplePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 300 by 120 layout puts the ripple centre at (150, 60).
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // initRipple sets animatorReady to true, so the else branch, which jumps straight
                // to full size, runs only if a caller clears the flag.
                if (animatorReady) {
                    rippleAnimator.start();
                } else {
                    radiusRatio = 1.0f;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;

            // UP, CANCEL and every other non-move action end the ripple at once.
            default:
                pressed = false;
                radiusRatio = 0;
                invalidate();
                break;
        }
        // setClickable(true) in initRipple makes the base handler consume the event, so the layout
        // keeps receiving the rest of the gesture after DOWN.
        return super.onTouchEvent(event);
    }

    @SuppressLint("NewApi")
    private void initRipple() {
        setClickable(true);
        // 让viewGroup可以在父类的dispatchDraw()中执行自己的onDraw()方法
        setWillNotDraw(false);
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setDither(true);
        // rippleColor starts at 0, fully transparent, so the circle is invisible until
        // setRippleColor supplies a colour.
        ripplePaint.setColor(rippleColor);

        animatorReady = true;
        rippleAnimator = ObjectAnimator.ofFloat(this, RADIUS_RATIO_PROPERTY, 0, 1.0f);
        // The circle grows linearly from nothing to maxRadius in 50 ms.
        rippleAnimator.setDuration(ANIMATION_DURATION);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the finger is still down when the animation ends, the circle stays at full
                // size until the touch ends.
                if (!isRippleActive(PressedRippleLayout.this)) {
                    // 手指已抬起时，动画结束后清除波纹
                    assignRadiusRatio(PressedRippleLayout.this, 0f);
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setRippleColor(int rippleColor) {
        if (this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            if (ripplePaint != null) {
                ripplePaint.setColor(rippleColor);
            }
            invalidate();
        }
    }

}
