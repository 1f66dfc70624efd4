/*
 * Spins an image view continuously, one full turn per second, driven by a three-state switch:
 * toggle starts a stopped spin, pauses a running one and resumes a paused one, while pause and
 * stop force a state directly. state records what was last asked of the animator.
 */
package com.fennotix.clean.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {

    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public ObjectAnimator rotateAnimator;
    public int state;

    public RotateImageView(Context context) {
        super(context);
        setupAnimator();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimator();
    }

    private void setupAnimator() {
        state = STATE_STOPPED;
        // Animates the view's rotation property from 0 to 360 and repeats forever from 0, so the
        // turn never reverses.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void pause() {
        rotateAnimator.pause();
        state = STATE_PAUSED;
    }

    public void toggle() {
        switch (state) {
            case STATE_RUNNING:
                rotateAnimator.pause();
                state = STATE_PAUSED;
                break;
            case STATE_PAUSED:
                rotateAnimator.resume();
                state = STATE_RUNNING;
                break;
            case STATE_STOPPED:
                // start begins again at 0 degrees, whereas resume in the paused case continues
                // from the angle where the spin stopped.
                rotateAnimator.start();
                state = STATE_RUNNING;
                break;
        }
    }

    public void stop() {
        // end finishes the animation instead of leaving it mid-turn, and the STOPPED state makes
        // the next toggle call start.
        rotateAnimator.end();
        state = STATE_STOPPED;
    }

}
