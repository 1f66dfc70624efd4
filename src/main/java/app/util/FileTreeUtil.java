/*
 * Static helpers over java.io.File trees and package flags; deleteTree and getTotalSize both
 * recurse through listFiles and treat a null listing as empty.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.fennotix.clean.CleanApplication;

import java.io.File;

public class FileTreeUtil {
    /**
     * A file, or a directory whose listing is null or empty, is deleted directly; for a directory
     * with children, files are deleted and subdirectories recursed into, and the directory itself
     * is not deleted in this call.
     */
    public static void deleteTree(File file) {
        File[] list = file.listFiles();
        if (list == null || list.length == 0) {
            file.delete();
        } else {
            for (File f : list) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    deleteTree(f);
                }
            }
        }
    }


    public static long getTotalSize(File file) {
        long len = 0;
        if (file.isFile()) {
            len = file.length();
        } else {
            File[] children = file.listFiles();
            // An unreadable directory, whose listFiles returns null, adds 0.
            for (File child : children != null ? children : new File[0]) {
                if (child.isFile()) {
                    len += child.length();
                } else {
                    len += getTotalSize(child);
                }
            }
        }
        return len;
    }


    // unknown packages count as system packages
    public static boolean isSystemPackage(String pkgName) {
        try {
            PackageInfo pi = CleanApplication.appContext.getPackageManager().getPackageInfo(pkgName, 0);
            // Any lookup failure falls to the return true below.
            return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } catch (Exception e) {

        }
        return true;
    }

}
