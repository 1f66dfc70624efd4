package com.fennotix.clean.home.clean.cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.util.DateUtils;
import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.home.clean.event.CoolDownEvent;

import f.a.a.c_2;
import f.a.a.l;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneCoolingActivityTest {

    public CoolDownEvent received;

    @l
    public void onCoolDownEvent(CoolDownEvent event) {
        received = event;
    }

    @Before
    public void register() {
        c_2.f().e(this);
    }

    @After
    public void unregister() {
        c_2.f().g(this);
    }

    @Test
    public void coolingMarksKeysPostsEventAndOpensResult3() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneCoolingActivity.class).putExtra("value", 38);
        PhoneCoolingActivity activity = Robolectric.buildActivity(PhoneCoolingActivity.class, intent).setup().get();
        assertEquals("38°C", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PhoneCoolingActivity.COOL_DURATION + 100));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("type", 0));
        assertEquals(38L, result.getLongExtra("data", 0));
        assertTrue(DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("cool_mode", 0)));
        assertEquals(38L, MmkvPreferences.getInstance().getLong("cool_mode_tip", 1));
        assertEquals(38, received.value);
        assertTrue(activity.isFinishing());
    }
}
