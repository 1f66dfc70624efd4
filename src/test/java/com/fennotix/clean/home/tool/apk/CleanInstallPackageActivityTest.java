/*
 * Drives the install-package cleaning screen under Robolectric, using APK files placed on shadow
 * external storage. Each test writes its files first and then starts the activity with setup().
 * The list is still empty right after setup, so each test polls idleUntil until the background
 * scan fills the RecyclerView. The first test walks the whole flow: the installed and uninstalled
 * tabs, a row check, the confirm dialog, and the launch of CleanResultActivity with the freed byte
 * count. The second checks that APKs sitting beside a folder at the scan's depth limit are still
 * found.
 */
package com.fennotix.clean.home.tool.apk;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CleanInstallPackageActivityTest {

    @Test
    public void apkFilesAreListedByInstallStateSelectedAndDeleted() throws Exception {
        // The scan starts from setup() alone, with no further call, so storage has to read as
        // mounted before the activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // The build's resource package is an archive of this app, which counts as installed.
        File apk = new File(root, "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        // The size is read while the file still exists, because the result's data extra is
        // compared with it after the file has been deleted.
        long size = apk.length();
        File empty = new File(root, "Download/empty.apk");
        // This is a zero-byte .apk; the count of 1 asserted below shows that it never reaches the
        // list.
        empty.createNewFile();

        CleanInstallPackageActivity activity = Robolectric.buildActivity(CleanInstallPackageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        idleUntil(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(apk.getPath(), activity.adapter.getItems().get(0).path);
        // The archive counts as installed, so the uninstalled tab must show nothing. The installed
        // tab is then selected again before a row is checked.
        activity.findViewById(R.id.txt_uninstall).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.txt_install).performClick();
        // Without a measure and layout pass the RecyclerView has bound no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_check_select).performClick();
        assertTrue(activity.findViewById(R.id.btn_del).isEnabled());

        activity.findViewById(R.id.btn_del).performClick();
        // The confirm dialog arrives through a platform fragment transaction; executing it now
        // lets ShadowDialog.getLatestDialog find it.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals("确认删除这1个安装包", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
        // Deletion completes after the click returns, so the test waits for a started activity
        // instead of reading it at once.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();

        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(7, result.getIntExtra("type", 0));
        assertEquals(size, result.getLongExtra("data", 0));
        assertFalse(apk.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apksBesideAFolderTooDeepToEnterAreFound() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A folder of 10 path parts: its subfolders are past the scan's depth limit.
        File dir = Environment.getExternalStorageDirectory();
        while (dir.getAbsolutePath().split(File.separator).length < 10) dir = new File(dir, "d");
        // Split on the separator, a path such as /x/y gives three parts: an empty one before the
        // first slash, then x and y. From that root the loop above adds seven d folders. The
        // folder deep is the one the scan must not enter, and all three APKs beside it must still
        // be listed.
        new File(dir, "deep").mkdirs();
        for (String name : new String[]{"x1.apk", "x2.apk", "x3.apk"}) {
            Files.copy(new File("target/resources.ap_").toPath(), new File(dir, name).toPath());
        }

        CleanInstallPackageActivity activity = Robolectric.buildActivity(CleanInstallPackageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        idleUntil(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
