/*
 * Resets CacheScanHelper's shared state for a new scan and sets how many app reports it waits for.
 */
package app.lib.core;

import android.content.Context;

/**
 * Starts a per-app cache scan: clears what the last scan collected and counts the installed apps
 * whose caches are to be reported.
 */
public class ScanController {

    public static void startScan(Context context) {
        int apps = context.getPackageManager().getInstalledPackages(0).size();
        synchronized (CacheScanHelper.class) {
            CacheScanHelper.cachePaths.clear();
            CacheScanHelper.totalSize = 0;
            CacheScanHelper.pendingApps = apps;
        }
        // With no apps, no report will ever bring pendingApps to zero, so the empty total is sent
        // here.
        if (apps == 0 && CacheScanHelper.listener != null) {
            CacheScanHelper.listener.showScanResult(0);
        }
    }
}
