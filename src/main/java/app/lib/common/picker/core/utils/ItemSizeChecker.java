/*
 * Converts byte counts to megabytes for size limits.
 */
package app.lib.common.picker.core.utils;

/**
 * Media sizes as the picker's limits count them.
 */
public final class ItemSizeChecker {

    private ItemSizeChecker() {
    }

    /** Bytes to MB. */
    public static float getItemSize(long sizeInBytes) {
        // Divides by 1024 twice in float; for example, 5,242,880 bytes gives 5.0.
        return sizeInBytes / 1024f / 1024f;
    }
}
