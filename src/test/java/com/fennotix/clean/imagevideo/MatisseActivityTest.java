/*
 * Tests the media-store screen that deletes images, or videos when isImage is false, and reports
 * the freed bytes to CleanResultActivity. Each test inserts TestMediaStore rows whose files sit
 * under DCIM/<bucket>. start builds the activity through a controller that tearDown later
 * destroys, and open also waits until the media fragment is attached and its grid holds items.
 * selectAllAndDelete drives the shared path: select-all, apply, the dialog's right button, then a
 * wait for the started activity. Selection state is read from mSelectedCollection, mediaFragment
 * and selectedSize.
 */
package com.fennotix.clean.imagevideo;

import static com.fennotix.clean.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.home.tool.TestMediaStore;
import com.fennotix.clean.imagevideo.internal.ui.AlbumPreviewActivity;
import com.fennotix.clean.imagevideo.internal.ui.widget.IncapableDialog;

import app.lib.common.picker.core.entity.SelectionConfig;
import app.util.SizeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MatisseActivityTest {

    /**
     * The application context, used for granting permissions, inserting rows and querying through
     * the content resolver.
     */
    private Application app;
    /**
     * start sets this; tearDown destroys it only when a test has built the activity.
     */
    private ActivityController<MatisseActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMediaStore.install();
        // This runs before every test. Only theOriginalOptionRefusesItemsOverTheLimit changes
        // fields on SelectionConfig.getInstance().
        SelectionConfig.getCleanInstance();
    }

    /** Unregisters the screen from the event bus, which outlives the test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** A file of the given size in DCIM/<bucket> and its media-store row. */
    private File insert(Uri table, String bucket, String name, String mime, int size) throws IOException {
        return TestMediaStore.add(app, table, new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket + "/" + name), size, mime, 0);
    }

    /**
     * Counts the rows in the given table; try-with-resources closes the cursor even if getCount
     * throws.
     */
    private int rows(Uri table) {
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Builds the screen in image or video mode and returns before the media loads.
     * noMediaOpensResult12 calls this directly, because with no rows the grid never fills.
     */
    private MatisseActivity start(boolean isImage) {
        Intent intent = new Intent(app, MatisseActivity.class).putExtra("isImage", isImage);
        controller = Robolectric.buildActivity(MatisseActivity.class, intent).setup();
        return controller.get();
    }

    private MatisseActivity open(boolean isImage) throws Exception {
        final MatisseActivity activity = start(isImage);
        // Loading is asynchronous, so the wait needs both the attached fragment and a non-empty
        // grid before any cell is touched.
        idleUntil(() -> activity.mediaFragment != null && activity.mediaFragment.isAdded()
                && ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The grid cell of the given position, laid out. */
    private static View cell(MatisseActivity activity, int position) {
        // Exact measure specs give the grid a real 1080 by 1920 size, so the layout pass binds
        // holders for the first cells.
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the apply button's label, which shows either the formatted selected size or the
     * default text.
     */
    private static String applyText(MatisseActivity activity) {
        return ((TextView) activity.findViewById(R.id.button_apply)).getText().toString();
    }

    /**
     * Selects everything in the current grid, taps apply and confirms with tv_right. Deletion runs
     * after the click returns, so it waits until the next activity has started and returns that
     * intent.
     */
    private Intent selectAllAndDelete(final MatisseActivity activity) throws Exception {
        activity.findViewById(R.id.vg_select_all).performClick();
        activity.findViewById(R.id.button_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deletesEveryImageOfTheAlbumsAndOpensResult11() throws Exception {
        File a = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.jpg", "image/jpeg", 3000);
        File b = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Screenshots", "b.png", "image/png", 2000);
        File video = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Camera", "v.mp4", "video/mp4", 5000);
        MatisseActivity activity = open(true);
        // Image mode counts only the two images; the video in the same Camera bucket is left out.
        assertEquals(2, activity.mediaFragment.getTotalCount());

        Intent result = selectAllAndDelete(activity);

        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(11, result.getIntExtra("type", 0));
        // The data extra is 3000 plus 2000 from the two images; the video's own 5000 bytes are not
        // part of it.
        assertEquals(5000, result.getLongExtra("data", 0));
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertFalse(a.exists());
        assertFalse(b.exists());
        // In image mode the video row and its file both survive the delete.
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertTrue(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoModeDeletesTheVideosAndOpensResult13() throws Exception {
        File image = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.jpg", "image/jpeg", 3000);
        File video = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Camera", "v.mp4", "video/mp4", 5000);
        MatisseActivity activity = open(false);
        // Video mode also changes the title text.
        assertEquals("视频清理", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        Intent result = selectAllAndDelete(activity);

        assertEquals(13, result.getIntExtra("type", 0));
        assertEquals(0, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertFalse(video.exists());
        assertTrue(image.exists());
    }

    @Test
    public void aFileGoneFromTheMediaStoreIsSkippedAndNotCounted() throws Exception {
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.jpg", "image/jpeg", 3000);
        File b = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "b.jpg", "image/jpeg", 2000);
        MatisseActivity activity = open(true);
        // Removes the row for a.jpg after the grid has already loaded it, so the screen still
        // lists the image but the store no longer has its row.
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{"a.jpg"});

        Intent result = selectAllAndDelete(activity);

        assertFalse(b.exists());
        // Only the 2000 bytes of b.jpg are reported; the image whose row vanished adds nothing to
        // the total.
        assertEquals(2000, result.getLongExtra("data", 0));
    }

    @Test
    public void noMediaOpensResult12() throws Exception {
        final MatisseActivity activity = start(true);
        // With no rows the screen goes straight to the result screen, so the test waits for that
        // launch instead of a filled grid.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(12, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksFollowTheGridAndAnEmptySelectionDeletesNothing() throws Exception {
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.jpg", "image/jpeg", 3000);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "b.jpg", "image/jpeg", 2000);
        MatisseActivity activity = open(true);
        // This checkbox shows the select-all state; the clicks themselves go to vg_select_all.
        CheckBox selectAll = activity.findViewById(R.id.button_preview);

        cell(activity, 0).findViewById(R.id.media_check).performClick();
        assertEquals(1, activity.mediaFragment.getSelectedItems().size());
        // With one of two images checked, select-all stays unchecked and the apply label shows the
        // formatted selectedSize.
        assertFalse(selectAll.isChecked());
        assertEquals(activity.getString(R.string.button_apply, SizeFormatter.formatSize(activity.selectedSize)),
                applyText(activity));
        cell(activity, 1).findViewById(R.id.media_check).performClick();
        // Checking the second cell completes the selection, which ticks select-all; selectedSize
        // is 3000 plus 2000.
        assertTrue(selectAll.isChecked());
        assertEquals(5000, activity.selectedSize);

        // When everything is already checked, select-all clears the selection instead, and the
        // label falls back to the default text.
        activity.findViewById(R.id.vg_select_all).performClick();
        assertFalse(selectAll.isChecked());
        assertEquals(0, activity.mSelectedCollection.getSelectedCount());
        assertEquals(activity.getString(R.string.button_apply_default), applyText(activity));
        // Apply with nothing selected shows a toast, opens no dialog and leaves both rows in
        // place.
        activity.findViewById(R.id.button_apply).performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void anAlbumShowsAndDeletesOnlyItsBucket() throws Exception {
        File a = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.jpg", "image/jpeg", 3000);
        File b = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Screenshots", "b.png", "image/png", 2000);
        final MatisseActivity activity = open(true);
        Cursor albums = activity.mAlbumCursorAdapter.getCursor();
        // The album cursor has one row more than the two buckets.
        assertEquals(3, albums.getCount());
        int screenshots = -1;
        // Finds the Screenshots row by its bucket_display_name column; screenshots stays -1 if no
        // row matches.
        for (albums.moveToFirst(); !albums.isAfterLast(); albums.moveToNext()) {
            if ("Screenshots".equals(albums.getString(albums.getColumnIndexOrThrow("bucket_display_name")))) {
                screenshots = albums.getPosition();
            }
        }

        // Calls the selection callback directly with a null parent and view, as choosing that
        // album would. The fragment reloads asynchronously, so the wait is for a total of 1.
        activity.onItemSelected(null, null, screenshots, screenshots);
        idleUntil(() -> activity.mediaFragment.isAdded() && activity.mediaFragment.getTotalCount() == 1);
        selectAllAndDelete(activity);

        assertFalse(b.exists());
        assertTrue(a.exists());
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void theCheckMadeInThePreviewComesBack() throws Exception {
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "a.jpg", "image/jpeg", 3000);
        MatisseActivity activity = open(true);

        // Tapping the thumbnail, rather than the check box, opens AlbumPreviewActivity.
        cell(activity, 0).findViewById(R.id.media_thumbnail).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), preview.getComponent().getClassName());
        AlbumPreviewActivity previewActivity = Robolectric.buildActivity(AlbumPreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.preview_check).performClick();
        // Going back from the preview sets the result intent that carries the selection.
        // receiveResult then hands that intent to the list as RESULT_OK.
        previewActivity.onBackPressed();
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewActivity).getResultIntent());

        assertEquals(1, activity.mSelectedCollection.getSelectedCount());
        assertEquals(1, activity.mediaFragment.getSelectedItems().size());
        assertEquals(3000, activity.selectedSize);
        // The returned selection only updates the count and size; the screen neither deletes
        // anything nor finishes.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theOriginalOptionRefusesItemsOverTheLimit() throws Exception {
        // The original option is shown with a limit of 1, and the image of 2 * 1024 * 1024 =
        // 2,097,152 bytes is over that limit.
        SelectionConfig.getInstance().showOriginalOption = true;
        SelectionConfig.getInstance().originalMaxSize = 1;
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Camera", "big.jpg", "image/jpeg", 2 * 1024 * 1024);
        MatisseActivity activity = open(true);
        View original = activity.findViewById(R.id.originalLayout);

        original.performClick();
        assertTrue(activity.mOriginalEnable);
        // Checking the oversize image while original is on turns original off. The change is
        // visible only after the main looper idles.
        cell(activity, 0).findViewById(R.id.media_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mOriginalEnable);
        // Turning original back on is refused while the oversize image is selected, and an
        // IncapableDialog is added under its class-name tag.
        original.performClick();
        assertFalse(activity.mOriginalEnable);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(IncapableDialog.class.getName()));
    }
}
