/*
 * Opens CleanResultActivity for several result types the way callers do, through its static start
 * or startWithData methods, and builds the activity from the captured intent. Each test checks the
 * title, the text lines, which views are visible and the drawable resource of the result icon. A
 * size result is formatted as a size, speed-up as a percentage and cool-down as degrees in a
 * separate block. A type started without data shows only its fixed text.
 */
package com.fennotix.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {

    /** Starts the result screen as a caller does and returns it. */
    private CleanResultActivity open(int type, Long data) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null data picks start, so the screen opens with no value at all rather than a zero.
        if (data == null) {
            CleanResultActivity.start(caller, type, false);
        } else {
            CleanResultActivity.startWithData(caller, type, data, false);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int icon(Activity a) {
        // Robolectric records which resource a drawable was created from, so the icon is compared
        // by resource id.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_clean_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sizeTypeShowsCleanedSize() {
        // 5 * 1024 * 1024 bytes is shown as 5.0 MB, so the formatter works in 1024-based units
        // with one decimal.
        CleanResultActivity a = open(CleanResultActivity.TYPE_APK_CLEAN_SIZE, 5L * 1024 * 1024);
        assertEquals("安装包清理", text(a, R.id.tv_title));
        assertEquals("成功清理", text(a, R.id.tv_clean_item));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_clean_item1).getVisibility());
        assertEquals("5.0 MB", text(a, R.id.tv_clean_item1));
        assertEquals("垃圾", text(a, R.id.tv_clean_item2));
        assertEquals(R.drawable.ic_junk_clean_result, icon(a));
        // no ad is served, so the slot stays hidden; back closes the screen
        assertEquals(View.GONE, a.findViewById(R.id.vg_ad_container).getVisibility());
        a.findViewById(R.id.vg_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void speedUpShowsPercentage() {
        // The value 7 is shown as is, followed by a percent sign.
        CleanResultActivity a = open(CleanResultActivity.TYPE_SPEED_UP, 7L);
        assertEquals("一键加速", text(a, R.id.tv_title));
        assertEquals("运行速度已提升", text(a, R.id.tv_clean_item));
        assertEquals("7%", text(a, R.id.tv_clean_item1));
        assertEquals(R.drawable.ic_speed_result, icon(a));
    }

    @Test
    public void coolDownShowsDegreesInsteadOfTheItemLine() {
        // Cool-down hides the usual item line and shows the value in the temperature block
        // instead.
        CleanResultActivity a = open(CleanResultActivity.TYPE_COOL_DOWN, 3L);
        assertEquals("手机降温", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.tv_clean_item).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.vg_cool_down).getVisibility());
        assertEquals("3°C", text(a, R.id.tv_temp));
        assertEquals(R.drawable.ic_cool_down_result, icon(a));
    }

    @Test
    public void typeWithoutDataShowsItsTextOnly() {
        // Without data, the value line is hidden entirely.
        CleanResultActivity a = open(CleanResultActivity.TYPE_POWER_SAVE, null);
        assertEquals("超强省电", text(a, R.id.tv_title));
        assertEquals("已达到最佳状态", text(a, R.id.tv_clean_item));
        assertEquals(View.GONE, a.findViewById(R.id.tv_clean_item1).getVisibility());
        assertEquals(R.drawable.ic_save_power_result, icon(a));
    }
}
