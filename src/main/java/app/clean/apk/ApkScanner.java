/*
 * Finds .apk files on device storage and turns them into AppInfoBean entries for
 * CleanInstallPackageActivity, calling the activity back on the main thread. loadAppList walks the
 * primary and secondary storage roots on an io thread, collecting non-empty .apk files into
 * apkFiles, then parses each one with PackageInfoUtil.getApkInfo into appInfos before handing that
 * list to showPackages. Both lists are shared instance state that each load resets. filterAppInfos
 * and removeAppInfos work on whatever appInfos holds at the time, and deleteApps removes the
 * chosen files off the main thread and reports back through onDeleteComplete.
 */
package app.clean.apk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.FileUtil;
import app.util.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.home.tool.apk.AppInfoBean;
import com.fennotix.clean.home.tool.apk.CleanInstallPackageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApkScanner {

    /**
     * Serves both as the Context for preferences and package parsing and as the target of the
     * showPackages and onDeleteComplete callbacks.
     */
    public CleanInstallPackageActivity activity;
    /**
     * Files found by scanDirectory during a load; emptied by setAppInfos and at the start of
     * loadAppList before being refilled.
     */
    public List<File> apkFiles = new ArrayList<>();
    /**
     * Parsed results; the same list instance is returned by loadAppList and passed to
     * showPackages, so holders of it see entries added later.
     */
    public List<AppInfoBean> appInfos = new ArrayList<>();


    public ApkScanner(CleanInstallPackageActivity activity) {

        this.activity = activity;
    }

    /**
     * Replaces the current results with the given entries and drops any scanned files, so a later
     * filterAppInfos works on exactly the supplied list.
     */
    public void setAppInfos(List<AppInfoBean> appInfos) {
        this.appInfos.clear();
        apkFiles.clear();
        this.appInfos.addAll(appInfos);
    }

    /**
     * Drops the given entries, matched by equals, then saves the paths of the remaining entries as
     * a string set in private preferences, replacing any earlier set.
     */
    public void removeAppInfos(List<AppInfoBean> appInfos) {
        this.appInfos.removeAll(appInfos);
        // A HashSet stores each path once, even when two remaining entries share the same path.
        HashSet<String> paths = new HashSet<>();
        for (AppInfoBean appInfoBean : this.appInfos) {
            paths.add(appInfoBean.path);
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("key_caches_files", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet("key_caches_files_apk", paths);
        editor.apply();
    }

    /**
     * Starts an asynchronous scan and returns the cleared appInfos at once; the list is filled on
     * an io thread, and the activity receives it through showPackages on the main thread after the
     * scan ends.
     */
    public List<AppInfoBean> loadAppList(String path) {
        // Both lists are cleared first so that a repeated load does not append duplicates of
        // earlier results.
        if (appInfos.size() > 0) {
            appInfos.clear();
        }
        if (apkFiles.size() > 0) {
            apkFiles.clear();
        }
        SharedPreferences sharedPreferences = activity.getSharedPreferences("key_caches_files", Activity.MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet("key_caches_files_apk", new HashSet<String>());
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String storageRoot = StorageUtils.getExternalStorageRoot();
                // A null or empty root is skipped; primary and then secondary storage are scanned
                // into the same apkFiles list.
                if (!TextUtils.isEmpty(storageRoot)) {
                    startScan(ApkScanner.this, storageRoot);
                }
                String secondaryPath = StorageUtils.getSecondaryStoragePath(CleanApplication.appContext);
                if (!TextUtils.isEmpty(secondaryPath)) {
                    startScan(ApkScanner.this, secondaryPath);
                }

                for (File file : apkFiles) {
                    AppInfoBean appInfoBean = PackageInfoUtil.getApkInfo(activity, file.getPath());
                    // getApkInfo sets name only when the archive parses, so files that cannot be
                    // parsed are left out of the results.
                    if (!TextUtils.isEmpty(appInfoBean.name)) {
                        appInfos.add(appInfoBean);
                    }
                }

                // The empty string carries no data; onNext only triggers showPackages with the
                // shared list.
                emitter.onNext("");
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                activity.showPackages(appInfos);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        return appInfos;
    }

    /**
     * Static entry point used from the scan task; it only forwards to the private recursive
     * scanDirectory.
     */
    public static void startScan(ApkScanner apkScanner, String path) {
        apkScanner.scanDirectory(path);
    }

    /**
     * Depth-first walk that appends every non-empty file whose lower-cased name ends in .apk; for
     * example Setup.APK matches, but a zero-byte x.apk does not. A path that is not a directory,
     * or a directory whose listFiles returns null, adds nothing.
     */
    private void scanDirectory(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName().toLowerCase();
                    if (file.isDirectory()) {
                        // Subdirectories for which FileUtil.isPathDeeperThan(file, 10) is true are
                        // not entered, which bounds how deep the recursion goes.
                        if (FileUtil.isPathDeeperThan(file, 10)) {
                            continue;
                        }
                        // 递归扫描子目录
                        scanDirectory(path + "/" + file.getName());
                    } else if (fileName.endsWith(".apk") && file.length() != 0) {
                        apkFiles.add(file);
                    }
                }
            }
        }
    }

    private void collectApkFiles(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        collectApkFiles(path + "/" + f.getName());
                    } else {
                        if (f.getName().trim().toLowerCase().endsWith(".apk")) {
                            apkFiles.add(f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes each selected entry's file on an io thread, then passes the same list to
     * onDeleteComplete on the main thread; appInfos itself is not changed here.
     */
    public void deleteApps(List<AppInfoBean> selectedAppInfos) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                for (AppInfoBean appInfoBean : selectedAppInfos) {
                    File file = new File(appInfoBean.path);
                    file.delete();
                }
                emitter.onNext("");
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                activity.onDeleteComplete(selectedAppInfos);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // status 0：已安装，status 1：未安装
    public List<AppInfoBean> filterAppInfos(String include, int status) {
        // Builds a new list from the current results, keeping entries whose isInstall matches
        // status and always leaving out one hard-coded package name; any status other than 0 or 1
        // yields an empty list.
        List<AppInfoBean> appInfos = this.appInfos;
        List<AppInfoBean> infoBeans = new ArrayList<>();
        for (AppInfoBean entity : appInfos) {
            if (status == 0) {
                if (entity.isInstall && !"com.hellogeek.cleanking".equals(entity.packageName)) {
                    infoBeans.add(entity);
                }
            } else if (status == 1) {
                if (!entity.isInstall && !"com.hellogeek.cleanking".equals(entity.packageName)) {
                    infoBeans.add(entity);
                }
            }
        }
        return infoBeans;
    }
}
