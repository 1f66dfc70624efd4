/*
 * Static helpers that read package details through PackageManager, either for installed packages
 * or for an .apk archive on disk, and pack them into AppInfoBean. getApkInfo parses an archive,
 * then uses getApkLabel for the display name and isInstalled to check whether a package with the
 * same name is installed. getNonSystemApps lists installed packages that lack the system flag.
 */
package app.clean.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.home.tool.apk.AppInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageInfoUtil {
    /**
     * Returns the installed app's label, or the package name itself when no such package is
     * installed.
     */
    public static String getAppLabel(Context context,String packageName) {
       PackageManager packageManager =  context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns a bean whose fields keep their defaults when the archive cannot be parsed, so
     * callers check name to tell the two cases apart. installTime ends up as the file's
     * last-modified time, because the later assignment replaces firstInstallTime from the archive.
     */
    public static AppInfoBean getApkInfo(Context context,String path) {
        AppInfoBean appInfoBean = new AppInfoBean();
        PackageManager pm=context.getPackageManager();
        PackageInfo info= pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if(info!=null){
            ApplicationInfo appInfo=info.applicationInfo;
            String versionName=info.versionName;
            appInfoBean.versionName = versionName;
            Drawable icon= pm.getApplicationIcon(appInfo);// 得到图标信息
            String pkgName=appInfo.packageName; // 得到应用程序的包名
            appInfoBean.icon = icon;
            appInfoBean.name = getApkLabel(path,pkgName);
            appInfoBean.packageName = pkgName;
            // The check uses the package name only, so an installed package with a different
            // version still counts as installed.
            appInfoBean.isInstall = isInstalled(context,appInfoBean.packageName);
            appInfoBean.installTime = info.firstInstallTime;
            File file = new File(path);
            appInfoBean.packageSize = file.length();
            appInfoBean.path = path;
            appInfoBean.installTime = file.lastModified();
        }
        return appInfoBean;
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException maps to
     * false.
     */
    public static boolean isInstalled(Context context,String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The label of an uninstalled archive resolves only when sourceDir and publicSourceDir point
     * at the file, so both are set before loadLabel. Any failure, including a null result from
     * parsing, falls back to pkgName.
     */
    public static String getApkLabel(String path,String pkgName){
        String name = pkgName;
        try {
            PackageManager pm=CleanApplication.appContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            packageInfo.applicationInfo.sourceDir=path;
            packageInfo.applicationInfo.publicSourceDir = path;
            name = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
        }
        return name;
    }
    /**
     * Builds a bean for every installed package but keeps only those whose flags lack FLAG_SYSTEM;
     * packageSize is the length of the file at sourceDir, cast to int.
     */
    public static List<AppInfoBean> getNonSystemApps(Context context) {

        List<AppInfoBean> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Iterator<PackageInfo> iterator = packageManager.getInstalledPackages(0).iterator();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            AppInfoBean appInfo = new AppInfoBean();
            appInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
            appInfo.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            appInfo.packageName = packageInfo.applicationInfo.packageName;
            appInfo.path = packageInfo.applicationInfo.sourceDir;
            appInfo.packageSize = (int) new File(packageInfo.applicationInfo.sourceDir).length();

            // FLAG_SYSTEM is a single bit in flags, so the AND isolates it, and zero means the
            // package is not a system app.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(appInfo);
            }
        }
        return apps;
    }

}
