/*
 * Converts byte counts into short human-readable sizes and deletes file trees. Both size
 * formatters divide the value by 1024 up to five times, which picks the byte, kilo, mega, giga,
 * tera or peta unit string, then use fewer decimals as the number grows. formatSizeEntity packs
 * the raw count, the number text and the unit into a CountEntity using the application context,
 * while formatSize builds one string through the given Context. deleteRecursively works
 * depth-first on its own.
 */
package app.util;

import android.content.Context;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.home.clean.CountEntity;

import java.io.File;
import java.util.Locale;

public class FileSizeUtils {
    /**
     * @return true if successfully deleted.
     */
    public static boolean deleteRecursively(File dirOrFile) {
        // Children are deleted before their parent, because File.delete only removes an empty
        // directory. The first child that fails stops the walk and returns false, so siblings
        // after it are left in place.
        if (dirOrFile.isDirectory()) {
            String[] children = dirOrFile.list();
            // list() returns null when the directory cannot be read, and this is treated as having
            // no children. The parent delete below then reports whether it worked.
            for (String child : children != null ? children : new String[0]) {
                boolean success = deleteRecursively(new File(dirOrFile, child));
                if (!success) {
                    return false;
                }
            }
        }

        return dirOrFile.delete();
    }

    /**
     * Each step divides by 1024 while the value is at least 1024 and moves to the next unit. For
     * example, 1536 bytes becomes 1.5 with the kilo unit, formatted as "1.50". 5,000,000 bytes
     * becomes about 4.77 with the mega unit. Anything past peta stays in peta and can exceed 1024.
     */
    public static CountEntity formatSizeEntity(long size) {
        CountEntity entity = new CountEntity();
        float fSize = 0.0f;
        int resId;
        String result = null;
        fSize = size;
        resId = R.string.byte_short;
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.kilo_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.mega_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.giga_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.tera_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.peta_byte_short;
        }
        // Values below 10 get two decimals, below 100 one, and larger ones none. The first two
        // branches produce the same format.
        if (fSize < 1.0f) {
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
            result = String.format(Locale.ENGLISH, "%.2f", fSize);
        } else if (fSize < 10.0f) {
            result = String.format(Locale.ENGLISH, "%.2f", fSize);
        } else if (fSize < 100.0f) {
            result = String.format(Locale.ENGLISH, "%.1f", fSize);
        } else {
            result = String.format(Locale.ENGLISH, "%.0f", fSize);
        }
        entity.setTotalLong(size);
        entity.setTotalSize(result);
        // If reading the unit string throws, the exception is swallowed, and unit and resultSize
        // are not set by this call. totalLong, totalSize and number are already set.
        try{
            entity.setUnit(CleanApplication.appContext.getString(resId));
            entity.setResultSize(result + CleanApplication.appContext.getString(resId));
        }catch (Exception e){

        }

        entity.setNumber(size);
        return entity;
    }

    public static void recordEvent(String name, int count) {
    }

    /**
     * A null context gives an empty string. Otherwise the number text and unit string are placed
     * into the clean_file_size_suffix format resource.
     */
    public static String formatSize(Context context, long size) {
        if (context == null) {
            return "";
        }

        float fSize = 0.0f;
        String result = null;
        int resId;
        fSize = size;
        resId = R.string.byte_short;
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.kilo_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.mega_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.giga_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.tera_byte_short;
        }
        if (fSize >= 1024.0f) {
            fSize /= 1024.0f;
            resId = R.string.peta_byte_short;
        }
        if (fSize < 1.0f) {
            // Unlike formatSizeEntity, these calls use the default locale, so the decimal
            // separator can be a comma.
            result = String.format("%.2f", fSize);
        } else if (fSize < 10.0f) {
            result = String.format("%.2f", fSize);
        } else if (fSize < 100.0f) {
            result = String.format("%.1f", fSize);
        } else {
            result = String.format("%.0f", fSize);
        }
        return context.getResources().getString(R.string.clean_file_size_suffix, result,
                context.getString(resId));
    }
}
