/*
 * Walks external storage roots on a background executor, looking for .apk files. Each file found
 * becomes an AppCacheEntry in a shared synchronized list, followed by Handler message 1; message 3
 * is sent when a pass ends without cancellation. startScan clears the list, resets the volatile
 * stop flag and starts the walk. cancelScan sets the flag and clears the list, which makes the
 * recursion and the root loop return early. Version codes come from the archive, unless the
 * installed app's manifest reports a different positive value.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.home.tool.AppInfo;

import core.lib.app.tool.bean.AppCacheEntry;

import me.drakeet.support.toast.ToastCompat;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/***
 * 扫描 apk 安装包。
 */
public class ApkScanner {

    /**
     * 是否停止扫描
     */
    public static volatile boolean scanStopped = false;
    /**
     * apk 列表
     */
    public static List<AppCacheEntry> apkEntries = Collections.synchronizedList(new ArrayList<AppCacheEntry>());

    public static boolean isScanStopped() {
        return scanStopped;
    }


    public static List<AppCacheEntry> getApkEntries() {
        return apkEntries;
    }

    /**
     * 停止扫描
     */
    public static void cancelScan() {
        // The walk reads this flag on every scanDirectory call and between roots, so a running
        // scan unwinds without visiting further files.
        scanStopped = true;
        if (apkEntries != null) {
            apkEntries.clear();
        }
    }

    /**
     * 执行主要扫描
     * @param handler -
     * @param root -
     */
    public static void scanPath(Handler handler, File root) {
        scanDirectory(handler, root);
    }

    /**
     * 扫描文件夹
     * @param handler -
     * @param dir -
     */
    public static void scanDirectory(Handler handler, File dir) {
        // Null, missing or unwritable paths end the branch, so everything below a read-only
        // directory is skipped.
        if (dir == null || !dir.exists() || !dir.canWrite() || scanStopped) {
            return;
        }
        String absPath = dir.getAbsolutePath();
        if (dir.isFile()) {
            String fileName = dir.getName();
            // The match ignores case, so "Game.APK" counts.
            if (fileName.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                AppCacheEntry apkFile = buildApkEntry(dir.length(), fileName, absPath, dir.lastModified());
                apkEntries.add(apkFile);

                // The entry is added before the message is sent, so the handler sees it in
                // getApkEntries().
                handler.sendEmptyMessage(1);
            }
        } else {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be read, and that is treated like
            // an empty directory.
            if (files == null || files.length <= 0) {
                return;
            }
            for (File file : files) {
                scanDirectory(handler, file);
            }
        }
    }

    /***
     * 开始扫描。
     * @param context -
     * @param handler -
     */
    public static void startScan(final Context context, final Handler handler) {
        // Earlier results are dropped so each scan starts from an empty list.
        if (apkEntries.size() > 0) {
            apkEntries.clear();
        }
        scanStopped = false;
        final List<String> rootPaths = new ArrayList<String>();
        // 外置 SD 卡
        String primaryPath = StorageUtils.getExternalStorageRoot();

        // 外置 SD 卡备用
        String secondaryPath = StorageUtils.getSecondaryStoragePath(context);

        boolean primaryRootExist = !TextUtils.isEmpty(primaryPath);
        boolean secondaryRootExist = !TextUtils.isEmpty(secondaryPath);

        if (primaryRootExist) {
            rootPaths.add(primaryPath);
        }
        if (secondaryRootExist) {
            rootPaths.add(secondaryPath);
        }

        // With no usable root, the user is asked for storage permission, no worker starts and no
        // message is sent.
        if (rootPaths.size() == 0) {
            ToastCompat.makeText(CleanApplication.appContext, "请授予存储卡权限", Toast.LENGTH_LONG).show();
            return;
        }

        // The walk runs off the caller's thread, and results reach the caller only through handler
        // messages.
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int size = rootPaths.size();
                for (int i = 0; i < size; ++i) {
                    if (isScanStopped()) return;
                    scanPath(handler, new File(rootPaths.get(i)));
                }
                // 扫描结束并且未被取消
                if (!isScanStopped()) {
                    // A cancelled scan never sends message 3.
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Reads versionCode straight from the installed app's binary manifest by loading its apk into
     * a fresh AssetManager through reflection on addAssetPath. An empty name, a missing file or
     * any failure returns Integer.MIN_VALUE, which getVersionCodeOf treats as unknown.
     */
    public static int getInstalledVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) return Integer.MIN_VALUE;
        XmlResourceParser xmlResourceParser = null;
        AssetManager assetManager = null;
        try {
            //得到 apk 文件路径
            String apkPath = CleanApplication.appContext.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            if (TextUtils.isEmpty(apkPath) || !apkPath.endsWith(".apk") || !(new File(apkPath)).exists()) {
                return Integer.MIN_VALUE;
            }
            assetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = assetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);

            int cookie = (Integer) addAssetPathMethod.invoke(assetManager, apkPath);
            // A cookie of zero or below means the apk could not be added.
            if (cookie <= 0) {
                return Integer.MIN_VALUE;
            }
            // 从已安装 apk 的清单中读取 versionCode
            xmlResourceParser = assetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
            for (int eventType = xmlResourceParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                 eventType = xmlResourceParser.next()) {
                // Only the first "manifest" start tag is read; a missing attribute makes parseInt
                // throw, and the catch below turns that into Integer.MIN_VALUE.
                if (eventType == XmlPullParser.START_TAG && "manifest".equals(xmlResourceParser.getName())) {
                    return Integer.parseInt(xmlResourceParser.getAttributeValue("http://schemas.android.com/apk/res/android", "versionCode"));
                }
            }
            return Integer.MIN_VALUE;
        } catch (Throwable e) {
            return Integer.MIN_VALUE;
        } finally {
            // Both resources are closed on every exit path, including the early returns inside the
            // try.
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
            if (assetManager != null) {
                assetManager.close();
            }
        }
    }


    /**
     * If the archive cannot be parsed, the entry keeps only the file name, size, path and time,
     * and its package, version and uri are left unset.
     */
    public static AppCacheEntry buildApkEntry(long size, String fileName, String absPath, long lastModified) {
        AppInfo apkInfo = parseApkInfo(CleanApplication.appContext, absPath);
        AppCacheEntry apkFile = new AppCacheEntry();
        apkFile.size = size;
        apkFile.path = absPath;
        apkFile.lastModified = lastModified;
        if (null == apkInfo) {
            apkFile.name = fileName;
        } else {
            apkFile.name = apkInfo.getAppName();
            apkFile.packageName = apkInfo.getPackageName();
            String version = apkInfo.getVersionName();
            if (!TextUtils.isEmpty(version)) {
                // Versions always get a leading "v": "2.1" becomes "v2.1", while "v2.1" stays as
                // it is.
                if (version.startsWith("v")) {
                    apkFile.versionName = version;
                } else {
                    apkFile.versionName = "v" + version;
                }
            }

            apkFile.versionCode = apkInfo.getCurVersionCode();

            if (isPackageInstalled(apkFile.packageName)) {
                // 对于安装的应用
                apkFile.uri = Uri.parse("app://" + apkFile.packageName);
            } else {
                apkFile.uri = Uri.parse("apk://" + absPath);
            }
        }
        return apkFile;
    }

    public static AppInfo parseApkInfo(Context context, String apkPath) {
        if (null == context) return null;
        PackageManager pm = context.getPackageManager();
        if (null == pm) return null;

        AppInfo apkInfo = null;

        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Both source paths point at the archive so that loadLabel can read the label from the
            // archive's own resources.
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;

            apkInfo = new AppInfo();
            apkInfo.setAppName(applicationInfo.loadLabel(pm).toString());
            apkInfo.setPackageName(packageInfo.packageName);
            apkInfo.setVersionName(packageInfo.versionName);
            apkInfo.setCurVersionCode(getVersionCodeOf(packageInfo));
            apkInfo.setApkLocUrl(apkPath);

        }
        return apkInfo;
    }

    /**
     * Example: an archive with code 10 and an installed app with code 12 gives 12; if the app is
     * not installed, the lookup returns MIN_VALUE and the result is 10.
     */
    public static int getVersionCodeOf(PackageInfo packageInfo) {
        if (packageInfo == null) return 0;

        int versionCode = packageInfo.versionCode;
        if (TextUtils.isEmpty(packageInfo.packageName)) return versionCode;

        int appInstalledVerCode = getInstalledVersionCode(packageInfo.packageName);
        // 安装包版本与包自身版本一致或者无法获取详细信息
        if (appInstalledVerCode == versionCode || appInstalledVerCode <= 0) return versionCode;

        return appInstalledVerCode;
    }

    /**
     * An unknown package throws NameNotFoundException, which ends in false.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            PackageInfo packageInfo = CleanApplication.appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }
}
