/*
 * Backs the three-column image grid in ImageActivity: each cell loads its path with Glide, is
 * sized to a third of the screen width minus margins, and shows a check icon from the item's
 * selection flag. Tapping the check area flips that flag in place and reports the whole list to
 * the SelectionListener. Tapping the image publishes the list to FileSizeUtil.imageList and opens
 * PreviewImageActivity for a result. The list is shared by reference with the caller, so setItems,
 * selectAll and removeItems change the caller's list too.
 */
package com.fennotix.clean.home.tool.image;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.preview.PreviewKeys;
import app.lib.common.util.DisplayUtil;
import app.util.FileSizeUtil;

import com.bumptech.glide.Glide;
import com.fennotix.clean.R;

import java.util.List;

public class ImageShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<FileEntity> items;
    public SelectionListener listener;

    /**
     * The selectedPositions argument is not kept; selection lives only in each FileEntity's flag.
     */
    public ImageShowAdapter(Activity activity, List<FileEntity> items, List<Integer> selectedPositions) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Sets every flag, then rebinds all cells so each check icon matches.
     */
    public void selectAll(boolean isSelect) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setIsSelect(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * The argument must not be this adapter's own list, since clear runs first and would leave
     * nothing to add; ImageActivity passes a copy.
     */
    public void setItems(List<FileEntity> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView chooseText;
        public RelativeLayout selectLayout;

        public ImageViewHolder(View rowView) {
            super(rowView);
            image = rowView.findViewById(R.id.iv_photo_filelist_pic);
            chooseText = rowView.findViewById(R.id.cb_choose);
            selectLayout = rowView.findViewById(R.id.rel_select);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Glide.with(activity).load(items.get(position).getPath()).into(imageViewHolder.image);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageViewHolder.image.getLayoutParams();
            // Cell side in pixels: if dp2px(48) returns 144 on a 1080-pixel-wide screen, each cell
            // is (1080 - 144) / 3 = 312.
            int width = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(48.0F)) / 3;
            // Width and height are set equal, so every cell is square.
            layoutParams.height = layoutParams.width = width;
            imageViewHolder.image.setLayoutParams(layoutParams);
            // The bound index is captured; it stays valid because every list change in this
            // adapter ends in notifyDataSetChanged.
            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(ImageShowAdapter.this, position, v);
                }
            });
            // Set on every bind because a recycled view still shows the previous item's icon.
            imageViewHolder.chooseText.setBackgroundResource(items.get(position).isSelect() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
            imageViewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(ImageShowAdapter.this, position, holder, v);
                }
            });
        }
    }

    /**
     * 创建每一个ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_list, parent, false));
    }


    public void removeItems(List<FileEntity> selected) {
        items.removeAll(selected);
        Log.e("gfd", "删除后：" + items.size());
        notifyDataSetChanged();
    }

    public List<FileEntity> getItems() {
        return items;
    }


    //定义一个点击接口
    public interface SelectionListener {
        void onSelectChanged(List<FileEntity> lists, int position);
    }

    //暴露接口给外部调用
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }


    /**
     * Stores this adapter's list in FileSizeUtil.imageList, then starts the preview with the
     * tapped index as an extra and request code 209; ImageActivity re-syncs in onActivityResult
     * only on result code 205.
     */
    public static void openPreview(ImageShowAdapter imageShowAdapter, int position, View v) {
        Intent intent =new Intent(imageShowAdapter.activity, PreviewImageActivity.class);
        intent.putExtra(PreviewKeys.PREVIEW_IMAGE_POSITION, position);
        FileSizeUtil.imageList = imageShowAdapter.items;
        imageShowAdapter.activity.startActivityForResult(
                intent,
                209);
    }

    /**
     * Flips the flag and redraws only this holder's icon instead of rebinding the grid, then lets
     * the listener recompute select-all and delete states from the full list.
     */
    public static void toggleSelect(ImageShowAdapter imageShowAdapter, int position, RecyclerView.ViewHolder holder, View v) {
        imageShowAdapter.items.get(position).setIsSelect(!imageShowAdapter.items.get(position).isSelect());
        ((ImageViewHolder) holder).chooseText.setBackgroundResource(imageShowAdapter.items.get(position).isSelect() ? R.drawable.ic_check_selected : R.drawable.ic_check_normal);
        if (imageShowAdapter.listener != null) {
            imageShowAdapter.listener.onSelectChanged(imageShowAdapter.items, position);
        }
    }
}
