/*
 * Exercises the junk-cleaning rules: the path-encryption round trip, package filters that drop an
 * app from the cache scan, how category, item and cache-file check states follow each other in
 * JunkExpandableAdapter, and how unused APK archives are compared with installed versions. Scans
 * go through the scan helper, which opens a fresh ScanDatabase, starts JunkScanner and waits for
 * it to go inactive. Helpers from TestSupport and JunkCleanActivityTest install fake apps, add
 * cache rules and write sized files on the emulated external storage.
 */
package app.junk;

import static com.fennotix.clean.TestSupport.idleUntil;
import static com.fennotix.clean.TestSupport.write;
import static com.fennotix.clean.junk.JunkCleanActivityTest.addRule;
import static com.fennotix.clean.junk.JunkCleanActivityTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.junk.adapter.JunkExpandableAdapter;
import app.junk.model.ApkItem;
import app.junk.model.CacheFile;
import app.junk.model.CacheGroup;
import app.junk.model.JunkCategory;
import app.junk.model.JunkItem;
import app.junk.model.ResidualItem;
import app.junk.model.WhiteListItem;
import app.util.KeyProvider;

import com.fennotix.clean.R;
import com.fennotix.clean.junk.mode.ITEMTYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted, so code that checks the storage state treats it as
        // usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both singletons are nulled before every test, so getInstance builds a fresh one bound to
        // this test's application and no state leaks between tests.
        JunkScanner.instance = null;
        JunkManager.instance = null;
    }

    @Test
    public void ruleTextDecryptsToWhatWasEncrypted() {
        // The path holds JunkScanner's mask placeholder and non-ASCII segments, so the round trip
        // covers both.
        String path = "/tencent/MicroMsg/" + JunkScanner.MASK_PLACEHOLDER + "/缓存/image2/很长的路径名称";
        String encrypted = JunkScanner.encryptPath(path, KeyProvider.getKey());
        // Encryption must change the text, and decrypt must accept the encrypted form both as
        // returned and with surrounding whitespace trimmed.
        assertNotEquals(path, encrypted.trim());
        assertEquals(path, ScanDatabase.decrypt(encrypted));
        assertEquals(path, ScanDatabase.decrypt(encrypted.trim()));
        // Null passes through both directions as null.
        assertNull(ScanDatabase.decrypt(null));
        assertNull(JunkScanner.encryptPath(null, KeyProvider.getKey()));
    }

    @Test
    public void ignoredPackageLeavesTheCacheScan() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        installApp(app, "com.example.kept", "Kept", 1);
        installApp(app, "com.example.ignored", "Ignored", 1);
        // Both apps get the same kind of cache rule pointing at their own folder, each holding one
        // 100-byte file, so the filter is the only difference between them.
        addRule(1, "com.example.kept", "Kept", "/keptcache", "图片缓存");
        addRule(1, "com.example.ignored", "Ignored", "/ignoredcache", "图片缓存");
        write(new File(root, "keptcache/a.tmp"), 100);
        write(new File(root, "ignoredcache/a.tmp"), 100);

        JunkFilterStore store = new JunkFilterStore(app);
        // The filter row names the app by package in file_path and uses the ordinal of the CACHE
        // item type as its type.
        ContentValues values = new ContentValues();
        values.put("file_name", "Ignored");
        values.put("file_path", "com.example.ignored");
        values.put("file_size", 100);
        values.put("file_type", ITEMTYPE.CACHE.ordinal());
        assertTrue(store.insertFilter(values));
        List<WhiteListItem> all = store.queryAll();
        // queryAll returns a TITLE header carrying the count of entries under it, followed by the
        // entries, so one filter gives two rows.
        assertEquals(2, all.size());
        assertEquals(ITEMTYPE.TITLE, all.get(0).itemType);
        assertEquals(1, all.get(0).count);
        assertEquals("com.example.ignored", all.get(1).filePath);

        JunkScanner scanner = JunkScanner.getInstance(app);
        scan(scanner);

        List<String> cached = new ArrayList<>();
        for (JunkCategory group : scanner.getGroups()) {
            for (JunkItem item : group.getItems()) {
                // Only cache groups with more than one child are collected; the ignored package
                // must not appear, which leaves only the kept one.
                if (item instanceof CacheGroup && ((CacheGroup) item).children.size() > 1) {
                    cached.add(((CacheGroup) item).packageName);
                }
            }
        }
        assertEquals(Arrays.asList("com.example.kept"), cached);
    }

    /**
     * Builds a 10-byte cache file of kind 1 for the given package with the given check state.
     */
    private static CacheFile file(String pkg, int state) {
        CacheFile f = new CacheFile();
        f.packageName = pkg;
        f.kind = 1;
        f.state = state;
        f.size = 10;
        f.path = "/none";
        return f;
    }

    @Test
    public void groupAndItemChecksFollowEachOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheGroup cache = new CacheGroup();
        cache.packageName = "com.example.game";
        cache.name = "Game";
        // State 1 is checked, 0 unchecked and 2 half checked, as the assertions below show.
        cache.state = 1;
        cache.children = new ArrayList<>(Arrays.asList(file("com.example.game", 1), file("com.example.game", 1)));
        ResidualItem residue = new ResidualItem();
        residue.state = 1;
        residue.paths = new ArrayList<>();
        JunkCategory group = new JunkCategory();
        group.setTitle("缓存垃圾");
        group.setState(1);
        group.setItems(new ArrayList<>(Arrays.asList(cache, residue)));
        List<Integer> messages = new ArrayList<>();
        // The handler records the what code of every message, so the test can look for the one the
        // adapter posts after a file check.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            messages.add(msg.what);
            return true;
        });
        JunkExpandableAdapter adapter = new JunkExpandableAdapter(activity, new ArrayList<>(Arrays.asList(group)), handler);
        FrameLayout parent = new FrameLayout(activity);

        // Group check off: every item and every cache file goes off.
        View header = adapter.getGroupView(0, true, null, parent);
        assertTrue(header.findViewById(R.id.header_check).isSelected());
        // Clicking the check area of the header clears the category, then each item, down to the
        // files of the cache group.
        header.findViewById(R.id.vg_header_check).performClick();
        assertEquals(0, group.getState());
        assertEquals(0, cache.getState());
        assertEquals(0, cache.children.get(1).getState());
        assertEquals(0, residue.getState());

        // One item on: the group shows half checked.
        View residueRow = adapter.getChildView(0, 1, false, null, parent);
        // While the cache row is collapsed, child 1 is the residue row.
        residueRow.findViewById(R.id.vg_junk_child_check).performClick();
        assertEquals(1, residue.getState());
        // Rebinding the header with its old view shows the partial state as activated rather than
        // selected.
        assertTrue(adapter.getGroupView(0, true, header, parent).findViewById(R.id.header_check).isActivated());

        // Expanding the cache row lists its files; checking one file makes the row half checked.
        View cacheRow = adapter.getChildView(0, 0, false, null, parent);
        // Clicking the cache row expands it, so its two files sit between it and the residue row:
        // 2 items plus 2 files give 4 children, and child 1 is now the first file.
        cacheRow.findViewById(R.id.junk_layout).performClick();
        assertEquals(4, adapter.getChildrenCount(0));
        View fileRow = adapter.getChildView(0, 1, false, null, parent);
        fileRow.findViewById(R.id.cache_type_check).performClick();
        // Checking one of two files sets that file to 1 and its cache group to 2, half checked.
        assertEquals(1, cache.children.get(0).getState());
        assertEquals(2, cache.getState());
        // Idling the main looper delivers what the adapter posted to the handler; one message must
        // carry the code 257.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.contains(257));
    }

    /**
     * Copies a test APK from the /junk classpath resources and backdates it by two ONE_DAY_MS
     * periods, the same age given to the broken archive below.
     */
    private static void copyResource(String name, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (java.io.InputStream in = JunkRulesTest.class.getResourceAsStream("/junk/" + name)) {
            java.nio.file.Files.copy(in, to.toPath());
        }
        to.setLastModified(System.currentTimeMillis() - 2 * JunkScanner.ONE_DAY_MS);
    }

    static void scan(JunkScanner scanner) throws InterruptedException {
        // Each scan opens its own database and closes it afterwards. setActive must come before
        // start, since the wait below ends when active turns false.
        scanner.setDatabase(new ScanDatabase().openDatabase());
        scanner.setActive(true);
        scanner.start(false);
        // The scan clears active once its groups are built.
        idleUntil(() -> !scanner.isActive());
        scanner.closeDatabase();
    }

    @Test
    public void apkStatusComparesTheArchiveWithTheInstalledVersion() throws Exception {
        // Every archive has versionCode 12 and versionName 1.2.
        File dir = new File(Environment.getExternalStorageDirectory(), "apks");
        // Installed version codes are set against the archives' 12 as equal, lower and higher, and
        // the absent archive has no installed package at all.
        installApp(app, "com.example.same", "Same", 12);
        installApp(app, "com.example.newer", "Newer", 10);
        installApp(app, "com.example.older", "Older", 14);
        for (String name : new String[]{"same", "newer", "older", "absent"}) {
            copyResource(name + ".apk", new File(dir, name + ".apk"));
        }
        // A 64-byte file with an .apk name is not a valid archive and must be reported as broken.
        write(new File(dir, "broken.apk"), 64).setLastModified(System.currentTimeMillis() - 2 * JunkScanner.ONE_DAY_MS);

        JunkScanner scanner = JunkScanner.getInstance(app);
        scan(scanner);
        JunkCategory apkGroup = null;
        for (JunkCategory group : scanner.getGroups()) {
            // Only the category titled CATEGORY_UNUSED_APK is kept; if several had that title, the
            // last one would win.
            if (JunkScanner.CATEGORY_UNUSED_APK.equals(group.getTitle())) {
                apkGroup = group;
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JunkExpandableAdapter adapter = new JunkExpandableAdapter(activity, new ArrayList<>(Arrays.asList(apkGroup)), new Handler(Looper.getMainLooper()));
        // A TreeMap orders the entries by file name, so the expected string does not depend on
        // scan order.
        java.util.Map<String, String> seen = new java.util.TreeMap<>();
        for (int i = 0; i < apkGroup.getItems().size(); i++) {
            ApkItem apk = (ApkItem) apkGroup.getItems().get(i);
            View row = adapter.getChildView(0, i, false, null, new FrameLayout(activity));
            // Each entry records the item's status number and the label the adapter shows in its
            // row.
            seen.put(new File(apk.path).getName(), apk.status + " " + ((TextView) row.findViewById(R.id.junk_label)).getText());
        }
        // Status 0 means the same version, 1 not installed, 2 an installed code lower than the
        // archive's, 3 a higher one and 4 a broken archive.
        assertEquals("{absent.apk=1 未安装 1.2, broken.apk=4 安装包已损坏, newer.apk=2 已安装 1.2, "
                + "older.apk=3 已安装 1.2, same.apk=0 已安装 1.2}", seen.toString());
    }
}
