/*
 * Shows a grid of app icons, binding each FirstJunkInfo's icon drawable into one image cell. The
 * row count comes from the items field, which replaceItems rewrites in place.
 */
package com.fennotix.clean.viruskill.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.clean.R;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.List;

public class VirusScanIconItemAdapter extends BaseQuickAdapter<FirstJunkInfo, BaseViewHolder> {


    public List<FirstJunkInfo> items;

    public VirusScanIconItemAdapter(List<FirstJunkInfo> data) {
        super(R.layout.item_virus_scan_icon_layout, data);
        items = data;
    }


    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, FirstJunkInfo itemModel) {

        baseViewHolder.setImageDrawable(R.id.image_virus_icon, itemModel.getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the held list, then redraws everything. An empty argument empties the
     * grid. Only the elements are copied; the argument list itself is not kept.
     */
    public void replaceItems(ArrayList<FirstJunkInfo> suspicious) {
        items.clear();
        items.addAll(suspicious);
        notifyDataSetChanged();
    }
}
