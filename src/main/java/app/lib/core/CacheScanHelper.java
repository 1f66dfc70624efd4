/*
 * Holds the shared static state of one cache scan. ScanController.startScan must run first to
 * clear the paths, zero the total and set pendingApps. Each reportAppCache call then adds its size
 * and counts one app down.
 */
package app.lib.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a per-app cache scan finds: the cache folders to clean and the total size. Each
 * app's report goes to the registered listener; after the last app ScanController counted, the
 * total does.
 */
public class CacheScanHelper {

    /**
     * reportAppCache reads this once into a local, so a single call uses the same listener
     * throughout.
     */
    public static ScanListener listener;
    public static long totalSize;
    public static int pendingApps;
    public static final List<String> cachePaths = new ArrayList<>();

    public static void register(ScanListener scanListener) {
        listener = scanListener;
    }

    public static synchronized List<String> getCachePaths() {
        return new ArrayList<>(cachePaths);
    }

    public static synchronized void addCachePath(String path) {
        if (!cachePaths.contains(path)) {
            cachePaths.add(path);
        }
    }

    /**
     * An app with no cache (size 0) is counted but not shown.
     */
    public static void reportAppCache(String pkgName, long size) {
        ScanListener scanListener = listener;
        totalSize += size;
        if (size > 0 && scanListener != null) {
            scanListener.showAppScan(pkgName, size);
        }
        // The pendingApps > 0 guard means the count never goes below zero and the total is sent
        // only once. For example, with 3 apps the third report brings the count to 0 and delivers
        // totalSize.
        if (pendingApps > 0 && --pendingApps == 0 && scanListener != null) {
            scanListener.showScanResult(totalSize);
        }
    }

    /**
     * Drops the collected paths, the scan in progress and the listener.
     */
    public static synchronized void reset() {
        cachePaths.clear();
        pendingApps = 0;
        listener = null;
    }
}
