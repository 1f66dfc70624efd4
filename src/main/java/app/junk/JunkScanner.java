/*
 * Scans device storage for reclaimable data and groups what it finds into JunkCategory lists that
 * callers can display and select from. start queues the work on CleanExecutor, which either runs
 * the full scan through scanJunk and buildResults or runs quickScan, which only adds up sizes. A
 * full scan resets state, queries the rule database in db for per-app cache paths and for
 * leftovers of packages not in appEntries, walks both storage roots for .apk files, checks a fixed
 * list of log folders, and then wraps each non-empty list in a category. Running byte totals live
 * in totalSize and six per-category fields, and every scan loop stops as soon as active is false,
 * so setActive(true) and setDatabase must come before start for the scans to do any work. Progress
 * reaches listener as integer stage codes and throttled path strings.
 */
package app.junk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import app.junk.model.ApkItem;
import app.junk.model.AppEntry;
import app.junk.model.AppItem;
import app.junk.model.CacheFile;
import app.junk.model.CacheGroup;
import app.junk.model.CleanRule;
import app.junk.model.JunkCategory;
import app.junk.model.JunkItem;
import app.junk.model.ResidualItem;
import app.junk.model.WhiteListItem;

import app.cache.paths.CachePaths;
import app.util.FileTreeUtil;
import app.util.FileUtil;
import app.util.JsonUtils;
import app.util.KeyProvider;
import app.util.KeyUtils;
import app.util.MmkvPreferences;
import app.util.PackageVersionUtils;
import app.util.StatisticsUtils;
import app.util.StatsReporter;
import app.util.StorageUtils;
import app.util.CleanExecutor;

import com.fennotix.clean.CleanApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JunkScanner {
    public static final String TAG = "ScanHelp";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. isStaleApk treats an archive
     * whose modification time is at least this far back as stale.
     */
    public static final long ONE_DAY_MS = 86400000L;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    /**
     * The category titles double as keys: loadCachedResults routes cached groups to fields by
     * comparing these exact strings, so a cached group stored under a changed title would no
     * longer be matched.
     */
    public static final String CATEGORY_MEMORY = "内存加速";
    public static final String CATEGORY_CACHE = "缓存垃圾";
    public static final String CATEGORY_SYSTEM_CACHE = "系统缓存";
    public static final String CATEGORY_RESIDUE = "卸载残留";
    public static final String CATEGORY_UNUSED_APK = "无用安装包";
    public static final String CATEGORY_AD = "广告垃圾";

    /**
     * Joins each file rule to its package row. The single parameter is compared with
     * encrypted_pck_name, so the caller must pass the package name encrypted and trimmed exactly
     * as it is stored, which scanAppCaches does through encryptPath.
     */
    public static final String QUERY_FILES_BY_PACKAGE = "select a.encrypted_file_path,a.encrypted_file_desp,a.encrypted_file_tip,a.proposal,b.encrypted_pck_name,b.encrypted_app_name,b.encrypted_tip from file_table as a join package_table as b on a.pck_name_id = b._id where b.encrypted_pck_name = ?";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * When a decrypted rule path for WECHAT_PACKAGE contains this run of asterisks, scanAppCaches
     * expands it once per entry in CachePaths.altAccountDirs instead of resolving the path
     * directly.
     */
    public static final String MASK_PLACEHOLDER = "********************************";

    /**
     * Created lazily by getInstance and shared by every caller after that.
     */
    public static JunkScanner instance;
    public static boolean scanning;
    public static boolean cleaning;
    public static boolean needRefresh;

    /**
     * Rule database. The only code here that opens it is scanResidue, which reopens it through
     * scanDb, so a caller must supply it with setDatabase or scanAppCaches and scanResidue do
     * nothing.
     */
    public SQLiteDatabase db;
    public ScanDatabase scanDb;

    /**
     * Volatile so that a setActive(false) call from another thread is seen by the scanning thread.
     * Every scan loop checks it and returns early, and buildResults clears it when it finishes.
     */
    public volatile boolean active;
    public Context context;
    /**
     * Grand total in bytes that every scan step adds to. reset() does not clear it, unlike the
     * per-category sizes, so scanJunk and resetSizes zero it themselves.
     */
    public long totalSize;

    /**
     * Per-category byte totals, zeroed by reset() and resetSizes(). getTotalJunkSize adds all six
     * together.
     */
    public long systemCacheSize;
    public long cacheSize;
    public long residueSize;
    public long unusedApkSize;
    public long memorySize = 0L;
    public long adSize = 0L;

    /**
     * Only stored and returned, through setPendingSize and getPendingSize. No scan code here reads
     * it.
     */
    public long pendingSize;
    /**
     * Time of the last path message sent to the listener, which reportProgress uses to throttle
     * path updates.
     */
    public long lastProgressTime = 0L;

    public String externalPath;
    public String internalPath;
    public ActivityManager activityManager;
    public PackageManager packageManager;

    public ScanListener listener;
    /**
     * Result list, built by buildResults or taken from JunkManager by loadCachedResults.
     */
    public List<JunkCategory> groups;

    /**
     * Filled only from cached results in loadCachedResults. reset() replaces it with an empty
     * list.
     */
    public List<JunkItem> memoryItems;
    /**
     * Holds the children of the system cache group when results are loaded from the cache.
     */
    public List<CacheFile> cacheFiles;
    public List<WhiteListItem> whiteList;
    /**
     * Apps taken from JunkManager during reset(). isKnownPackage and createAppItem search it
     * linearly.
     */
    public Collection<AppEntry> appEntries;
    public List<JunkItem> cacheItems;
    public List<JunkItem> unusedApks;
    public List<JunkItem> adItems;
    public List<JunkItem> residueItems;

    public JunkScanner(Context context) {
        // Keeps only the application context, so the scanner, which lives on in the static
        // instance, holds no reference to a short-lived component.
        this.context = context.getApplicationContext();
    }

    /**
     * reportProgress calls these methods inline, so they run on the scanning thread and not on the
     * main thread.
     */
    public interface ScanListener {
        /**
         * Receives stage codes, not a percentage: 2 after app caches, 6 after residue, 3 after the
         * storage walk, 7 after the log folders, and 5 when the results are ready.
         */
        void onProgressChanged(int progress);

        /**
         * Throttled to at most one call per 200 ms, so many visited paths are never reported.
         */
        void onPathScanned(String path);
    }

    /**
     * Static bridge that lets the runnable in start reach the private scanJunk.
     */
    public static void runScanJunk(JunkScanner scanner) {
        scanner.scanJunk();
    }

    private void addSystemCacheSize(long size) {
        systemCacheSize += size;
    }

    /**
     * Collects .apk files by walking the primary root and then, if it exists, the secondary root.
     * An empty externalPath skips the first walk, but the walk itself starts from
     * Environment.getExternalStorageDirectory().
     */
    private void scanSdcard(boolean quickScan) {
        if (!TextUtils.isEmpty(externalPath)) {
            File extRoot = Environment.getExternalStorageDirectory();
            scanFile(extRoot, quickScan);
        }

        if (!TextUtils.isEmpty(internalPath)) {
            File intRoot = new File(internalPath);
            if (intRoot.exists()) {
                scanFile(intRoot, quickScan);
            }
        }

        reportProgress(3);
    }

    /**
     * True when at least one storage root was found. Without one, buildResults skips the database
     * scans.
     */
    private boolean hasPaths() {
        return !TextUtils.isEmpty(externalPath) || !TextUtils.isEmpty(internalPath);
    }

    /**
     * Adds up the sizes of unused APKs whose state is 1. Every element must be an ApkItem, or the
     * cast throws.
     */
    private long selectedUnusedApkSize() {
        long size = 0L;
        List<JunkItem> items = unusedApks;
        if (items != null && items.size() > 0) {
            for (JunkItem item : unusedApks) {
                ApkItem apk = (ApkItem) item;
                if (apk.getState() == 1) {
                    size += apk.size;
                }
            }
        }
        return size;
    }

    /**
     * Adds up cache items whose state is 1. A group that classifyCacheGroup set to 2, because its
     * children have mixed states, adds nothing.
     */
    private long selectedCacheSize() {
        long size = 0L;
        List<JunkItem> items = cacheItems;
        if (items != null && items.size() > 0) {
            for (JunkItem item : cacheItems) {
                if (item.getState() == 1) {
                    size += item.size;
                }
            }
        }
        return size;
    }

    private PackageManager getPackageManager() {
        return packageManager;
    }

    private List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        return activityManager.getRunningAppProcesses();
    }

    /**
     * Counts only ResidualItem entries with state 1. Items of any other type in the list are
     * skipped, not cast.
     */
    private long selectedResidueSize() {
        long size = 0L;
        List<JunkItem> items = residueItems;
        if (items != null && items.size() > 0) {
            for (JunkItem item : residueItems) {
                if (item instanceof ResidualItem) {
                    ResidualItem residue = (ResidualItem) item;
                    if (residue.getState() == 1) {
                        size += residue.size;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Runs classifyCacheGroup on each CacheGroup so that its state reflects its children before
     * the list goes into the cache category.
     */
    private void applyCacheFlags() {
        List<JunkItem> items = cacheItems;
        if (items != null && items.size() > 0) {
            for (JunkItem item : cacheItems) {
                if (item instanceof CacheGroup) {
                    classifyCacheGroup((CacheGroup) item);
                }
            }
        }
    }

    /**
     * Prepares a fresh run. It reads both storage roots and the whitelist, takes the apps from
     * JunkManager, zeros the six category sizes, replaces every result list with a new one and
     * creates a new ScanDatabase.
     */
    private void reset() {
        this.externalPath = StorageUtils.getExternalStorageRoot();
        this.internalPath = StorageUtils.getSecondaryStoragePath(CleanApplication.appContext);
        this.whiteList = new JunkFilterStore(this.context).queryAll();
        this.packageManager = this.context.getPackageManager();
        this.systemCacheSize = 0L;
        this.cacheSize = 0L;
        this.residueSize = 0L;
        this.unusedApkSize = 0L;
        this.memorySize = 0L;
        this.adSize = 0L;
        this.appEntries = JunkManager.fromContext(this.context).getInstalledApps().values();
        this.groups = new ArrayList<>();
        this.cacheItems = new ArrayList<>();
        this.cacheFiles = new ArrayList<>();
        this.residueItems = new ArrayList<>();
        this.unusedApks = new ArrayList<>();
        this.memoryItems = new ArrayList<>();
        this.adItems = new ArrayList<>();
        this.scanDb = new ScanDatabase();
    }

    /**
     * Runs the full scan in a fixed order and then wraps each non-empty list in a JunkCategory.
     * With a usable database, the stage codes reach the listener as 2, 6, 3 and 7, and finally 5,
     * which also detaches the listener.
     */
    private void buildResults() {
        long startTime = System.currentTimeMillis();
        // The database scans resolve rule paths against externalPath or internalPath, so they have
        // nothing to resolve against when neither root exists.
        if (hasPaths()) {
            scanAppCaches(false);
            scanResidue(false);
        }

        scanSdcard(false);

        scanCaches(false);

        // The residue, APK and ad categories are appended in that order. The APK and ad categories
        // start at state 1.
        if (this.residueItems.size() > 0) {
            JunkCategory residueGroup = new JunkCategory();
            residueGroup.setTitle(CATEGORY_RESIDUE);
            residueGroup.setSize(this.residueSize);
            residueGroup.setItems(this.residueItems);
            this.groups.add(residueGroup);
        }

        if (this.unusedApks.size() > 0) {
            JunkCategory apkGroup = new JunkCategory();
            apkGroup.setTitle(CATEGORY_UNUSED_APK);
            apkGroup.setSize(this.unusedApkSize);
            apkGroup.setItems(this.unusedApks);
            apkGroup.setState(1);
            this.groups.add(apkGroup);
        }

        if (this.cacheItems.size() > 0) {
            JunkCategory cacheGroup = new JunkCategory();
            cacheGroup.setTitle(CATEGORY_CACHE);
            // The category size includes systemCacheSize as well as the cacheSize that
            // scanAppCaches adds to.
            cacheGroup.setSize(this.cacheSize + this.systemCacheSize);
            applyCacheFlags();
            cacheGroup.setItems(this.cacheItems);
            // Inserting at index 0 puts the cache category ahead of the ones added above, so the
            // final order is cache, residue, unused APK, ad.
            this.groups.add(0, cacheGroup);
        }

        if (this.adItems.size() > 0) {
            JunkCategory adGroup = new JunkCategory();
            adGroup.setTitle(CATEGORY_AD);
            adGroup.setSize(this.adSize);
            adGroup.setItems(this.adItems);
            adGroup.setState(1);
            this.groups.add(adGroup);
        }

        // Because active is cleared here, a later scan on this instance returns early from its
        // loops unless setActive(true) is called again.
        setActive(false);
        // Code 5 is the last stage, and reportProgress drops the listener after delivering it.
        reportProgress(5);
    }

    /**
     * Rebuilds the fields and sizes from groups held by JunkManager without touching storage. When
     * nothing is cached it falls back to a full build. It adds to totalSize, so it relies on
     * scanJunk having zeroed that first.
     */
    private void loadCachedResults() {
        this.groups = JunkManager.fromContext(CleanApplication.appContext).getItems();
        if (this.groups != null && this.groups.size() != 0) {
            for (JunkCategory group : this.groups) {
                String groupName = group.getTitle();
                if (CATEGORY_MEMORY.equals(groupName)) {
                    this.memoryItems = group.getItems();
                    for (JunkItem item : this.memoryItems) {
                        this.totalSize += item.size;
                        this.memorySize += item.size;
                    }
                } else if (CATEGORY_UNUSED_APK.equals(groupName)) {
                    this.unusedApks = group.getItems();
                    for (JunkItem item : this.unusedApks) {
                        this.totalSize += item.size;
                        this.unusedApkSize += item.size;
                    }
                } else if (CATEGORY_RESIDUE.equals(groupName)) {
                    this.residueItems = group.getItems();
                    for (JunkItem item : this.residueItems) {
                        this.totalSize += item.size;
                        this.residueSize += item.size;
                    }
                } else if (CATEGORY_CACHE.equals(groupName)) {
                    this.cacheItems = group.getItems();
                    for (JunkItem item : this.cacheItems) {
                        if (item instanceof CacheGroup) {
                            CacheGroup cacheGroup = (CacheGroup) item;
                            // The system cache group is sized from its children, which are kept as
                            // cacheFiles. Every other CacheGroup contributes its own size field.
                            // Items in the cache category that are not CacheGroups are not
                            // counted.
                            if ("com.android.system.cache".equals(cacheGroup.packageName)) {
                                this.cacheFiles = cacheGroup.children;
                                if (this.cacheFiles != null) {
                                    for (CacheFile file : this.cacheFiles) {
                                        this.totalSize += file.size;
                                        this.systemCacheSize += file.size;
                                    }
                                }
                            } else {
                                this.totalSize += cacheGroup.size;
                                this.cacheSize += cacheGroup.size;
                            }
                        }
                    }
                } else if (CATEGORY_AD.equals(groupName)) {
                    this.adItems = group.getItems();
                    for (JunkItem item : this.adItems) {
                        this.totalSize += item.size;
                        this.adSize += item.size;
                    }
                }
            }

            reportProgress(5);
        } else {
            this.groups = new ArrayList<>();
            buildResults();
        }
    }

    private void scanJunk() {
        // Zeroed here because reset() does not clear totalSize. useQuickScanFlag then chooses
        // between cached results and a full scan.
        this.totalSize = 0L;
        reset();

        if (useQuickScanFlag()) {
            loadCachedResults();
        } else {
            // The timestamp is stored under "lastScanJunk" before the scan starts, so it records
            // when the last full scan began.
            MmkvPreferences.getInstance().putLong("lastScanJunk",
                    System.currentTimeMillis());

            long startTime = System.currentTimeMillis();
            buildResults();

            // Reports the elapsed time in milliseconds as a string. For a scan from 1,000 ms to
            // 4,500 ms, the "time" value is "3500".
            Map<String, String> params = new HashMap<>(1);
            long elapsed = System.currentTimeMillis() - startTime;
            params.put("time", String.valueOf(elapsed));
            StatisticsUtils.trackEventWithParams(CleanApplication.appContext,
                    "sy-db-kssm-smsc", params);
        }
    }

    /**
     * Measures sizes only. Every scan step gets true, so no items are created, the log-folder scan
     * does not run, and code 5 is never sent, which leaves the listener attached. The result goes
     * to StatsReporter.
     */
    private void quickScan() {
        reset();

        try {
            // An exception from warmUp is logged and the size scan still runs.
            warmUp();
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanAppCaches(true);
        scanResidue(true);
        scanSdcard(true);

        // The sum of the six category fields, not totalSize.
        long rawSize = getTotalJunkSize();
        StatsReporter.setCleanSize(CleanApplication.appContext, rawSize);
    }

    public void setGroups(List<JunkCategory> groups) {
        this.groups = groups;
    }

    public List<JunkCategory> getGroups() {
        return this.groups;
    }

    public SQLiteDatabase getDatabase() {
        return this.db;
    }

    /**
     * Closes the database if the scanner is collected while it is still open. super.finalize runs
     * even if close throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if (this.db != null && this.db.isOpen()) {
                this.db.close();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Adds up memory items whose state is 1, and each one must be an AppItem. getSelectedSize does
     * not include this sum.
     */
    public long selectedMemorySize() {
        long size = 0L;
        List<JunkItem> items = this.memoryItems;
        if (items != null && items.size() > 0) {
            for (JunkItem item : this.memoryItems) {
                AppItem app = (AppItem) item;
                if (app.getState() == 1) {
                    size += app.size;
                }
            }
        }
        return size;
    }

    public long getPendingSize() {
        return this.pendingSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Leaves memory items out; selectedMemorySize covers them separately.
     */
    public long getSelectedSize() {
        return selectedCacheSize() + selectedResidueSize() +
                selectedUnusedApkSize() + selectedAdSize();
    }

    /**
     * Adds the six category totals whatever their selection state.
     */
    public long getTotalJunkSize() {
        return this.systemCacheSize + this.cacheSize + this.residueSize +
                this.unusedApkSize + this.memorySize + this.adSize;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Creates the singleton on the first call. Any context passed after that is ignored.
     */
    public static JunkScanner getInstance(Context context) {
        if (instance == null) {
            instance = new JunkScanner(context);
        }
        return instance;
    }

    /**
     * XORs each byte of path, in the platform default charset, with the derived key, repeating the
     * key, then Base64-encodes the result with Base64.DEFAULT. With a 3-char key, byte 4 uses key char 4 %
     * 3 = 1. Only the low 8 bits of each key char survive the byte cast. Returns null for a null
     * path, an empty derived key or an encoding failure.
     */
    public static String encryptPath(String path, String key) {
        if (path == null) {
            return null;
        }

        String derivedKey = KeyUtils.deriveKey(key);
        if (TextUtils.isEmpty(derivedKey)) {
            return null;
        }

        byte[] data = path.getBytes();
        int keyLen = derivedKey.length();
        int dataLen = data.length;
        byte[] result = new byte[data.length];

        for (int i = 0; i < dataLen; i++) {
            int keyIndex = i % keyLen;
            char keyChar = derivedKey.charAt(keyIndex);
            result[i] = (byte) (data[i] ^ keyChar);
        }

        try {
            // Base64 output is ASCII, so decoding it as UTF-8 gives the same text.
            return new String(Base64.encode(result, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For each app in JunkManager's APK map that is not whitelisted, looks up its encrypted path
     * rules, resolves each rule against a storage root, sizes it, and also sizes fixed extra
     * paths. A full scan wraps each app's non-empty results in one CacheGroup.
     */
    private void scanAppCaches(boolean quickScan) {
        List<String> accountDirs = CachePaths.altAccountDirs;

        // Returns without sending code 2 when db is missing or closed.
        if (this.db == null || !this.db.isOpen()) {
            return;
        }

        Map<String, AppEntry> apkMap = JunkManager.fromContext(this.context).getApkMap();

        for (AppEntry entry : apkMap.values()) {
            // Stopping here needs no cleanup, because this entry's cursor is not open yet.
            if (!this.active) {
                return;
            }

            // The package name is checked against the same filePath field as paths, so a whitelist
            // entry equal to a package name skips the whole app.
            if (isWhiteListed(entry.packageName)) {
                continue;
            }

            List<CacheFile> fileList = new ArrayList<>();
            String encryptedPackage = "";
            String label = "";
            long cumulativeSize = 0L;
            reportProgress(entry.packageName);

            Cursor cursor = null;
            // The key is fetched for each app, and encryptPath derives its key from it again on
            // every call.
            String appKey = KeyProvider.getKey();
            String encoded = encryptPath(entry.packageName, new String(appKey));

            if (!TextUtils.isEmpty(encoded)) {
                // Base64.DEFAULT ends its output with a line break, which trim removes; without it
                // the equality in the query would not match. If encoding yields null or empty, the
                // query runs with "".
                encryptedPackage = encoded.trim();
            }

            cursor = this.db.rawQuery(QUERY_FILES_BY_PACKAGE,
                    new String[]{encryptedPackage});

            // Loops over rule rows. Every branch ends in continue, so only an exhausted or null
            // cursor reaches the break.
            while (true) {
                if (cursor != null && cursor.moveToNext()) {
                    // Closes the cursor before returning, because the close at the end of the
                    // entry loop would otherwise be skipped.
                    if (!this.active) {
                        cursor.close();
                        return;
                    }

                    String decrypted = ScanDatabase.decrypt(
                            cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    // The whitelist matches WhiteListItem.filePath by exact equality, here
                    // against the storage path joined with the decrypted path.
                    if (isWhiteListed(StorageUtils.getExternalStorageAbsolutePath() + decrypted)) {
                        continue;
                    }
                    String desc = ScanDatabase.decrypt(
                            cursor.getString(cursor.getColumnIndex("encrypted_file_desp")));
                    String fileTip = ScanDatabase.decrypt(
                            cursor.getString(cursor.getColumnIndex("encrypted_file_tip")));
                    // proposal becomes the CacheFile state, so a rule row whose proposal is 0
                    // makes the app's group start at state 0 below.
                    int proposal = cursor.getInt(cursor.getColumnIndex("proposal"));
                    // Overwritten by every row not skipped by the whitelist; the value from the
                    // last such row becomes cacheGroup.label.
                    label = ScanDatabase.decrypt(
                            cursor.getString(cursor.getColumnIndex("encrypted_tip")));

                    // A row is resolved as a plain relative path unless it is a WECHAT_PACKAGE
                    // path that contains the placeholder and account directories are available.
                    if (!WECHAT_PACKAGE.equals(entry.packageName) ||
                            !decrypted.contains(MASK_PLACEHOLDER) ||
                            accountDirs == null || accountDirs.size() <= 0) {

                        boolean resolved = true;
                        String fullExternalPath = "";

                        // The external root wins. The internal root is tried only when the path is
                        // missing or is an empty directory under the external root. For example, a
                        // rule path that is an empty folder externally but has files internally
                        // resolves to internalPath plus the path.
                        if (isNonEmptyPath(this.externalPath, decrypted)) {
                            fullExternalPath = this.externalPath + decrypted;
                        } else if (!TextUtils.isEmpty(this.internalPath) &&
                                isNonEmptyPath(this.internalPath, decrypted)) {
                            fullExternalPath = this.internalPath + decrypted;
                        } else {
                            resolved = false;
                        }

                        if (!resolved) {
                            continue;
                        }

                        long fileSize = getPathSize(fullExternalPath);
                        // A zero-byte result adds nothing and creates no entry.
                        if (fileSize == 0L) {
                            continue;
                        }

                        long diskSize = passThrough(fileSize);
                        this.totalSize += diskSize;
                        cumulativeSize += diskSize;

                        if (!quickScan) {
                            CacheFile cf = new CacheFile();
                            cf.kind = 1;
                            cf.tip = fileTip;
                            cf.state = proposal;
                            cf.size = diskSize;
                            cf.name = desc;
                            cf.packageName = entry.packageName;
                            cf.path = fullExternalPath;
                            fileList.add(cf);
                        }
                        continue;
                    }

                    // The placeholder stands for an account directory; expand it once per account
                    for (int i = 0; i < accountDirs.size(); i++) {
                        // Example: with account directories a and b, a rule whose path has the
                        // placeholder between /x/ and /y resolves to /x/a/y and /x/b/y. The
                        // entries are named desc(1) and desc(2), and with only one directory the
                        // plain desc is kept.
                        String resolvedPath = decrypted.replace(MASK_PLACEHOLDER, accountDirs.get(i));
                        // A separator is inserted here, unlike in the plain branch. A missing path
                        // makes getPathSize return 0, and the check below then skips it.
                        String fullPath = this.externalPath + File.separator + resolvedPath;
                        long fileSize = passThrough(getPathSize(fullPath));
                        cumulativeSize += fileSize;
                        this.totalSize += fileSize;

                        // Sizes still count toward the totals in a quick scan; only the entry is
                        // skipped.
                        if (quickScan || fileSize <= 0L) {
                            continue;
                        }

                        CacheFile cf = new CacheFile();
                        cf.kind = 1;
                        cf.tip = fileTip;
                        cf.state = proposal;
                        cf.size = fileSize;

                        if (accountDirs.size() == 1) {
                            cf.name = desc;
                        } else {
                            cf.name = desc + "(" + (i + 1) + ")";
                        }

                        cf.packageName = entry.packageName;
                        cf.path = this.externalPath + File.separator + resolvedPath;
                        fileList.add(cf);
                    }
                    continue;
                }
                break;
            }

            // Fixed relative paths appended to the storage root for the package compared in the
            // second check below, in addition to that package's database rules.
            String[] qqExtraPaths = {
                    "/tencent/MobileQQ/data", "/tencent/MobileQQ/diskcache",
                    "/tencent/MobileQQ/qbiz/html5", "/tencent/QQfile_recv/.tbsReaderTemp",
                    "/tencent/QQfile_recv/.thumbnails", "/tencent/QQfile_recv/.tmp",
                    "/tencent/QQfile_recv/.trooptmp", "/.qmt", "/tencent/blob/mqq",
                    "/Tencent/Midas/log", "/Qmap/RasterMap/Grid", "/tencent/MobileQQ//Tencent/MobileQQ/iar",
                    "/tencent/MobileQQ//Tencent/MobileQQ/kata", "/tencent/MobileQQ//tencent/MobileQQ/card",
                    "/tencent/MobileQQ//Tencent/MobileQQ/emoji", "/tencent/MobileQQ//Tencent/MobileQQ/thumb",
                    "/tencent/MobileQQ//Tencent/MobileQQ/early", "/.AppCenterWebBuffer_QQ",
                    "/tencent/MobileQQ//Tencent/MobileQQ/.gift", "/Tencent/tassistant/pic",
                    "/Tencent/tassistant/log", "/Tencent/tassistant/cache",
                    "/tencent/MobileQQ/.apollo", "/tencent/MobileQQ/appicon",
                    "/tencent/MobileQQ/ar_model", "/tencent/MobileQQ/portrait",
                    "/tencent/MobileQQ/.pendant", "/tencent/MobileQQ/DoutuRes",
                    "/tencent/MobileQQ/photoplus", "/tencent/MobileQQ/status_ic",
                    "/tencent/MobileQQ/RedPacket", "/tencent/MobileQQ/qqconnect",
                    "/tencent/MobileQQ/voicechange", "/tencent/MobileQQ/profilecard",
                    "/tencent/MobileQQ/WebViewCheck", "/tencent/MobileQQ/babyQIconRes",
                    "/tencent/MobileQQ/msgpushnotify", "/QQSecureDownload/.CacheADImage",
                    "/Tencent/qzone/.AppCenterImgCache", "/Tencent/tbs/com.tencent.mobileqq",
                    "/tencent/MobileQQ/signaturetemplate", "/Tencent/wtlogin/com.tencent.mobileqq",
                    "/Android/data/com.tencent.mobileqq/cache/file", "/Android/data/com.tencent.mobileqq/files/.info",
                    "/Android/data/com.tencent.mobileqq/files/tbslog", "/Android/data/com.tencent.mobileqq/qzone/video_cache",
                    "/Tencent/TMAssistantSDK/Download/com.tencent.mobileqq", "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download",
                    "/tencent/MobileQQ/head", "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head",
                    "/Android/data/com.qzone", "/tencent/MobileQQ/diskcache",
                    "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache", "/Android/data/com.tencent.mobileqq/qzone/zip_cache",
                    "/Android/data/com.tencent.mobileqq/qzone/rapid_comment", "/Android/data/com.tencent.mobileqq/qzone/qzone_live_video_like_em_res"
            };

            // Fixed relative paths appended to the storage root when the package is
            // WECHAT_PACKAGE.
            String[] wechatExtraPaths = {
                    "/tencent/MicroMsg/.tmp", "/android/data/com.tencent.mm/MicroMsg/.tmp",
                    "/tencent/MicroMsg/crash", "/android/data/com.tencent.mm/MicroMsg/crash",
                    "/tencent/MicroMsg/Cache", "/android/data/com.tencent.mm/MicroMsg/Cache",
                    "/tencent/MicroMsg/CDNTemp", "/android/data/com.tencent.mm/MicroMsg/CDNTemp",
                    "/tencent/MicroMsg/CheckResUpdate", "/android/data/com.tencent.mm/MicroMsg/CheckResUpdate",
                    "/tencent/MicroMsg/diskcache", "/tencent/MicroMsg/FailMsgFileCache",
                    "/android/data/com.tencent.mm/MicroMsg/FailMsgFileCache", "/tencent/MicroMsg/handler",
                    "/tencent/MicroMsg/locallog", "/tencent/MicroMsg/spltrace",
                    "/tencent/MicroMsg/sns_ad_landingpages", "/android/data/com.tencent.mm/cache/sns_ad_landingpages",
                    "/tencent/MicroMsg/vusericon", "/android/data/com.tencent.mm/MicroMsg/vusericon",
                    "/tencent/MicroMsg/wallet", "/android/data/com.tencent.mm/MicroMsg/wallet",
                    "/tencent/MicroMsg/WebviewCache", "/android/data/com.tencent.mm/MicroMsg/WebviewCache",
                    "/tencent/MicroMsg/xlog", "/android/data/com.tencent.mm/MicroMsg/xlog",
                    "/tencent/MicroMsg/***/bizmsg", "/android/data/com.tencent.mm/MicroMsg/***/bizmsg",
                    "/tencent/MicroMsg/***/openapi", "/android/data/com.tencent.mm/MicroMsg/***/openapi",
                    "/tencent/MicroMsg/***/favorite", "/android/data/com.tencent.mm/MicroMsg/***/favorite",
                    "/tencent/MicroMsg/***/avatar", "/android/data/com.tencent.mm/MicroMsg/***/avatar",
                    "/tencent/MicroMsg/***/brandicon", "/android/data/com.tencent.mm/MicroMsg/***/brandicon",
                    "/tencent/MicroMsg/***/music", "/android/data/com.tencent.mm/MicroMsg/***/music",
                    "/tencent/MicroMsg/***/image", "/android/data/com.tencent.mm/MicroMsg/***/image",
                    "/tencent/MicroMsg/VideoCache", "/android/data/com.tencent.mm/MicroMsg/VideoCache"
            };

            // Every app has its Android/data/<package>/cache folder checked, ahead of any
            // package-specific extras.
            List<String> extraPaths = new ArrayList<>();
            String androidDataPath = StorageUtils.getExternalStorageRoot() +
                    File.separator + "Android/data/" + entry.packageName + "/cache";

            extraPaths.add(androidDataPath);

            if (entry.packageName.equals(WECHAT_PACKAGE)) {
                for (int j = 0; j < wechatExtraPaths.length; j++) {
                    extraPaths.add(StorageUtils.getExternalStorageRoot() + wechatExtraPaths[j]);
                }
            }

            if (entry.packageName.equals("com.tencent.mobileqq")) {
                for (int j = 0; j < qqExtraPaths.length; j++) {
                    extraPaths.add(StorageUtils.getExternalStorageRoot() + qqExtraPaths[j]);
                }
            }

            // Unlike rule rows, extra paths produce an entry even when their size is 0. Each entry
            // carries the same fixed tip and name strings and starts at state 1.
            for (String extraPath : extraPaths) {
                long size = passThrough(getPathSize(extraPath));
                this.totalSize += size;
                cumulativeSize += size;

                if (quickScan) {
                    continue;
                }

                CacheFile item = new CacheFile();
                item.kind = 1;
                item.tip = "建议清理";
                item.state = 1;
                item.size = size;
                item.name = "微信";
                item.packageName = entry.packageName;
                item.path = extraPath;
                fileList.add(item);
            }

            // An app with no measurable data gets no group. The group state starts at 1 and drops
            // to 0 if any child is 0, and applyCacheFlags later turns this into 0, 1 or 2.
            if (cumulativeSize > 0L) {
                this.cacheSize += cumulativeSize;
                if (!quickScan) {
                    CacheGroup cacheGroup = new CacheGroup();
                    cacheGroup.children = fileList;
                    cacheGroup.state = 1;

                    for (CacheFile file : fileList) {
                        if (file.getState() == 0) {
                            cacheGroup.state = 0;
                            break;
                        }
                    }

                    cacheGroup.size = cumulativeSize;
                    // label holds the tip from the last rule row that the whitelist did not skip,
                    // or "" when there was none.
                    cacheGroup.label = label;
                    cacheGroup.packageName = entry.packageName;
                    cacheGroup.name = entry.label;
                    this.cacheItems.add(cacheGroup);
                }
            }

            // Closed once per app, after the extra paths are sized.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Not sent when the loop exits early because active went false.
        reportProgress(2);
    }

    /**
     * Finds leftover data for packages listed in package_table with type 0 that are not in
     * appEntries, sizing each rule path that exists under either root. A full scan creates one
     * ResidualItem for each such package.
     */
    private void scanResidue(boolean quickScan) {
        Cursor packageCursor = null;
        Cursor fileCursor = null;

        // With no database nothing runs and code 6 is not sent. A closed database is reopened
        // through scanDb.
        if (this.db != null) {
            if (!this.db.isOpen()) {
                this.db = null;
                this.db = this.scanDb.openDatabase();
            }

            try {
                packageCursor = this.db.rawQuery(
                        "select * from package_table where type=0", null);

                while (true) {
                    if (packageCursor != null && packageCursor.moveToNext()) {
                        if (!this.active) {
                            packageCursor.close();
                            return;
                        }

                        String appNameEnc = packageCursor.getString(
                                packageCursor.getColumnIndex("encrypted_app_name"));
                        String pkgNameEnc = packageCursor.getString(
                                packageCursor.getColumnIndex("encrypted_pck_name"));
                        String appName = ScanDatabase.decrypt(appNameEnc);
                        String pkgName = ScanDatabase.decrypt(pkgNameEnc);

                        // Packages found in appEntries are skipped, so only packages absent from
                        // that collection count as residue.
                        if (isKnownPackage(pkgName)) {
                            continue;
                        }

                        reportProgress(pkgName);
                        int pkgId = packageCursor.getInt(packageCursor.getColumnIndex("_id"));

                        // Reopened again for each package in case the database was closed during
                        // the scan.
                        if (!this.db.isOpen()) {
                            this.db = null;
                            this.db = this.scanDb.openDatabase();
                        }

                        fileCursor = this.db.rawQuery(
                                "select * from file_table where pck_name_id= ?",
                                new String[]{"" + pkgId});

                        long residueGroupSize = 0L;
                        List<String> pathList = new ArrayList<>();

                        while (true) {
                            if (fileCursor != null && fileCursor.moveToNext()) {
                                if (!this.active) {
                                    fileCursor.close();
                                    return;
                                }

                                String encryptedFp = fileCursor.getString(
                                        fileCursor.getColumnIndex("encrypted_file_path"));
                                String filePath = ScanDatabase.decrypt(encryptedFp);
                                String fullPath;

                                // The external root is preferred. hasContent accepts a directory
                                // even when it has no entries, as long as it can be listed.
                                if (hasContent(this.externalPath, filePath)) {
                                    fullPath = this.externalPath + filePath;
                                } else if (hasContent(this.internalPath, filePath)) {
                                    fullPath = this.internalPath + filePath;
                                } else {
                                    continue;
                                }

                                // A path counts even when its size is 0, so a package whose
                                // folders all exist but are empty still yields a residue item of
                                // size 0.
                                pathList.add(fullPath);
                                long rawSize = getPathSize(fullPath);
                                long diskSize = passThrough(rawSize);
                                this.totalSize += diskSize;
                                residueGroupSize += diskSize;
                            } else {
                                break;
                            }
                        }

                        if (pathList.size() > 0) {
                            this.residueSize += residueGroupSize;
                            if (!quickScan) {
                                ResidualItem residue = new ResidualItem();
                                residue.name = appName;
                                residue.paths = pathList;
                                residue.size = residueGroupSize;
                                residue.state = 1;
                                residue.packageName = pkgName;
                                this.residueItems.add(residue);
                            }
                        }

                        // fileCursor is closed after each package; packageCursor is closed in the
                        // finally block.
                        if (fileCursor == null) {
                            continue;
                        }

                        fileCursor.close();
                        continue;
                    }

                    break;
                }
            } finally {
                if (packageCursor != null) {
                    packageCursor.close();
                }
            }

            // Handed back to scanDb after the loop. It is not reached when the scan returns early
            // because active went false.
            this.scanDb.saveDatabase(this.db);
            reportProgress(6);
        }
    }

    /**
     * Empties the current list in place, so anyone holding the list from getGroups sees it
     * cleared.
     */
    public void clearGroups() {
        if (this.groups != null) {
            this.groups.clear();
        }
    }

    /**
     * Runs the scan, or with quickScan the size-only quickScan(), on CleanExecutor at background
     * priority 10. scanning is set until the scan ends or throws.
     */
    public synchronized void start(boolean quickScan) {
        scanning = true;
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                try {
                    if (quickScan) {
                        quickScan();
                    } else {
                        JunkScanner.runScanJunk(JunkScanner.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JunkScanner.scanning = false;
            }
        });
    }

    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void setPendingSize(long pendingSize) {
        this.pendingSize = pendingSize;
    }

    /**
     * If the first child is 1, the group becomes 2 when any child is 0 and 1 otherwise. If the
     * first child has any other state, the group becomes 2 when any child is 1 and 0 otherwise.
     * Example: [1, 1, 0] gives 2 and [0, 0] gives 0. A null or empty child list leaves the state
     * unchanged.
     */
    private void classifyCacheGroup(CacheGroup cacheGroup) {
        if (cacheGroup == null) {
            return;
        }

        List<CacheFile> items = cacheGroup.children;
        if (items != null && items.size() > 0) {
            if (1 == items.get(0).getState()) {
                for (CacheFile file : items) {
                    if (file.getState() == 0) {
                        cacheGroup.setState(2);
                        return;
                    }
                }
                cacheGroup.setState(1);
            } else {
                for (CacheFile file : items) {
                    if (1 == file.getState()) {
                        cacheGroup.setState(2);
                        return;
                    }
                }
                cacheGroup.setState(0);
            }
        }
    }

    /**
     * True only when both parts are non-empty and the target is a file or a directory with at
     * least one entry. A listing error counts as empty.
     */
    private boolean isNonEmptyPath(String basePath, String relativePath) {
        if (TextUtils.isEmpty(relativePath) || TextUtils.isEmpty(basePath)) {
            return false;
        }

        boolean exists = false;
        File target = new File(basePath, relativePath);

        if (target.exists()) {
            if (target.isFile()) {
                exists = true;
            } else {
                try {
                    File[] children = target.listFiles();
                    if (children != null && children.length > 0) {
                        exists = true;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return exists;
    }

    public long selectedAdSize() {
        long size = 0L;
        List<JunkItem> items = this.adItems;
        if (items != null && items.size() > 0) {
            for (JunkItem item : this.adItems) {
                CleanRule ad = (CleanRule) item;
                if (ad.getState() == 1) {
                    size += ad.size;
                }
            }
        }
        return size;
    }

    /**
     * Checks the folder rules from scanTencentLogs under each available root and then sends code
     * 7.
     */
    private void scanCaches(boolean quickScan) {
        if (!TextUtils.isEmpty(this.externalPath)) {
            File extRoot = Environment.getExternalStorageDirectory();
            scanTencentLogs(extRoot);
        }

        if (!TextUtils.isEmpty(this.internalPath)) {
            File intRoot = new File(this.internalPath);
            if (intRoot.exists()) {
                scanTencentLogs(intRoot);
            }
        }

        reportProgress(7);
    }

    /**
     * Size in bytes of a file or, recursively, of a directory, with the path trimmed first. A
     * missing or empty path, or any error, gives 0.
     */
    private long getPathSize(String sourcePath) {
        long size = 0L;

        if (!TextUtils.isEmpty(sourcePath)) {
            try {
                File file = new File(sourcePath.trim());
                if (file.exists()) {
                    if (file.isDirectory()) {
                        size = getFileSize(file);
                    } else if (file.isFile()) {
                        size = file.length();
                    }
                }
            } catch (Throwable t) {
                // swallow
            }
        }

        return size;
    }

    /**
     * Linear search of memoryItems by the id of each AppItem's info, returning null when nothing
     * matches.
     */
    private AppItem findAppItem(int id) {
        for (JunkItem item : this.memoryItems) {
            if (item instanceof AppItem) {
                AppItem app = (AppItem) item;
                if (app.getInfo().id == id) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * True only for a non-empty name equal to the packageName of some AppEntry.
     */
    private boolean isKnownPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        for (AppEntry entry : this.appEntries) {
            if (packageName.equals(entry.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Appends to cacheFiles. reset() replaces that list, and loadCachedResults may point it at a
     * cached group's children.
     */
    private void addCacheFile(CacheFile cacheFile) {
        this.cacheFiles.add(cacheFile);
    }

    /**
     * Only the relative part is checked for emptiness. A directory counts even with no entries, as
     * long as listFiles returns an array.
     */
    private boolean hasContent(String base, String relative) {
        if (TextUtils.isEmpty(relative)) {
            return false;
        }

        boolean exists = false;
        File target = new File(base, relative);

        if (target.exists()) {
            if (target.isFile()) {
                exists = true;
            } else if (target.listFiles() != null) {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Recursive sum that also reports each visited path. The loop breaks instead of skipping, so
     * once active is false or a child fails FileUtil.isPathDeep, the remaining siblings are not
     * counted either.
     */
    private long getFileSize(File file) {
        long size = 0L;

        if (file != null && file.exists()) {
            reportProgress(file.getAbsolutePath());

            if (file.isFile()) {
                size = file.length();
            } else if (file.isDirectory()) {
                File[] children = file.listFiles();

                if (children != null) {
                    for (File child : children) {
                        if (!this.active) {
                            break;
                        }

                        if (FileUtil.isPathDeep(child)) {
                            break;
                        }

                        size += getFileSize(child);
                    }
                }
            }
        }

        return size;
    }

    /**
     * Exact match against WhiteListItem.filePath; an empty list or name gives false.
     */
    private boolean isWhiteListed(String packageName) {
        if (this.whiteList == null || this.whiteList.size() == 0) {
            return false;
        }

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        for (WhiteListItem item : this.whiteList) {
            if (packageName.equals(item.filePath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A failure to close is ignored and db keeps its reference. scanAppCaches then returns early,
     * while scanResidue would reopen the database.
     */
    public void closeDatabase() {
        if (this.db != null && this.db.isOpen()) {
            try {
                this.db.close();
            } catch (Exception e) {
                // no-op
            }
        }
    }

    /**
     * Builds a state-1 AppItem for the AppEntry with this id, named after its label, or returns
     * null when no entry matches.
     */
    private AppItem createAppItem(int id) {
        for (AppEntry entry : this.appEntries) {
            if (entry.id == id) {
                AppItem appItem = new AppItem(entry);
                appItem.state = 1;
                appItem.name = entry.label;
                return appItem;
            }
        }
        return null;
    }

    /**
     * Returns 1 when pm or the name is missing or the package is not listed, 0 for the same
     * version, 2 when the archive is newer and 3 when it is older. Example: archive version 5
     * against installed version 3 gives 2. Each call fetches the full package list.
     */
    private int compareVersion(PackageManager pm, String packageName, int versionCode) {
        if (pm == null || TextUtils.isEmpty(packageName)) {
            return 1;
        }

        List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);

        for (PackageInfo info : installedPackages) {
            String installedPkg = info.packageName;
            int installedVersion = PackageVersionUtils.getVersionCode(info);

            if (packageName.equals(installedPkg)) {
                if (versionCode == installedVersion) {
                    return 0;
                } else if (versionCode > installedVersion) {
                    return 2;
                } else if (versionCode < installedVersion) {
                    return 3;
                }
            }
        }

        return 1;
    }

    /**
     * Depth-first walk that records every .apk file it can reach. Entries that do not exist or
     * cannot be written are skipped along with their subtrees, and directories that
     * FileUtil.isPathDeeperThan(file, 10) flags are not entered.
     */
    private void scanFile(File file, boolean quickScan) {
        if (this.active) {
            if (file != null) {
                if (file.exists() && file.canWrite()) {
                    reportProgress(file.getAbsolutePath());

                    if (file.isFile()) {
                        String fileName = file.getName();
                        String absolutePath = file.getAbsolutePath();

                        // The suffix match ignores case, so "Game.APK" counts. Every match is
                        // added whatever version status parseApk computes.
                        if (fileName.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                            long fileSize = file.length();
                            this.unusedApkSize += fileSize;
                            this.totalSize += fileSize;

                            if (!quickScan) {
                                reportProgress(absolutePath);
                                ApkItem apk = parseApk(packageManager, absolutePath);
                                apk.lastModified = file.lastModified();
                                apk.path = file.getAbsolutePath();
                                apk.size = fileSize;
                                apk.state = 1;
                                this.unusedApks.add(apk);
                            }
                        }
                    } else {
                        if (FileUtil.isPathDeeperThan(file, 10)) {
                            return;
                        }

                        File[] children = file.listFiles();
                        if (children != null && children.length > 0) {
                            for (File child : children) {
                                scanFile(child, quickScan);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses a fixed JSON list of folder rules on each call. For each folder under root that
     * exists and has a non-zero size, it adds a state-1 CleanRule to adItems and its size to
     * adSize and totalSize. Any exception ends the scan of this root, keeping the items found so
     * far.
     */
    private void scanTencentLogs(File root) {
        try {
            String jsonConfig = "[\n    {\n        \"path\": \"/tencent/tbs\",\n        \"name\": \"腾讯X5浏览器SDK\"\n    },\n    {\n        \"path\": \"/tencent/msflogs\",\n        \"name\": \"腾讯MSF日志\"\n    },\n    {\n        \"path\": \"/Android/data/pushSdk/defaultLog\",\n        \"name\": \"push SDK缓存\"\n    },\n    {\n        \"path\": \"/tencent/wtlogin\",\n        \"name\": \"腾讯登录日志\"\n    },\n    {\n        \"path\": \"/tencent/wns\",\n        \"name\": \"可清理的腾讯日志\"\n    },\n    {\n        \"path\": \"/.UTSystemConfig\",\n        \"name\": \"可清理的淘宝文件\"\n    }\n]";
            List<CleanRule> rules = (List<CleanRule>) JsonUtils.fromJson(jsonConfig, CleanRule.class);
            if (rules == null) {
                return;
            }

            for (CleanRule rule : rules) {
                if (!this.active) {
                    return;
                }

                // rule.path starts with a slash, but File(parent, child) still places it under
                // root.
                File targetPath = new File(root, rule.path);
                if (targetPath.exists()) {
                    long treeSize = FileTreeUtil.getTotalSize(targetPath);
                    long size = passThrough(treeSize);
                    if (size > 0L) {
                        this.adSize += size;
                        this.totalSize += size;

                        CleanRule adRule = new CleanRule();
                        adRule.path = targetPath.getAbsolutePath();
                        adRule.size = size;
                        adRule.state = 1;
                        adRule.name = rule.name;
                        adRule.label = "建议清理";
                        this.adItems.add(adRule);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An archive is stale when its status is 0 (same version as installed) or 3 (older than
     * installed), or when it was modified at least ONE_DAY_MS ago. An empty path is never stale.
     * Example: a status-2 file modified 25 hours ago is stale, and one modified 2 hours ago is
     * not.
     */
    private boolean isStaleApk(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            ApkItem apk = parseApk(packageManager, path);
            if (apk.status == 0 || apk.status == 3) {
                return true;
            }

            long lastModified = apk.lastModified;
            return System.currentTimeMillis() - lastModified >= ONE_DAY_MS;
        }
    }

    /**
     * Reads the archive's manifest through PackageManager. If the manifest cannot be read, every
     * text field gets the same placeholder string, versionCode is 0 and status is 4.
     */
    private ApkItem parseApk(PackageManager pm, String apkPath) {
        ApkItem apk = new ApkItem();
        PackageInfo info = null;
        if (pm != null) {
            info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        }

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source dirs at the archive lets loadLabel and loadIcon read resources
            // from a file that is not installed.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            apk.name = appInfo.loadLabel(pm).toString();
            appInfo.loadIcon(pm);
            apk.packageName = info.packageName;
            apk.versionName = info.versionName;
            int versionCode = PackageVersionUtils.getVersionCode(info);
            apk.versionCode = versionCode;
            apk.status = compareVersion(pm, info.packageName, versionCode);
        } else {
            apk.name = "未知";
            apk.packageName = "未知";
            apk.versionName = "未知";
            apk.versionCode = 0;
            apk.status = 4;
        }

        if (!TextUtils.isEmpty(apkPath)) {
            apk.lastModified = new File(apkPath).lastModified();
        }

        return apk;
    }

    /**
     * Strings go to onPathScanned and Integers to onProgressChanged. Null and all other types are
     * ignored.
     */
    public void reportProgress(Object msg) {
        if (msg != null) {
            ScanListener currentListener = this.listener;
            if (currentListener != null) {
                if (msg instanceof String) {
                    // Path updates are throttled to one every 200 ms
                    if (System.currentTimeMillis() - this.lastProgressTime > 200) {
                        this.lastProgressTime = System.currentTimeMillis();
                        this.listener.onPathScanned((String) msg);
                    }
                } else if (msg instanceof Integer) {
                    Integer progress = (Integer) msg;
                    currentListener.onProgressChanged(progress);
                    // After code 5 the listener is released, so a later scan reports nothing until
                    // setListener is called again.
                    if (progress == 5) {
                        this.listener = null;
                    }
                }
            }
        }
    }

    public void setCacheItems(List<JunkItem> cacheItems) {
        this.cacheItems = cacheItems;
    }

    /**
     * Empties groups in place and zeros totalSize and the six category sizes. The item lists are
     * left as they are.
     */
    public void resetSizes() {
        List<JunkCategory> items = this.groups;
        if (items != null) {
            items.clear();
        }
        this.totalSize = 0L;
        this.systemCacheSize = 0L;
        this.cacheSize = 0L;
        this.residueSize = 0L;
        this.unusedApkSize = 0L;
        this.memorySize = 0L;
        this.adSize = 0L;
    }

    /**
     * Decides whether scanJunk reuses JunkManager's cached groups instead of running a full build.
     */
    private boolean useQuickScanFlag() {
        return false;
    }

    /**
     * quickScan calls this inside a try block, so any exception it throws is logged and the scan
     * continues.
     */
    @SuppressLint("NewApi")
    private void warmUp() throws Exception {
        // no-op
    }

    /**
     * Every measured size passes through this hook before it is added to a total, and it returns
     * the value unchanged.
     */
    public long passThrough(long value) {
        return value;
    }
}
