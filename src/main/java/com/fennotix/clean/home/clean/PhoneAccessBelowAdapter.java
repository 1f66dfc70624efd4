/*
 * Shows the junk list as rows of icon, app name, formatted size and a select toggle. The adapter
 * keeps the caller's list, and every item starts selected. Tapping a toggle flips that item's
 * selected flag, redraws the toggle and passes the whole list and the position to the
 * OnItemSelectListener. removeJunk takes items out of that shared list and redraws all rows.
 */
package com.fennotix.clean.home.clean;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SizeFormatter;

import com.fennotix.clean.R;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneAccessBelowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<FirstJunkInfo> junkList;
    public OnItemSelectListener selectListener;

    /**
     * Keeps the caller's list by reference, so removeJunk changes the list the activity handed in.
     * Every item starts out selected.
     */
    public PhoneAccessBelowAdapter(Activity activity, ArrayList<FirstJunkInfo> list) {
        junkList = list;
        for (FirstJunkInfo info : list) {
            info.setSelected(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_access, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            // Below API 26 the size and select views are made visible. From API 26 they keep
            // whatever visibility the layout gives them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ((ImageViewHolder) holder).sizeView.setVisibility(View.VISIBLE);
                ((ImageViewHolder) holder).selectView.setVisibility(View.VISIBLE);
            }
            ((ImageViewHolder) holder).iconView.setImageDrawable(junkList.get(position).getIcon());
            ((ImageViewHolder) holder).sizeView.setText(SizeFormatter.formatSize(junkList.get(position).getTotalSize()));
            ((ImageViewHolder) holder).nameView.setText(junkList.get(position).getAppName());
            ((ImageViewHolder) holder).selectView.setBackgroundResource(junkList.get(position).isSelected() ? R.drawable.icon_select : R.drawable.icon_unselect);
            ((ImageViewHolder) holder).selectView.setOnClickListener(view -> {
                junkList.get(position).setSelected(!junkList.get(position).isSelected());
                ((ImageViewHolder) holder).selectView.setBackgroundResource(junkList.get(position).isSelected() ? R.drawable.icon_select : R.drawable.icon_unselect);
                // The listener is optional. Without one, a tap only changes the item and its icon.
                if (selectListener != null) {
                    selectListener.onItemSelected(junkList, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        if (junkList == null) {
            return 0;
        }
        return junkList.size();
    }


    public void removeJunk(List<FirstJunkInfo> list) {
        // Removes items using FirstJunkInfo.equals, then redraws every row even when the list is
        // null.
        if (junkList != null) junkList.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list and not a copy. clearSelected reads the selection from it.
     */
    public ArrayList<FirstJunkInfo> getJunkList() {
        return junkList;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView sizeView, nameView, selectView;

        public ImageViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_photo_filelist_pic);
            selectView = view.findViewById(R.id.tv_select);
            sizeView = view.findViewById(R.id.tv_size);
            nameView = view.findViewById(R.id.tv_name);
        }

    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives the full list and the tapped position after the item's selected flag has changed.
     */
    public interface OnItemSelectListener {
        void onItemSelected(List<FirstJunkInfo> list, int position);
    }
}
