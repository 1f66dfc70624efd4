/*
 * Animates a view's layout height between two pixel values. A ValueAnimator runs over the integers
 * 1 to 100, and IntEvaluator turns each step into a fraction of the distance. The started variants
 * write the new height on every frame, while createHeightAnimator returns the same animator
 * unstarted. FractionUpdateListener with createAnimator forwards only the fraction to a caller's
 * callback.
 */
package app.util;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

public class AnimUtil {

    @TargetApi(11)
    public static void animateHeight(final View view, final int from, final int to, long duration) {
        // Nothing is animated when the view or its layout params are absent, because every frame
        // writes into those params.
        if (view == null || view.getLayoutParams() == null)
            return;
        // Counting from 1 rather than 0 means the first frame already moves a hundredth of the
        // way: with from 0 and to 400, value 1 gives height 4 and value 50 gives 200.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        view.setPivotX(0.5f);
        // A pivot Y of 0 puts the pivot at the top edge, which matters only for scaling or
        // rotation, not for the layout height change.
        view.setPivotY(0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public IntEvaluator intEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                float fraction = currentValue / 100f;
                // The params are fetched again and changed in place on each frame, and
                // requestLayout is what makes the new height take effect.
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = intEvaluator.evaluate(fraction, from, to);
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(duration).start();
    }

    @TargetApi(11)
    public static void animateHeightSlow(final View view, final int from, final int to) {
        animateHeight(view, from, to, 900);

    }

    /**
     * This is the same per-frame height update as animateHeight, but it sets no pivot and always
     * runs for 200 ms.
     */
    @TargetApi(11)
    public static void animateHeightFast(final View view, final int from, final int to) {
        if (view == null || view.getLayoutParams() == null)
            return;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public IntEvaluator intEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                float fraction = currentValue / 100f;
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = intEvaluator.evaluate(fraction, from, to);
                view.requestLayout();
            }
        });
        valueAnimator.setDuration(200).start();
    }


    @TargetApi(11)
    public static Animator createHeightAnimator(final View view, final int from, final int to) {
        // Returns null instead of an animator when the view or its params are missing, so callers
        // must check before starting or combining it.
        if (view == null || view.getLayoutParams() == null)
            return null;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        view.setPivotX(0.5f);
        view.setPivotY(0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public IntEvaluator intEvaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                float fraction = currentValue / 100f;
                android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = intEvaluator.evaluate(fraction, from, to);
                view.requestLayout();
            }
        });
        // The animator is returned unstarted and with no duration set, so the caller decides its
        // timing and when it plays.
        return valueAnimator;
    }


    public interface FractionCallback {

        void onFraction(float fraction);
    }

    @TargetApi(11)
    public static class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Must be non-null by the time frames arrive, because onAnimationUpdate calls it without a
         * check.
         */
        public FractionCallback callback;

        public FractionUpdateListener(FractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int currentValue = (Integer) animation.getAnimatedValue();
            // For an animator built over 1 to 100, as createAnimator builds it, this gives
            // fractions from 0.01 to 1.0.
            float fraction = currentValue / 100f;
            callback.onFraction(fraction);
        }
    }


    @TargetApi(11)
    static public ValueAnimator createAnimator(FractionUpdateListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(listener);
        return valueAnimator;
    }

}
