/*
 * Robolectric tests for the junk-clean screen and its folder browser. Each test starts on mounted
 * fake external storage with both storage permissions granted and the JunkScanner and JunkManager
 * singletons cleared, so scan results never carry from one test to the next. The main test seeds
 * the encrypted rule tables through addRule and the package manager through installApp, writes
 * files under root, then drives the activity through the scan, group checks, detail dialogs and
 * residue cleanup until the background service deletes the checked files and the result screen
 * opens. The row finders only see attached child views, so they run after relayout has measured
 * and laid out the list.
 */
package com.fennotix.clean.junk;

import static com.fennotix.clean.TestSupport.idleUntil;
import static com.fennotix.clean.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.junk.JunkManager;
import app.junk.JunkScanner;
import app.junk.ScanDatabase;
import app.util.KeyProvider;

import com.fennotix.clean.R;
import com.fennotix.clean.ScanCleanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    /**
     * The Robolectric application; installApp registers packages on its package manager, and the
     * tests read the services it started from its shadow.
     */
    private Application app;
    /**
     * Fake external storage directory; every test file is written under it and the scan walks it.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so the scan can read and the clean can delete
        // under root without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A mounted state means code that checks the storage state sees external storage as
        // available before it scans.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // Nulling the static instances means the next getInstance call does not return a scanner
        // or manager left over from an earlier test.
        JunkScanner.instance = null;
        JunkManager.instance = null;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, but every test has its own
     * storage directory.
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so setAccessible is needed and get(null) reads it
        // without an instance; running both before and after each test keeps a root resolved for
        // an earlier storage path from being served.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Encrypts with the key from KeyProvider in the same form the rule tables hold, and trims
     * surrounding whitespace from the result; addRule passes every text column through it.
     */
    public static String enc(String text) {
        return JunkScanner.encryptPath(text, KeyProvider.getKey()).trim();
    }

    /**
     * One rule row: a package_table row (type 0 marks an uninstall-residue candidate) and its path.
     */
    public static void addRule(int type, String pkg, String appName, String path, String desc) {
        // Each call opens its own connection and closes it at the end, so rules can be added one
        // after another before the activity starts.
        SQLiteDatabase db = new ScanDatabase().openDatabase();
        ContentValues p = new ContentValues();
        p.put("type", type);
        p.put("encrypted_pck_name", enc(pkg));
        p.put("encrypted_app_name", enc(appName));
        p.put("encrypted_tip", enc("建议清理"));
        // insert returns the new row id, which links the file_table row to this package through
        // pck_name_id.
        long id = db.insert("package_table", null, p);
        ContentValues f = new ContentValues();
        f.put("pck_name_id", id);
        f.put("encrypted_file_path", enc(path));
        f.put("encrypted_file_desp", enc(desc));
        f.put("encrypted_file_tip", enc("缓存文件"));
        f.put("proposal", 1);
        db.insert("file_table", null, f);
        db.close();
    }

    /**
     * nonLocalizedLabel lets the label resolve without a string resource, so the cache row can
     * show the given label (Game in the main test).
     */
    public static void installApp(Application app, String pkg, String label, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Returns null rather than failing when no attached header shows the title, and compares with
     * contentEquals because getText returns a CharSequence.
     */
    private View findGroupHeader(ExpandableListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.header_name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Drains posted main-looper work such as adapter notifications first, then measures and lays
     * out at an exact 480 by 4000, tall enough here for every group and expanded row to get a
     * child view.
     */
    private static void relayout(ExpandableListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * Unlike findGroupHeader, a missing row fails the test at once with an AssertionError naming
     * the text.
     */
    private View findRow(ExpandableListView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void scansChecksAndCleansTheSelectedJunk() throws Exception {
        // The installed game with a type 1 rule should yield a cache row, while the type 0 rule
        // for a package that is not installed is the uninstall-residue candidate.
        installApp(app, "com.example.game", "Game", 1);
        addRule(1, "com.example.game", "Game", "/gamecache", "游戏图片缓存");
        addRule(0, "com.gone.app", "Gone", "/gone_app", "卸载残留");
        // Sizes 4096, 2048, 1024 and 512 bytes for the cache file, residue, APK and log; the
        // groups checked below are the ones these files should land in.
        File cacheFile = write(new File(root, "gamecache/img/1.tmp"), 4096);
        File residue = write(new File(root, "gone_app/data.bin"), 2048);
        File apk = write(new File(root, "Download/old.apk"), 1024);
        File adLog = write(new File(root, "tencent/tbs/x.log"), 512);

        // With toFinish set, the test later expects this activity to be finishing once the result
        // screen has started.
        Intent intent = new Intent(app, JunkCleanActivity.class).putExtra("toFinish", 1);
        ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class, intent).setup();
        JunkCleanActivity activity = controller.get();
        TextView button = activity.findViewById(R.id.btn_stop);
        // The scan runs off the main thread, so the test loops until the stop button's tag reads
        // scanFinish, then idles once more to apply posted UI updates.
        idleUntil(() -> "scanFinish".equals(button.getTag()));
        shadowOf(Looper.getMainLooper()).idle();
        // The shown and stored size is the scanned size; the cache group holds the found rows alone.
        JunkScanner scanner = JunkScanner.getInstance(app);
        // The two sizes being equal after the scan means nothing starts unchecked.
        assertEquals(scanner.getTotalJunkSize(), scanner.getPendingSize());
        for (app.junk.model.JunkCategory group : scanner.getGroups()) {
            // Only the Game row is in the cache group; the type 0 rule for the missing package
            // adds nothing to it.
            if ("缓存垃圾".equals(group.getTitle())) assertEquals(1, group.getItems().size());
        }

        ExpandableListView list = activity.findViewById(R.id.elv_scan_result);
        relayout(list);
        assertNotNull(findGroupHeader(list, "缓存垃圾"));
        assertNotNull(findGroupHeader(list, "卸载残留"));
        assertNotNull(findGroupHeader(list, "广告垃圾"));
        View apkHeader = findGroupHeader(list, "无用安装包");
        // The APK group starts fully checked, so the tap below unchecks it.
        assertTrue(apkHeader.findViewById(R.id.header_check).isSelected());
        String before = button.getText().toString();

        // Unchecking the APK group keeps the APK and lowers the size on the clean button.
        apkHeader.findViewById(R.id.vg_header_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        relayout(list);
        assertFalse(findGroupHeader(list, "无用安装包").findViewById(R.id.header_check).isSelected());
        // Only the formatted label is compared, so any change in the shown size passes.
        assertFalse(before.equals(button.getText().toString()));

        // Every cache row shows its app's name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.junk_name);
            if (name != null) assertFalse(name.getText().toString().isEmpty());
        }
        // One tap on the fully checked cache header unchecks it, a second checks it again.
        String checked = button.getText().toString();
        findGroupHeader(list, "缓存垃圾").findViewById(R.id.vg_header_check).performClick();
        relayout(list);
        assertFalse(findGroupHeader(list, "缓存垃圾").findViewById(R.id.header_check).isSelected());
        assertFalse(checked.equals(button.getText().toString()));
        findGroupHeader(list, "缓存垃圾").findViewById(R.id.vg_header_check).performClick();
        relayout(list);
        assertEquals(checked, button.getText().toString());

        // The app's cache row lists its files; a file's dialog opens its folder.
        findRow(list, R.id.junk_name, "Game").findViewById(R.id.junk_layout).performClick();
        relayout(list);
        findRow(list, R.id.cache_type_name, "游戏图片缓存").findViewById(R.id.ll_three).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's checkbox view starts the folder screen; for root/gamecache/img/1.tmp the
        // parent is root/gamecache/img and its parent is root/gamecache, the rule's own path.
        dialog.findViewById(R.id.dialogcheckbox).performClick();
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileDetailsActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(cacheFile.getParentFile().getParent(), folder.getStringExtra("dir"));
        dialog.dismiss();

        // The residue group opens on a tap; its dialog opens the folders the app left behind.
        View residueHeader = findGroupHeader(list, "卸载残留");
        // performItemClick needs the header's flat list position, taken from getPositionForView,
        // to expand the collapsed group.
        list.performItemClick(residueHeader, list.getPositionForView(residueHeader), 0);
        relayout(list);
        findRow(list, R.id.junk_name, "Gone").findViewById(R.id.junk_layout).performClick();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogcheckbox).performClick();
        Intent folders = shadowOf(activity).getNextStartedActivity();
        // For root/gone_app/data.bin the expected first folder is root/gone_app.
        assertEquals(residue.getParent(), folders.getStringArrayListExtra("dirs").get(0));
        // The paths screen is built from the same intent and must list exactly the one folder.
        FileDetailsActivityPaths paths = Robolectric.buildActivity(FileDetailsActivityPaths.class, folders).setup().get();
        assertEquals(1, ((android.widget.ListView) paths.findViewById(R.id.lv_file)).getAdapter().getCount());
        // Its 清理 takes the residue off the list and off the size on the clean button.
        String withResidue = button.getText().toString();
        // The deletion runs in the background, so the button label is checked after one idle and
        // the file's removal is awaited separately.
        dialog.findViewById(R.id.btn_dialog_double_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(withResidue.equals(button.getText().toString()));
        idleUntil(() -> !residue.exists());

        // Robolectric records but does not run a started service, so the test builds it and calls
        // onHandleIntent directly on the same intent.
        button.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundDoSomethingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().get().onHandleIntent(service);

        assertFalse(cacheFile.exists());
        assertFalse(adLog.exists());
        // The APK survives because its group was unchecked earlier.
        assertTrue(apk.exists());

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCleanActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is given a positive total of cleaned bytes.
        assertTrue(result.getLongExtra("total_intent", 0) > 0);
        assertTrue(activity.isFinishing());
        ScanCleanActivity clean = Robolectric.buildActivity(ScanCleanActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView size = clean.findViewById(R.id.tv_clean_success_size);
        // The result screen built from that intent shows its success text once the main looper is
        // idle.
        assertTrue(size.getText().toString().startsWith("成功清理"));
    }

    @Test
    public void leavingDuringTheScanStopsItsTimers() {
        // Only create runs, so the scan has begun scheduling its timed messages; after destroy the
        // clock advances three seconds and none of message codes 4, 9 or 55 may remain queued.
        ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class).create();
        JunkCleanActivity activity = controller.get();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(activity.handler.hasMessages(4) || activity.handler.hasMessages(9) || activity.handler.hasMessages(55));
    }

    @Test
    public void fileDetailsListsAFolderAndDescends() throws Exception {
        // The browse folder holds one subfolder and one file, so the first listing has two
        // entries.
        write(new File(root, "browse/sub/inner.txt"), 10);
        write(new File(root, "browse/top.txt"), 10);
        Intent intent = new Intent(app, FileDetailsActivity.class)
                .putExtra("title_name", "缓存").putExtra("dir", new File(root, "browse").getAbsolutePath());
        FileDetailsActivity activity = Robolectric.buildActivity(FileDetailsActivity.class, intent).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.lv_file);
        // The title extra becomes the page title.
        assertEquals("缓存", ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        // The info popup tells where the folder is.
        activity.findViewById(R.id.ibtn_right).performClick();
        // The popup's location text is the folder passed in as dir.
        android.widget.PopupWindow info = shadowOf(app).getLatestPopupWindow();
        assertTrue(info.isShowing());
        assertEquals(new File(root, "browse").getAbsolutePath(),
                ((TextView) info.getContentView().findViewById(R.id.tv_location)).getText().toString());
        info.dismiss();

        // Listing order is not assumed, so the index of the sub folder is looked up first.
        int sub = ((File) list.getAdapter().getItem(0)).getName().equals("sub") ? 0 : 1;
        // A null view is passed since the list's click handling only needs the position;
        // descending shows inner.txt alone.
        list.performItemClick(null, sub, sub);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("inner.txt", ((File) list.getAdapter().getItem(0)).getName());
        ViewGroup crumbs = activity.findViewById(R.id.ll_idle);
        // Two crumbs, one for the starting folder and one for sub.
        assertEquals(2, crumbs.getChildCount());

        // The first crumb goes back to the starting folder.
        crumbs.getChildAt(0).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // A file opens through the type chooser with a content URI of the app's provider.
        list.performItemClick(null, 1 - sub, 1 - sub);
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView types = chooser.findViewById(R.id.lv_file_type);
        // Picking the first type starts a view intent typed text/plain whose content URI comes
        // from the FileProvider, whose root cache was cleared at the start of this test.
        types.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("content", open.getData().getScheme());

        // A type that no installed app opens leaves the screen as it was.
        shadowOf(app).checkActivities(true);
        list.performItemClick(null, 1 - sub, 1 - sub);
        ((android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_file_type)).performItemClick(null, 1, 1);
        assertFalse(activity.isFinishing());
    }
}
