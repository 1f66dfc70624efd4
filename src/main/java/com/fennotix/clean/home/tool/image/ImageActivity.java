/*
 * Shows a three-column grid of JPEG and PNG images from the media store and lets the user select
 * and delete them. loadImages queries MediaStore on an IO thread, clears every selection flag,
 * stores the list in the shared FileSizeUtil.imageList and builds an ImageShowAdapter on the main
 * thread. Selection changes come back through the adapter's listener, which recomputes the
 * select-all box, the delete button's enabled state and its size label. The delete button's
 * selected flag gates deletion, and result code 205 from a started screen re-syncs the grid from
 * the shared list.
 */
package com.fennotix.clean.home.tool.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.preview.ImageDeleteDialog;
import app.lib.common.clean.tool.image.ImageCleaner;
import app.dialog.LoadingDialog;
import app.util.FileSizeUtil;
import app.util.NumberUtil;
import app.util.SizeFormatter;
import app.util.StatisticsUtils;
import app.util.StatusBarUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.fennotix.clean.CleanResultActivity;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity {
    public TextView selectAllCheck;
    public ImageView backButton;
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    public TextView deleteButton;
    public ImageCleaner cleaner;
    public LoadingDialog loadingDialog;
    public List<Integer> selectedPositions = new ArrayList<>();
    public Disposable disposable;
    public ImageShowAdapter adapter;
    /**
     * Byte total of the current selection as last computed by updateDeleteButton; onImagesDeleted
     * hands it to the result screen.
     */
    public long totalSize;


    @Override
    public int getLayoutId() {
        return R.layout.activity_image_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectAllCheck = (TextView) findView(R.id.cb_checkall);
        backButton = (ImageView) findView(R.id.iv_back);
        emptyLayout = (LinearLayout) findView(R.id.line_none);
        recyclerView = (RecyclerView) findView(R.id.recycle_view);
        deleteButton = (TextView) findView(R.id.tv_delete);

        // Must run after the findView calls above, because it dereferences deleteButton,
        // selectAllCheck and backButton.
        bindListeners();

        StatusBarUtil.setLightStatusBar(this, false);
        setTitleText("图片清理");
        cleaner = new ImageCleaner(this);
        loadImages(this);
    }

    public void bindListeners() {
        // Both start unselected; onDeleteClick does nothing while the delete button is not
        // selected.
        deleteButton.setSelected(false);
        selectAllCheck.setSelected(false);
        loadImages(this);
        // The click target is the surrounding select-all group, not the check view itself.
        findView(R.id.vg_select_all).setOnClickListener(v -> onSelectAllClick(ImageActivity.this, v));
        deleteButton.setOnClickListener(v -> {
            StatisticsUtils.trackEvent(this, "gjx-tpql-sc");
            onDeleteClick(ImageActivity.this, v);
        });
        backButton.setOnClickListener(v -> onBackClick(ImageActivity.this, v));
    }


    public void onDeleteClick(ImageActivity imageActivity, View view) {
        // Bails out when nothing is marked for deletion or the grid has not been built yet.
        if (!imageActivity.deleteButton.isSelected() || imageActivity.adapter == null)
            return;
        // Collects the very objects held by the adapter; FileEntity does not override equals, so
        // removeItems below matches them by identity.
        List<FileEntity> selected = new ArrayList<>();
        List<FileEntity> items = imageActivity.adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                selected.add(imageActivity.adapter.getItems().get(i));
            }
        }
        // The dialog is given only the count; files are deleted and cells removed only on confirm,
        // while cancel leaves everything as is.
        ImageDeleteDialog.showDeleteDialog(imageActivity, selected.size(), new ImageDeleteDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                ImageActivity.this.cleaner.deleteFiles(selected);
                ImageActivity.this.adapter.removeItems(selected);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Ignored while the RecyclerView is computing layout, because selectAll calls
     * notifyDataSetChanged, which RecyclerView rejects during a layout pass.
     */
    public static void onSelectAllClick(ImageActivity imageActivity, View view) {
        if (imageActivity.recyclerView.isComputingLayout()) {
            return;
        }
        // Flips the select-all state, and the delete button follows it so a full selection enables
        // deletion.
        imageActivity.selectAllCheck.setSelected(!imageActivity.selectAllCheck.isSelected());
        imageActivity.deleteButton.setSelected(imageActivity.selectAllCheck.isSelected());
        if (imageActivity.adapter != null) {
            imageActivity.adapter.selectAll(imageActivity.selectAllCheck.isSelected());
        }
        imageActivity.selectAllCheck.setBackgroundResource(imageActivity.selectAllCheck.isSelected() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
        imageActivity.deleteButton.setBackgroundResource(imageActivity.selectAllCheck.isSelected() ? R.drawable.delete_select_bg : R.drawable.delete_unselect_bg);
        // Recomputes the size label from the flags that selectAll just set, e.g. all cleared gives
        // the plain label.
        imageActivity.updateDeleteButton();
    }

    public static void onBackClick(ImageActivity imageActivity, View view) {
        imageActivity.finish();
    }


    /**
     * Dismisses and drops the dialog so the next showLoading builds a fresh one.
     */
    public void cancelLoad() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Reuses an existing dialog if one is still held.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingBuilder().create(this).build();
        }
        loadingDialog.show();
    }

    /**
     * Sums the sizes of the selected items, e.g. 1024 and 2048 give 3072 bytes, formatted by
     * SizeFormatter.formatSize. With none selected the label is plain "删除". totalSize is later
     * passed to the result screen.
     */
    public void updateDeleteButton() {
        if (adapter != null) {
            List<FileEntity> selected = new ArrayList<>();
            List<FileEntity> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelect()) {
                    selected.add(items.get(i));
                }
            }
            // Accumulated as long, so the sum of many int-sized files does not overflow.
            long size = 0;
            for (int i = 0; i < selected.size(); i++) {
                size += NumberUtil.parseSize(selected.get(i).getSize());
            }
            deleteButton.setText(size == 0 ? "删除" : "删除 " + SizeFormatter.formatSize(size));
            totalSize = size;
        }
    }

    /**
     * Builds the grid from the shared FileSizeUtil.imageList; the adapter keeps that same list
     * object, so changes made through the adapter also change the shared list.
     */
    public void showImages() {
        List<FileEntity> list = FileSizeUtil.imageList;
        if (list != null) {
            adapter = new ImageShowAdapter(this, list, selectedPositions);
            // Three columns, matching the one-third cell width computed in ImageShowAdapter.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(adapter);
            // An empty result shows the empty layout and hides the grid, and the reverse
            // otherwise.
            emptyLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
            adapter.setListener(new ImageShowAdapter.SelectionListener() {
                @Override
                public void onSelectChanged(List<FileEntity> lists, int position) {
                    // Counts selected items across the whole list, not only the tapped one.
                    int selectedCount = 0;
                    for (int i = 0; i < lists.size(); i++) {
                        if (lists.get(i).isSelect()) {
                            selectedCount = selectedCount + 1;
                        }
                    }
                    // Select-all is checked only when every item is selected; an empty list
                    // counts as all selected.
                    selectAllCheck.setSelected(selectedCount == lists.size());
                    selectAllCheck.setBackgroundResource(selectedCount == lists.size() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
                    // Delete is enabled as soon as one item is selected, e.g. 2 of 5 selected
                    // gives an enabled delete button but an unchecked select-all.
                    deleteButton.setBackgroundResource(selectedCount == 0 ? R.drawable.delete_unselect_bg : R.drawable.delete_select_bg);
                    deleteButton.setSelected(selectedCount == 0 ? false : true);
                    updateDeleteButton();
                }
            });
        }
    }


    /**
     * Runs queryImages on an IO thread and delivers its single list on the main thread; the
     * Disposable is kept so onDestroy can cancel a query still running.
     */
    public void loadImages(Activity context) {

        Observable.create((ObservableOnSubscribe<List<FileEntity>>) emitter -> {
            // The list passed by queryImages arrives in onNext below.
            queryImages(context, emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<FileEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<FileEntity> fileEntities) {
                // Every flag is cleared so the grid and delete button start with nothing selected.
                for (FileEntity entity : fileEntities) {
                    entity.setIsSelect(false);
                }
                // Published to the shared holder first, because showImages reads the list from
                // there.
                FileSizeUtil.imageList = fileEntities;
                showImages();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }

            @Override
            public void onError(Throwable throwable) {
                // On a failed query nothing is shown and the grid stays unbuilt.
                disposable.dispose();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 205 triggers a re-sync; other codes leave the grid as it is.
        if (resultCode == 205) {
            // Copies the shared list first: adapter.setItems clears its own list before adding,
            // and that list may be the shared list itself, so passing it directly would leave the
            // grid empty.
            List<FileEntity> list = new ArrayList<>();
            List<FileEntity> imageList = FileSizeUtil.imageList;
            if (imageList != null) {
                list.addAll(imageList);
                if (adapter != null) {
                    adapter.setItems(list);
                }
                // Same rules as the selection listener: any selection enables delete, all selected
                // checks select-all.
                int selectedCount = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        selectedCount = selectedCount + 1;
                    }
                }
                if (deleteButton != null && selectAllCheck != null) {
                    deleteButton.setBackgroundResource(selectedCount == 0 ? R.drawable.delete_unselect_bg : R.drawable.delete_select_bg);
                    deleteButton.setSelected(selectedCount == 0 ? false : true);
                    selectAllCheck.setSelected(selectedCount == list.size());
                    selectAllCheck.setBackgroundResource(selectedCount == list.size() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
                    updateDeleteButton();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished query so its result is not delivered to views of a destroyed
        // screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * 查询媒体库中的所有 jpeg 和 png 图片
     */
    public static void queryImages(Activity context, ObservableEmitter emitter) {
        // Query failures are swallowed and leave cursor null; the emitter still receives an empty
        // list, so the grid shows the empty layout.
        Cursor cursor = null;
        List<FileEntity> list = new ArrayList<>();
        try {
            String[] projection = new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME};
            // Both ? placeholders take the two MIME types, so either matches; rows come
            // newest-modified first.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (Throwable e) {
            // ignore
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Size is read as int and stored as decimal text, e.g. 204800 becomes "204800".
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                FileEntity fileEntity = new FileEntity("" + size, path);
                list.add(fileEntity);
            }
            cursor.close();
        }
        // Emits exactly one list and signals no completion, so onComplete in loadImages is not
        // reached from here.
        emitter.onNext(list);
    }

    /**
     * Resets the delete button, removes the entries from both the grid and the shared list,
     * toggles the empty view and opens the result screen with totalSize, the byte count last
     * computed for the selection.
     */
    public void onImagesDeleted(List<FileEntity> selected) {
        deleteButton.setSelected(false);
        deleteButton.setText("删除");
        deleteButton.setBackgroundResource(R.drawable.delete_unselect_bg);
        adapter.removeItems(selected);
        FileSizeUtil.imageList.removeAll(selected);
        emptyLayout.setVisibility(adapter.getItems().size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItems().size() == 0 ? View.GONE : View.VISIBLE);
        CleanResultActivity.startWithData(ImageActivity.this, CleanResultActivity.TYPE_IMAGE_CLEAN_SIZE, totalSize, true);
    }

}
