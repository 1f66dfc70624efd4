/*
 * Reads the "CHANNEL" meta-data value from the app's own manifest entry and returns it as text, so
 * a number stored there comes back through String.valueOf. A null context, missing meta-data, a
 * missing key or any exception during lookup all give null rather than an error.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the channel the build was packed for: the application's meta-data "CHANNEL" in the
 * manifest. null when the build names none.
 */
public class ChannelReader {

    public static final String META_CHANNEL = "CHANNEL";

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object channel = info.metaData.get(META_CHANNEL);
            return channel == null ? null : String.valueOf(channel);
        } catch (Exception e) {
            return null;
        }
    }
}
