/*
 * An abstract record of one download: name, url, local path, type, total and remaining byte
 * counts, progress, state and a completed flag. All of these are public fields with plain getters
 * and setters. The constructor sets only name, size, type, path and url. The rest start at zero,
 * false or null until a caller sets them. state is meant to hold STATE_IDLE, STATE_RUNNING or
 * STATE_DONE, and each subclass answers through isEmpty whether the task covers any range.
 */
package app.download;

/**
 * Base task; the state constants share values with Block's STATE_IDLE, STATE_RUNNING and
 * STATE_DONE.
 */
public abstract class DownloadTask {
    //空闲
    public static final int STATE_IDLE = 0;

    //任务运行状态
    public static final int STATE_RUNNING = 1;

    //任务已完成
    public static final int STATE_DONE = 2;


    /**
     * Set by the constructor and setType. No type values are defined in this class.
     */
    public int type;

    //task name
    public String name;

    public String url;

    public String path;

    //size
    public long size;

    public String tag;

    /**
     * Starts at 0, not at size, until setRemainingSize is called.
     */
    public long remainingSize;

    //descs
    public String description;

    /**
     * Kept apart from state: nothing here sets completed when state becomes STATE_DONE, or the
     * reverse.
     */
    public boolean completed;

    //进度
    public int progress;

    //下载状态
    public int state;

    /**
     * The arguments come in the order name, size, type, path, url, which differs from the field
     * order. Swapping path and url compiles, because both are Strings.
     */
    public DownloadTask(String name, long size, int type, String path, String url) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.path = path;
        this.url = url;
    }

    //设置下载的url
    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }
    //描述信息，为空时返回空字符串
    public String getDescription() {
        return description == null ? "" : description;
    }


    public boolean isCompleted() {
        return completed;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getProgress() {
        return progress;
    }


    public void setState(int state) {
        this.state = state;
    }

    public long getRemainingSize() {
        return remainingSize;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setRemainingSize(long remainingSize) {
        this.remainingSize = remainingSize;
    }

    //子类应重写该方法，表示空区间
    public abstract boolean isEmpty();
}
