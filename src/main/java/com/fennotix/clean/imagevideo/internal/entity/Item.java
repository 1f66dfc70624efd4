/*
 * Immutable record of a media-store image or video. valueOf builds it from a cursor row, and the
 * type checks use the MIME prefix. getContentUri picks the image or video table from that prefix
 * and appends the id. Equality and hashing use only the id and the video flag, so items can be
 * looked up in selections. The Parcelable pair writes and reads the four fields in the same order.
 */
package com.fennotix.clean.imagevideo.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image or video row of the media store. Two items are equal when they name the same row.
 */
public class Item implements Parcelable {

    public final long id;
    public final String mimeType;
    public final long size;
    public final long duration;

    public Item(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
    }

    /**
     * Reads the row the cursor stands on; the cursor holds the media table's _id, mime_type,
     * _size and, for videos, duration columns.
     */
    public static Item valueOf(Cursor cursor) {
        // getColumnIndex returns -1 when the cursor has no duration column, as with the image
        // query's projection, and duration is then 0.
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                durationIndex < 0 ? 0 : cursor.getLong(durationIndex));
    }

    public boolean isImage() {
        // A null MIME type counts as neither image nor video.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public Uri getContentUri() {
        // Anything that is not a video, including an item with a null MIME type, resolves against
        // the images table.
        Uri table = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(table, id);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        // An image and a video with the same id are different items. Size, duration and the MIME
        // type beyond its kind are ignored.
        return id == other.id && isVideo() == other.isVideo();
    }

    @Override
    public int hashCode() {
        // Matches equals by using only the id and the video flag: id 5 hashes to 155 as an image
        // and 156 as a video.
        return Long.valueOf(id).hashCode() * 31 + (isVideo() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in.readLong(), in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
