/*
 * Attaches a view 10 wide and 0 high to the content frame of an activity and animates its height
 * with AnimUtil.animateHeightFast. The main looper is then advanced by 500 ms so the animation
 * runs to its end, where the layout height must equal the target of 240.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilRobolectricTest {

    @Test
    public void heightAnimationEndsAtTheTargetHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(10, 0));

        AnimUtil.animateHeightFast(view, 40, 240);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(240, view.getLayoutParams().height);
    }
}
