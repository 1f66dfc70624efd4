/*
 * Installs a second package and writes one cache file under each app's Android/data cache folder,
 * then scans and cleans through the buttons of SystemCacheActivity. The scan must list one row per
 * app with its cache size, followed by a total row. Cleaning must delete both files, including the
 * one in a subfolder, and show a success toast.
 */
package com.fennotix.clean;

import static com.fennotix.clean.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SystemCacheActivityTest {

    private static File cacheFile(String pkg, String name, int bytes) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name), bytes);
    }

    @Test
    public void scanListsAppCachesAndCleanEmptiesThem() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted first, so the scan runs with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second installed package, with its application info set, gives the scan another app to
        // list besides this one.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.notes";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // 1536 bytes is 1.5 KB and 2048 bytes is 2.0 KB; together they make 3584 bytes, which the
        // total row shows as 3.5 KB.
        File own = cacheFile(app.getPackageName(), "a.tmp", 1536);
        File notes = cacheFile("com.example.notes", "img/b.tmp", 2048);

        SystemCacheActivity activity = Robolectric.buildActivity(SystemCacheActivity.class,
                new Intent(app, SystemCacheActivity.class)).setup().get();
        activity.findViewById(R.id.btnStartScan).performClick();

        LinearLayout rows = activity.findViewById(R.id.vgScanResult);
        // Two app rows plus the total row; the app rows are checked with contains, so their order
        // is left open.
        assertEquals(3, rows.getChildCount());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            text.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        }
        assertTrue(text.toString(), text.toString().contains("扫描APP：com.example.notes  2.0 KB"));
        assertTrue(text.toString(), text.toString().contains("扫描APP：" + app.getPackageName() + "  1.5 KB"));
        assertEquals("扫描结果：3.5 KB", ((TextView) rows.getChildAt(2)).getText().toString());

        activity.findViewById(R.id.btnStartClean).performClick();
        assertTrue(!own.exists() && !notes.exists());
        // Cleaning removes the files but keeps the img folder, which must now exist and be empty.
        assertEquals(0, notes.getParentFile().list().length);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }
}
