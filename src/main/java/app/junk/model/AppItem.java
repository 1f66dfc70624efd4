/*
 * A junk row for a running app that wraps its AppEntry. lastCleanTime is static, so one value is
 * shared by every AppItem.
 */
package app.junk.model;

import android.content.pm.PackageInfo;

/**
 * A running app in the memory group.
 */
public class AppItem extends JunkItem {
    public static long lastCleanTime;

    public AppEntry info;
    public PackageInfo packageInfo;

    public AppItem(AppEntry info) {
        this.info = info;
    }

    public AppEntry getInfo() {
        return info;
    }
}
