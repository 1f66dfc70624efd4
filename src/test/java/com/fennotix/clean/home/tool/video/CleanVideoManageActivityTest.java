/*
 * Tests the video cleaning screen, which reads the static list that VideoScanner fills. The first
 * test writes two videos and a text file with TestMediaStore, then runs VideoScanner.scanStorage
 * with a main-looper Handler and waits for its message 33. It then opens the screen, which groups
 * videos under day headers, newest first. A delete posts a CleanVideoEvent to EventBus, which this
 * class receives through onCleanVideoEvent, and opens CleanResultActivity. The scanner's file list
 * is static, so tearDown clears it and unregisters from the bus to keep one test's state out of
 * the next.
 */
package com.fennotix.clean.home.tool.video;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clean.video.VideoScanner;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.home.tool.TestMediaStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CleanVideoManageActivityTest {
    /**
     * Holds the size from the last CleanVideoEvent. It stays -1 until an event arrives, so the
     * check against 200 fails if none is posted.
     */
    private long postedSize = -1;

    @Subscribe
    public void onCleanVideoEvent(CleanVideoEvent event) {
        postedSize = event.size;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        VideoScanner.videoFiles.clear();
    }

    /**
     * Adds a video row through TestMediaStore, then stamps the file's modification time, which
     * decides the day header the video falls under.
     */
    private static File write(File file, int size, long time) throws IOException {
        TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, size, "video/*", 1000);
        file.setLastModified(time);
        return file;
    }

    private static int videoRows() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void scannedVideosAreListedByDaySelectedDeletedAndReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        // One day is 86,400,000 milliseconds. The two videos are stamped three days apart, so each
        // gets its own header.
        long day = 24L * 3600 * 1000;
        File older = write(new File(root, "DCIM/old.mp4"), 100, 1_600_000_000_000L);
        File newer = write(new File(root, "Movies/new.MKV"), 200, 1_600_000_000_000L + 3 * day);
        // This is a 50-byte text file. totalSize of 300 is 100 plus 200, so the scan counts only
        // the two videos, including the one with the upper-case .MKV extension.
        write(new File(root, "Movies/notes.txt"), 50, 1_600_000_000_000L);
        final boolean[] done = {false};
        VideoScanner.scanStorage(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 33) done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        assertEquals(300, VideoScanner.totalSize);
        // The test registers only after the scan, so the only event it records comes from the
        // delete below.
        EventBus.getDefault().register(this);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanVideoManageActivity.class).putExtra("from", 3);
        CleanVideoManageActivity activity = Robolectric.buildActivity(CleanVideoManageActivity.class, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        // newest day first: header, new.MKV, header, old.mp4
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals(newer.getPath(), activity.adapter.getItems().get(1).path);
        assertEquals(older.getPath(), activity.adapter.getItems().get(3).path);
        // Position 1 is new.MKV, the row under the first header.
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vg_check_parent).performClick();
        assertTrue(activity.findViewById(R.id.btn_del).isEnabled());

        activity.findViewById(R.id.btn_del).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertEquals("确定删除这1个视频", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
        // The screen finishes only after the asynchronous delete, so isFinishing marks the end of
        // the delete.
        idleUntil(activity::isFinishing);

        assertFalse(newer.exists());
        assertTrue(older.exists());
        // Three rows minus the deleted video gives 2; the text file's row remains.
        assertEquals(2, videoRows());
        assertEquals(200, postedSize);
        // The deleted entry is also gone from the scanner's static list.
        assertEquals(1, VideoScanner.videoFiles.size());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(13, result.getIntExtra("type", 0));
        assertEquals(200, result.getLongExtra("data", 0));
    }

    @Test
    public void withNoVideosTheNothingFoundResultOpens() {
        // The static list is emptied directly, without a scan, so the screen starts with nothing;
        // it starts the result screen with type 14 and finishes.
        VideoScanner.videoFiles.clear();
        CleanVideoManageActivity activity = Robolectric.buildActivity(CleanVideoManageActivity.class).setup().get();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(14, result.getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }
}
