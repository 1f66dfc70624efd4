/*
 * Holds shared state for one process: the last scan's category list, a clean snapshot and a busy
 * counter. It also forwards installed-app and user-app lookups to the CacheManager it creates.
 * getInstance builds the single instance lazily from CleanApplication.appContext, so that context
 * must be set before the first call.
 */
package app.junk;

import android.annotation.SuppressLint;
import android.content.Context;

import app.junk.model.AppEntry;
import app.junk.model.JunkCategory;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.junk.JunkCleanActivity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder for scan results, installed-app maps and the clean snapshot, reached through
 * getInstance.
 */
public class JunkManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile JunkManager instance;
    public static final int MSG_SCAN_FINISHED = 9;
    public static final int MSG_CLEAN_FINISHED = 10;

    /**
     * Counter raised and lowered through updateBusyCount. isIdle is true only at zero.
     */
    public int busyCount = 0;

    public CacheManager cacheManager;
    public List<JunkCategory> items;
    public Context appContext;
    public JunkCleanActivity.JunkSnapshot cleanSnapshot;

    public JunkManager(Context context) {
        // Keeps the application context, which lives as long as the process, since the singleton
        // does too.
        appContext = context.getApplicationContext();
        cacheManager = new CacheManager(appContext, null);
    }

    private void resetItems() {
        items = null;
    }

    @Deprecated
    public static JunkManager fromContext(Context context) {
        // Ignores the given context and returns the shared instance.
        return getInstance();
    }

    public static JunkManager getInstance() {
        if (instance == null) {
            synchronized (JunkManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new JunkManager(CleanApplication.appContext);
                }
            }
        }
        return instance;
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppEntry> getInstalledApps() {
        return cacheManager.getInstalledApps();
    }

    public List<JunkCategory> getItems() {
        return items;
    }

    public ConcurrentHashMap<String, AppEntry> getUserApps() {
        return cacheManager.getUserApps();
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, AppEntry> getApkMap() {
        return cacheManager.getUserApps();
    }

    public boolean isIdle() {
        return busyCount == 0;
    }

    public void updateBusyCount(boolean inc) {
        if (inc) {
            busyCount += 1;
        } else {
            // Nothing stops the count from going below zero, so isIdle reports idle only when
            // every increment has been matched by one decrement.
            busyCount = busyCount - 1;
        }
    }

    public void setItems(List<JunkCategory> items) {
        this.items = items;
    }

    public void saveCleanSnapshot(JunkCleanActivity.JunkSnapshot cleanSnapshot) {
        this.cleanSnapshot = cleanSnapshot;
    }

    public JunkCleanActivity.JunkSnapshot getCleanSnapshot() {
        return cleanSnapshot;
    }

}
