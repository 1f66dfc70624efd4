package app.clean.preview;

/**
 * 视频播放事件码及回调
 */
public interface VideoEventListener {
    /**
     * 视频准备完毕事件
     */
    int VIDEO_PREPARED_CODE = 0XC9;
    /**
     * 视频恢复播放
     */
    int VIDEO_RESUME_CODE = 0XCA;
    /**
     * 视频缓冲中事件
     */
    int VIDEO_BUFFER_CODE = 0XCB;
    /**
     * 视频拖拽事件
     */
    int VIDEO_SEEK_CODE = 0XCC;
    /**
     * 视频Release事件
     */
    int VIDEO_RELEASE_CODE = 0XCD;
    /**
     * 视频开始事件
     */
    int VIDEO_START_CODE = 0XCE;
    /**
     * 视频暂停事件
     */
    int VIDEO_STOP_CODE = 0XCF;
    /**
     * 视频播放暂停
     */
    int VIDEO_PAUSE_CODE = 0XD0;
    /**
     * 视频播放已完成
     */
    void onVideoComplete();
    /**
     * 视频发生错误事件
     */
    void onVideoError();
    /**
     * 视频准备完毕事件
     */
    void onVideoPrepared();
    /**
     * 视频播放开始
     */
    void onVideoStart();
    /**
     * 视频播放停止
     */
    void onVideoStop();
    /**
     * 视频播放暂停
     */
    void onVideoPause();

}
