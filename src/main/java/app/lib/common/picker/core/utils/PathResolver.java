/*
 * Maps a media URI to a file path on disk. A file URI gives its path directly; a content URI is
 * looked up with a content resolver query.
 */
package app.lib.common.picker.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a media URI.
 */
public final class PathResolver {

    private PathResolver() {
    }

    /** A file URI gives its path; a media-store URI the DATA column of its row; else null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every non-file scheme reaches this query. The path is the first row's DATA value, or
        // null when no row comes back.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // finally closes the cursor on every return path, including when getString throws.
            cursor.close();
        }
    }
}
