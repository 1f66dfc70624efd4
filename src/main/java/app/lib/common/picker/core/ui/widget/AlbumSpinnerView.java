/*
 * Pairs a TextView showing the current album with a modal ListPopupWindow that lists albums from
 * an AlbumCursorAdapter. setSelectedTextView wires the tap that opens the popup, setAdapter
 * supplies the list and setAnchorView places it. An item click writes that album's name into the
 * text, dismisses the popup, then notifies the listener. Both the click path and restoreSelection
 * get the name through showSelection, which moves the adapter's cursor.
 */
package app.lib.common.picker.core.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import app.lib.common.picker.core.ui.adapter.AlbumCursorAdapter;

import com.fennotix.clean.imagevideo.internal.entity.Album;

/**
 * The album chooser: a tap on the selected-album text opens the album list below the anchor; the
 * album picked there becomes the text and is reported to the item-selected listener.
 */
public class AlbumSpinnerView {

    private final ListPopupWindow popup;
    private AlbumCursorAdapter adapter;
    private TextView selectedTextView;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public AlbumSpinnerView(Context context) {
        popup = new ListPopupWindow(context);
        // Modal, so the popup takes all touch and key input while it is shown.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is updated before the listener runs, so the listener already sees the
                // new album shown.
                showSelection(position);
                popup.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setSelectedTextView(TextView textView) {
        selectedTextView = textView;
        selectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No popup opens before an adapter is set or while it holds no albums.
                if (adapter != null && adapter.getCount() > 0) {
                    popup.show();
                }
            }
        });
    }

    public void setAnchorView(View view) {
        popup.setAnchorView(view);
    }

    public void setAdapter(AlbumCursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    /**
     * setAdapter must come first, because showSelection calls adapter.getCursor() without checking
     * adapter.
     */
    public void restoreSelection(Context context, int position) {
        popup.setSelection(position);
        showSelection(position);
    }

    private void showSelection(int position) {
        Cursor cursor = adapter.getCursor();
        // moveToPosition returns false for a position outside 0..count-1, and the text is then
        // left unchanged. On success the cursor stays at this position.
        if (selectedTextView != null && cursor != null && cursor.moveToPosition(position)) {
            selectedTextView.setText(Album.fromCursor(cursor).displayName);
        }
    }
}
