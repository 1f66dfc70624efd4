/*
 * Identifies the device ROM once and caches it in romName and romVersion. isRomOf reads vendor
 * system properties through getprop in a fixed order, then falls back to Build.DISPLAY and finally
 * Build.MANUFACTURER. Every brand check is a substring test on the cached name, and getRomName and
 * getRomVersion trigger detection by passing an empty brand, which any name contains.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomUtil
{
  public static final String PROP_GN_ROM_VERSION_NUMBER = "ro.gn.gnromvernumber";
  /**
   * Null until the first isRomOf call; after that it holds a BRAND_ constant or the upper-cased
   * manufacturer.
   */
  public static String romName;
  /**
   * The value of the property that matched, Build.DISPLAY for Meizu, or "unknown".
   */
  public static String romVersion;
  public static final String TAG = "RomUtil";
  public static final String BRAND_XIAOMI = "XIAOMI";
  public static final String BRAND_HUAWEI = "HUAWEI";
  public static final String BRAND_MEIZU = "MEIZU";
  public static final String BRAND_OPPO = "OPPO";
  public static final String BRAND_VIVO = "VIVO";
  public static final String BRAND_QIKU = "QIKU";
  public static final String BRAND_SMARTISAN = "SMARTISAN";
  public static final String BRAND_SAMSUNG = "SAMSUNG";
  public static final String BRAND_SONY = "SONY";
  public static final String BRAND_LETV = "LETV";
  public static final String BRAND_ZTE = "ZTE";
  public static final String BRAND_YULONG = "YULONG";
  public static final String BRAND_LENOVO = "LENOVO";
  public static final String BRAND_LG = "LG";
  public static final String BRAND_GIONEE = "GIONEE";
  public static final String BRAND_ONEPLUS = "ONEPLUS";
  public static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
  public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
  public static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
  public static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
  public static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
  public static final String PROP_GN_VERSION = "ro.gn.sv.version";
  public static final String PROP_LENOVO_VERSION = "ro.lenovo.lvp.version";
  public static final String PROP_DISPLAY_ID = "ro.build.display.id";
  public static final String PROP_LETV_VERSION = "ro.letv.release.version";

  public static String getRomName()
  {
    if (romName == null) {
      // Called only for its side effect of filling both fields; the boolean is ignored.
      isRomOf("");
    }
    return romName;
  }

  public static String getRomVersion() {
    if (romVersion == null) {
      isRomOf("");
    }
    return romVersion;
  }

  public static boolean isHuawei() {
    return isRomOf(BRAND_HUAWEI);
  }

  public static boolean isMeizu() {
    return isRomOf(BRAND_MEIZU);
  }

  public static boolean isGionee() {
    return isRomOf(BRAND_GIONEE);
  }

  public static boolean isYulong() {
    return isRomOf(BRAND_YULONG);
  }

  public static boolean isLg() {
    return isRomOf(BRAND_LG);
  }

  public static boolean isLenovo() {
    return isRomOf(BRAND_LENOVO);
  }

  public static boolean isLetv() {
    return isRomOf(BRAND_LETV);
  }

  public static boolean isXiaomi() {
    return isRomOf(BRAND_XIAOMI);
  }

  public static boolean isOneplus() {
    return isRomOf(BRAND_ONEPLUS);
  }

  public static boolean isOppo() {
    return isRomOf(BRAND_OPPO);
  }

  public static boolean isQiku() {
    // No property branch sets QIKU, so both tests can only succeed through the manufacturer
    // fallback.
    return (isRomOf(BRAND_QIKU)) || (isRomOf("360"));
  }

  public static boolean isSamsung() {
    return isRomOf(BRAND_SAMSUNG);
  }

  public static boolean isSmartisan() {
    return isRomOf(BRAND_SMARTISAN);
  }

  public static boolean isSony() {
    return isRomOf(BRAND_SONY);
  }

  public static boolean isVivo() {
    return isRomOf(BRAND_VIVO);
  }

  public static boolean isZte() {
    return isRomOf(BRAND_ZTE);
  }

  public static boolean isRomOf(String brand)
  {
    // Once cached, detection never runs again; contains lets a brand match any name holding it,
    // e.g. a manufacturer "LGE" matches LG.
    if (romName != null) {
      return romName.contains(brand);
    }
    // Each branch stores the property in romVersion before testing it, so the first non-empty one
    // wins and its value stays as the version; the order is MIUI, EMUI, OPPO, VIVO, Smartisan.
    romVersion = getSystemProperty(PROP_MIUI_VERSION);
    if (!TextUtils.isEmpty(romVersion)) {
      romName = BRAND_XIAOMI;
    }
    else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_EMUI_VERSION))) {
      romName = BRAND_HUAWEI;
    }
    else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_OPPO_VERSION))) {
      romName = BRAND_OPPO;
    }
    else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_VIVO_VERSION))) {
      romName = BRAND_VIVO;
    }
    else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_SMARTISAN_VERSION))) {
      romName = BRAND_SMARTISAN;
    }
    else
    {
      romVersion = Build.DISPLAY;
      // Meizu is recognised from the upper-cased display id rather than from a property.
      if (romVersion.toUpperCase().contains(BRAND_MEIZU)) {
        romName = BRAND_MEIZU;
      } else {
        // With no match the name is the upper-cased manufacturer, so brands such as Samsung, Sony
        // or ZTE are matched only this way.
        romVersion = "unknown";
        romName = Build.MANUFACTURER.toUpperCase();
      }
    }
    return romName.contains(brand);
  }

  public static String getSystemProperty(String propName)
  {
    BufferedReader input = null;
    String line = null;
    try {
      // Runs the getprop shell command and keeps the first line of its output; any failure leaves
      // null, which TextUtils.isEmpty in isRomOf treats as unset.
      java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
      line = input.readLine();
      p.destroy();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // The reader is closed even when reading failed after it was created.
      if (input != null) {
        try {
          input.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return line;
  }
}
