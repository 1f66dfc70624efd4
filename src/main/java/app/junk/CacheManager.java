/*
 * Builds a map from package name to AppEntry by asking the package manager for every installed
 * package on each call, with nothing cached. getInstalledApps keeps every package, while
 * getUserApps drops those flagged FLAG_SYSTEM; both go through loadApps. Labels are loaded through
 * the package manager given at construction, or the context's own when none is given.
 */
package app.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.junk.model.AppEntry;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed apps, by package name, read afresh on every call: getInstalledApps holds every
 * installed package (what is installed leaves no residue), getUserApps the user apps (whose caches
 * are scanned and listed).
 */
public class CacheManager {
    public Context context;
    public PackageManager packageManager;

    /**
     * A null packageManager means the context's own.
     */
    public CacheManager(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager != null ? packageManager : context.getPackageManager();
    }

    private ConcurrentHashMap<String, AppEntry> loadApps(boolean userAppsOnly) {
        ConcurrentHashMap<String, AppEntry> map = new ConcurrentHashMap<>();
        // Flags 0 requests no extra package data. Only the package name and applicationInfo, with
        // its uid, label and flags, are read from each entry.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            ApplicationInfo appInfo = info.applicationInfo;
            // A package without applicationInfo is skipped, since uid, label and the system flag
            // all come from it.
            if (appInfo == null) {
                continue;
            }
            boolean system = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (userAppsOnly && system) {
                continue;
            }
            AppEntry entry = new AppEntry();
            entry.id = appInfo.uid;
            entry.packageName = info.packageName;
            entry.label = String.valueOf(appInfo.loadLabel(packageManager));
            // With userAppsOnly set, system apps were skipped above, so every entry here gets
            // category 1.
            entry.category = system ? 0 : 1;
            entry.iconPath = info.packageName;
            map.put(info.packageName, entry);
        }
        return map;
    }

    public ConcurrentHashMap<String, AppEntry> getInstalledApps() {
        return loadApps(false);
    }

    public ConcurrentHashMap<String, AppEntry> getUserApps() {
        return loadApps(true);
    }
}
