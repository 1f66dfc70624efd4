/*
 * Robolectric tests for the WeChat and QQ cleaning screens, the QQ picture detail and preview, and
 * PhotoView's gesture handling. setUp mounts fake storage, nulls the WeChat scanner's instance and
 * gives the QQ scanner's holder a fresh scanner, then registers the test on the default EventBus
 * so clean-end events collect in events; tearDown unregisters it. Each test writes files under
 * root with file, builds TencentCleanActivity with a clean_wechat or clean_qq action, waits until
 * the scanner reports finished, and locates a category's card or row by its title through
 * parentWithText.
 */
package com.fennotix.clean.tencent.view;

import static com.fennotix.clean.TestSupport.idleUntil;
import static com.fennotix.clean.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.clean.qq.cache.QqCacheScanner;
import app.download.Segment;
import app.junk.adapter.MatrixAttacher;
import app.scan.FileScanner;
import app.util.StorageUtils;
import app.wechat.scan.WeChatCacheScanner;

import com.fennotix.clean.R;
import com.fennotix.clean.ScanCleanActivity;
import com.fennotix.clean.tencent.qq.QQCleanEndEvent;
import com.fennotix.clean.tencent.qq.QQScanEndEvent;
import com.fennotix.clean.tencent.wechat.presenter.WxCleanEndEvent;
import com.fennotix.clean.widget.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class TencentCleanActivityTest {

    /**
     * One day in milliseconds, used to backdate QQ photos.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Filled by both subscriber methods; tests clear it right before the action they check and
     * read only its last entry.
     */
    private final List<Object> events = new ArrayList<>();
    private File root;

    @Subscribe
    public void onWxCleanEnd(WxCleanEndEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onQQCleanEnd(QQCleanEndEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        WeChatCacheScanner.instance = null;
        // The QQ scanner is replaced through its holder rather than nulled, so getInstance hands
        // out this new scanner in each test.
        QqCacheScanner.Holder.INSTANCE = new QqCacheScanner();
        // Registration must come before the activity starts so no clean-end event is missed;
        // tearDown undoes it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void weChatScanShowsCardsAndOneTapCleanDeletesTempFiles() throws Exception {
        // Two temp files of 1024 bytes each give the 2048 shown on the temp card; the received PDF
        // is 3072 and the video 4096.
        File temp1 = file("Android/data/com.tencent.mm/cache/a.tmp", 1024, 0);
        File temp2 = file("tencent/MicroMsg/xlog/b.xlog", 1024, 0);
        File received = file("tencent/MicroMsg/Download/report.pdf", 3072, 0);
        file("tencent/MicroMsg/WeiXin/v.mp4", 4096, 0);

        Activity activity = Robolectric.buildActivity(TencentCleanActivity.class,
                new Intent("clean_wechat").putExtra("from", 1)).setup().get();
        final WeChatCacheScanner scanner = WeChatCacheScanner.getInstance();
        // The scan runs in the background, so the test waits for the scanner itself, then idles
        // the main looper to apply the result views.
        idleUntil(() -> scanner.isFinished());
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup result = activity.findViewById(R.id.vg_result);
        View tempCard = parentWithText(result, "临时文件");
        assertEquals(StorageUtils.formatFileSize(2048),
                ((TextView) tempCard.findViewById(R.id.tv_trust_size)).getText().toString());
        View receivedRow = parentWithText(result, "接收文件");
        assertEquals(StorageUtils.formatFileSize(3072),
                ((TextView) receivedRow.findViewById(R.id.tv_trust_size)).getText().toString());
        assertEquals(StorageUtils.formatFileSize(4096), ((TextView) parentWithText(result, "聊天视频")
                .findViewById(R.id.tv_trust_size)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.vg_scaning).getVisibility());

        events.clear();
        // The temp card's own button cleans just that card: the result screen is started with 2048
        // bytes, and the clock is advanced before waiting for category 0 to report progress 2.
        tempCard.findViewById(R.id.btn_scan_status).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanCleanActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2048L, started.getLongExtra("total_intent", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        idleUntil(() -> scanner.getCategory(0).getProgress() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(temp1.exists());
        assertFalse(temp2.exists());
        assertTrue(received.exists());
        // After the temps go, the remaining junk is 3072 + 4096 = 7168 bytes.
        assertEquals(3072L + 4096, scanner.getJunkSize());
        WxCleanEndEvent last = (WxCleanEndEvent) events.get(events.size() - 1);
        assertTrue(last.withClean);
        // The cleaned card is taken out of vg_result, so the search returns null.
        assertEquals(null, parentWithText(result, "临时文件"));
    }

    @Test
    public void qqDetailDeletesTheSelectedPictureAndTheCleanEndEventFollows() throws Exception {
        // Both photos sit in one folder, 1 day and 40 days old, so the picture card shows 2048 +
        // 1024 = 3072; the 512-byte cache file is not part of it.
        long now = System.currentTimeMillis();
        File recent = file("tencent/MobileQQ/photo/recent.jpg", 2048, now - DAY);
        File old = file("tencent/MobileQQ/photo/old.jpg", 1024, now - 40 * DAY);
        file("Android/data/com.tencent.mobileqq/cache/c.tmp", 512, 0);

        TencentCleanActivity activity = Robolectric.buildActivity(TencentCleanActivity.class,
                new Intent("clean_qq").putExtra("from", 2)).setup().get();
        final QqCacheScanner scanner = QqCacheScanner.getInstance();
        idleUntil(() -> scanner.isFinished());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.qq_clean_tips),
                ((TextView) activity.findViewById(R.id.clean_introduction)).getText().toString());

        ViewGroup result = activity.findViewById(R.id.vg_result);
        View picRow = parentWithText(result, "聊天图片");
        assertEquals(StorageUtils.formatFileSize(3072),
                ((TextView) picRow.findViewById(R.id.tv_trust_size)).getText().toString());
        picRow.performClick();
        // The picture row starts the detail screen for a result, carrying the clean_qq action.
        Intent detailIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("clean_qq", detailIntent.getAction());

        TencentDetailActivity detail = Robolectric.buildActivity(TencentDetailActivity.class, detailIntent)
                .setup().get();
        ExpandableListView list = detail.findViewById(R.id.elv);
        // the newest age group comes first and is expanded; its one row holds recent.jpg
        assertEquals("1个月内", ((Segment) detail.adapter.getGroup(0)).getName());
        // The child view is requested from the adapter directly, so no list layout is needed; fl0
        // and cb_status0 are the first cell and its checkbox.
        View row = detail.adapter.getChildView(0, 0, false, null, list);
        row.findViewById(R.id.fl0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(recent.getAbsolutePath(), preview.getStringExtra("extra_path"));

        row.findViewById(R.id.cb_status0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView delete = detail.findViewById(R.id.btn_bottom_delete);
        // With recent.jpg checked, the delete label is the file_delete string followed by the
        // formatted 2048.
        assertEquals(activity.getString(R.string.file_delete) + StorageUtils.formatFileSize(2048),
                delete.getText().toString());
        assertTrue(delete.isEnabled());

        delete.performClick();
        // tv_right confirms the delete dialog; the deletion is then awaited until the file is gone
        // and category 1 reports progress 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        idleUntil(() -> !recent.exists() && scanner.getCategory(1).getProgress() == 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(old.exists());
        // The detail screen reports the change as RESULT_OK with flag_change set.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent data = shadowOf(detail).getResultIntent();
        assertTrue(data.getBooleanExtra("flag_change", false));

        events.clear();
        // Feeding that result back to the main screen posts the QQ clean-end event and lowers the
        // picture card from 3072 to 3072 - 2048 = 1024.
        shadowOf(activity).receiveResult(detailIntent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        QQCleanEndEvent last = (QQCleanEndEvent) events.get(events.size() - 1);
        assertTrue(last.withClean);
        assertEquals(StorageUtils.formatFileSize(1024), ((TextView) parentWithText(result, "聊天图片")
                .findViewById(R.id.tv_trust_size)).getText().toString());
    }

    /** The event bus calls only subscribers of public classes. */
    public static class QqScanEnds {
        /**
         * Only filled while registered, which in the test below is inside the locked block.
         */
        final List<QQScanEndEvent> ends = new ArrayList<>();

        @Subscribe
        public void onQQScanEnd(QQScanEndEvent event) {
            ends.add(event);
        }
    }

    @Test
    public void qqScanAskedAgainWhileRunningIsNotFinalAndCountsAnAccountInBothRootsOnce() throws Exception {
        // The account 12345 appears under tencent/MobileQQ with a 256-byte voice file and again as
        // an empty folder under Android/data; a category 3 size of 256 rather than 512 shows it is
        // counted once.
        file("Android/data/com.tencent.mobileqq/cache/c.tmp", 512, 0);
        file("tencent/MobileQQ/12345/ptt/v.amr", 256, 0);
        new File(root, "Android/data/com.tencent.mobileQQ/Tencent/MobileQQ/12345").mkdirs();
        final QqCacheScanner scanner = QqCacheScanner.getInstance();
        QqScanEnds subscriber = new QqScanEnds();
        List<QQScanEndEvent> ends = subscriber.ends;
        // the worker waits on the group lock at its first file, so the scan is still running
        synchronized (FileScanner.LOCK) {
            // The first call starts the scan, whose worker then blocks on the lock; the subscriber
            // is registered only for the second call, so the one event it records comes from
            // asking while the scan still runs.
            scanner.getCacheGroup();
            EventBus.getDefault().register(subscriber);
            scanner.getCacheGroup();
            // Unregistering before the lock is released keeps the final end event out of ends.
            EventBus.getDefault().unregister(subscriber);
        }
        assertFalse(ends.get(0).isComplete());
        idleUntil(() -> scanner.isFinished());
        // The 512-byte cache file is not counted in category 3.
        assertEquals(256L, scanner.getCategory(3).getSize());
    }

    @Test
    public void pictureDetailShowsTheGivenFile() throws Exception {
        File picture = file("tencent/MobileQQ/photo/p.jpg", 64, 0);
        PicDetailActivity activity = Robolectric.buildActivity(PicDetailActivity.class,
                new Intent().putExtra("extra_path", picture.getAbsolutePath())).setup().get();
        assertEquals("p.jpg", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // setup must have given the photo view a controller.
        assertNotNull(activity.photoView.getController());

        // a two-finger spread zooms in; pinching far in stops at the minimum scale
        PhotoView view = activity.photoView;
        // Fingers start 100 apart at x 100 and 200; moving them to 50 and 250 makes the gap 200,
        // doubling the scale to 2.0.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));
        assertEquals(2.0f, view.attacher.getScale(), 0.01f);
        // A gap of 20 would scale 2.0 by 20/200 to 0.2, but the scale stays at 1.0, the minimum.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 160));
        assertEquals(1.0f, view.attacher.getScale(), 0.01f);

        // with rotation on, the two fingers swapping places turn the image half round at scale 1
        ((MatrixAttacher) view.attacher).setRotationEnabled(true);
        // Putting the second finger down again restarts the gesture from x 100 and 200; moving to
        // 200 and 100 reverses the vector between the fingers, a half turn, so the matrix's first
        // value is 1.0 × cos 180° = -1.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 100));
        float[] values = new float[9];
        view.attacher.getSuppMatrix().getValues(values);
        assertEquals(-1.0f, values[0], 0.01f);
    }

    /** One pointer at (x0, 100) for ACTION_DOWN, else two pointers at (x0, 100) and (x1, 100). */
    private static MotionEvent touch(int action, float x0, float x1) {
        // Only ACTION_DOWN has one pointer; pointer downs set the pointer index to 1 through
        // ACTION_POINTER_INDEX_SHIFT, and moves carry both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer ids are 0 and 1 and y is the same for both, so only the horizontal gap and
            // order change between events.
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private File file(String path, int size, long lastModified) throws IOException {
        File f = write(new File(root, path), size);
        // A lastModified of 0 keeps the time of the write; only positive values backdate the file.
        if (lastModified > 0) {
            f.setLastModified(lastModified);
        }
        return f;
    }

    /** The card (child of vg_result) or category row (child of vg_child_detail) showing the text. */
    private static View parentWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View item = view;
            while (item.getParent() instanceof View && ((View) item.getParent()).getId() != R.id.vg_result
                    && ((View) item.getParent()).getId() != R.id.vg_child_detail) {
                item = (View) item.getParent();
            }
            return item;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = parentWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
