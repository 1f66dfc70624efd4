package app.util;

public class SizeTextUtils {

    /**
     * {number, unit} of StorageUtils.formatFileSize: 1536000 bytes give {"1.46", "MB"}, 512
     * bytes {"0.50", "KB"}.
     */
    public static String[] formatSizeParts(long size) {
        String text = StorageUtils.formatFileSize(size);
        int unitStart = text.length() - 2;
        return new String[]{text.substring(0, unitStart), text.substring(unitStart)};
    }
}
