/*
 * Groups string constants used as preference keys, sorted by area into nested interfaces so
 * callers can write names such as PrefKeys.FeatureKeys.KEY_COOL_MODE.
 */
package app.config;

public class PrefKeys {
    /**
     * Interface fields are implicitly public static final, so each key is a compile-time constant.
     */
    public interface PermissionKeys {
        String KEY_HAS_REQUEST_PERMISSION = "HAS_REQUEST_PERMISSION";
    }

    public interface PrivacyKeys {
        String KEY_PRIVACY_STATUS = "privacy_status";
    }

    /**
     * Some features share a base name and add a suffix for related values, such as a tip or a
     * count.
     */
    public interface FeatureKeys {
        String KEY_QUICK_SPEED = "quick_speed";
        String KEY_QUICK_SPEED_TIP = "quick_speed_tip";
        String KEY_QUICK_SPEED_NUMBER = "quick_speed_number";

        String KEY_BATTERY_MODE = "battery_mode";

        String KEY_COOL_MODE = "cool_mode";
        String KEY_COOL_MODE_TIP = "cool_mode_tip";

        String KEY_CLEAN_VIRUS = "clean_virus";
        String KEY_CLEAN_VIDEO = "clean_video";
        String KEY_CLEAN_QQ = "clean_qq";
        String KEY_CLEAN_WX = "clean_wx";

    }
}
