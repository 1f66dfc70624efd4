/*
 * Tests the image cleaning screen and its preview screen under Robolectric, backed by
 * TestMediaStore rows whose files sit on shadow external storage. setUp grants the storage
 * permissions and adds a 1000-byte JPEG, a 2000-byte PNG and a 300-byte GIF, yet every test
 * expects only the first two in the grid. loadedCell waits for the asynchronous load and lays the
 * grid out so a cell can be clicked. imageRows counts the media-store rows left after a delete. A
 * deletion is confirmed through an AlertDialog and ends either in CleanResultActivity or, from the
 * preview, in a result code handed back to the list.
 */
package com.fennotix.clean.home.tool.image;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.home.tool.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * These files are created in setUp, and each test checks after a delete whether they still
     * exist.
     */
    private File small, big;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This runs before the add calls below, which insert rows and files through it.
        TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        small = TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new File(root, "DCIM/small.jpg"), 1000, "image/jpeg", 0);
        big = TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new File(root, "Pictures/big.png"), 2000, "image/png", 0);
        // The GIF gets a row and a file as well, yet the grid is expected to hold two items, so it
        // is the one left out. Its row also keeps imageRows at 2 after a single delete.
        TestMediaStore.add(RuntimeEnvironment.getApplication(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new File(root, "Pictures/anim.gif"), 300, "image/gif", 0);
    }

    /**
     * Returns the holder of the cell that shows path, or throws AssertionError when no listed item
     * has that path. It first waits until the adapter exists and holds at least two items, and
     * asserts exactly two. It then measures and lays out the grid so that holders are bound before
     * the lookup.
     */
    private static RecyclerView.ViewHolder loadedCell(ImageActivity activity, String path) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycle_view);
        idleUntil(() -> activity.adapter != null && activity.adapter.getItemCount() >= 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            if (activity.adapter.getItems().get(i).getPath().equals(path)) {
                return grid.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError(path + " not listed");
    }

    /**
     * Counts every row left in the images table through the app's content resolver, and closes the
     * cursor once it has the count.
     */
    private static int imageRows() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void jpegAndPngAreListedAndTheSelectedOneIsDeletedAfterConfirm() throws Exception {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        loadedCell(activity, big.getPath()).itemView.findViewById(R.id.rel_select).performClick();
        TextView delete = activity.findViewById(R.id.tv_delete);
        // The delete label turns selected once an image has been checked.
        assertTrue(delete.isSelected());

        delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除这1张图片？", ((TextView) dialog.getWindow().findViewById(R.id.tipTxt)).getText().toString());
        // Confirming starts a deletion that finishes after the click returns, hence the wait for
        // the started activity.
        dialog.getWindow().findViewById(R.id.btnOk).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();

        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(11, result.getIntExtra("type", 0));
        // The data extra equals the byte size of the deleted PNG.
        assertEquals(2000, result.getLongExtra("data", 0));
        assertFalse(big.exists());
        assertTrue(small.exists());
        // Three rows minus the deleted PNG gives 2; the GIF row stays even though the grid never
        // showed it.
        assertEquals(2, imageRows());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void selectAllAfterDeselectingOneSelectsEveryImageAgain() throws Exception {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        RecyclerView.ViewHolder cell = loadedCell(activity, big.getPath());
        // Select-all followed by unchecking one cell leaves a partial selection. The second
        // select-all must check everything again rather than clear the selection.
        activity.findViewById(R.id.vg_select_all).performClick();
        cell.itemView.findViewById(R.id.rel_select).performClick();
        activity.findViewById(R.id.vg_select_all).performClick();

        for (FileEntity image : activity.adapter.getItems()) {
            assertTrue(image.getPath(), image.isSelect());
        }
    }

    @Test
    public void previewSelectsAndDeletesThenHandsTheListBack() throws Exception {
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        loadedCell(activity, small.getPath()).itemView.findViewById(R.id.iv_photo_filelist_pic).performClick();
        // The thumbnail opens the preview for a result with request code 209.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(209, request.requestCode);

        // The preview is built from the intent the list sent, so its adapter and position come
        // from that list.
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, request.intent).setup().get();
        assertEquals(small.getPath(), preview.adapter.getItems().get(preview.position).getPath());
        preview.findViewById(R.id.tv_preview_select).performClick();
        preview.findViewById(R.id.tv_preview_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btnOk).performClick();
        // Deletion in the preview also runs asynchronously, so the test waits until the file is
        // gone and one image is left in the preview.
        idleUntil(() -> !small.exists() && preview.adapter.getItemCount() == 1);

        assertFalse(small.exists());
        assertEquals(2, imageRows());
        // After a delete the preview sets result code 205.
        assertEquals(205, shadowOf(preview).getResultCode());
        // receiveResult matches this result to the earlier request through the same intent.
        // Handing back 205 makes the list drop the deleted JPEG, which leaves only the PNG.
        shadowOf(activity).receiveResult(request.intent, 205, null);
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(big.getPath(), activity.adapter.getItems().get(0).getPath());
    }
}
