/*
 * Shows a flat list of VideoInfoBean rows in a RecyclerView, where each bean's itemType picks
 * either a date header row or a video row. A video row shows the formatted size, a Glide thumbnail
 * loaded from the file path, and a check button whose selected state mirrors bean.isSelect. Taps
 * are passed to an OnVideoActionListener. The adapter never flips isSelect itself: it reports the
 * wanted new value, so the check mark changes only when the bean is updated and the row is bound
 * again. Rows are appended through addItems, and openVideo hands a path to an external viewer
 * through a FileProvider URI.
 */
package com.fennotix.clean.home.tool.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileProviderUtils;
import app.util.SizeFormatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennotix.clean.R;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanVideoManageAdapter extends RecyclerView.Adapter {
    /**
     * Live backing list that getItems returns directly, so changes made through it alter the rows
     * shown but send no notify call.
     */
    public List<VideoInfoBean> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    public OnVideoActionListener listener;

    public CleanVideoManageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<VideoInfoBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The bean's itemType is returned unchanged; onCreateViewHolder maps 0 to the title layout and
     * any other value to the video layout.
     */
    @Override
    public int getItemViewType(int position) {
        return getItems().get(position).itemType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final VideoInfoBean bean = getItems().get(position);
        // Dispatch uses the exact holder class; each holder was built from this row's view type,
        // so a title bean always meets a TitleViewHolder.
        if (holder.getClass() == TitleViewHolder.class) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleText.setText(bean.date);
        } else if (holder.getClass() == VideoViewHolder.class) {
            final VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.sizeText.setText(SizeFormatter.formatSize(bean.packageSize));
            loadThumbnail(viewHolder.thumbnail, bean.path);
            // Holders are recycled, so the state is set on both branches; otherwise a reused view
            // could keep the check mark of an earlier row.
            if (bean.isSelect) {
                viewHolder.checkButton.setSelected(true);
            } else {
                viewHolder.checkButton.setSelected(false);
            }
            // Listeners are set again on every bind so they capture this bean, replacing those
            // left by an earlier bind of the same holder; a tap on checkParent is routed through
            // performClick so both views run one handler.
            viewHolder.checkParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.checkButton.performClick();
                }
            });
            viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the inverse of the current flag, e.g. a bean with isSelect false
                        // sends true; with no listener set the tap does nothing.
                        listener.onSelectChanged(bean.path, !bean.isSelect);
                    }
                }
            });
            viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bean);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_clean_video_title, parent, false));
        } else {
            return new VideoViewHolder(inflater.inflate(R.layout.item_video_file_manage, parent, false));
        }
    }

    /**
     * Glide shows the placeholder color resource while loading, and DiskCacheStrategy.ALL caches
     * both the source data and the decoded result for later binds.
     */
    private void loadThumbnail(ImageView imageView, String path) {
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.color.color_666666)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(imageView);
    }

    public void openVideo(String videopath) {//打开视频
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProviderUtils.getUriForFile(context, new File(videopath));
            intent.setDataAndType(uri, "video/*");
            context.startActivity(intent);
        } catch (Exception e) {
            ToastCompat.makeText(context, "无法打开该视频", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Header row whose single text view shows the bean's date.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_title);
        }
    }

    /**
     * Looks up the video row's views once per holder so binds only update them.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public ImageButton checkButton;
        public ImageView thumbnail;
        public LinearLayout playLayout;
        public View checkParent;

        public VideoViewHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.txt_size_file);
            checkButton = itemView.findViewById(R.id.check_select);
            thumbnail = itemView.findViewById(R.id.img);
            playLayout = itemView.findViewById(R.id.ll_play);
            checkParent = itemView.findViewById(R.id.vg_check_parent);
        }
    }

    /**
     * onItemClick comes from the play area, and onSelectChanged carries the video path with the
     * requested check state.
     */
    public interface OnVideoActionListener {
        public void onItemClick(VideoInfoBean videoInfoBean);

        public void onSelectChanged(String videoPath, boolean isCheck);
    }

    /**
     * Works with addItems: clearing and then adding replaces the content, and the
     * notifyDataSetChanged in addItems redraws every row.
     */
    public void clearItems() {
        items.clear();

    }

    /**
     * A null list is ignored with no refresh; otherwise rows are appended after the existing ones
     * with no duplicate check, then the whole list is redrawn.
     */
    public void addItems(List<VideoInfoBean> videos) {
        if (videos != null) {
            items.addAll(videos);
            notifyDataSetChanged();
        }
    }


    /**
     * A null listener turns the row taps into no-ops, because each handler checks for null.
     */
    public void setListener(OnVideoActionListener onVideoActionListener) {
        listener = onVideoActionListener;
    }
}
