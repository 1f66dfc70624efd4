/*
 * Shows audio files in a RecyclerView, one row per bean, with name, formatted size, duration text
 * and a selection mark. The adapter never changes a bean itself. Tapping the check area sends the
 * bean's path and the inverted flag to the listener. Tapping the content area hands the bean to
 * the listener's delete callback. So the owner must update the data and refresh the list. Rows
 * come only from addItems, which appends and refreshes everything.
 */
package com.fennotix.clean.home.tool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileProviderUtils;
import app.util.SizeFormatter;

import com.fennotix.clean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频管理适配器
 */
public class CleanMusicManageAdapter extends RecyclerView.Adapter  {
    public Context context;
    public LayoutInflater inflater;
    /**
     * getItems returns this same list, so any outside change to it needs a notify call before the
     * rows show it.
     */
    public List<MusciInfoBean> items = new ArrayList<>();
    public OnMusicItemListener listener;

    public CleanMusicManageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MusciInfoBean bean = getItems().get(position);
        // onCreateViewHolder only builds MusicViewHolder, so this exact-class check passes for
        // every row.
        if(holder.getClass() == MusicViewHolder.class){
            MusicViewHolder viewHolder= (MusicViewHolder) holder;
            viewHolder.nameText.setText(bean.name);
            viewHolder.sizeText.setText(SizeFormatter.formatSize(bean.packageSize));
            viewHolder.timeText.setText(String.format("时长:%s", bean.time));
            // Both branches are needed because holders are recycled; without the else, a reused
            // row would keep the previous bean's selected look.
            if(bean.isSelect){
                viewHolder.selectButton.setSelected(true);
            }else{
                viewHolder.selectButton.setSelected(false);
            }
            // The listener is read at click time, so a listener set after binding still gets the
            // event. The bean is not modified here: for an unselected bean it reports (path, true)
            // and leaves isSelect false until the owner changes it.
            viewHolder.checkSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSelectChanged(bean.path, !bean.isSelect);
                    }
                }
            });
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDeleteItem(bean);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_music_file_manage, viewGroup, false);
        return new MusicViewHolder(view);
    }

    //打开音频文件
    public void openMusicFile(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProviderUtils.getUriForFile(context, new File(path)), "audio/mp3");
        context.startActivity(intent);
    }

    public List<MusciInfoBean> getItems() {
        return items;
    }

    /**
     * Does not notify the RecyclerView; call addItems or notifyDataSetChanged afterwards so the
     * rows match the list.
     */
    public void clear() {
        items.clear();
    }

    public void addItems(List<MusciInfoBean> list) {
        // A null list is ignored with no refresh; any other list, even an empty one, triggers a
        // full refresh.
        if(list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnItemListener(OnMusicItemListener listener) {
        this.listener = listener;
    }

    public interface OnMusicItemListener {
        void onSelectChanged(String path, boolean select);  //选中状态改变

        void onDeleteItem(MusciInfoBean bean);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView nameText;
        public TextView sizeText;
        public ImageButton selectButton;
        public LinearLayout contentLayout, checkSelectLayout;

        public MusicViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txt_time);
            nameText = itemView.findViewById(R.id.txt_name);
            sizeText = itemView.findViewById(R.id.txt_size);
            selectButton = itemView.findViewById(R.id.check_select);
            contentLayout = itemView.findViewById(R.id.ll_content);
            checkSelectLayout = itemView.findViewById(R.id.ll_check_select);
        }
    }

}
