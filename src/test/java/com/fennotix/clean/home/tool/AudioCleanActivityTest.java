/*
 * Tests AudioCleanActivity over audio rows served by TestMediaStore. Selecting all and then
 * unselecting one row deletes every other file and row and reports their summed size. Tapping
 * select-all before the scan lists anything leaves the box unchecked. An empty store opens the
 * nothing-found result and finishes the screen. setUp mounts storage and installs the provider
 * before any screen is built, so the scan queries it.
 */
package com.fennotix.clean.home.tool;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CleanExecutor;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioCleanActivityTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaStore.install();
    }

    @Test
    public void selectAllReachesRowsNeverDrawnAndTheSelectionIsDeleted() throws Exception {
        // more rows than the screen shows, so some are never bound
        List<File> files = new ArrayList<>();
        // Thirty files of 100 to 129 bytes, each 185000 ms long; the distinct sizes make the
        // expected total specific.
        for (int i = 0; i < 30; i++) {
            files.add(TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new File(Environment.getExternalStorageDirectory(), "Music/song" + i + ".mp3"), 100 + i, "audio/mpeg", 185000));
        }
        AudioCleanActivity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
        // footerView appears only later, so it is null-checked before its text is read.
        idleUntil(() -> activity.footerView != null && "扫描完成".contentEquals(activity.footerView.getText()));
        RecyclerView list = activity.findViewById(R.id.rv_audio);

        activity.findViewById(R.id.vg_select_all).performClick();
        // Laying out at 1000 by 400 binds only the rows that fit, so select-all, tapped before,
        // had to reach rows that were never bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 400);
        // tapping the first row takes it out of the selection
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        String kept = activity.audioList.get(0).path;
        long expected = 0;
        // Sums rows 1 to 29 in the activity's own order, so the unselected row 0 is left out
        // whichever file it holds.
        for (int i = 1; i < 30; i++) expected += activity.audioList.get(i).size;
        activity.findViewById(R.id.tv_delete).performClick();
        // Confirms the delete dialog; the deletion runs in the background, hence the wait that
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();

        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(9, result.getIntExtra("type", 0));
        assertEquals(expected, result.getLongExtra("data", 0));
        for (File file : files) {
            // Each file must exist exactly when it is the kept path; the message names the file
            // that fails.
            assertEquals(file.getPath(), file.getPath().equals(kept), file.exists());
        }
        Cursor rows = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void selectAllTappedBeforeTheScanHasListedSelectsNothing() {
        // the scan is held back: the executor takes no task while the screen opens
        CleanExecutor.instance = new CleanExecutor();
        CleanExecutor.instance.stop();
        try {
            AudioCleanActivity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
            activity.findViewById(R.id.vg_select_all).performClick();
            assertFalse(activity.selectAllBox.isChecked());
        } finally {
            CleanExecutor.instance = null;
        }
    }

    @Test
    public void withNoAudioTheNothingFoundResultOpens() throws Exception {
        AudioCleanActivity activity = Robolectric.buildActivity(AudioCleanActivity.class).setup().get();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        // Type 10 is the nothing-found result, unlike type 9 after a delete.
        assertEquals(10, result.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }
}
