/*
 * Keeps the picker's ordered list of selected items and a collection type. The type is a bit mask
 * of COLLECTION_IMAGE and COLLECTION_VIDEO, recomputed from the items after each single change.
 * ItemSelector.setChecked ignores changes that change nothing, updates the mask and tells the
 * listener, and setSelectedItems calls it once per difference. onCreate and onSaveInstanceState
 * move the list and the type through a Bundle, and getDefaultBundle uses the same keys to hand the
 * selection to another screen.
 */
package app.lib.common.picker.core.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.lib.common.picker.core.utils.PathResolver;

import com.fennotix.clean.imagevideo.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the user has selected, in the order selected. Every change made through the item
 * selector or setSelectedItems is reported to the selection listener, item by item.
 */
public class AlbumSpinnerHelper {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 1;
    public static final int COLLECTION_VIDEO = 2;
    /**
     * Value 3, with both bits set, as updateCollectionType computes when images and videos are
     * both selected.
     */
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;

    public interface SelectionListener {
        void onItemChecked(Item item, boolean isCheck);
    }

    /** Checks and unchecks single items. */
    public class ItemSelector {
        public void setChecked(Item item, boolean checked) {
            // Returns early when the item is already in the wanted state, so a repeat makes no
            // listener call. contains and remove compare items with Item.equals.
            if (checked == items.contains(item)) {
                return;
            }
            if (checked) {
                items.add(item);
            } else {
                items.remove(item);
            }
            updateCollectionType();
            if (selectionListener != null) {
                selectionListener.onItemChecked(item, checked);
            }
        }
    }

    private final Context context;
    private final ItemSelector itemSelector = new ItemSelector();
    private ArrayList<Item> items = new ArrayList<>();
    private int collectionType = COLLECTION_UNDEFINED;
    private SelectionListener selectionListener;

    public AlbumSpinnerHelper(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            ArrayList<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) {
                // A saved list replaces the current one, and a missing key keeps the list as it
                // was. The type is read even when the list is absent, defaulting to
                // COLLECTION_UNDEFINED.
                items = saved;
            }
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves a copy, so later changes to items do not alter the list held in the Bundle.
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    /** The selection in the form the preview screen reads and returns. */
    public Bundle getDefaultBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public ItemSelector getItemSelector() {
        return itemSelector;
    }

    /** Makes the selection the given items (none for null): unchecks the others, checks these. */
    public void setSelectedItems(ArrayList<Item> selected, int type) {
        List<Item> wanted = selected == null ? new ArrayList<Item>() : selected;
        // Iterates over a copy because setChecked removes from items during the loop. For example,
        // a selection of [A,B] with wanted [B,C]: A is unchecked, B is skipped as already checked
        // and C is added, giving [B,C] with one uncheck and one check reported.
        for (Item item : new ArrayList<>(items)) {
            if (!wanted.contains(item)) {
                itemSelector.setChecked(item, false);
            }
        }
        for (Item item : wanted) {
            itemSelector.setChecked(item, true);
        }
        // The caller's type replaces the mask that setChecked computed, unless nothing is
        // selected.
        collectionType = items.isEmpty() ? COLLECTION_UNDEFINED : type;
    }

    public List<Item> getSelectedItems() {
        // Returns the live list, not a copy, so changes made on it skip both the listener and the
        // type update.
        return items;
    }

    public int getSelectedCount() {
        return items.size();
    }

    public List<Uri> getSelectedUris() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            // One path per selected item, in selection order, resolved from its content Uri
            // through PathResolver.
            paths.add(PathResolver.getPath(context, item.getContentUri()));
        }
        return paths;
    }

    private void updateCollectionType() {
        int type = COLLECTION_UNDEFINED;
        for (Item item : items) {
            // An item that is neither image nor video adds no bit. For example, two images and one
            // video give 1 | 2 = 3, COLLECTION_MIXED.
            type |= item.isImage() ? COLLECTION_IMAGE : item.isVideo() ? COLLECTION_VIDEO : 0;
        }
        collectionType = type;
    }
}
