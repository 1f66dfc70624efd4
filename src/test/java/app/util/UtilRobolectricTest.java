package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.fennotix.clean.CleanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRobolectricTest {

    @Test
    public void cleanedSizesAddUpPerDayAndInAll() {
        Application app = RuntimeEnvironment.getApplication();
        // nothing recorded yet: the current clean, and 0 for "no junk" (-1)
        assertEquals(100L, StatsReporter.getTodayCleanedSize(app, 100L));
        assertEquals(0L, StatsReporter.getTotalCleanedSize(app, -1L));

        assertEquals(100L, StatsReporter.getCleanedSize(app, 100L));
        assertEquals(250L, StatsReporter.getCleanedSize(app, 250L));
        assertEquals(350L, StatsReporter.getTodayCleanedSize(app, 250L));
        assertEquals(350L, StatsReporter.getTotalCleanedSize(app, 250L));
    }

    @Test
    public void settingsPageOpensThisAppsDetailsForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsPageUtils.open(activity, 130);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(130, started.requestCode);
        Intent intent = started.intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void heightAnimationEndsAtTheTargetHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(10, 0));

        AnimUtil.animateHeightFast(view, 40, 240);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(240, view.getLayoutParams().height);
    }

    @Test
    public void iconUriOfAPackageOrAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Context before = CleanApplication.appContext;
        CleanApplication.appContext = app;
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.icon = 0x7f080001;
        shadowOf(app.getPackageManager()).installPackage(info);
        File apk = File.createTempFile("notes", ".apk");

        try {
            assertEquals("android.resource://com.example.notes/2131230721", UriUtils.fromPath("com.example.notes").toString());
            assertEquals(Uri.fromFile(apk), UriUtils.fromPath(apk.getPath()));
            assertEquals(Uri.EMPTY, UriUtils.fromPath("com.example.gone"));
        } finally {
            CleanApplication.appContext = before;
        }
    }

    public static class Rule {
        public String path;
        public String name;
        public long size;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonArrayBecomesListOfTheClass() {
        List<Rule> rules = (List<Rule>) JsonUtils.fromJson(
                "[{\"path\": \"/tencent/tbs\", \"name\": \"tbs\"}, {\"path\": \"/tencent/wns\", \"name\": \"wns\", \"other\": 1}]",
                Rule.class);
        assertEquals(2, rules.size());
        assertEquals("/tencent/tbs", rules.get(0).path);
        assertEquals("wns", rules.get(1).name);
        assertNull(JsonUtils.fromJson("not json", Rule.class));
    }
}
