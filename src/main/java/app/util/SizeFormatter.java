package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SizeFormatter
{
  public static String formatSize(long size)
  {
    // Zero and negative sizes give "0" with no unit.
    if (size <= 0L) {
      return "0";
    }
    String[] units = new String[5];
    units[0] = "B";
    units[1] = "KB";
    units[2] = "MB";
    units[3] = "GB";
    units[4] = "TB";

    // unitIndex is the whole power of 1024 below size. For example, 1536 gives unitIndex = 1,
    // and 1536 / 1024 formats as "1.5 KB".
    int unitIndex = (int)(Math.log10(size) / Math.log10(1024.0D));
    DecimalFormat format = new DecimalFormat("#0.0");
    format.setRoundingMode(RoundingMode.HALF_DOWN);
    return format.format(size / Math.pow(1024.0D, unitIndex)) + " " + units[unitIndex];
  }
}
