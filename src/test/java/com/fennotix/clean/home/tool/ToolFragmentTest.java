/*
 * Checks where each tile of HomeActivity's tool tab leads, with storage granted. openToolTab waits
 * for the home screen's own junk scan to clear JunkScanner.scanning, then switches to the tool tab
 * and keeps its view. tap clears recorded starts, clicks one tile and idles, so it returns only
 * that tile's start, or null. The tests set CleanFragment's static flags and the stored timestamps
 * to choose between a job screen and CleanResultActivity.
 */
package com.fennotix.clean.home.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.junk.JunkScanner;
import app.util.MmkvPreferences;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.TestSupport;
import com.fennotix.clean.home.HomeActivity;
import com.fennotix.clean.home.clean.CleanFragment;
import com.fennotix.clean.home.clean.PhoneAccessActivity;
import com.fennotix.clean.home.clean.cool.PhoneCoolingActivity;
import com.fennotix.clean.home.clean.power.PhoneSuperPowerDetailActivity;
import com.fennotix.clean.home.tool.apk.CleanInstallPackageActivity;
import com.fennotix.clean.home.tool.image.ImageActivity;
import com.fennotix.clean.home.tool.video.CleanVideoManageActivity;
import com.fennotix.clean.junk.JunkCleanActivity;
import com.fennotix.clean.tencent.view.TencentCleanActivity;
import com.fennotix.clean.viruskill.VirusKillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tool tab as HomeActivity shows it, with storage granted: where each tile leads. */
@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    public HomeActivity home;
    public View tab;

    @Before
    public void openToolTab() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flag is static and outlives a test, so it is cleared before home starts its scan.
        JunkScanner.scanning = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen's own junk scan ends before the tiles are tapped.
        TestSupport.idleUntil(() -> !JunkScanner.scanning);
        home.findViewById(R.id.vg_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = home.toolFragment.getView();
    }

    private Intent tap(int id) {
        shadowOf(home).clearNextStartedActivities();
        tab.findViewById(id).performClick();
        // Runs any post the click queued before the recorded start is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertResult(int type, Intent intent) {
        assertOpens(CleanResultActivity.class, intent);
        assertEquals(type, intent.getIntExtra("type", 0));
    }

    @Test
    public void fileTilesOpenTheirScreensAndTheBannerSlotStaysEmpty() {
        assertEquals(0, ((ViewGroup) tab.findViewById(R.id.vg_ad_container)).getChildCount());

        Intent junk = tap(R.id.vg_junk_clean);
        assertOpens(JunkCleanActivity.class, junk);
        // The junk screen is opened with toFinish set to 1.
        assertEquals(1, junk.getIntExtra("toFinish", 0));
        // While a scan is marked as running, the junk tile starts nothing and tap returns null;
        // the flag is reset before the other tiles are tapped.
        JunkScanner.scanning = true;
        assertNull(tap(R.id.vg_junk_clean));
        JunkScanner.scanning = false;

        Intent wx = tap(R.id.vg_wx_clean);
        assertOpens(TencentCleanActivity.class, wx);
        assertEquals("clean_wechat", wx.getAction());
        // The WeChat, QQ and video tiles all pass from = 3; the two Tencent tiles differ only in
        // their action.
        assertEquals(3, wx.getIntExtra("from", 0));
        Intent qq = tap(R.id.vg_qq_clean);
        assertOpens(TencentCleanActivity.class, qq);
        assertEquals("clean_qq", qq.getAction());
        assertEquals(3, qq.getIntExtra("from", 0));
        Intent video = tap(R.id.vg_video_clean);
        assertOpens(CleanVideoManageActivity.class, video);
        assertEquals(3, video.getIntExtra("from", 0));
        assertOpens(AudioCleanActivity.class, tap(R.id.vg_audio_clean));
        assertOpens(ImageActivity.class, tap(R.id.vg_image_clean));
        assertOpens(CleanInstallPackageActivity.class, tap(R.id.vg_apk_clean));
    }

    @Test
    public void outsideTheirWindowsTheFlagsChooseBetweenTheJobAndItsResult() {
        CleanFragment.speedOptimized = true;
        CleanFragment.powerOptimized = true;
        CleanFragment.coolingOptimized = true;
        // The static temperature is handed on as the cooling screen's value extra, 41 here.
        CleanFragment.temperature = 41;
        assertOpens(PhoneAccessActivity.class, tap(R.id.vg_speed));
        assertOpens(PhoneSuperPowerDetailActivity.class, tap(R.id.vg_save_power));
        Intent cool = tap(R.id.vg_cool_down);
        assertOpens(PhoneCoolingActivity.class, cool);
        assertEquals(41, cool.getIntExtra("value", 0));
        Intent virus = tap(R.id.vg_kill_virtus);
        assertOpens(VirusKillActivity.class, virus);
        // The virus tile passes from = 1, unlike the 3 of the file tiles.
        assertEquals(1, virus.getIntExtra("from", 0));

        CleanFragment.speedOptimized = false;
        CleanFragment.powerOptimized = false;
        CleanFragment.coolingOptimized = false;
        // With the flags false, each tile opens its own result type: 18 for speed, 17 for power
        // and 16 for cooling.
        assertResult(18, tap(R.id.vg_speed));
        assertResult(17, tap(R.id.vg_save_power));
        assertResult(16, tap(R.id.vg_cool_down));
    }

    @Test
    public void aRecentRunGoesStraightToItsResultWhateverTheFlags() {
        CleanFragment.speedOptimized = true;
        CleanFragment.powerOptimized = true;
        CleanFragment.coolingOptimized = true;
        long now = System.currentTimeMillis();
        MmkvPreferences prefs = MmkvPreferences.getInstance();
        // Four minutes ago is inside the five-minute window, so the speed tile opens result 1 with
        // the stored 27 as its data.
        prefs.putLong("quick_speed", now - 4 * 60_000L);
        prefs.putLong("quick_speed_number", 27);
        prefs.putLong("battery_mode", now);
        prefs.putLong("cool_mode", now);
        // The stored cooling tip, 5, becomes the data of cooling result 3.
        prefs.putLong("cool_mode_tip", 5);
        // A virus clean four hours ago makes the virus tile open result 4 instead of
        // VirusKillActivity.
        prefs.putLong("clean_virus", now - 4 * 3600_000L);

        Intent speed = tap(R.id.vg_speed);
        assertResult(1, speed);
        assertEquals(27, speed.getLongExtra("data", 0));
        assertResult(2, tap(R.id.vg_save_power));
        Intent cool = tap(R.id.vg_cool_down);
        assertResult(3, cool);
        assertEquals(5, cool.getLongExtra("data", 0));
        assertResult(4, tap(R.id.vg_kill_virtus));
    }
}
