/*
 * Two kinds of junk a scan reports: APK files and cache.
 */
package com.fennotix.clean.home.clean;

/**
 * Result categories of a junk scan.
 */
public enum ScanningResultType {
    APK_JUNK,
    CACHE_JUNK
}
