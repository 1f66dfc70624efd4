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
    String[] arrayOfString = new String[5];
    arrayOfString[0] = "B";
    arrayOfString[1] = "KB";
    arrayOfString[2] = "MB";
    arrayOfString[3] = "GB";
    arrayOfString[4] = "TB";

    // i is the whole power of 1024 below size. For example, 1536 gives i = 1, and 1536 / 1024
    // formats as "1.5 KB".
    int i = (int)(Math.log10(size) / Math.log10(1024.0D));
    DecimalFormat localDecimalFormat = new DecimalFormat("#0.0");
    localDecimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
    return localDecimalFormat.format(size / Math.pow(1024.0D, i)) + " " + arrayOfString[i];
  }
}
