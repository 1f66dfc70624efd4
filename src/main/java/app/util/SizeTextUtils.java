/*
 * Splits a formatted size into number and unit, reads the media store's audio files into AudioItem
 * rows, and formats a count of seconds as minutes and seconds.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SizeTextUtils {

    /**
     * {number, unit} of StorageUtils.formatFileSize: 1536000 bytes give {"1.46", "MB"}, 512
     * bytes {"0.50", "KB"}.
     */
    public static String[] formatSizeParts(long size) {
        String text = StorageUtils.formatFileSize(size);
        // The unit is the last two characters of the formatted text, so the split is correct only
        // when the unit has two letters.
        int unitStart = text.length() - 2;
        return new String[]{text.substring(0, unitStart), text.substring(unitStart)};
    }

    /**
     * One audio file of the media store, as AudioCleanActivity lists it. duration is in
     * milliseconds.
     */
    public static class AudioItem {
        public String name;
        public String path;
        public long size;
        public long duration;
        /**
         * Selection state for a list row; the query leaves it false.
         */
        public boolean checked;
    }

    /**
     * The media store's audio files, newest first.
     */
    public static List<AudioItem> queryAudioList(Context context) {
        List<AudioItem> list = new ArrayList<>();
        // The projection order fixes the column indices 0 to 3 that the loop reads.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
        // query can return null, and an empty list is returned in that case.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            AudioItem item = new AudioItem();
            item.name = cursor.getString(0);
            item.path = cursor.getString(1);
            item.size = cursor.getLong(2);
            item.duration = cursor.getLong(3);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * Seconds as minutes and seconds: 185 gives "03:05".
     */
    public static String formatDuration(long seconds) {
        // Minutes are not capped at 59: 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
