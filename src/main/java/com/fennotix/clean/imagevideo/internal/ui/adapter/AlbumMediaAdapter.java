/*
 * Adapts one album's items to a RecyclerView whose first cell can be a capture tile. Adapter
 * positions are therefore shifted from list indices by offset, and every lookup subtracts it.
 * Binding draws each cell's check from the shared selection. A check tap does not change the
 * selection here. It posts the wanted state, redraws the cell and tells the optional check
 * listener. The three listeners are set through registerListeners, and each may be null.
 */
package com.fennotix.clean.imagevideo.internal.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.common.picker.core.model.AlbumSpinnerHelper;

import com.bumptech.glide.Glide;
import com.fennotix.clean.R;
import com.fennotix.clean.imagevideo.CheckChangeMessage;
import com.fennotix.clean.imagevideo.internal.entity.Album;
import com.fennotix.clean.imagevideo.internal.entity.Item;
import com.fennotix.clean.imagevideo.internal.ui.widget.CheckRadioView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The album's media grid, led by a capture tile when the album has one. A tap on a cell's check
 * posts a CheckChangeMessage (the item's index in the list and its new state) on the event bus;
 * a tap on the picture asks for its preview.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_MEDIA = 2;

    public interface OnMediaClickListener {
        void onPreviewRequested(Album album, Item item, int adapterPosition);
    }

    public interface OnCaptureListener {
        void dispatchTakePicture();
    }

    public interface OnCheckStateListener {
        void onSelectionChanged();
    }

    private final AlbumSpinnerHelper selection;
    private final Album album;
    /**
     * Empty until setItems, so only the capture tile, if any, shows before loading.
     */
    private List<Item> items = new ArrayList<>();
    private OnMediaClickListener onMediaClickListener;
    private OnCaptureListener onCaptureListener;
    private OnCheckStateListener onCheckStateListener;

    public AlbumMediaAdapter(AlbumSpinnerHelper selection, Album album) {
        this.selection = selection;
        this.album = album;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws the whole grid.
     */
    public void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void registerListeners(OnMediaClickListener mediaClick, OnCaptureListener capture,
                                  OnCheckStateListener checkState) {
        onMediaClickListener = mediaClick;
        onCaptureListener = capture;
        onCheckStateListener = checkState;
    }

    /**
     * Example: with a capture tile, adapter position 5 holds items.get(4), and getItemCount is
     * items.size() + 1.
     */
    private int offset() {
        return album.capture ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the capture tile, and only when the album has one.
        return position < offset() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_CAPTURE) {
            View view = inflater.inflate(R.layout.item_picker_capture, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCaptureListener != null) {
                        onCaptureListener.dispatchTakePicture();
                    }
                }
            });
            // The tile has nothing to bind, so a bare anonymous holder is enough; ViewHolder is
            // abstract, hence the empty body.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new MediaViewHolder(inflater.inflate(R.layout.item_picker_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The capture holder is skipped, so position - offset() is never negative here.
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder media = (MediaViewHolder) holder;
            Item item = items.get(position - offset());
            // The check shows whether the shared selection contains the item at bind time.
            media.check.setChecked(selection.getSelectedItems().contains(item));
            Glide.with(media.thumbnail.getContext()).load(item.getContentUri()).centerCrop()
                    .into(media.thumbnail);
        }
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckRadioView check;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.media_thumbnail);
            check = itemView.findViewById(R.id.media_check);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the adapter is updating; taps then are
                    // ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && onMediaClickListener != null) {
                        onMediaClickListener.onPreviewRequested(album, items.get(position - offset()), position);
                    }
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    CheckChangeMessage message = new CheckChangeMessage();
                    message.pos = position - offset();
                    // The wanted state is the opposite of the item's current membership in the
                    // selection. Example: item at index 3 already selected gives pos 3, checked
                    // false.
                    message.checked = !selection.getSelectedItems().contains(items.get(message.pos));
                    EventBus.getDefault().post(message);
                    // Rebinding redraws the check from the selection as it stands after the post.
                    notifyItemChanged(position);
                    if (onCheckStateListener != null) {
                        onCheckStateListener.onSelectionChanged();
                    }
                }
            });
        }
    }
}
