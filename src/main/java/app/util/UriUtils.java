/*
 * Resolves a text to an image URI: a file on disk comes first, then an installed app's icon
 * resource.
 */
package app.util;

import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennotix.clean.CleanApplication;

import java.io.File;

public class UriUtils {

    /**
     * For ImageView.setImageURI: an existing file gives its file URI; otherwise the text is taken
     * as a package name and gives the android.resource URI of that app's icon. An unknown package
     * gives Uri.EMPTY, which shows nothing.
     */
    public static Uri fromPath(String path) {
        if (path == null || path.length() == 0) {
            return Uri.EMPTY;
        }
        File file = new File(path);
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        try {
            // Uses the statically held application context, so no caller context is needed; an
            // unknown package throws NameNotFoundException, which is caught below.
            PackageManager pm = CleanApplication.appContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(path, 0);
            if (info.icon == 0) {
                return Uri.EMPTY;
            }
            return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(info.packageName).appendPath(String.valueOf(info.icon)).build();
        } catch (Exception e) {
            return Uri.EMPTY;
        }
    }
}
