/*
 * Value object for one album row. fromCursor reads the three bucket columns, and addCaptureItem
 * marks the album as opening with a capture tile and counts that tile. The Parcelable pair carries
 * all four fields between screens in a fixed order.
 */
package com.fennotix.clean.imagevideo.internal.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album (a media-store bucket) of the album cursor AlbumCollection loads. The first row of
 * that cursor is the album of all media, whose id is ALBUM_ID_ALL.
 */
public class Album implements Parcelable {

    /**
     * isAll compares against this id to spot the all-media row that AlbumCollection writes first.
     */
    public static final String ALBUM_ID_ALL = "-1";
    public static final String COLUMN_ID = "bucket_id";
    public static final String COLUMN_NAME = "bucket_display_name";
    public static final String COLUMN_COUNT = "count";

    public final String id;
    public final String displayName;
    public long count;
    /** Set by addCaptureItem: the grid opens with a capture tile. */
    public boolean capture;

    public Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album fromCursor(Cursor cursor) {
        // Each column lookup throws if the cursor lacks that column.
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /** The capture tile counts as one more cell, so an album with it is never empty. */
    public void addCaptureItem() {
        capture = true;
        count++;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeLong(count);
        // Written as an int and read back as == 1, after the three constructor fields, in the
        // order createFromParcel reads them.
        dest.writeInt(capture ? 1 : 0);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            Album album = new Album(in.readString(), in.readString(), in.readLong());
            album.capture = in.readInt() == 1;
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
