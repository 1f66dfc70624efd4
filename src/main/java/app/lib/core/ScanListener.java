/*
 * CacheScanHelper.reportAppCache and ScanController.startScan are its callers.
 */
package app.lib.core;

/**
 * Receives the per-app cache scan: one call per app with a cache, then the total.
 */
public interface ScanListener {

    void showAppScan(String pkgName, long cacheSize);

    void showScanResult(long size);
}
