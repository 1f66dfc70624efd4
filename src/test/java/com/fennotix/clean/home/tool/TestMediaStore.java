/*
 * Answers the media authority from an in-memory SQLite table, so the code under test can insert,
 * query and delete media rows. Each row is tagged with the kind taken from its uri; where and args
 * build a selection and argument list that keep every call to that kind and, for an id uri, to
 * that one row. add writes the real file before inserting, so file checks and rows agree. update
 * changes nothing and returns 0, and getType returns null.
 */
package com.fennotix.clean.home.tool;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennotix.clean.TestSupport;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test media store: Robolectric has none, so the "media" authority is served here from one SQLite
 * table. The uri's second segment (audio, images, video) keeps the kinds apart; a uri ending in
 * an id stands for that row alone.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        // Must run before the code under test resolves the authority; the tests call it in setUp.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes size bytes to file and adds its row under uri, in the bucket of its folder. */
    public static File add(android.content.Context context, Uri uri, File file, int size, String mime, long duration) throws IOException {
        TestSupport.write(file, size);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.SIZE, size);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // lastModified is in milliseconds, while date_modified is kept in seconds, hence the
        // division by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put("duration", duration);
        // Both bucket columns use the folder name, e.g. "Music" for Music/song0.mp3.
        values.put(MediaStore.MediaColumns.BUCKET_ID, file.getParentFile().getName());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        context.getContentResolver().insert(uri, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path opens an in-memory database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table files (_id integer primary key autoincrement, kind text, _data text,"
                + " _size integer, _display_name text, title text, mime_type text, date_modified integer,"
                + " date_added integer, duration integer, artist text, album text, album_id integer,"
                + " is_music integer default 1, bucket_id text, bucket_display_name text, width integer, height integer)");
        return true;
    }

    // content://media/external/<kind>/media[/<id>]
    private static boolean byId(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    private static String where(Uri uri, String selection) {
        // The caller's selection is wrapped in parentheses so that its own "or" cannot escape the
        // kind filter: "a=? or b=?" becomes "kind=? and (a=? or b=?)".
        return "kind=?" + (selection == null || selection.isEmpty() ? "" : " and (" + selection + ")")
                + (byId(uri) ? " and _id=?" : "");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        // Arguments follow the placeholder order of where: the kind, then the caller's arguments,
        // then the id.
        List<String> args = new ArrayList<>();
        args.add(uri.getPathSegments().get(1));
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        if (byId(uri)) args.add(uri.getLastPathSegment());
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores the kind, e.g. "audio", so later calls on that uri find the row; the returned uri
        // ends in the new _id.
        values.put("kind", uri.getPathSegments().get(1));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
