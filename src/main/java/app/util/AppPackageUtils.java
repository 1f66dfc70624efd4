/*
 * Wraps PackageManager lookups that turn a package name or an APK file path into a label, icon,
 * version or status flag. Every public method first checks for a null context and an empty name or
 * path, and turns those cases and the failures it catches into a fixed fallback: an empty string,
 * null, zero or false. The archive methods parse the file with getPackageArchiveInfo and then
 * point its ApplicationInfo at that path before loading resources, while the installed-package
 * methods go through getPackageInfo or getApplicationInfo.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class AppPackageUtils {
    public static final String appTag = "gj_clean";

    public AppPackageUtils() {
    }

    /**
     * Returns the label stored in an APK file that need not be installed, or an empty string when
     * the context or path is missing, the file does not parse as a package, or anything throws
     * while loading.
     */
    public static String getArchiveLabel(Context context, String apkPath) {
        if (context != null && !TextUtils.isEmpty(apkPath)) {
            try {
                PackageManager pm;
                PackageInfo info = (pm = context.getPackageManager()).getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (info == null) {
                    return "";
                }
                ApplicationInfo appInfo = info.applicationInfo;
                // Both source paths are set to the archive so that loadLabel can read the label
                // from that file's own resources.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                return appInfo.loadLabel(pm).toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * Draws the icon of an installed package into a new Bitmap at the drawable's intrinsic size,
     * giving null when the input is missing, the package is not installed or drawing fails.
     */
    public static Bitmap getAppIcon(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                Drawable icon;
                int width = (icon = context.getPackageManager().getApplicationIcon(packageName)).getIntrinsicWidth();
                int height = icon.getIntrinsicHeight();
                // Opaque icons get RGB_565 at 2 bytes per pixel, and all others keep alpha with
                // ARGB_8888. A drawable with no intrinsic
                // size reports -1, createBitmap then throws, and the catch turns that into null.
                Bitmap bitmap = Bitmap.createBitmap(width, height, icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // The bounds must cover the whole bitmap before draw, because a Drawable paints
                // only inside its bounds.
                icon.setBounds(0, 0, width, height);
                icon.draw(canvas);
                return bitmap;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Parses the archive the same way as getArchiveLabel but returns the icon Drawable itself; a
     * file that does not parse as a package falls through to null.
     */
    public static Drawable getArchiveIcon(Context context, String apkPath) {
        if (context != null && !TextUtils.isEmpty(apkPath)) {
            try {
                PackageManager pm;
                PackageInfo info = (pm = context.getPackageManager()).getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    // The source paths are pointed at the archive so that loadIcon finds the icon
                    // inside that file.
                    ApplicationInfo appInfo;
                    (appInfo = info.applicationInfo).sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    return appInfo.loadIcon(pm);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the label of an installed package; an unknown package makes getPackageInfo throw,
     * and the catch turns that into an empty string.
     */
    public static String getAppName(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm;
                PackageInfo info = (pm = context.getPackageManager()).getPackageInfo(packageName, 0);
                return info.applicationInfo.loadLabel(pm).toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Gives 0 for missing input or a failed lookup, so 0 also stands for those cases.
     */
    public static int getVersionCode(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Missing input and lookup failures both give an empty string.
     */
    public static String getVersionName(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * A null context or empty name gives false with no lookup at all; an unknown package makes
     * getPackageInfo throw NameNotFoundException, which the catch turns into false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo info;
            try {
                // Only whether the lookup succeeds decides the result.
                info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return info != null;
        } else {
            return false;
        }
    }

    /**
     * True only for a package whose ApplicationInfo carries FLAG_SYSTEM; missing input or a
     * package that is not installed gives false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // FLAG_SYSTEM is a single bit, so the masked value is either zero or the flag itself,
            // and > 0 tests that bit.
            return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } else {
            return false;
        }
    }
}
