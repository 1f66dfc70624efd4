/*
 * Builds content URIs for app files under a provider authority formed from the running package
 * name.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtils {

    /**
     * The app's own provider, registered in the manifest as "<package>.updatefileprovider".
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".updatefileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
