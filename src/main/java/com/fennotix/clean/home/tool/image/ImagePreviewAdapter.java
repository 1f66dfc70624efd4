/*
 * Backs a RecyclerView of image previews: each cell loads its path with Glide, shows a selected
 * overlay when the item's flag is set, and shows a marker text only on the cell at the current
 * position. Clicks report the cell's index to an ItemClickListener. setPosition and removeItems
 * change state and then rebind every cell with notifyDataSetChanged.
 */
package com.fennotix.clean.home.tool.image;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennotix.clean.R;

import java.util.List;

public class ImagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted cell, compared with each bound index in onBindViewHolder.
     */
    public int position;
    public ItemClickListener listener;
    public Activity activity;
    public List<FileEntity> items;

    public ImagePreviewAdapter(Activity activity, List<FileEntity> items, int position) {
        this.activity = activity;
        this.items = items;
        this.position = position;
    }

    public List<FileEntity> getItems() {
        return items;
    }

    /**
     * Swaps the list reference without notifying, so the caller must trigger a rebind for the
     * change to show.
     */
    public void setItems(List<FileEntity> list) {
        this.items = list;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView selectText;
        public RelativeLayout selectLayout;

        public ImageViewHolder(View rowView) {
            super(rowView);
            image = rowView.findViewById(R.id.iv_photo_filelist_pic);
            selectText = rowView.findViewById(R.id.tv_select);
            selectLayout = rowView.findViewById(R.id.rel_select);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            Glide.with(activity).load(items.get(position).getPath()).into(imageViewHolder.image);
            imageViewHolder.selectLayout.setVisibility(items.get(position).isSelect() ? View.VISIBLE : View.GONE);
            // this.position is the highlighted index, while the bare position is the cell being
            // bound.
            imageViewHolder.selectText.setVisibility(this.position == position ? View.VISIBLE : View.GONE);

            // position is captured at bind time; this stays correct because every change here goes
            // through notifyDataSetChanged, which rebinds all cells.
            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * 创建每一个ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_preview, parent, false));
    }

    /**
     * Rebinding every cell is what moves the marker from the old cell to the new one.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    /**
     * Removal uses equals, which FileEntity inherits from Object, so only the same instances are
     * removed.
     */
    public void removeItems(List<FileEntity> selected) {
        items.removeAll(selected);
        notifyDataSetChanged();
    }

    //定义一个点击接口
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    //暴露接口给外部调用
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
