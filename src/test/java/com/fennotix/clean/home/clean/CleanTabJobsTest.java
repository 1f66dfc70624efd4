/*
 * Runs the speed-up, power-saving and cooling jobs from HomeActivity's clean-tab cards. Each job
 * screen is built by hand from the intent that the card tap recorded, then the test follows it to
 * CleanResultActivity and checks the card text afterwards. Each test starts a fresh HomeActivity
 * with the static optimized flags cleared and two user packages installed, which the job lists
 * then show. tap returns only what one click opened, and assertResult checks the result intent's
 * type and data extras.
 */
package com.fennotix.clean.home.clean;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.home.HomeActivity;
import com.fennotix.clean.home.clean.cool.PhoneCoolingActivity;
import com.fennotix.clean.home.clean.power.PhoneSuperPowerDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Each job from its clean-tab card: the card opens the job, the job ends in its result, marks its
 * key and posts its event, which changes the card; a second tap within five minutes goes straight
 * to the result.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanTabJobsTest {

    /**
     * Rebuilt by the virus test, which needs a start that comes after its stored timestamp is set.
     */
    public HomeActivity home;

    @Before
    public void startHome() {
        // the card flags are statics, which outlive a test here while the stored keys do not
        CleanFragment.speedOptimized = false;
        CleanFragment.powerOptimized = false;
        CleanFragment.coolingOptimized = false;
        // Two installed user packages give the job lists known rows; the power test expects
        // exactly these two.
        for (String pkg : new String[]{"com.example.mail", "com.example.maps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the posts queued during startup so the cards show their first state before any tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tap(int id) {
        // Without clearing, a start recorded earlier would be returned, and a click that opened
        // nothing would still seem to work.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Missing extras read as 0, so data 0 matches both an absent extra and a real zero.
     */
    private static void assertResult(Intent intent, int type, long data) {
        assertEquals(CleanResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(data, intent.getLongExtra("data", 0));
    }

    @Test
    public void speedUpFromCardReachesResult1AndSecondTapGoesStraightThere() throws InterruptedException {
        Intent job = tap(R.id.vg_speed);
        assertEquals(PhoneAccessActivity.class.getName(), job.getComponent().getClassName());
        // Read after the tap and before the job runs; the result's data extra and the card text
        // must both match this value later.
        long gain = MmkvPreferences.getInstance().getLong("quick_speed_number", -1);
        PhoneAccessActivity speedUp = Robolectric.buildActivity(PhoneAccessActivity.class, job).setup().get();
        // the app list loads on a background thread; then the scan and the clean animations run
        idleUntil(() -> shadowOf(speedUp).peekNextStartedActivity() != null);
        Intent next = shadowOf(speedUp).getNextStartedActivity();
        assertNotNull(((RecyclerView) speedUp.findViewById(R.id.rv_phone_access)).getAdapter());
        assertEquals(SpeedUpResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(speedUp.isFinishing());

        Activity done = Robolectric.buildActivity(SpeedUpResultActivity.class, next).setup().get();
        // Idling for exactly SHOW_DURATION lets the result screen's delayed start of
        // CleanResultActivity fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeedUpResultActivity.SHOW_DURATION));
        assertResult(shadowOf(done).getNextStartedActivity(), 1, gain);
        // The job must have stored a timestamp within five minutes of now, which is what sends the
        // next tap straight to the result.
        assertTrue(DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("quick_speed", 0)));
        assertEquals("运行速度已提升" + gain + "%", text(R.id.tv_speed_tip));

        // On the second tap, inside the window, the card opens result type 1 with the same gain
        // and not PhoneAccessActivity.
        assertResult(tap(R.id.vg_speed), 1, gain);
    }

    @Test
    public void powerSavingFromCardReachesResult2AndSecondTapGoesStraightThere() {
        Intent job = tap(R.id.vg_battery);
        assertEquals(PhoneSuperPowerDetailActivity.class.getName(), job.getComponent().getClassName());
        PhoneSuperPowerDetailActivity power = Robolectric.buildActivity(PhoneSuperPowerDetailActivity.class, job).setup().get();
        RecyclerView list = power.findViewById(R.id.rv_power_apps);
        TextView save = power.findViewById(R.id.tv_save_power);
        int apps = list.getAdapter().getItemCount();
        // the two user apps, without this one
        assertEquals(2, apps);
        // Tapping the first row unselects it, so with 2 apps the button shows 2 - 1 = 1.
        list.getChildAt(0).performClick();
        assertEquals("一键省电 (" + (apps - 1) + ")", save.getText().toString());

        save.performClick();
        // Power saving reports type 2 with data 0.
        assertResult(shadowOf(power).getNextStartedActivity(), 2, 0);
        assertTrue(power.isFinishing());
        assertTrue(DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("battery_mode", 0)));
        assertEquals("已达到最佳状态", text(R.id.tv_battery_tip));

        assertResult(tap(R.id.vg_battery), 2, 0);
    }

    @Test
    public void powerSavingWithEveryAppSelectedEmptiesTheList() {
        PhoneSuperPowerDetailActivity power = Robolectric.buildActivity(PhoneSuperPowerDetailActivity.class, tap(R.id.vg_battery)).setup().get();
        // No row is tapped, so both apps stay selected and saving removes them, leaving 0 rows.
        power.findViewById(R.id.tv_save_power).performClick();
        assertEquals(0, ((RecyclerView) power.findViewById(R.id.rv_power_apps)).getAdapter().getItemCount());
    }

    @Test
    public void coolingFromCardReachesResult3AndSecondTapGoesStraightThere() {
        Intent job = tap(R.id.vg_cool);
        assertEquals(PhoneCoolingActivity.class.getName(), job.getComponent().getClassName());
        // The card passes its temperature as "value"; the cooling screen shows it, and the
        // result's data and the card tip repeat it.
        int degrees = job.getIntExtra("value", 0);
        PhoneCoolingActivity cooling = Robolectric.buildActivity(PhoneCoolingActivity.class, job).setup().get();
        assertEquals(degrees + "°C", ((TextView) cooling.findViewById(R.id.tv_temperature)).getText().toString());
        // Idling 100 ms past COOL_DURATION makes sure the post that ends cooling has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PhoneCoolingActivity.COOL_DURATION + 100));

        assertResult(shadowOf(cooling).getNextStartedActivity(), 3, degrees);
        assertTrue(cooling.isFinishing());
        assertTrue(DateUtils.isWithinFiveMinutes(MmkvPreferences.getInstance().getLong("cool_mode", 0)));
        assertEquals("已成功降温" + degrees + "°C", text(R.id.tv_cool_tip));

        assertResult(tap(R.id.vg_cool), 3, degrees);
    }

    @Test
    public void virusCardStaysSafeForFiveHoursAfterAVirusClean() {
        // A virus clean four hours ago falls inside the five-hour window, so a HomeActivity
        // started after it must title the card "安全".
        MmkvPreferences.getInstance().putLong("clean_virus", System.currentTimeMillis() - 4 * 3600_000L);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("安全", text(R.id.tv_virus_title));
    }
}
