/*
 * Draws an arc centred over its children in two modes. startAnim spins a quarter arc until
 * stopAnim is called; startCleanAnim sweeps it from the top into a full circle while counting the
 * shown size down and reporting each step to the ClearListener. Both animators write startAngle
 * and sweepAngle, which onDraw reads, and setSizeMb keeps the number the countdown starts from.
 */
package com.fennotix.clean.home.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.clean.R;

/**
 * 一键加速的动画头部：扫描时转动的圆弧，清理时走完一圈的进度弧，并显示可释放的大小和应用数。
 * Its children come from activity_phone_access: the title line, tv_anim_size, tv_gb and
 * tv_app_count.
 */
public class AccessAnimView extends RelativeLayout {

    public Paint arcPaint;
    public RectF arcRect = new RectF();
    /**
     * Degrees clockwise from the 3 o'clock direction, as Canvas.drawArc measures them.
     */
    public float startAngle;
    public float sweepAngle = 90f;
    public ValueAnimator scanAnimator;
    public ValueAnimator cleanAnimator;
    public ClearListener listener;
    public AnimationEnd animationEnd;
    /**
     * Last value passed to setSizeMb; startCleanAnim counts down from it.
     */
    public int sizeMb;

    public AccessAnimView(Context context) {
        this(context, null);
    }

    public AccessAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without this call the arc would never be drawn.
        setWillNotDraw(false);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8f);
        // White at about 80% opacity.
        arcPaint.setColor(0xCCFFFFFF);
    }

    public View getLineTitle() {
        return findViewById(R.id.line_title);
    }

    public TextView getUnitText() {
        return findViewById(R.id.tv_gb);
    }

    public void setListener(ClearListener listener) {
        this.listener = listener;
    }

    public void setAnimationEnd(AnimationEnd animationEnd) {
        this.animationEnd = animationEnd;
    }

    /**
     * 扫描动画：圆弧不停转动，直到 stopAnim
     */
    public void startAnim() {
        // Cancelling first keeps a second call from leaving two endless animators running.
        stopAnim();
        // Resets the quarter arc, because a clean animation leaves sweepAngle at up to 360.
        sweepAngle = 90f;
        scanAnimator = ValueAnimator.ofFloat(0f, 360f);
        scanAnimator.setDuration(1000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        // Runs until it is cancelled; nothing ends it on its own.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        scanAnimator.start();
    }

    public void stopAnim() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    /**
     * 清理动画：进度弧从 0 走到 100，大小随之减到 0，结束时先回调 animationEnd，再回调 onCleanFinish。
     * animate 为 true 时走 2 秒，否则 1 秒。
     */
    public void startCleanAnim(boolean animate) {
        // Captured once, because setSizeMb below overwrites sizeMb on every frame and would shrink
        // the base: 500 MB at progress 40 shows 500 * 60 / 100 = 300.
        final int startSize = sizeMb;
        cleanAnimator = ValueAnimator.ofInt(0, 100);
        cleanAnimator.setDuration(animate ? 2000 : 1000);
        cleanAnimator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            // -90 starts the arc at 12 o'clock; 3.6 degrees per percent reaches 360 at 100.
            startAngle = -90f;
            sweepAngle = progress * 3.6f;
            setSizeMb(startSize * (100 - progress) / 100);
            if (listener != null) {
                listener.onCleanProgress(progress);
            }
        });
        cleanAnimator.addListener(new AnimatorListenerAdapter() {
            // Also called if the animator is cancelled while its listeners are still attached.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEnd != null) {
                    animationEnd.onAnimationEnd();
                }
                if (listener != null) {
                    listener.onCleanFinish();
                }
            }
        });
        cleanAnimator.start();
    }

    public void setListInfoSize(int size) {
        ((TextView) findViewById(R.id.tv_app_count)).setText(size + "个应用");
    }

    /**
     * sizeMb 为可释放的大小，单位 MB
     */
    public void setSizeMb(int sizeMb) {
        this.sizeMb = sizeMb;
        ((TextView) findViewById(R.id.tv_anim_size)).setText(String.valueOf(sizeMb));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses a third of the shorter side as the radius, centred: a 300 x 450 view gets radius
        // 100 and the rectangle 50,125 to 250,325.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        arcRect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
        if (cleanAnimator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd and would
            // deliver onCleanFinish after the view has gone.
            cleanAnimator.removeAllListeners();
            cleanAnimator.cancel();
        }
    }

    public interface ClearListener {
        void onCleanProgress(int progress);

        void onCleanFinish();
    }

    public interface AnimationEnd {
        void onAnimationEnd();
    }
}
