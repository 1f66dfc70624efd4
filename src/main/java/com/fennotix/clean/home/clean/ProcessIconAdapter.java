/*
 * Shows one icon per FirstJunkInfo in the item_icon layout through BaseQuickAdapter. The adapter
 * counts rows from its own junkList reference, so setJunkList is the way to swap data and keep
 * that count in step with the base adapter's data.
 */
package com.fennotix.clean.home.clean;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.clean.R;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.List;

public class ProcessIconAdapter extends BaseQuickAdapter<FirstJunkInfo, BaseViewHolder> {
    public List<FirstJunkInfo> junkList;

    public ProcessIconAdapter(List<FirstJunkInfo> data) {
        super(R.layout.item_icon, data);
        this.junkList = data;
    }

    /**
     * Replaces both the list that drives the count and the data held by BaseQuickAdapter.
     */
    public void setJunkList(List<FirstJunkInfo> junkList) {
        this.junkList = junkList;
        setNewData(junkList);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (junkList == null) {
            return 0;
        }
        return junkList.size();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FirstJunkInfo item) {
        helper.setImageDrawable(R.id.view_image_icon, item.getIcon());
    }
}
