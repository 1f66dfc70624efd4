/*
 * Full-size image preview with a horizontal thumbnail strip, both reading the shared
 * FileSizeUtil.imageList. Strip taps and the select button go through showImage, which keeps the
 * position field, title, large image, select-button look and strip highlight in step. Deleting
 * collects the selected entries and asks for confirmation through ImageDeleteDialog.
 * onFilesDeleted shrinks the strip, then either shows a valid index or closes when nothing is
 * left.
 */
package com.fennotix.clean.home.tool.image;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.preview.ImageDeleteDialog;
import app.clean.preview.PreviewKeys;
import app.dialog.LoadingDialog;
import app.util.FileSizeUtil;

import com.bumptech.glide.Glide;
import com.fennotix.clean.R;
import com.fennotix.clean.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image of FileSizeUtil.imageList large, with the whole list as a strip below. The
 * selection made here lives in the shared entries, and result code 205 tells ImageActivity to
 * redraw from that list. Deleting removes the selected images through ImageDeleteDialog.
 */
public class PreviewImageActivity extends BaseActivity {
    public ImageView previewImage;
    public TextView selectButton;
    public TextView deleteButton;
    public RecyclerView recyclerView;
    public ImagePreviewAdapter adapter;
    public ImageDeleteDialog deleteDialog;
    public LoadingDialog loadingDialog;
    public int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewImage = (ImageView) findView(R.id.iv_preview_image);
        selectButton = (TextView) findView(R.id.tv_preview_select);
        deleteButton = (TextView) findView(R.id.tv_preview_delete);
        recyclerView = (RecyclerView) findView(R.id.rv_preview_list);
        deleteDialog = new ImageDeleteDialog(this);
        // A null shared list is replaced with an empty one, so the adapter never holds null. The
        // activity then closes at once further down.
        if (FileSizeUtil.imageList == null) {
            FileSizeUtil.imageList = new ArrayList<>();
        }
        // With no extra the first image is shown. An index past the end is clamped before
        // showImage.
        position = getIntent().getIntExtra(PreviewKeys.PREVIEW_IMAGE_POSITION, 0);
        adapter = new ImagePreviewAdapter(this, FileSizeUtil.imageList, position);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ImagePreviewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showImage(position);
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the field that showImage keeps, so the toggle applies to the image
                // on screen. Calling showImage again repaints the button background.
                FileEntity entity = adapter.getItems().get(position);
                entity.setIsSelect(!entity.isSelect());
                showImage(position);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is read from the shared entries themselves, so marks made on either
                // screen count here.
                final List<FileEntity> selected = new ArrayList<>();
                for (FileEntity entity : adapter.getItems()) {
                    if (entity.isSelect()) {
                        selected.add(entity);
                    }
                }
                // With nothing selected the button does nothing and no dialog appears.
                if (selected.size() == 0) {
                    return;
                }
                deleteDialog.showDeleteDialog(PreviewImageActivity.this, selected.size(), new ImageDeleteDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteDialog.deleteFiles(selected);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        // Set before any exit, including the early finish on an empty list, so the caller always
        // receives 205.
        setResult(205);
        if (adapter.getItems().size() == 0) {
            finish();
            return;
        }
        // Clamps to the last index: a position of 7 on a 5-image list gives min(7, 4) = 4 and the
        // title 5/5.
        showImage(Math.min(position, adapter.getItems().size() - 1));
    }

    public void showImage(int position) {
        this.position = position;
        FileEntity entity = adapter.getItems().get(position);
        // The title is one-based: index 0 of a 12-image list reads 1/12.
        setTitleText((position + 1) + "/" + adapter.getItems().size());
        Glide.with(this).load(entity.getPath()).into(previewImage);
        selectButton.setBackgroundResource(entity.isSelect() ? R.drawable.delete_select_bg : R.drawable.delete_unselect_bg);
        adapter.setPosition(position);
    }

    public void showLoading() {
        // The dialog is built lazily and dropped on hide, so each show after a hide builds a fresh
        // one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingBuilder().create(this).build();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The strip shares FileSizeUtil.imageList, so removing the files here removes them there too.
     */
    public void onFilesDeleted(List<FileEntity> files) {
        adapter.removeItems(files);
        if (adapter.getItems().size() == 0) {
            finish();
            return;
        }
        // Same clamp as in onCreate: deleting one image while at index 4 of 5 leaves 4 images and
        // shows index 3.
        showImage(Math.min(position, adapter.getItems().size() - 1));
    }
}
