/*
 * Reads the default display's pixel width and height from an activity once and caches both in
 * static fields for later calls.
 */
package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	public static int screenWidth;
	public static int screenHeight;
	
	public static int getScreenHeight(Activity activity) {
		// Without an activity the cached value is returned, 0 if nothing was measured yet.
		if (activity == null) return screenHeight;
		
		// Both fields are filled together, so the first call to either getter also fills the
		// other.
		if (screenHeight == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		return screenHeight;
	}
	
	public static int getScreenWidth(Activity activity) {
		if (activity == null) return screenWidth;
		
		if (screenWidth == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
		return screenWidth;
	}
}
