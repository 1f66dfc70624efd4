/*
 * Recursively walks directory trees and gathers files whose lower-cased names end in one of a
 * fixed set of video extensions and whose length is nonzero. Each match is appended to the shared
 * static list, and its size is added to the running total. scanStorage clears that shared state,
 * then on a background executor scans the external storage root and a secondary storage path. It
 * posts a message for each file found and a final message when both paths are done.
 * collectVideoFiles performs the same walk without messages and without resetting, so its results
 * pile up on top of whatever is already stored.
 */
package app.clean.video;

import android.os.Handler;
import android.text.TextUtils;

import app.util.StorageUtils;
import app.util.CleanExecutor;

import com.fennotix.clean.CleanApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 视频文件扫描工具
 */

public class VideoScanner
{
    /**
     * Shared across every scan; only scanStorage empties it, so calling scanDirectory or
     * collectVideoFiles directly keeps adding to earlier results.
     */
    public static List<File> videoFiles = new ArrayList<>();
    /**
     * Sum in bytes of the lengths of the files in videoFiles, updated together with each add.
     */
    public static long totalSize = 0;

    public static void scanPath(final String path, final Handler handler)
    {
        scanDirectory(path, handler);
    }

    /**
     * The handler must be non-null whenever a match is found, because message 3 is sent once for
     * each added file.
     */
    public static void scanDirectory(String path, Handler handler)
    {
        File directory = new File(path);
        if (directory.isDirectory())
        {
            // listFiles returns null for an unreadable or inaccessible directory, which is then
            // skipped silently rather than failing the scan.
            File[] files = directory.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    String fileName = file.getName();
                    // Lower-casing makes the extension test case-insensitive, so "Clip.MP4"
                    // matches ".mp4".
                    fileName = fileName.toLowerCase();
                    if (file.isDirectory())
                    {
                        // The child path is rebuilt from the parent path plus the entry name, so
                        // each subdirectory is scanned depth-first before the remaining siblings.
                        scanDirectory(path + "/" + file.getName(), handler);
                    } else if (fileName.endsWith(".mp4")
                            || fileName.endsWith(".mov")
                            || fileName.endsWith(".mkv")
                            || fileName.endsWith(".avi")
                            || fileName.endsWith(".wmv")
                            || fileName.endsWith(".m4v")
                            || fileName.endsWith(".mpg")
                            || fileName.endsWith(".vob")
                            || fileName.endsWith(".webm")
                            || fileName.endsWith(".ogv")
                            || fileName.endsWith(".3gp")
                            || fileName.endsWith(".flv")
                            || fileName.endsWith(".f4v")
                            || fileName.endsWith(".swf")
                    )
                    {
                        // Zero-length files are neither counted nor listed and send no message.
                        if (file.length() > 0)
                        {
                            totalSize += file.length();
                            videoFiles.add(file);
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            }
        }
    }


    public static void scanStorage(final Handler handler)
    {
        // Reset before the task is queued so files and sizes from a previous scan don't mix into
        // this one.
        totalSize = 0;
        videoFiles.clear();
        CleanExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                //外置存储
                String storagePath = StorageUtils.getExternalStorageRoot();
                if (!TextUtils.isEmpty(storagePath))
                {
                    scanPath(storagePath, handler);
                }
                String sdcardPath = StorageUtils.getSecondaryStoragePath(CleanApplication.appContext);
                if (!TextUtils.isEmpty(sdcardPath))
                {
                    scanPath(sdcardPath, handler);
                }
                // Sent after both roots are handled, even when both paths were empty and nothing
                // was scanned.
                handler.sendEmptyMessage(33);
            }
        });
    }

    /**
     * Same matching as scanDirectory, but it sends no messages and doesn't reset the shared list
     * or total.
     */
    public static void collectVideoFiles(String path)
    {
        File dir = new File(path);
        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    String fileName = file.getName();
                    fileName = fileName.toLowerCase();
                    if (file.isDirectory())
                    {
                        collectVideoFiles(path + "/" + file.getName());
                    } else if (fileName.endsWith(".mp4")
                            || fileName.endsWith(".mov")
                            || fileName.endsWith(".mkv")
                            || fileName.endsWith(".avi")
                            || fileName.endsWith(".wmv")
                            || fileName.endsWith(".m4v")
                            || fileName.endsWith(".mpg")
                            || fileName.endsWith(".vob")
                            || fileName.endsWith(".webm")
                            || fileName.endsWith(".ogv")
                            || fileName.endsWith(".3gp")
                            || fileName.endsWith(".flv")
                            || fileName.endsWith(".f4v")
                            || fileName.endsWith(".swf")
                    )
                    {
                        if (file.length() != 0)
                        {
                            totalSize += file.length();
                            videoFiles.add(file);
                        }
                    }
                }
            }
        }
    }

}
