/*
 * Shows one album's images or videos in a four-column grid and lets the host act on them as a
 * whole. onAttach takes the shared selection from the host and reads the image-or-video flag from
 * the activity's intent. onViewCreated builds the adapter, wires the host's listeners and the
 * select-all box, and then starts load. load queries the media off the main thread and posts the
 * result back to it. There the result replaces the static items, rebuilds selectedItems from the
 * shared selection and goes to the adapter. selectAll and clearSelection change the shared
 * selection, then redraw the grid and tell the host.
 */
package com.fennotix.clean.imagevideo.internal.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.common.picker.core.model.AlbumSpinnerHelper;
import app.util.CleanExecutor;

import com.fennotix.clean.R;
import com.fennotix.clean.imagevideo.internal.entity.Album;
import com.fennotix.clean.imagevideo.internal.entity.Item;
import com.fennotix.clean.imagevideo.internal.model.AlbumCollection;
import com.fennotix.clean.imagevideo.internal.ui.adapter.AlbumMediaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one album's media. The host activity provides the selection (SelectionProvider)
 * and takes the grid's clicks when it implements the adapter's listeners. Its select-all box
 * (button_preview), once checked, checks every item of the album.
 */
public class MediaSelectionFragment extends Fragment {

    private static final String EXTRA_ALBUM = "extra_album";

    /** The shown album's items; CheckChangeMessage.pos indexes this list. */
    public static List<Item> items = new ArrayList<>();

    public interface SelectionProvider {
        AlbumSpinnerHelper getSelectionCollection();
    }

    /**
     * Built from the shared selection at the end of each load and emptied by clearSelection; a
     * check tap in the grid does not change it here.
     */
    private final List<Item> selectedItems = new ArrayList<>();
    private AlbumSpinnerHelper selection;
    private AlbumMediaAdapter adapter;
    /**
     * Stays true when the activity's intent has no "isImage" extra, so images are queried by
     * default.
     */
    private boolean isImage = true;

    /**
     * The album travels as a Parcelable argument so it survives fragment recreation; onViewCreated
     * reads it back, so a fragment made without this method fails there on null arguments.
     */
    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement SelectionProvider,
        // so every host activity must implement it.
        selection = ((SelectionProvider) context).getSelectionCollection();
        isImage = requireActivity().getIntent().getBooleanExtra("isImage", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Album album = getArguments().getParcelable(EXTRA_ALBUM);
        // The adapter and this fragment hold the same selection object, so checks drawn in the
        // grid and the changes made by selectAll and clearSelection stay in step.
        adapter = new AlbumMediaAdapter(selection, album);
        Object host = getActivity();
        // Each listener is passed only when the host implements that interface; otherwise null is
        // passed, and the adapter skips that callback.
        adapter.registerListeners(
                host instanceof AlbumMediaAdapter.OnMediaClickListener ? (AlbumMediaAdapter.OnMediaClickListener) host : null,
                host instanceof AlbumMediaAdapter.OnCaptureListener ? (AlbumMediaAdapter.OnCaptureListener) host : null,
                host instanceof AlbumMediaAdapter.OnCheckStateListener ? (AlbumMediaAdapter.OnCheckStateListener) host : null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);

        // The box is looked up in the activity's layout, not the fragment's, so it is null when
        // the activity has none. A later fragment's listener replaces an earlier one's.
        CheckBox selectAll = requireActivity().findViewById(R.id.button_preview);
        if (selectAll != null) {
            selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the box does nothing, and a detached fragment ignores the change.
                    if (isChecked && isAdded()) {
                        selectAll();
                    }
                }
            });
        }
        load(album);
    }

    private void load(final Album album) {
        final Context context = requireContext().getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Item> loaded = new ArrayList<>();
                // The all-media album passes null in place of an id.
                Cursor cursor = AlbumCollection.queryMedia(context, isImage, album.isAll() ? null : album.id);
                // A null cursor leaves loaded empty, so the grid is then emptied rather than left
                // as it was.
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            loaded.add(Item.valueOf(cursor));
                        }
                    } finally {
                        // The finally closes the cursor even when Item.valueOf throws partway
                        // through.
                        cursor.close();
                    }
                }
                // The result is handed to the main thread because the adapter and views may only
                // be touched there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the query ran; the result is
                        // then dropped and nothing is changed.
                        if (!isAdded()) {
                            return;
                        }
                        items = loaded;
                        // Example: the selection holds A and C and the album loads A and B, so
                        // selectedItems becomes just A.
                        selectedItems.clear();
                        for (Item item : loaded) {
                            if (selection.getSelectedItems().contains(item)) {
                                selectedItems.add(item);
                            }
                        }
                        adapter.setItems(loaded);
                    }
                });
            }
        });
    }

    private void selectAll() {
        for (Item item : new ArrayList<>(items)) {
            selection.getItemSelector().setChecked(item, true);
        }
        refresh();
        // The host is told after the redraw so that it reads the selection as already changed.
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (getActivity() instanceof AlbumMediaAdapter.OnCheckStateListener) {
            ((AlbumMediaAdapter.OnCheckStateListener) getActivity()).onSelectionChanged();
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Every item in the shared selection is unchecked, including items from other albums, not
        // only those of this grid.
        for (Item item : new ArrayList<>(selection.getSelectedItems())) {
            selection.getItemSelector().setChecked(item, false);
        }
        selectedItems.clear();
        refresh();
        notifySelectionChanged();
    }

    /**
     * Sums the sizes of every shown item, selected or not; an empty album gives 0.
     */
    public long getTotalSize() {
        long total = 0;
        for (Item item : items) {
            total += item.size;
        }
        return total;
    }

    public int getTotalCount() {
        return items.size();
    }

    /** Kept by the host as items are checked and unchecked. */
    public List<Item> getSelectedItems() {
        return selectedItems;
    }
}
