/*
 * Frees memory by killing the background processes of user-installed apps, and reports memory use.
 * killBackgroundApps walks the running processes. It keeps only packages that isUserApp accepts,
 * that are not this app and that are not whitelisted, and asks ActivityManager to kill each kept
 * package's background processes. isWhitelisted protects home launchers and input methods, found
 * through getLauncherPackages and getInputMethodPackages, plus one fixed package name.
 * getMemoryUsagePercent combines the total from /proc/meminfo with getAvailMemory.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.fennotix.clean.utils.ProcessManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessUtils {

    // 杀死后台进程
    public static void killBackgroundApps(Context context) {
        // An empty process list ends the call at once, before any system service is fetched.
        List<ProcessManager.ProcessInfo> allProcessList = ProcessManager.getRunningProcesses();
        if (allProcessList.isEmpty()) return;

        String selfPkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ProcessManager.ProcessInfo processInfo : allProcessList) {
            String pkg = processInfo.getPackageName();
            if (TextUtils.isEmpty(pkg)) continue;

            try {
                // A package that is no longer installed makes getPackageInfo throw. The catch
                // below logs it and moves on to the next process.
                PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                // Only user apps, including updated system apps, qualify, and this app's own
                // package is never killed.
                if (applicationInfo != null
                        && isUserApp(applicationInfo)
                        && !pkg.equals(selfPkg)) {

                    // isWhitelisted rebuilds its list for every process, querying PackageManager
                    // and InputMethodManager each time.
                    if(isWhitelisted(pkg, context)){
                        continue;
                    }

                    int[] pids = new int[]{processInfo.pid};
                    Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
                    long beforeMem = memoryInfos[0].getTotalPrivateDirty();

                    // This kills every background process of the package. A package listed with
                    // several processes gets the request once per listed process.
                    am.killBackgroundProcesses(pkg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The result is in bytes. If ActivityManager is unavailable, the fresh MemoryInfo is returned
     * unfilled, so availMem is 0.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        return memoryInfo.availMem;
    }

    /**
     * Lists the packages of activities that answer the HOME intent, meaning the installed
     * launchers. Duplicates are kept if a package has several matches.
     */
    public static List<String> getLauncherPackages(Context context) {
        List<String> packages = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(
                homeIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfoList != null) {
            for (ResolveInfo info : resolveInfoList) {
                packages.add(info.activityInfo.packageName);
            }
        }

        return packages;
    }

    /**
     * Lists the package of each installed input method. It is empty when InputMethodManager is
     * unavailable.
     */
    public static List<String> getInputMethodPackages(Context context) {
        List<String> packages = new ArrayList<>();
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            List<InputMethodInfo> inputMethods = imm.getInputMethodList();

            for (InputMethodInfo info : inputMethods) {
                packages.add(info.getPackageName());
            }
        }

        return packages;
    }

    /**
     * Both values are in kB: the total is parsed from the first meminfo line, and the available
     * bytes are divided by 1024. For example, a total of 4,000,000 kB with 1,000,000 kB free gives
     * (3,000,000 / 4,000,000) * 100 = 75, truncated to an int. Any failure returns 0, including a
     * first line without "MemTotal:", which makes substring throw, or a number too large for
     * parseInt.
     */
    public static int getMemoryUsagePercent(Context context) {
        long totalMem = 0;
        long availableMem;

        try {
            // 读取文件 /proc/meminfo 的第一行
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String memInfo = br.readLine();

            memInfo = memInfo.substring(memInfo.indexOf("MemTotal:"));
            br.close();

            // 只留下数字
            memInfo = memInfo.replaceAll("\\D+", "");
            totalMem = Integer.parseInt(memInfo);

            // 剩余内存
            availableMem = getAvailMemory(context) / 1024;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return (int) (((float) (totalMem - availableMem) / (float) totalMem) * 100f);
    }


    /**
     * Null or empty names are never whitelisted. Matching is by exact string equality against the
     * launcher packages, the input method packages and the fixed name.
     */
    public static boolean isWhitelisted(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        List<String> whiteList = new ArrayList<>();

        // 桌面启动器
        whiteList.addAll(getLauncherPackages(context));
        // 输入法
        whiteList.addAll(getInputMethodPackages(context));
        // 自身应用
        whiteList.addAll(Arrays.asList(new String[]{
                "com.tinyws.clean"
        }));

        // 判断是否在白名单
        for (String item : whiteList) {
            if (item.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An updated system app counts as a user app. Any other app counts only when FLAG_SYSTEM is
     * clear.
     */
    public static boolean isUserApp(ApplicationInfo ai) {
        if (ai == null) {
            return false;
        }

        if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }

        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }

        return false;
    }
}
