/*
 * Lets the user pick images or videos and delete them, with the mode taken from the isImage extra
 * and settings taken from the shared SelectionConfig. AlbumCollection loads albums into the
 * spinner and reports back through onAlbumLoad, which shows the stored album in a new
 * MediaSelectionFragment; an empty all-media album goes straight to CleanResultActivity. Selection
 * state lives in AlbumSpinnerHelper, whose listener keeps selectedSize, savedSize, the select-all
 * box and the apply-button text in step, and EventBus CheckChangeMessage events toggle items by
 * position. Confirmed deletion runs on CleanExecutor and then shows the cleaned size. Preview and
 * camera results come back through onActivityResult.
 */
package com.fennotix.clean.imagevideo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.dialog.MessageDialog.MessageBuilder;
import app.dialog.MessageDialog.RightListener;
import app.lib.common.picker.core.entity.SelectionConfig;
import app.lib.common.picker.core.model.AlbumSpinnerHelper;
import app.lib.common.picker.core.ui.adapter.AlbumCursorAdapter;
import app.lib.common.picker.core.ui.widget.AlbumSpinnerView;
import app.lib.common.picker.core.utils.CaptureManager;
import app.lib.common.picker.core.utils.ItemSizeChecker;
import app.lib.common.picker.core.utils.PathResolver;
import app.lib.common.picker.core.utils.SingleMediaScanner;
import app.ui.callback.SelectionCallback;
import app.ui.callback.ToggleCallback;
import app.util.CleanExecutor;
import app.util.SizeFormatter;
import app.util.StatusBarUtil;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;
import com.fennotix.clean.imagevideo.internal.entity.Album;
import com.fennotix.clean.imagevideo.internal.entity.Item;
import com.fennotix.clean.imagevideo.internal.model.AlbumCollection;
import com.fennotix.clean.imagevideo.internal.ui.AlbumPreviewActivity;
import com.fennotix.clean.imagevideo.internal.ui.MediaSelectionFragment;
import com.fennotix.clean.imagevideo.internal.ui.adapter.AlbumMediaAdapter;
import com.fennotix.clean.imagevideo.internal.ui.widget.CheckRadioView;
import com.fennotix.clean.imagevideo.internal.ui.widget.IncapableDialog;

import me.drakeet.support.toast.ToastCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity to display albums and media content (images/videos) in each album
 * and also support media selecting operations.
 */
public class MatisseActivity extends BaseActivity implements AlbumCollection.AlbumCallbacks, AdapterView.OnItemSelectedListener, MediaSelectionFragment.SelectionProvider, View.OnClickListener
, AlbumMediaAdapter.OnMediaClickListener, AlbumMediaAdapter.OnCaptureListener, AlbumMediaAdapter.OnCheckStateListener {

    /**
     * Keys of the result Intent: the selected content URIs, their resolved file paths, and the
     * original-size flag.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    /**
     * Request codes that onActivityResult uses to tell a preview result from a camera result.
     */
    public static final int REQUEST_CODE_PREVIEW = 23;
    public static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * Bundle key used to keep mOriginalEnable across recreation.
     */
    public static final String STATE_CHECK = "checkState";

    public final AlbumCollection mAlbumCollection = new AlbumCollection();
    public MediaSelectionFragment mediaFragment;
    /**
     * Built with this activity at field init, but it needs onCreate(bundle) before use so any
     * saved selection is restored.
     */
    public AlbumSpinnerHelper mSelectedCollection = new AlbumSpinnerHelper(this);
    /**
     * The shared SelectionConfig singleton; onDestroy clears its callbacks so they are not held
     * after this activity ends.
     */
    public SelectionConfig mSpec;

    public AlbumSpinnerView mAlbumSpinner;
    public AlbumCursorAdapter mAlbumCursorAdapter;
    public View mContainer;
    public View mEmptyView;
    public LinearLayout mOriginalLayout;
    public CheckRadioView mOriginalCheck;
    public boolean mOriginalEnable;
    public CaptureManager mCaptureManager;
    /**
     * Chooses the MediaStore table, the dialog wording, the title and the result types; stays true
     * when the extra is missing.
     */
    public boolean isImage = true;
    public CheckBox previewCheck;
    public TextView applyButton;
    /**
     * selectedSize is the running sum of item.size over checked items. savedSize copies it only
     * while the sum is positive or after select-all, loses the size of each file whose deletion
     * throws, and is the figure sent to the result screen.
     */
    public long selectedSize = 0L;
    public long savedSize;

    /**
     * Static accessors that the anonymous Runnables in the deletion path use to read fields
     * through MatisseActivity.this.
     */
    public static long getSavedSize(MatisseActivity matisseActivity) {
        return matisseActivity.savedSize;
    }

    public static boolean isImageMode(MatisseActivity matisseActivity) {
        return matisseActivity.isImage;
    }

    public static AlbumCollection getAlbumCollection(MatisseActivity matisseActivity) {
        return matisseActivity.mAlbumCollection;
    }

    public static AlbumSpinnerView getAlbumSpinner(MatisseActivity matisseActivity) {
        return matisseActivity.mAlbumSpinner;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_matisse;
    }

    @Override
    public void onSelectionChanged() {
        // Refreshes the original-size option first, then sends the current URIs and paths to the
        // configured callback when one is set.
        updateOriginalLayout();
        SelectionCallback selectionCallback = mSpec.selectionCallback;
        if (selectionCallback != null) {
            selectionCallback.onSelected(mSelectedCollection.getSelectedUris(), mSelectedCollection.getSelectedPaths());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored and the selection stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PREVIEW) {
            Bundle resultBundle = data.getBundleExtra(AlbumPreviewActivity.EXTRA_RESULT_BUNDLE);
            ArrayList<Item> selected = resultBundle.getParcelableArrayList(AlbumSpinnerHelper.STATE_SELECTION);
            mOriginalEnable = data.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
            int collectionType = resultBundle.getInt(AlbumSpinnerHelper.STATE_COLLECTION_TYPE, AlbumSpinnerHelper.COLLECTION_UNDEFINED);
            boolean isApply = data.getBooleanExtra(AlbumPreviewActivity.EXTRA_RESULT_APPLY, false);
            // When the preview asked to apply, the result lists are filled in the same item order,
            // so index i of the URIs matches index i of the paths; a null selection gives two
            // empty lists.
            if (isApply) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        selectedPaths.add(PathResolver.getPath(this, item.getContentUri()));
                    }
                }
                result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
                result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
                result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
                setResult(RESULT_OK, result);
                finish();
            } else {
                // Otherwise the preview's selection replaces the local one, and the fragment is
                // found by the tag that showAlbum uses; instanceof also skips the case where no
                // fragment has that tag.
                mSelectedCollection.setSelectedItems(selected, collectionType);
                Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(
                        MediaSelectionFragment.class.getSimpleName());
                if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) mediaSelectionFragment).refresh();
                }
                updateOriginalLayout();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // A camera result returns just the captured item, as one URI and its path.
            Uri contentUri = mCaptureManager.getCurrentPhotoUri();
            String path = mCaptureManager.getCurrentPhotoPath();
            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);
            ArrayList<String> selectedPaths = new ArrayList<>();
            selectedPaths.add(path);
            Intent result = new Intent();

            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
            setResult(RESULT_OK, result);
            // Below API 21 the read and write grants on the capture URI are revoked here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                revokeUriPermission(contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // Starts a scan of the new file path; completion is only logged, and finish does not
            // wait for it.
            new SingleMediaScanner(getApplicationContext(), path, new SingleMediaScanner.ScanListener() {
                @Override
                public void onScanFinished() {
                    Log.i("SingleMediaScanner", "scan finish!");
                }
            });
            finish();
        }
    }

    /**
     * EventBus subscriber, registered in onCreate, that toggles the item at message.pos in the
     * fragment's static items list; a bad position or any other exception is printed and ignored.
     */
    @Subscribe
    public void onCheckChangeEvent(CheckChangeMessage message) {
        try {
            boolean isCheck = message.checked;
            int pos = message.pos;
            mSelectedCollection.getItemSelector().setChecked(MediaSelectionFragment.items.get(pos), isCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // previewCheck acts as the select-all box: a tap on the row flips it, and either clears
        // the selection and size or takes the fragment's total size as both selectedSize and
        // savedSize.
        if (v.getId() == R.id.vg_select_all) {
            if (previewCheck.isChecked()) {
                previewCheck.setChecked(false);
                if (mediaFragment != null) {
                    mediaFragment.clearSelection();
                }
                selectedSize = 0;
                applyButton.setText(getString(R.string.button_apply_default));
            } else {
                previewCheck.setChecked(true);
                if (mediaFragment != null) {
                    selectedSize = mediaFragment.getTotalSize();
                    savedSize = selectedSize;
                    applyButton.setText(getString(R.string.button_apply, SizeFormatter.formatSize(selectedSize)));
                }
            }

        } else if (v.getId() == R.id.button_apply) {
            // With no fragment yet or nothing selected, only a toast is shown; otherwise a confirm
            // dialog shows the count, and its right button starts the deletion.
            if (mediaFragment == null || mediaFragment.getSelectedItems().size() == 0) {
                ToastCompat.makeText(getApplicationContext(), "请选择文件", Toast.LENGTH_SHORT).show();
            } else {
                new MessageBuilder()
                        .setTitleText("确定删除这" + mediaFragment.getSelectedItems().size() + (isImage ? "张图片" : "个视频")).setMessage("删除后，将不可回复")
                        .setRightText("删除").setRightListener(new RightListener() {
                    @Override
                    public void onClick() {
                        // Deletion runs on CleanExecutor, off the main thread. All paths are
                        // resolved first, then each MediaStore row matching the DATA column is
                        // removed and the file itself deleted. A file that throws is skipped and its
                        // size taken off the cleaned size; the rest are still deleted.
                        CleanExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The selected list and its paths are read on the worker
                                    // thread when the task runs, not when the dialog was shown.
                                    List<Item> selectedItems = mediaFragment.getSelectedItems();
                                    List<String> filePathLists = new ArrayList<String>();
                                    for (Item item : selectedItems) {
                                        filePathLists.add(PathResolver.getPath(getApplicationContext(), item.getContentUri()));
                                    }
                                    // Paths were built in selectedItems order, so index i gives
                                    // the matching item's size. For example, items of 10, 20 and
                                    // 30 with savedSize 60, where the second throws, report 40. A
                                    // File.delete that returns false does not throw, so its size
                                    // stays counted.
                                    for (int i = 0, size = filePathLists.size(); i < size; i++) {
                                        String filePath = filePathLists.get(i);
                                        try {
                                            if (isImageMode(MatisseActivity.this)) {
                                                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{filePath});
                                            } else {
                                                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{filePath});
                                            }
                                            new File(filePath).delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            savedSize -= selectedItems.get(i).size;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The result screen and finish are posted to the main looper
                                // because UI work must run there; this runs even when the outer
                                // try failed, reporting savedSize as it stands.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CleanResultActivity.startWithData(MatisseActivity.this, isImageMode(MatisseActivity.this) ? CleanResultActivity.TYPE_IMAGE_CLEAN_SIZE : CleanResultActivity.TYPE_VIDEO_CLEAN_SIZE, getSavedSize(MatisseActivity.this), true);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }).create(this).show();

            }

        } else if (v.getId() == R.id.originalLayout) {
            // Turning on original size is refused while any selected image is over the limit; the
            // dialog shows how many are.
            int count = countOverMaxSize();
            if (count > 0) {
                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                        getString(R.string.error_over_original_count, count, mSpec.originalMaxSize));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());
                return;
            }

            // Otherwise the flag flips, the check view follows it, and the toggle callback gets
            // the new value.
            mOriginalEnable = !mOriginalEnable;
            mOriginalCheck.setChecked(mOriginalEnable);
            ToggleCallback toggleCallback = mSpec.toggleCallback;
            if (toggleCallback != null) {
                toggleCallback.onChanged(mOriginalEnable);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // The theme is set before super.onCreate so it applies before any view is created.
        mSpec = SelectionConfig.getInstance();
        setTheme(mSpec.theme);
        super.onCreate(bundle);
        // A disabled config returns RESULT_CANCELED at once, before any listener or EventBus
        // registration.
        if (!mSpec.enabled) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Paired with unregister in onDestroy; needed for onCheckChangeEvent to receive events.
        EventBus.getDefault().register(this);
        StatusBarUtil.setLightStatusBar(this, false);
        if (mSpec.isOrientationSet()) {
            setRequestedOrientation(mSpec.orientation);
        }

        // Capture needs a CaptureStrategy; without one the activity fails fast with a
        // RuntimeException.
        if (mSpec.captureEnabled) {
            mCaptureManager = new CaptureManager(this);
            if (mSpec.captureStrategy == null) {
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            }
            mCaptureManager.setCaptureStrategy(mSpec.captureStrategy);
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            isImage = intent.getBooleanExtra("isImage", true);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        navigationIcon.setColorFilter(0, PorterDuff.Mode.SRC_IN);

        previewCheck = (CheckBox) findViewById(R.id.button_preview);
        applyButton = (TextView) findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);

        mContainer = findViewById(R.id.container);
        mEmptyView = findViewById(R.id.empty_view);

        mOriginalLayout = (LinearLayout) findViewById(R.id.originalLayout);
        mOriginalCheck = (CheckRadioView) findViewById(R.id.original);
        mOriginalLayout.setOnClickListener(this);

        // The saved selection is restored before the selection listener and the original-size
        // state are set up.
        mSelectedCollection.onCreate(bundle);

        applyButton.setText(getString(R.string.button_apply_default));
        // Keeps the running size and the fragment's selected list in step with each check. For
        // example, checking items of 5 and 3 gives selectedSize 8 and savedSize 8; unchecking both
        // brings selectedSize to 0 and the default text, while savedSize keeps 3.
        mSelectedCollection.setSelectionListener(new AlbumSpinnerHelper.SelectionListener() {
            @Override
            public void onItemChecked(Item item, boolean isCheck) {
                if (isCheck) {
                    selectedSize += item.size;
                    mediaFragment.getSelectedItems().add(item);
                } else {
                    selectedSize -= item.size;
                    mediaFragment.getSelectedItems().remove(item);
                }
                // The select-all box is checked exactly when the selected count equals the
                // fragment's total count.
                if (mediaFragment.getSelectedItems().size() == mediaFragment.getTotalCount()) {
                    previewCheck.setChecked(true);
                } else {
                    previewCheck.setChecked(false);
                }
                if (selectedSize <= 0) {
                    applyButton.setText(getString(R.string.button_apply_default));
                } else {
                    savedSize = selectedSize;
                    applyButton.setText(getString(R.string.button_apply, SizeFormatter.formatSize(selectedSize)));
                }
            }
        });
        if (bundle != null) {
            mOriginalEnable = bundle.getBoolean(STATE_CHECK);
        }

        // Needs previewCheck, mOriginalLayout and mOriginalCheck, so it must run after the view
        // lookups above.
        updateOriginalLayout();
        // Created without a cursor; onAlbumLoad swaps one in once albums are loaded.
        mAlbumCursorAdapter = new AlbumCursorAdapter(this, null, false);
        mAlbumSpinner = new AlbumSpinnerView(this);
        mAlbumSpinner.setOnItemSelectedListener(this);
        mAlbumSpinner.setSelectedTextView((TextView) findViewById(R.id.selected_album));
        mAlbumSpinner.setAnchorView(findViewById(R.id.toolbar));
        mAlbumSpinner.setAdapter(mAlbumCursorAdapter);
        // Order matters: onCreate attaches the callbacks, the restore brings back the saved album
        // position, and load then triggers onAlbumLoad.
        mAlbumCollection.onCreate(this, this);
        mAlbumCollection.onRestoreInstanceState(bundle);
        mAlbumCollection.load();
        findView(R.id.vg_select_all).setOnClickListener(this);
        setTitleText(isImage ? "图片清理" : "视频清理");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mAlbumCollection.onDestroy();
        mSpec.selectionCallback = null;
        mSpec.toggleCallback = null;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the chosen position so it survives recreation, then reads the album at that
        // cursor row; the all-media album gets a capture entry when capture is enabled.
        mAlbumCollection.setStateCurrentSelection(position);
        mAlbumCursorAdapter.getCursor().moveToPosition(position);
        Album album = Album.fromCursor(mAlbumCursorAdapter.getCursor());
        if (album.isAll() && SelectionConfig.getInstance().captureEnabled) {
            album.addCaptureItem();
        }
        showAlbum(album);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection, the album position and the original flag, which onCreate reads
        // back.
        mSelectedCollection.onSaveInstanceState(outState);
        mAlbumCollection.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CHECK, mOriginalEnable);
    }

    @Override
    public AlbumSpinnerHelper getSelectionCollection() {
        return mSelectedCollection;
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // The new cursor is swapped in at once, while choosing the stored album is posted to the
        // main looper and runs after this callback returns.
        mAlbumCursorAdapter.swapCursor(cursor);
        // select default album.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(mAlbumCollection.getCurrentSelection());
                mAlbumSpinner.restoreSelection(MatisseActivity.this, mAlbumCollection.getCurrentSelection());
                Album album = Album.fromCursor(cursor);
                if (album.isAll() && SelectionConfig.getInstance().captureEnabled) {
                    album.addCaptureItem();
                }
                showAlbum(album);
            }
        });
    }

    @Override
    public void onAlbumReset() {
        // Drops the cursor so the adapter no longer holds a reference to it.
        mAlbumCursorAdapter.swapCursor(null);
    }

    private void showAlbum(Album album) {
        // An empty all-media album means nothing is left to clean, so the done screen opens and
        // the exit animation is turned off.
        if (album.isAll() && album.isEmpty()) {
            CleanResultActivity.start(this, isImage ? CleanResultActivity.TYPE_IMAGE_CLEAN_DONE : CleanResultActivity.TYPE_VIDEO_CLEAN_DONE, true);
            finish();
            overridePendingTransition(0, 0);
        } else {
            mContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            // A new fragment replaces the container for each album, tagged with its simple class
            // name so onActivityResult can find it; commitAllowingStateLoss lets the commit run
            // even after the state has been saved.
            mediaFragment = MediaSelectionFragment.newInstance(album);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, mediaFragment, MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

    }

    private void updateOriginalLayout() {
        // previewCheck is re-enabled on every update; INVISIBLE keeps the original-size row's
        // space in the layout when the option is off.
        previewCheck.setEnabled(true);
        if (mSpec.showOriginalOption) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            updateOriginalCheck();
        } else {
            mOriginalLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void updateOriginalCheck() {
        mOriginalCheck.setChecked(mOriginalEnable);
        // If original size is on while any selected image is over the limit, a dialog is shown and
        // the flag is switched off.
        if (countOverMaxSize() > 0) {
            if (mOriginalEnable) {
                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                        getString(R.string.error_over_original_size, mSpec.originalMaxSize));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());

                mOriginalCheck.setChecked(false);
                mOriginalEnable = false;
            }
        }
    }

    /**
     * Counts only selected images, not videos, whose ItemSizeChecker size is over originalMaxSize;
     * for example, with a limit of 5 and images at 3, 7 and 9, it returns 2.
     */
    private int countOverMaxSize() {
        int count = 0;
        int selectedCount = mSelectedCollection.getSelectedCount();
        for (int i = 0; i < selectedCount; i++) {
            Item item = mSelectedCollection.getSelectedItems().get(i);

            if (item.isImage()) {
                float size = ItemSizeChecker.getItemSize(item.size);
                if (size > mSpec.originalMaxSize) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onPreviewRequested(Album album, Item item, int adapterPosition) {
        // The preview gets the album, the tapped item, the current selection bundle and the
        // position, and its result returns under REQUEST_CODE_PREVIEW.
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra(AlbumPreviewActivity.EXTRA_ITEM, item);
        intent.putExtra(AlbumPreviewActivity.EXTRA_DEFAULT_BUNDLE, mSelectedCollection.getDefaultBundle());
        intent.putExtra("clickPosition", adapterPosition);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    @Override
    public void dispatchTakePicture() {
        // Does nothing when capture is disabled, because mCaptureManager is then never created.
        if (mCaptureManager != null) {
            mCaptureManager.dispatchTakePicture(this, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    public boolean handleBack() {
        // Marks the result as cancelled before the base class handles back.
        setResult(RESULT_CANCELED);
        return super.handleBack();
    }

}
