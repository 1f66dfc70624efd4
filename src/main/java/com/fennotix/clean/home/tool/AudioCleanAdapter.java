/*
 * Binds audio items to rows showing a checkbox, name, duration and size. Two flags set by the
 * activity can force every row checked or unchecked during binding. convert writes the forced
 * value back into the item, so binding changes the data itself. With both flags false, each item's
 * own checked value is shown.
 */
package com.fennotix.clean.home.tool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SizeFormatter;
import app.util.SizeTextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennotix.clean.R;

import java.util.List;

public class AudioCleanAdapter extends BaseQuickAdapter<SizeTextUtils.AudioItem, BaseViewHolder> {

    public boolean selectAll=false;
    /**
     * Starts true, so rows bound before any selection action appear unchecked and their items are
     * cleared.
     */
    public boolean deselectAll=true;

    public AudioCleanAdapter(@Nullable List<SizeTextUtils.AudioItem> data) {
        super(R.layout.audio_clean_item, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SizeTextUtils.AudioItem item) {
        if(selectAll){
            item.checked=true;
        }else if(deselectAll){
            item.checked=false;
        }
        helper.setChecked(R.id.cb_audio_clean, item.checked);
        helper.setText(R.id.tv_name,item.name);
        // duration is divided by 1000 first, so it is taken as milliseconds and formatted as whole
        // seconds.
        helper.setText(R.id.tv_duration, SizeTextUtils.formatDuration(item.duration/1000));
        helper.setText(R.id.tv_size,SizeFormatter.formatSize(item.size));
    }
    public void resetSelection(){
        deselectAll=true;
        selectAll=false;
    }
    public void clearSelectionFlags(){
        deselectAll=false;
        selectAll=false;
    }
    public void selectAllItems(){
            selectAll=true;
            deselectAll=false;
        }
}
