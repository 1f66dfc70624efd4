/*
 * Converts dp to whole pixels by scaling with the display density and rounding half up, using
 * either a context's resources or the system's display metrics.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel, so 1 dp at density 2.625 gives 3 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * For callers without a Context: uses the system display metrics.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
