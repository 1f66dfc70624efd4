package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsPageUtils {

    /**
     * Opens this app's page in the system settings; the activity gets requestCode back in
     * onActivityResult. Falls back to the settings home when the page can't be opened; false when
     * neither can.
     */
    public static boolean open(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }
}
