/*
 * A fixed list of picker MIME types, each holding its type string. toString returns that string,
 * so a value prints as its MIME type, and queryMedia splits the values by their image/ or video/
 * prefix.
 */
package com.fennotix.clean.imagevideo;

/**
 * The media MIME types the picker can be limited to (MediaPicker.selectMimeTypes).
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
