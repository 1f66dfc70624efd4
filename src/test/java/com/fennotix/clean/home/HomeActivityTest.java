/*
 * Drives HomeActivity end to end: tab switching, the path that scans files written to emulated
 * external storage into the clean tab's cards, and the one-tap clean that starts
 * BackgroundDoSomethingService and ScanCleanActivity. setUp mounts storage and resets the static
 * scanner singletons, so each test scans only the files it wrote. Every test assigns controller,
 * which tearDown then destroys; a test that did not assign it would make tearDown throw a
 * NullPointerException.
 */
package com.fennotix.clean.home;

import static com.fennotix.clean.TestSupport.idleUntil;
import static com.fennotix.clean.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.clean.qq.cache.QqCacheScanner;
import app.clean.video.VideoScanner;
import app.junk.JunkManager;
import app.junk.JunkScanner;
import app.util.DateUtils;
import app.util.MmkvPreferences;
import app.wechat.scan.WeChatCacheScanner;

import com.fennotix.clean.R;
import com.fennotix.clean.ScanCleanActivity;
import com.fennotix.clean.home.clean.CleanFragment;
import com.fennotix.clean.home.me.MeFragment;
import com.fennotix.clean.home.tool.ToolFragment;
import com.fennotix.clean.junk.BackgroundDoSomethingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;
    private File root;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage is marked mounted before the root is read, so the tests can write their files
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // These singletons are static and outlive a test, so the scan results of an earlier test
        // are cleared here.
        JunkScanner.instance = null;
        JunkManager.instance = null;
        WeChatCacheScanner.instance = null;
        QqCacheScanner.Holder.INSTANCE = new QqCacheScanner();
    }

    /** The clean tab leaves the app-wide event bus when its screen is destroyed. */
    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void tabsSwitchFragmentsAndHighlightTheSelectedTab() {
        // setup() runs the activity through create, start, resume and visible, so the clean
        // fragment is attached before the asserts run.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertTrue(home.currentFragment instanceof CleanFragment);
        assertTrue(home.cleanLabel.isSelected() && home.cleanIcon.isSelected());
        // Without a permission request made before, no splash ad is loaded.
        assertEquals(View.GONE, home.splashContainer.getVisibility());

        home.findViewById(R.id.vg_tool).performClick();
        // Idling lets the pending fragment transaction commit before currentFragment and the
        // hidden or visible states are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment instanceof ToolFragment);
        assertTrue(home.toolLabel.isSelected() && !home.cleanLabel.isSelected());
        assertTrue(home.cleanFragment.isHidden());
        assertTrue(home.toolFragment.isVisible());

        home.findViewById(R.id.vg_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment instanceof MeFragment);
        assertTrue(home.meIcon.isSelected() && !home.toolIcon.isSelected());
        assertTrue(home.meFragment.isVisible() && home.toolFragment.isHidden());

        // Back to the clean tab: the same fragment instance is shown again.
        CleanFragment clean = home.cleanFragment;
        home.findViewById(R.id.vg_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment == clean && clean.isVisible() && home.meFragment.isHidden());
    }

    /**
     * Files the scans find: an APK and an ad log (junk), a video, WeChat and QQ cache files.
     */
    private File[] makeFiles() throws Exception {
        // The order is relied on: the one-tap test reads files[0] and files[1] as junk and
        // files[2] as the video. The single 2048-byte file under the WeChat cache is the size the
        // scan test expects.
        return new File[]{
                write(new File(root, "Download/old.apk"), 1024),
                write(new File(root, "tencent/tbs/x.log"), 512),
                write(new File(root, "DCIM/clip.mp4"), 4096),
                write(new File(root, "Android/data/com.tencent.mm/cache/a.tmp"), 2048),
                write(new File(root, "Android/data/com.tencent.mobileqq/cache/c.tmp"), 1536)};
    }

    /**
     * After a permission request was made once, home runs the splash-ad path; the ad stand-in
     * answers "no ad", so the splash hides and, with storage granted, the clean tab scans.
     */
    private CleanFragment scanFromHome() throws Exception {
        // Both the grant and the stored flag are set before buildActivity, because the test relies
        // on home reading them while it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MmkvPreferences.getInstance().putBoolean("HAS_REQUEST_PERMISSION", true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        CleanFragment clean = home.cleanFragment;
        // Waits for all four signals together: the detail link shown, the junk button enabled, the
        // WeChat scan finished and the large WeChat tip gone. Any one of them can turn true while
        // the other scans are still running.
        idleUntil(() -> clean.goDetailView.getVisibility() == View.VISIBLE && clean.junkStatusRed.isEnabled()
                && WeChatCacheScanner.getInstance().isFinished() && clean.wxCardTipBig.getVisibility() != View.VISIBLE);
        // Two more seconds of looper time let posts delayed past the scans run before the splash
        // state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, home.splashContainer.getVisibility());
        return clean;
    }

    @Test
    public void splashPathScansJunkVideosQqAndWeChat() throws Exception {
        makeFiles();
        CleanFragment clean = scanFromHome();

        assertTrue(clean.scanStarted);
        assertTrue(clean.junkTotal > 0);
        // The label must differ from "0.00", so the found size reached the text and not only
        // junkTotal.
        assertFalse("0.00".contentEquals(clean.junkSizeText.getText()));
        assertEquals(View.VISIBLE, clean.junkStatusRed.getVisibility());
        // videoFiles is a static list; its one entry is clip.mp4 from makeFiles.
        assertEquals(1, VideoScanner.videoFiles.size());
        assertEquals("1个视频文件", clean.videoCardTip.getText().toString());
        assertTrue(clean.wxCardTitle.getText().toString().endsWith(" 待清理"));
        // 2048 is exactly the size of a.tmp, so no other file was counted as WeChat junk.
        assertEquals(2048L, clean.wxJunkSize);
        assertTrue(clean.qqJunkSize > 0);
        assertTrue(clean.qqCardTitle.getText().toString().endsWith(" 待清理"));
    }

    @Test
    public void oneTapCleanDeletesTheJunkAndAddsToTodaysTotal() throws Exception {
        File[] files = makeFiles();
        CleanFragment clean = scanFromHome();
        long shown = clean.junkTotal;

        // The tap hands deletion to a service. Robolectric records the start without running it,
        // so the test builds the service and calls onHandleIntent on this thread.
        clean.junkStatusRed.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundDoSomethingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().get().onHandleIntent(service);
        // The APK and the ad log are the junk and are gone; the video at files[2] is not junk and
        // survives.
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());

        Intent cleaning = shadowOf(clean.mActivity).getNextStartedActivity();
        assertEquals(ScanCleanActivity.class.getName(), cleaning.getComponent().getClassName());
        // The cleaning screen receives the same total that the card showed before the clean.
        assertEquals(shown, cleaning.getLongExtra("total_intent", 0));

        // One second later the clean event adds the cleaned size to today's total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Today's total is stored under the current date as its key; starting from 0, it equals
        // the cleaned size.
        assertEquals(shown, MmkvPreferences.getInstance().getLong(DateUtils.getCurrentDate(), 0));
        assertEquals(View.VISIBLE, clean.totalJunkCleanView.getVisibility());
        assertEquals("开始扫描", clean.junkStatus.getText().toString());
    }
}
