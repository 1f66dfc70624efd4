/*
 * Resolves resources through a static Application set by setAppContext. Each getter catches any
 * exception and returns a fixed fallback: 0 for dimensions, an empty ColorDrawable, an empty
 * string or Color.BLACK.
 */
package app.util;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class ResourceUtil
{
  /**
   * Must be set before any getter; while it is null each getter hits a NullPointerException inside
   * its try and returns its fallback.
   */
  public static Application appContext;

  public static void setAppContext(Application context) {
    appContext = context;
  }

  public static float getDimension(@DimenRes int resId)
  {
    try
    {
      return appContext.getResources().getDimension(resId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return 0.0F;
  }

  public static int getDimensionOffset(@DimenRes int resId)
  {
    try
    {
      // Truncates the scaled dimension to whole pixels.
      return appContext.getResources().getDimensionPixelOffset(resId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  public static int getDimensionSize(@DimenRes int resId)
  {
    try
    {
      // Rounds to whole pixels, and any nonzero size becomes at least one pixel.
      return appContext.getResources().getDimensionPixelSize(resId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  public static Drawable getDrawable(@DrawableRes int resId)
  {
    try
    {
      return ContextCompat.getDrawable(appContext, resId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // An empty ColorDrawable is returned on failure, so callers never receive null.
    return new ColorDrawable();
  }

  public static String getText(@StringRes int resId)
  {
    try
    {
      return appContext.getResources().getString(resId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static int getColor(@ColorRes int resId)
  {
    try
    {
      return ContextCompat.getColor(appContext, resId);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return Color.BLACK;
  }

  public static String getFormattedString(@StringRes int resId, Object... formatArgs)
  {
    try
    {
      // formatArgs fill the string's format specifiers; a mismatched argument falls to the empty
      // string.
      return appContext.getResources().getString(resId, formatArgs);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
