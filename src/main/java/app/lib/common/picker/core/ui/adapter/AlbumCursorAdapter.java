/*
 * Turns album-list cursor rows into list rows. CursorAdapter calls newView only when no recycled
 * row exists, then bindView fills the row from the cursor's current position.
 */
package app.lib.common.picker.core.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.fennotix.clean.R;
import com.fennotix.clean.imagevideo.internal.entity.Album;

/**
 * The rows of the album list: each album's name and how many items it holds.
 */
public class AlbumCursorAdapter extends CursorAdapter {

    public AlbumCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row to its parent itself.
        return LayoutInflater.from(context).inflate(R.layout.item_picker_album, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row's position, so Album.fromCursor
        // reads this row.
        Album album = Album.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.album_name)).setText(album.displayName);
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(album.count));
    }
}
