/*
 * Holds two process-wide static settings that MessageDialog reads in onCreate: a flag choosing its
 * layout and a fallback right-button color.
 */
package app.dialog;

public class DialogConfig {
    public static boolean getIosStyle() {
        return iosStyle;
    }

    public static void setIosStyle(boolean iosStyle) {
        DialogConfig.iosStyle = iosStyle;
    }

    public static boolean iosStyle;

    public static int getDefaultButtonColor() {
        return defaultButtonColor;
    }

    public static void setDefaultButtonColor(int defaultButtonColor) {
        DialogConfig.defaultButtonColor = defaultButtonColor;
    }

    /**
     * A color resource id, not a color value; 0 means no fallback color is applied.
     */
    public static int defaultButtonColor;
}
