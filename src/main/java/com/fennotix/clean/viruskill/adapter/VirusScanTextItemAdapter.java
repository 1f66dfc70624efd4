/*
 * Shows a short rolling list of scan-step texts, each with a status mark: a spinning loader while
 * in progress, then an ok or not-ok icon once done. The adapter tracks the most recently added row
 * in currentModel. Adding a new row first settles the state of the previous one. clearItems resets
 * both the list and that pointer.
 */
package com.fennotix.clean.viruskill.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.clean.R;
import com.fennotix.clean.viruskill.model.ScanTextItemModel;
import com.fennotix.clean.widget.RotationLoadingView;

import java.util.List;

public class VirusScanTextItemAdapter extends BaseQuickAdapter<ScanTextItemModel, BaseViewHolder> {

    /**
     * The last row passed to addData. It is null before any add and after clearItems.
     */
    public ScanTextItemModel currentModel;

    public List<ScanTextItemModel> items;

    public VirusScanTextItemAdapter(List<ScanTextItemModel> data) {
        super(R.layout.item_virus_scan_text_layout, data);
        items = data;
    }


    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ScanTextItemModel itemModel) {

        baseViewHolder.setText(R.id.tv_virus_scan_text, itemModel.text);

        RotationLoadingView rotationLoadingView = baseViewHolder.getView(R.id.rotationLoading);
        ImageView imageView = baseViewHolder.getView(R.id.image_virus_complete);
        rotationLoadingView.setResId(R.mipmap.icon_dengdai_white);
        // State 0 shows the loader, 1 the ok icon and 2 the not-ok icon. Any other value leaves
        // both views' visibility as the recycled view had it.
        switch (itemModel.state) {
            case 0:
                imageView.setVisibility(View.GONE);
                rotationLoadingView.setVisibility(View.VISIBLE);
                rotationLoadingView.start();
                break;
            case 1:
                imageView.setImageResource(R.drawable.icon_virus_ok);
                imageView.setVisibility(View.VISIBLE);
                rotationLoadingView.setVisibility(View.GONE);
                break;
            case 2:
                imageView.setImageResource(R.drawable.icon_virus_no_ok);
                imageView.setVisibility(View.VISIBLE);
                rotationLoadingView.setVisibility(View.GONE);
                break;
        }

    }


    public void removeFirstItem() {
        // On an empty list remove(0) throws IndexOutOfBoundsException. The fragment calls this
        // only when the count is 4.
        items.remove(0);
        notifyItemRemoved(0);
    }

    public void markCurrentComplete() {
        if (null != currentModel) {
            // Risky rows end in state 2 and safe rows in state 1. For example, isRisk true shows
            // the not-ok icon.
            currentModel.state = currentModel.isRisk ? 2 : 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        currentModel = null;
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public void addData(@NonNull ScanTextItemModel data) {
        items.add(data);
        notifyItemInserted(items.size() - 1);
        // Order matters here. The previous row is completed while currentModel still points at it,
        // and only then does the new row become current.
        markCurrentComplete();
        currentModel = data;
    }
}
