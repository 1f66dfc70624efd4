/*
 * Tests UpgradeActivity's download button without any upgrade info from the SDK. The activity is
 * built but not created, given plain TextViews for actionButton and infoText, and its
 * refreshButton and handleAction are called directly with a fake Task whose status the test
 * chooses.
 */
package com.fennotix.clean.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /** A download task whose status the test sets; stop() pauses it as the SDK's does. */
    static class Task extends DownloadTask {
        /**
         * Returned by getStatus; set by the constructor and switched to PAUSED by stop.
         */
        int status;
        /**
         * Lets the test see that handleAction called stop.
         */
        boolean stopped;

        Task(int status) {
            // download is overridden to do nothing, so this URL is never fetched.
            super("http://localhost/app.apk", "", "app.apk", "");
            this.status = status;
        }

        @Override public File getSaveFile() { return new File("app.apk"); }
        @Override public void download() { }
        @Override public void delete(boolean b) { }
        @Override public void stop() { stopped = true; status = PAUSED; }
        @Override public int getStatus() { return status; }
        @Override public long getCostTime() { return 0; }
    }

    private UpgradeActivity activity;

    @Before
    public void setUp() {
        // No upgrade server answers here, so the SDK holds no upgrade info for onCreate: the
        // button's logic is driven directly with the views it writes.
        activity = Robolectric.buildActivity(UpgradeActivity.class).get();
        activity.actionButton = new TextView(activity);
        activity.infoText = new TextView(activity);
    }

    @Test
    public void buttonFollowsTheTaskStatus() {
        // One label per status, read after refreshing the button with a task in that status.
        String[] labels = new String[6];
        int[] statuses = {DownloadTask.INIT, DownloadTask.DOWNLOADING, DownloadTask.PAUSED,
                DownloadTask.COMPLETE, DownloadTask.FAILED, DownloadTask.DELETED};
        for (int i = 0; i < statuses.length; i++) {
            activity.refreshButton(new Task(statuses[i]));
            labels[i] = activity.actionButton.getText().toString();
        }
        assertEquals("开始下载", labels[0]);
        assertEquals("暂停", labels[1]);
        assertEquals("继续下载", labels[2]);
        assertEquals("安装", labels[3]);
        // A failed or deleted task gets the same label as one never started.
        assertEquals("开始下载", labels[4]);
        assertEquals("开始下载", labels[5]);
    }

    @Test
    public void pausingStopsTheRunningTaskEvenWhenThisScreenDidNotStartIt() {
        // The running task was not started by this screen, yet handleAction still stops it, and
        // the button is refreshed to the paused label.
        Task running = new Task(DownloadTask.DOWNLOADING);
        activity.handleAction(running);
        assertTrue(running.stopped);
        assertEquals("继续下载", activity.actionButton.getText().toString());
    }
}
