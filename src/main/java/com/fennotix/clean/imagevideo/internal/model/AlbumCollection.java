/*
 * Album loader that needs onCreate before load, and onDestroy to tear it down. load counts media
 * per bucket on CleanExecutor through queryAlbums and queryMedia. It then switches to the main
 * thread to hand over the resulting cursor, closing the one delivered before. The loader owns the
 * last delivered cursor until onDestroy closes it. The current album index is only stored here and
 * survives recreation through the saved-state pair.
 */
package com.fennotix.clean.imagevideo.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import app.lib.common.picker.core.entity.SelectionConfig;
import app.util.CleanExecutor;

import com.fennotix.clean.R;
import com.fennotix.clean.imagevideo.MimeType;
import com.fennotix.clean.imagevideo.internal.entity.Album;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the albums of the screen's media kind (the activity's "isImage" extra, images by default)
 * off the main thread and hands them to the callbacks on it, as a cursor whose first row is the
 * album of all media followed by one row per bucket (Album.fromCursor reads the rows).
 */
public class AlbumCollection {

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    private Context context;
    private AlbumCallbacks callbacks;
    private boolean isImage = true;
    private int currentSelection;
    private Cursor loaded;
    /**
     * Bound to the main looper, so deliveries always run on the UI thread whatever thread load was
     * called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        context = activity.getApplicationContext();
        this.callbacks = callbacks;
        isImage = activity.getIntent().getBooleanExtra("isImage", true);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing bundle keeps the current value; a bundle without the key gives 0.
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void load() {
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Cursor albums = queryAlbums();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            // The earlier cursor is closed only once the new one replaces it, so
                            // the callbacks never hold a closed cursor while waiting.
                            if (loaded != null) {
                                loaded.close();
                            }
                            loaded = albums;
                            callbacks.onAlbumLoad(albums);
                        } else {
                            // A result that arrives after onDestroy is closed instead of
                            // delivered, so the cursor is not left open.
                            albums.close();
                        }
                    }
                });
            }
        });
    }

    /** The callbacks let go of the album cursor, which is then closed. */
    public void onDestroy() {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
        callbacks = null;
        if (loaded != null) {
            loaded.close();
            loaded = null;
        }
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    private Cursor queryAlbums() {
        MatrixCursor albums = new MatrixCursor(
                new String[]{MediaStore.MediaColumns._ID, Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_COUNT});
        // Both maps keep first-seen order. Rows arrive newest first, so the bucket holding the
        // newest media is listed first.
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        Cursor media = queryMedia(context, isImage, null);
        if (media != null) {
            try {
                int idColumn = media.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                int nameColumn = media.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                while (media.moveToNext()) {
                    String bucket = media.getString(idColumn);
                    Integer count = counts.get(bucket);
                    // A bucket's count starts at 1 on its first row. Its name is overwritten by
                    // each later row of that bucket.
                    counts.put(bucket, count == null ? 1 : count + 1);
                    names.put(bucket, media.getString(nameColumn));
                    total++;
                }
            } finally {
                media.close();
            }
        }
        // The all-media row comes first, with _id 0 and the total across every bucket. It is
        // written even when the query returned null, with a total of 0.
        albums.addRow(new Object[]{0, Album.ALBUM_ID_ALL, context.getString(R.string.album_name_all), total});
        for (Map.Entry<String, Integer> bucket : counts.entrySet()) {
            // getCount before the add is the new row's index, so the _ids run 0, 1, 2. Buckets A
            // with 3 media and B with 2 give the rows (0, -1, all, 5), (1, A, 3) and (2, B, 2),
            // with names alongside.
            albums.addRow(new Object[]{albums.getCount(), bucket.getKey(), names.get(bucket.getKey()), bucket.getValue()});
        }
        return albums;
    }

    /**
     * The media of one kind, newest first: every row for a null bucket, else the bucket's rows;
     * limited to the configured MIME types of that kind when some are set.
     */
    public static Cursor queryMedia(Context context, boolean isImage, String bucketId) {
        Uri table = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        // Selection and args grow together with the bucket first, so each ? lines up with its
        // argument.
        if (bucketId != null) {
            selection.append(MediaStore.MediaColumns.BUCKET_ID).append("=?");
            args.add(bucketId);
        }
        if (SelectionConfig.getInstance().mimeTypes != null) {
            StringBuilder in = new StringBuilder();
            for (MimeType type : SelectionConfig.getInstance().mimeTypes) {
                // Only types of this kind are used. With JPEG, PNG and MP4 configured, an image
                // query for bucket 7 becomes bucket_id=? AND mime_type IN (?,?) with the args 7,
                // image/jpeg and image/png.
                if (type.mimeTypeName.startsWith(isImage ? "image/" : "video/")) {
                    in.append(in.length() == 0 ? "?" : ",?");
                    args.add(type.mimeTypeName);
                }
            }
            // If none of the configured types is of this kind, no MIME filter is added and the
            // whole table of that kind is queried.
            if (in.length() > 0) {
                selection.append(selection.length() == 0 ? "" : " AND ")
                        .append(MediaStore.MediaColumns.MIME_TYPE).append(" IN (").append(in).append(")");
            }
        }
        // Only the video projection asks for duration, which Item.valueOf reads as 0 when it is
        // absent.
        String[] projection = isImage
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION};
        // The selection is null when neither filter applies. The query may return null, which
        // queryAlbums checks.
        return context.getContentResolver().query(table, projection,
                selection.length() == 0 ? null : selection.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
