/*
 * Builds lists of installed apps from PackageManager as FirstJunkInfo entries, styles part of a
 * title string, and sets a file's Uri and type on an Intent. getSystemAppList keeps only apps with
 * FLAG_SYSTEM set and gives each one a random size from randomSize. getRandomAppSample shuffles
 * the list from getUserAppList and caps its size. openFileWithViewer picks a FileProvider content
 * Uri or a plain file Uri depending on the SDK level.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;

import androidx.core.content.FileProvider;

import com.fennotix.clean.home.clean.CleanFragment;
import com.fennotix.clean.viruskill.model.FirstJunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListUtils {
    public static boolean enabled = false;
    public static long lastUpdateTime = 0;
    public static String lastMessage = "";
    public static String lastError = "";
    public static String downloadUrl;

    /**
     * 加粗并放大指定区间的文字
     */
    public static SpannableString buildStyledTitle(String notificationContentTitle, float bigSize, int start, int end) {
        SpannableString titleSpan = new SpannableString(notificationContentTitle);
        try {
            // Both spans cover the chars from start up to end, excluding end. For "Free 120MB"
            // with start 5 and end 10, only "120MB" becomes bold and bigSize times larger.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
            titleSpan.setSpan(new TypefaceSpan("default-bold"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new RelativeSizeSpan(bigSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // Out-of-range indexes make setSpan throw. If the bold span was already set when the
            // size span fails, the title comes back bold but not enlarged.
            return titleSpan;
        }
        return titleSpan;
    }

    /**
     * 根据指定的长度来获取相应长度的系统应用程序包列表
     * @param context -
     * @param listSize 列表长度
     * @return -
     */
    public static ArrayList<FirstJunkInfo> getSystemAppList(Context context, int listSize) {
        ArrayList<FirstJunkInfo> systemAppList = new ArrayList<>();
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        int i = 0;
        for (; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            //只取系统应用程序
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // Checked before adding, so the list never grows past listSize. With listSize 3,
                // the fourth system app found ends the loop early. With listSize 0 or less, the
                // result is always empty.
                if (systemAppList.size() + 1 > listSize) {
                    return systemAppList;
                }
                FirstJunkInfo systemAppInfo = new FirstJunkInfo();
                systemAppInfo.setAppName(packageInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString());
                systemAppInfo.setIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
                systemAppInfo.setPackageName(packageInfo.applicationInfo.packageName);
                systemAppInfo.setProcessName(packageInfo.applicationInfo.processName);
                // System entries start out selected.
                systemAppInfo.setSelected(true);
                // The size here comes from randomSize and is not measured.
                systemAppInfo.setTotalSize(randomSize());
                systemAppList.add(systemAppInfo);
            }

        }
        return systemAppList;
    }

    /**
     * Shuffles, then caps the result at CleanFragment.powerAppCount + 1 entries, so a count of 5
     * returns at most 6 apps. When capped, a new list is returned. Otherwise the shuffled list
     * itself is returned.
     */
    public static ArrayList<FirstJunkInfo> getRandomAppSample(Context context, int listSize) {
        ArrayList<FirstJunkInfo> userAppList = getUserAppList(context);
        Collections.shuffle(userAppList);


        if (userAppList.size() > CleanFragment.powerAppCount+1) {
            return new ArrayList<>(userAppList.subList(0,  CleanFragment.powerAppCount+1));
        } else {
            return userAppList;
        }

    }

    /**
     * 遍历手机上的用户程序（不含本应用）
     * @param context -
     * @return -
     */
    public static ArrayList<FirstJunkInfo> getUserAppList(Context context) {
        ArrayList<FirstJunkInfo> applicationList = new ArrayList<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            //得到非系统应用程序
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !context.getPackageName().equalsIgnoreCase(packageInfo.applicationInfo.packageName)) {
                FirstJunkInfo allInfo = new FirstJunkInfo();
                allInfo.setAppName(packageInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString());
                allInfo.setIcon(packageInfo.applicationInfo.loadIcon(context
                        .getPackageManager()));
                allInfo.setPackageName(packageInfo.applicationInfo.packageName);
                allInfo.setProcessName(packageInfo.applicationInfo.processName);
                applicationList.add(allInfo);
            }
        }
        return applicationList;
    }

    /**
     * Uniform over 80886656 to 161773311. The random part lies in [0, 80886656) before truncation.
     */
    public static Long randomSize() {
        return (long) (Math.random() * 80886656) + 80886656L;

    }

    /**
     * 为 intent 设置文件的 Uri 和类型
     * @param context
     * @param intent
     * @param file
     * @param dataType
     */
    public static void openFileWithViewer(Context context, Intent intent, File file, String dataType ) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths. The catch below then handles it.
                Uri contentUri = FileProvider.getUriForFile(context, FileProviderUtils.getAuthority(context), file);
                intent.setDataAndType(contentUri, dataType);
            } else {
                intent.setDataAndType(Uri.fromFile(file), dataType);
            }
        } catch (Exception e) {
            // On failure the intent keeps any category and flags already added but gets no data or
            // type, and the caller is not told.
            e.printStackTrace();
        }

    }

}
