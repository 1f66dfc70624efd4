/*
 * Draws a radar: three concentric rings and a line from the centre. An endless ValueAnimator
 * advances the line's angle, and each animation frame stores the angle and invalidates, so onDraw
 * paints the new position.
 */
package com.fennotix.clean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 雷达扫描视图：三道圆环和一条转动的扫描线，start 开始转动，stop 停下
 */
public class LeiDaView extends View {

    public Paint ringPaint;
    public Paint linePaint;
    public float angle;
    public ValueAnimator sweepAnimator;

    public LeiDaView(Context context) {
        this(context, null);
    }

    public LeiDaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        // The rings are half-transparent white.
        ringPaint.setColor(0x80FFFFFF);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.WHITE);
        // One full turn every 1500 ms at constant speed, repeating until cancelled.
        sweepAnimator = ValueAnimator.ofFloat(0f, 360f);
        sweepAnimator.setDuration(1500);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void start() {
        // A second start while the sweep is running is ignored, so the line does not jump back to
        // 0.
        if (!sweepAnimator.isStarted()) {
            sweepAnimator.start();
        }
    }

    public void stop() {
        // Cancelling leaves angle at its last value, so the line stays where it stopped.
        sweepAnimator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 200 by 100 view gives centre (100, 50), radius 48, and rings of 16, 32 and
        // 48. The 2 keeps the stroke inside the view.
        float radius = Math.min(cx, cy) - 2f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        double rad = Math.toRadians(angle);
        // Angle 0 points right. As it grows the line turns clockwise, because screen y grows
        // downward.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), linePaint);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the updates for a view that is no longer attached.
        sweepAnimator.cancel();
    }
}
