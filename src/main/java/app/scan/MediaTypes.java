package app.scan;

/**
 * Media categories as integers 0 to 4, plus lowercase file extensions, one grouped into an audio
 * suffix list.
 */
public interface MediaTypes {
    /**
     * 默认
     */
    int TYPE_NONE = 0;
    /**
     * 图片
     */
    int TYPE_PICTURE = 1;
    /**
     * 视频
     */
    int TYPE_VIDEO = 2;
    /**
     * 音频
     */
    int TYPE_AUDIO = 3;
    /**
     * 其他
     */
    int TYPE_OTHER = 4;

    String EXT_JPEG = ".jpeg";
    String EXT_JPG = ".jpg";
    String EXT_MP4 = ".mp4";
    String EXT_AMR = ".amr";

    String[] AUDIO_EXTENSIONS = new String[]{EXT_AMR};
}
