/*
 * Supplies the folder lists that a cache scanner walks under the tencent/MicroMsg and
 * Android/data/com.tencent.mm trees, plus the file suffixes each list matches. All paths are
 * relative to the external storage root. The static block runs once and fills accountDirs and
 * altAccountDirs with the 32-character folder names under the two MicroMsg roots. The methods with
 * "***" placeholders expand through expandAltAccountPaths, so what they return depends on that
 * one-time listing. concatArrays joins such results, and totalSize and percent turn a list of
 * Block sizes into totals and whole-number percentages.
 */
package app.cache.paths;

import app.download.Block;
import app.util.StorageUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat path and suffix table read by WeChatCacheScanner, with the account-based paths. Paths
 * are relative to the external storage root; suffixes are lower case with the leading dot, as
 * FileScanner.hasSuffix expects.
 */
public class CachePaths {
    /**
     * 接收文件
     */
    public static String[] receivedFilePaths = new String[]{
            "tencent/MicroMsg/Download",
            "Android/data/com.tencent.mm/MicroMsg/Download"
    };

    /**
     * 聊天视频
     */
    public static String[] videoSuffixes = new String[]{".mp4"};

    /**
     * 导出的视频
     */
    public static String[] videoExportPaths = new String[]{"Pictures/WeiXin"};

    /**
     * Holds the same single suffix as videoSuffixes, but as its own array, used for the
     * exported-video folders in videoExportPaths.
     */
    public static String[] exportVideoSuffixes = new String[]{".mp4"};

    /**
     * 保存的图片: files under /tencent/MicroMsg/WeiXin/mmexport* become collected pictures
     */
    public static String[] chatPicExportPaths = new String[]{"tencent/MicroMsg/WeiXin"};

    /**
     * Four endings, so one list covers JPEG in either spelling, PNG and GIF exports.
     */
    public static String[] exportImageSuffixes = new String[]{".jpg", ".jpeg", ".png", ".gif"};

    /**
     * 临时文件
     */
    public static String[] extraTempPaths = new String[]{
            "tencent/MicroMsg/xlog",
            "tencent/MicroMsg/CDNTemp"
    };

    /**
     * tencent/MicroMsg 下的账户目录名
     */
    public static List<String> accountDirs = new ArrayList<String>();
    // Android/data/com.tencent.mm/MicroMsg 下的账户目录名
    public static List<String> altAccountDirs;

    static {
        // Runs once at class load, so account directories created later are not seen until the
        // process restarts. A missing directory or an unreadable listing leaves the list empty.
        File microMsgDir = new File(StorageUtils.getExternalStorageAbsolutePath(), "/tencent/MicroMsg/");
        if (microMsgDir.exists()) {
            // 账户目录名为 32 位
            File[] files = microMsgDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Name length is the only test, so any entry of exactly 32 characters counts
                    // as an account.
                    if (file.getName().length() == 32) {
                        accountDirs.add(file.getName());
                    }
                }

            }

        }
        // Always assigned here, so expandAltAccountPaths never sees a null list.
        altAccountDirs = new ArrayList<String>();
        // Same scan for the second root. Names found here go only into altAccountDirs, which every
        // "***" method below expands with.
        File altMicroMsgDir = new File(StorageUtils.getExternalStorageAbsolutePath(), "Android/data/com.tencent.mm/MicroMsg");
        if (altMicroMsgDir.exists()) {
            File[] files = altMicroMsgDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().length() == 32) {
                        altAccountDirs.add(file.getName());
                    }
                }
            }

        }
    }

    /**
     * A fixed one-entry list with no account part, so unlike the account-based methods it never
     * returns null.
     */
    public static String[] videoCachePaths() {
        String tencentVideoCachePath = "tencent/MicroMsg/videocache";
        return new String[]{
                tencentVideoCachePath
        };

    }

    public static String[] imageCachePaths() {
        String androidMessageImagePath = "Android/data/com.tencent.mm/MicroMsg/***/image";
        String androidMessageImagePath2 = "Android/data/com.tencent.mm/MicroMsg/***/image2";
        // Null when no alternate account directory was found, so callers must handle null.
        return expandAltAccountPaths(new String[]{androidMessageImagePath, androidMessageImagePath2});
    }

    /**
     * Fixed paths with no placeholder, returned in this order: five under
     * Android/data/com.tencent.mm, then one under tencent/MicroMsg.
     */
    public static String[] cachePaths() {
        String tencentCachePath = "Android/data/com.tencent.mm/cache";
        String tencentLogPath = "Android/data/com.tencent.mm/MicroMsg/xlog";
        String tencentWxacachePath = "Android/data/com.tencent.mm/MicroMsg/wxacache";
        String tencentWxafilePath = "Android/data/com.tencent.mm/MicroMsg/wxafile";
        String tencentWxanewfilesPath = "Android/data/com.tencent.mm/MicroMsg/wxanewfiles";

        String tencentVusericonPath = "tencent/MicroMsg/vusericon";
        return new String[]{
                tencentCachePath, tencentLogPath,
                tencentWxacachePath, tencentWxafilePath,
                tencentWxanewfilesPath, tencentVusericonPath
        };

    }

    public static String[] videoPaths() {
        String mediaVideoPath = "Android/data/com.tencent.mm/MicroMsg/***/video";
        String mediaVideo2Path = "Android/data/com.tencent.mm/MicroMsg/***/video2";
        String videoTencentPathString = "tencent/MicroMsg/WeiXin";
        // The third path has no "***", so it is added once, after the expanded account paths, and
        // also when there is no alternate account.
        return concatArrays(expandAltAccountPaths(new String[]{mediaVideoPath, mediaVideo2Path}), new String[]{videoTencentPathString});
    }

    /**
     * Same expansion as imageCachePaths, so it returns null when no alternate account was found.
     * With one account it gives two paths, voice then voice2.
     */
    public static String[] voicePaths() {
        String voice = "Android/data/com.tencent.mm/MicroMsg/***/voice";
        String voice2 = "Android/data/com.tencent.mm/MicroMsg/***/voice2";
        return expandAltAccountPaths(new String[]{voice, voice2});
    }

    /**
     * ***路径有多个，***分别用每个账户取代
     */
    public static String[] expandAccountPaths(String[] paths) {
        // Returns null, not an empty array, when there are no accounts or no paths. Output is
        // grouped by path: 2 paths and 3 accounts give 6 entries, with the first path's three
        // accounts first.
        if (accountDirs.isEmpty() || paths == null || paths.length == 0) return null;
        List<String> expandedPaths = new ArrayList<>();
        for (String path : paths) {
            for (String account : accountDirs) {
                // replace swaps every "***" in the path. A path without "***" is copied once per
                // account, unchanged.
                String expandedPath = path.replace("***", account);
                expandedPaths.add(expandedPath);
            }
        }
        return expandedPaths.toArray(new String[expandedPaths.size()]);
    }

    /**
     * Same grouping and null rule as expandAccountPaths, but over altAccountDirs, the names found
     * under Android/data/com.tencent.mm/MicroMsg. With 2 paths and 1 account it returns 2 entries
     * in path order.
     */
    public static String[] expandAltAccountPaths(String[] paths) {
        if (altAccountDirs.isEmpty() || paths == null || paths.length == 0) return null;
        List<String> pathList = new ArrayList<>();
        for (String path : paths) {
            for (String account : altAccountDirs) {
                String expandedPath = path.replace("***", account);
                pathList.add(expandedPath);
            }
        }
        return pathList.toArray(new String[pathList.size()]);
    }

    /**
     * Returns one of the inputs itself, not a copy, when the other is null or empty. Both null
     * gives null.
     */
    public static <T> T[] concatArrays(T[] first, T[] second) {
        // When first is null or empty, second is returned as is, which may itself be null.
        // videoPaths always passes a non-null second, so it never gets null back.
        if (first == null || first.length == 0) return second;
        if (second == null || second.length == 0) return first;
        int aLen = first.length, bLen = second.length;
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(first, 0, result, 0, aLen);
        System.arraycopy(second, 0, result, aLen, bLen);
        return result;
    }

    public static long totalSize(List<Block> blocks) {
        long total = 0l;
        // A null or empty list totals 0.
        if (blocks == null || blocks.size() == 0) return total;
        for (Block b : blocks) {
            // The sum is a long, so totals above the int range do not wrap.
            total += b.size;
        }

        return total;
    }

    /**
     * Truncates toward zero, so 2 of 3 gives 66. A zero denominator yields 0 instead of casting an
     * infinite or NaN quotient.
     */
    public static int percent(double numerator, double denominator) {
        if (denominator == 0) return 0;
        // Nothing clamps the result: 3 of 2 gives 150, and a negative numerator gives a negative
        // percent.
        return (int) (numerator / denominator * 100);
    }
}
