/*
 * Deletes file trees through two mutually recursive pairs, deleteRecursively with deleteSafely and
 * deleteChildren with deleteTreeSafely. The Safely methods refuse any path that splits into more
 * than 15 separator-delimited parts. The file also deletes single files by path and copies one
 * file to another.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

  public static boolean deleteRecursively(File file) {
    try {
      if (file == null) {
        return false;
      }
      if (!file.exists()) {
        return false;
      }
      if (file.isFile()) {
        // Regular files also go through deleteSafely, so the depth limit applies to them.
        return deleteSafely(file);
      }

      File[] files = file.listFiles();
      boolean result = true;

      if ((files == null) || (files.length == 0)) {
        return file.delete();
      }

      for (File temp : files) {
        // &= keeps going after a failure, so every child is attempted and any single failure makes
        // the result false.
        result &= deleteSafely(temp);
      }

      // Non-short-circuit & means the directory delete is attempted even after a child failed; it
      // then fails if anything remains inside.
      return result & file.delete();
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Empties a directory but keeps it; a single file passed here is itself deleted.
   */
  public static boolean deleteChildren(File file) {
    try {
      if (file == null) {
        return false;
      }
      if (!file.exists()) {
        return false;
      }
      if (file.isFile()) {
        return deleteTreeSafely(file);
      }

      File[] files = file.listFiles();
      boolean result = true;
      if (files != null) {
        for (File tmp : files) {
          result &= deleteTreeSafely(tmp);
        }
      }
      return result;
    } catch (Exception e) {
    }
    return false;
  }

  public static boolean deleteTreeSafely(File file) {
    if (file == null) {
      return false;
    }
    if (isPathDeeperThan(file, 15)) {
      return false;
    }
    if (file.isDirectory()) {
      // deleteChildren's result is ignored; only whether this file or directory was deleted is
      // returned.
      deleteChildren(file);
    }
    return file.delete();
  }

  public static boolean deleteSafely(File file) {
    if (file == null) {
      return false;
    }
    if (isPathDeeperThan(file, 15)) {
      return false;
    }
    if (file.isDirectory()) {
      return deleteRecursively(file);
    }
    return file.delete();
  }

  public static boolean isPathDeep(File file) {
    // Uses a limit of 13 parts, stricter than the 15 used by the delete methods.
    return isPathDeeperThan(file, 13);
  }

  public static boolean isPathDeeperThan(File file, int extraLevels) {
    if ((file != null) && (file.exists())) {
      String path = file.getAbsolutePath();
      // Splitting "/a/b" gives "", "a" and "b", so the count is the depth plus one; a missing file
      // is never counted as deep.
      String[] parts = path.split(File.separator);
      return (parts != null) && (parts.length > extraLevels);
    }
    return false;
  }

  public static boolean deleteFileByPath(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }

    File file = new File(filePath);
    // Only existing regular files are deleted; directories and missing paths return false.
    return (file.isFile()) && (file.delete());
  }

  @SuppressLint("RESOURCE_LEAK")
  public static boolean copyFile(File sourceFile, File targetFile) {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(sourceFile);
      out = new FileOutputStream(targetFile);
      byte[] buf = new byte[1024];
      int len;
      // Copies in 1024-byte chunks until read returns -1; true is returned only after the whole
      // stream is written.
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // If an open failed, closing the null stream throws and is swallowed, and the false below is
      // returned.
      try {
        in.close();
        out.close();
      }
      catch (Exception ignored) {
      }
    }
    return false;
  }
}
