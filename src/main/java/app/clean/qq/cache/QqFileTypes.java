/*
 * Directory paths and file extension lists that QqCacheScanner uses to find QQ cache files, on top
 * of those inherited from MediaTypes.
 */
package app.clean.qq.cache;

import app.scan.MediaTypes;

public interface QqFileTypes extends MediaTypes {
    String APK_EXT = ".apk";
    String BMP_EXT = ".bmp";
    String CSV_EXT = ".csv";
    String DOCX_EXT = ".docx";
    String DOC_EXT = ".doc";
    String AVI_EXT = ".avi";
    String EBK3_EXT = ".ebk3";
    String EXE_EXT = ".exe";
    String GIF_EXT = ".gif";
    String HTML_EXT = ".html";
    String ISO_EXT = ".iso";
    String MOV_EXT = ".mov";
    String MP3_EXT = ".mp3";
    String PDF_EXT = ".pdf";
    String PNG_EXT = ".png";
    String PPTX_EXT = ".pptx";
    String PPT_EXT = ".ppt";
    String QQ_DATA_DIR = "/Android/data/com.tencent.mobileQQ/Tencent/MobileQQ/";
    String QQ_DIR = "/tencent/MobileQQ/";
    /**
     * The *** marker is replaced with an account folder name by listPttDirs; for example, 12345
     * gives /tencent/MobileQQ/12345/ptt.
     */
    String QQ_PTT_DIR_TEMPLATE = "/tencent/MobileQQ/***/ptt";
    String QQ_DATA_PTT_DIR_TEMPLATE = "/Android/data/com.tencent.mobileQQ/Tencent/MobileQQ/***/ptt";
    String QQ_RECV_DIR = "tencent/QQfile_recv";
    String RAR_EXT = ".rar";
    String SEVEN_ZIP_EXT = ".7zip";
    String SLK_EXT = ".slk";
    String TXT_EXT = ".txt";
    String WPS_EXT = ".wps";
    String XLSX_EXT = ".xlsx";
    String XLS_EXT = ".xls";
    String ZIP_EXT = ".zip";
    String QQ_EXPORT_DIR = "/QQfile_export";

    /**
     * Used as the chat picture category's tag. addMatchingFile checks it against lowercased paths,
     * so it must stay lowercase to match anything.
     */
    String QQ_IMAGES_DIR = "/tencent/qq_images";
    String[] IMAGE_EXTS = new String[]{".gif", ".jpg", ".jpeg", ".bmp", ".png"};
    String[] MP3_EXTS = new String[]{MP3_EXT};
    String[] VIDEO_EXTS = new String[]{AVI_EXT, MOV_EXT, ".mp4"};
    String[] ARCHIVE_EXTS = new String[]{RAR_EXT, ZIP_EXT, ".7zip", ".iso"};
    /**
     * Entries with or without a leading slash both resolve under rootPath, because java.io.File
     * joins a child path to its parent either way.
     */
    String[] QQ_CACHE_DIRS = new String[]{"Android/data/com.tencent.mobileqq/files", "Android/data/com.tencent.mobileqq/cache", "Android/data/com.tencent.mobileqq/qzone", "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache"};
    String[] PIC_EXTS = new String[]{".bmp", ".jpeg", ".jpg", ".png", ".gif", ".webp"};
    String[] QQ_PHOTO_DIRS = new String[]{"/tencent/MobileQQ/photo", "/Android/data/com.tencent.mobileQQ/Tencent/MobileQQ/photo"};
    /**
     * Because .jpg is listed here, image files under the shortvideo folder are counted in the
     * video category.
     */
    String[] SHORT_VIDEO_EXTS = new String[]{".jpg", ".mp4"};
    /**
     * Built from QQ_DIR, giving /tencent/MobileQQ/shortvideo.
     */
    String[] SHORT_VIDEO_DIRS = new String[]{QQ_DIR + "shortvideo"};
    /**
     * collectCategory compares this array with Arrays.equals to choose the top-level-only scan, so
     * no other category may use a list with the same entries.
     */
    String[] RECV_DIRS = new String[]{QQ_RECV_DIR, "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"};
    String[] VOICE_EXTS = new String[]{".amr", SLK_EXT};
    String[] QQ_IMAGE_DIRS = new String[]{"/tencent/QQ_Images", "Android/data/com.tencent.mobileqq//tencent/QQ_Images"};


    String[] WORD_EXTS = new String[]{".doc", ".docx"};
    String[] XLS_EXTS = new String[]{".xls", ".xlsx"};
    String[] PPT_EXTS = new String[]{".ppt", ".pptx"};

}
