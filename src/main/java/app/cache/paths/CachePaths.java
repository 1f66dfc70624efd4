package app.cache.paths;

/**
 * WeChat path and suffix table read by WeChatCacheScanner, beside the account-based paths of
 * CachePaths2. Paths are relative to the external storage root; suffixes are lower case with the
 * leading dot, as FileScanner.hasSuffix expects.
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

    public static String[] exportVideoSuffixes = new String[]{".mp4"};

    /**
     * 保存的图片: files under /tencent/MicroMsg/WeiXin/mmexport* become collected pictures
     */
    public static String[] chatPicExportPaths = new String[]{"tencent/MicroMsg/WeiXin"};

    public static String[] exportImageSuffixes = new String[]{".jpg", ".jpeg", ".png", ".gif"};

    /**
     * 临时文件
     */
    public static String[] extraTempPaths = new String[]{
            "tencent/MicroMsg/xlog",
            "tencent/MicroMsg/CDNTemp"
    };
}
