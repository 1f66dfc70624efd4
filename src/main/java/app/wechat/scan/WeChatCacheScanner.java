/*
 * Finds the messaging app's junk files on external storage and sorts them into seven categories,
 * each a task in one shared TaskQueue. getCacheGroup builds or clears that queue under LOCK, then
 * scanGroup walks the categories on a CleanExecutor thread. Each category's files are found by
 * recursing from rootPath plus a list of CachePaths prefixes, and each file adds its size to its
 * task and to the group total. pendingFiles carries export-folder images from the chat-picture
 * step to the collected-picture step, so that step must run first. Progress goes out as
 * WxScanEndEvent posts and listener calls, with the last event marked final.
 */
package app.wechat.scan;

import android.text.TextUtils;

import app.cache.paths.CachePaths;
import app.download.Block;
import app.download.BlockTask;
import app.download.DownloadTask;
import app.download.SegmentTask;
import app.download.TaskQueue;
import app.listener.DownloadCallback;
import app.scan.FileScanner;
import app.scan.MediaTypes;
import app.util.FileUtil;
import app.util.CleanExecutor;

import com.fennotix.clean.R;
import com.fennotix.clean.tencent.wechat.WxScanEndEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 微信文件扫描
 */
public class WeChatCacheScanner extends FileScanner {
    /**
     * 扫描聊天图片时在导出目录中找到的文件, 之后归入收藏图片
     */
    public List<Block> pendingFiles = null;
    /**
     * Written from outside this class; the background scan reads it before each category, each
     * prefix and each file or folder visited, so a cancel stops the walk within one entry.
     */
    public volatile boolean cancelled = false;
    /**
     * Reset to false under LOCK when a scan starts and set to true by the worker thread, or
     * directly when storage is not mounted; getCacheGroup rescans only once it is true.
     */
    public boolean finished = false;
    /**
     * True when the last getCacheGroup call handed back the existing results without starting a
     * scan.
     */
    public boolean reusedCache = false;
    /**
     * Set when a scan starts, not when it ends, so the five-minute reuse window counts from the
     * start.
     */
    public long lastScanTime;
    public static WeChatCacheScanner instance;
    /**
     * Guarded by LOCK; created once, then cleared and refilled on each refresh, so every caller
     * holds the same object.
     */
    public TaskQueue cacheGroup;
    public DownloadCallback listener;

    /**
     * Creates the one shared scanner lazily on first call; later calls return that same object.
     */
    public static WeChatCacheScanner getInstance() {
        if (instance == null) {
            synchronized (WeChatCacheScanner.class) {
                if (instance == null) {
                    instance = new WeChatCacheScanner();
                }
            }
        }
        return instance;
    }

    /**
     * 把扫描结果大小减去指定大小
     *
     * @param totalSize 要减去的大小
     */
    @Override
    public void reduceTotalSize(long totalSize) {
        // Does nothing before the first getCacheGroup call.
        synchronized (LOCK) {
            if (cacheGroup != null)
                cacheGroup.reduceTotalSize(totalSize);
        }
    }

    @Override
    public int getScanCount() {
        synchronized (LOCK) {
            // Zero until the first scan has built the group, then whatever count the group
            // reports.
            return cacheGroup == null ? 0 : cacheGroup.getCount();
        }
    }

    /**
     * 获取已找到垃圾
     */
    @Override
    public TaskQueue getJunkGroup() {
        synchronized (LOCK) {
            return cacheGroup;
        }
    }

    @Override
    public boolean isCacheReused() {
        return reusedCache;
    }

    /**
     * 获取扫描到的垃圾总大小
     */
    @Override
    public long getJunkSize() {
        synchronized (LOCK) {
            // The running byte total of all tasks; 0 before the first scan.
            return cacheGroup == null ? 0 : cacheGroup.getTotalSize();
        }
    }

    /**
     * 获取最后一次扫描时间
     */
    @Override
    public long getLastScanTime() {
        return this.lastScanTime;
    }


    /**
     * 扫描缓存文件
     *
     * @return 扫描到的文件
     */
    @Override
    public TaskQueue getCacheGroup() {
        // Results are reused for five minutes (5 * 60 * 1000 = 300000 ms) after lastScanTime, and
        // while a scan still runs, since it adds to the same group. This is computed before taking
        // the lock, so two callers near the boundary can both see a refresh as needed.
        boolean needRefresh = System.currentTimeMillis() - this.lastScanTime > 5 * 60 * 1000;
        synchronized (LOCK) {
            // Worked example: a scan started at 1,000,000 ms and a call at 1,200,000 gives
            // 200,000, not over 300,000, so the group is reused; a call at 1,400,001 gives 400,001
            // and rescans, but only if the earlier scan has finished.
            if (cacheGroup == null || (needRefresh && finished)) {
                lastScanTime = System.currentTimeMillis();
                finished = false;
                // Clearing rather than replacing keeps the object that earlier callers hold, so
                // they see it emptied and refilled.
                if (cacheGroup == null) {
                    cacheGroup = new TaskQueue();
                } else {
                    cacheGroup.clear();
                }
                // 临时文件
                DownloadTask tempTask = new BlockTask(getText(R.string.temp_file), 0, R.drawable.wechat_temp,
                        getText(R.string.temp_file_info), getText(R.string.temp_file_effect));
                tempTask.setState(0);
                cacheGroup.addTask(tempTask);

                // 缓存文件
                DownloadTask cacheTask = new BlockTask(getText(R.string.cache_file), 0, R.drawable.wechat_cache,
                        getText(R.string.cache_file_info), getText(R.string.cache_file_effect));
                cacheTask.setState(0);
                cacheGroup.addTask(cacheTask);

                // 聊天图片
                DownloadTask chatPicTask = new SegmentTask(getText(R.string.chat_pic), 0, R.drawable.wechat_pic,
                        getText(R.string.chat_pic_info), "");
                chatPicTask.setState(2);
                cacheGroup.addTask(chatPicTask);

                // 聊天音频
                DownloadTask chatVoiceTask = new SegmentTask(getText(R.string.chat_voice), 0, R.drawable.wechat_voice,
                        getText(R.string.chat_voice_info), "");
                chatVoiceTask.setState(1);
                cacheGroup.addTask(chatVoiceTask);

                // 聊天视频
                DownloadTask chatVideoTask = new SegmentTask(getText(R.string.chat_video), 0, R.drawable.wechat_video,
                        getText(R.string.chat_video_info), "");
                chatVideoTask.setState(2);
                cacheGroup.addTask(chatVideoTask);

                // 接收文件
                DownloadTask receivedFileTask = new SegmentTask(getText(R.string.received_files), 0,
                        R.drawable.qq_receivedfile, getText(R.string.qq_received_file_info), getText(R.string.qq_received_file_detail));
                receivedFileTask.setState(3);
                cacheGroup.addTask(receivedFileTask);

                // 收藏图片
                DownloadTask collectedPicTask = new SegmentTask(getText(R.string.collected_pic), 0, R.drawable.wechat_pic_saved,
                        getText(R.string.saved_chat_pic_tips), "");
                // Collected pictures go last in the queue because the worker handles tasks in this
                // order, and its step only drains pendingFiles filled during the chat-picture
                // step.
                collectedPicTask.setState(4);
                cacheGroup.addTask(collectedPicTask);
                // Only submits the work; the group goes back to the caller at once and fills in
                // while the worker runs.
                scanGroup(cacheGroup);
                reusedCache = false;
            } else {
                reusedCache = true;
                // No scan starts here. WxScanEndEvent is handed on, final only once the scan has
                // finished (a running scan posts its own at the end), and isCacheReused() then
                // reports true.
                EventBus.getDefault().post(new WxScanEndEvent(finished));
            }
            return cacheGroup;
        }
    }

    @Override
    public DownloadCallback getCurrentCallback() {
        return listener;
    }

    @Override
    public void setCallback(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public DownloadTask getCategory(int type) {
        synchronized (LOCK) {
            // type is used as a position in the queue, so 0 is temp files and 6 is collected
            // pictures in the add order above; null before the first scan.
            return cacheGroup != null ? cacheGroup.getTask(type) : null;
        }
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setLastScanTime(long lastScanTime) {
        // Setting this to 0 makes the next getCacheGroup call rescan as soon as the current scan
        // has finished, since now minus 0 exceeds 300,000 ms.
        this.lastScanTime = lastScanTime;
    }

    /**
     * 扫描指定组
     */
    private void scanGroup(final TaskQueue tasks) {
        // When storage is not mounted, no worker runs: the seven empty tasks stay in the group and
        // the final event goes out on the caller's thread.
        if (isStorageMounted()) {
            CleanExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (tasks == null) {
                        return;
                    }

                    String[] tempPaths = CachePaths.cachePaths();
                    String[] cachePaths = CachePaths.videoCachePaths();
                    String[] imagePaths = CachePaths.imageCachePaths();
                    String[] voicePaths = CachePaths.voicePaths();
                    String[] videoPaths = CachePaths.videoPaths();
                    // The count is read once, so the loop covers the tasks present when the worker
                    // starts.
                    long length = tasks.getCount();
                    for (int n = 0; n < length; n++) {
                        if (isCancelled()) {//在循环的过程中判断是否已经终止了, 没有的话继续
                            break;
                        }


                        DownloadTask task = tasks.getTask(n);
                        if (task == null) {
                            continue;
                        }
                        String name = task.getName();
                        Long start;
                        // Each task is matched to its scan by comparing its name with the string
                        // resource it was built with, not by its position.
                        if (getText(R.string.temp_file).equals(name)) {
                            start = System.currentTimeMillis();
                            scanTempDirs(task, tempPaths);
                            throttle(start);
                        } else if (getText(R.string.cache_file).equals(name)) {
                            start = System.currentTimeMillis();
                            scanDirs(task, cachePaths);
                            throttle(start);
                        } else if (getText(R.string.chat_pic).equals(name)) {
                            start = System.currentTimeMillis();
                            scanMmexportDirs(task, imagePaths);
                            throttle(start);
                        } else if (getText(R.string.chat_voice).equals(name)) {
                            start = System.currentTimeMillis();
                            scanVoiceDirs(task, voicePaths);
                            throttle(start);
                        } else if (getText(R.string.chat_video).equals(name)) {
                            start = System.currentTimeMillis();
                            scanVideoDirs(task, videoPaths);
                            throttle(start);
                        } else if (getText(R.string.received_files).equals(name)) {
                            start = System.currentTimeMillis();
                            // Received files are scanned with no extension filter.
                            scanPlainDirs(task, CachePaths.receivedFilePaths);
                            throttle(start);
                        } else if (getText(R.string.collected_pic).equals(name)) {
                            start = System.currentTimeMillis();
                            // Adds nothing from disk itself; it only counts what the chat-picture
                            // step set aside in pendingFiles.
                            flushPending(task);
                            throttle(start);
                        }

                        // Reached even when a scan method returned early on cancel, so a cut-short
                        // category is still marked completed and announced.
                        task.setCompleted(true);
                        EventBus.getDefault().post(new WxScanEndEvent(false));

                        if (listener != null)
                            listener.onPause();
                    }
                    // Set after the loop however it ended, cancelled or not, so a cancelled scan
                    // still counts as finished and allows a rescan after five minutes.
                    finished = true;
                    EventBus.getDefault().post(new WxScanEndEvent(true));
                    if(listener != null)
                        listener.onFinish();
                }
            });
        }else {
            finished = true;
            EventBus.getDefault().post(new WxScanEndEvent(true));
            if(listener != null)
                listener.onFinish();
        }
    }

    /**
     * 聊天视频
     */
    private void scanVideoDirs(DownloadTask task, String[] prefixPaths) {
        if (task == null || TextUtils.isEmpty(rootPath)) {
            return;
        }
        List<Block> fileList = new ArrayList<>();
        if (null != prefixPaths) {
            for (String prefix : prefixPaths) {
                if (isCancelled()) {
                    return;
                }
                // Chat videos use CachePaths.videoSuffixes here and a different list for the
                // export folders below.
                scanFiles(task, prefix, fileList, CachePaths.videoSuffixes);
            }
        }

        if (CachePaths.videoExportPaths != null) {
            // The tag marks export-folder paths for scanFile to leave out of this task; since
            // these calls do not pass exportImageSuffixes, matching videos are not added to
            // pendingFiles either.
            task.setTag("/tencent/micromsg/weixin/mmexport");
            for (String prefix : CachePaths.videoExportPaths) {
                if (isCancelled()) {
                    return;
                }

                scanFiles(task, prefix, fileList, CachePaths.exportVideoSuffixes);
            }
        }
        // fileList holds only files not under the tag, and the same list is handed on to
        // groupByAge.
        groupByAge(fileList, task);
    }

    /**
     * 上一次扫描到的文件还原
     */
    private void flushPending(DownloadTask task) {
        if (task == null) {
            return;
        }
        // An empty or null list leaves the task at size 0; only a non-empty list is counted and
        // then dropped.
        if (pendingFiles != null && !pendingFiles.isEmpty()) {
            for (Block block : pendingFiles) {
                // Each pending file is counted here exactly as scanFile counts a normal file,
                // keeping the task size and group total in step.
                task.setSize(task.getSize() + block.size);
                task.setRemainingSize(task.getSize());
                synchronized (LOCK) {
                    cacheGroup.addTotalSize(block.size);
                }
                if (listener != null)
                    listener.onPause();
            }
            groupByAge(pendingFiles, task);
            // Cleared so the next scan cannot count the same files twice; a fresh list is made by
            // the next chat-picture scan.
            pendingFiles = null;
        }
    }


    /**
     * 扫描指定指定组
     */
    private void scanMmexportDirs(DownloadTask task, String[] prefixPaths) {
        if (task == null || TextUtils.isEmpty(rootPath)) {
            return;
        }

        List<Block> fileList = new ArrayList<Block>();
        if (null != prefixPaths) {
            for (String prefix : prefixPaths) {
                if (isCancelled()) {
                    return;
                }
                // The first pass has no extension filter and runs before the tag is set below.
                scanFiles(task, prefix, fileList, null);
            }
        }

        if (null != CachePaths.chatPicExportPaths) {
            task.setTag("/tencent/micromsg/weixin/mmexport");
            // Replaced with a fresh list on each scan, so files set aside but never flushed, for
            // example after a cancel, are dropped.
            pendingFiles = new ArrayList<Block>();
            for (String prefix : CachePaths.chatPicExportPaths) {
                if (isCancelled()) {
                    return;
                }

                // With exportImageSuffixes as the filter, files whose path contains the tag go
                // into pendingFiles instead of fileList and are not counted here.
                scanFiles(task, prefix, fileList, CachePaths.exportImageSuffixes);
            }
        }
        groupByAge(fileList, task);
    }

    /**
     * 智能扫描:扫描文件
     */
    @Override
    public List<Block> scanFiles(DownloadTask task, String prefix, List<Block> list, String[] filterExtensions) {
        try {
            File parent = new File(rootPath, prefix);
            return scanFile(task, parent, list, filterExtensions);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Callers ignore this return value and rely on the list they passed in.
        return new ArrayList<>();
    }

    /**
     * 递归扫描内部文件
     */
    private List<Block> scanFile(DownloadTask task, File parent, List<Block> list, String[] filterExtensions) {
        if (task == null) {
            return list;
        }

        // Checked at every file and folder, so a cancel stops deep recursion quickly; the partial
        // list is returned.
        if (cancelled) {
            return list;
        }
        // Missing prefixes are normal; they yield nothing rather than an error.
        if (parent == null || !parent.exists()) {
            return list;
        }

        // A null list is replaced here and that new list is passed down through the whole
        // recursion.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (parent.isFile()) {
            long size = parent.length();
            // Empty files are never listed or counted.
            if (size <= 0) {
                return list;
            }
            String name = parent.getName();
            // With filterExtensions given, only names passing hasSuffix go further.
            if (!hasSuffix(name, filterExtensions)) {
                return list;
            }
            String excludedPath = task.getTag();
            String absolutePath = parent.getAbsolutePath();
            // 过滤制定目录
            if (!TextUtils.isEmpty(excludedPath) && absolutePath.toLowerCase().contains(excludedPath)) {
                // Arrays.equals compares contents, so any filter array equal to
                // exportImageSuffixes, not just that same object, sends the file to pendingFiles.
                if (pendingFiles != null && Arrays.equals(filterExtensions, CachePaths.exportImageSuffixes)) {
                    pendingFiles.add(new Block(absolutePath, parent.lastModified(), size));
                }
                return list;
            }
            list.add(new Block(absolutePath, parent.lastModified(), size));
            // Every listed file adds its size both to its task and, under the shared lock, to the
            // group total. These two must stay in step with reduceTotalSize.
            task.setSize(task.getSize() + size);
            task.setRemainingSize(task.getSize());
            synchronized (LOCK) {
                cacheGroup.addTotalSize(size);
            }
            if (listener != null)
                listener.onPause();

            return list;

        } else {
            //最大允许递归目录深度
            if (FileUtil.isPathDeeperThan(parent, 15)) {
                return list;
            }
            // listFiles gives null for unreadable folders; those are skipped silently.
            File[] children = parent.listFiles();

            if (children != null) {
                for (File child : children) {
                    // The return value is ignored because every call appends to the same list.
                    scanFile(task, child, list, filterExtensions);
                }
            }
        }
        return list;
    }

    /**
     * 递归所有文件
     */
    private void scanDirs(DownloadTask task, String[] prefixPaths) {
        if (task == null || TextUtils.isEmpty(rootPath)) {
            return;
        }
        // The cast holds because the temp and cache tasks are built as BlockTask; found files go
        // straight into its block list with no groupByAge step.
        List<Block> list = ((BlockTask) task).getBlocks();
        if (null != prefixPaths) {
            for (String prefix : prefixPaths) {
                if (isCancelled()) {
                    break;
                }
                // Unlike the other scans, a cancel here breaks out of the loop instead of
                // returning, though both end the method.
                scanFiles(task, prefix, list, null);
            }
        }

    }


    /**
     * 扫描指定指定类型组
     */
    private void scanPlainDirs(DownloadTask task, String[] plainPaths) {
        if (task == null || TextUtils.isEmpty(rootPath)) {
            return;
        }
        List<Block> fileList = new ArrayList<Block>();
        if (null != plainPaths) {
            for (String prefix : plainPaths) {
                if (isCancelled()) {
                    return;
                }
                scanFiles(task, prefix, fileList, null);
            }
        }
        groupByAge(fileList, task);
    }

    /**
     * 扫描指定指定组
     */
    private void scanTempDirs(DownloadTask task, String[] prefixPaths) {
        if (task == null || TextUtils.isEmpty(rootPath)) {
            return;
        }
        // Like scanDirs, files land directly in the BlockTask's own block list, so a refresh
        // relies on the new task built by getCacheGroup to start empty.
        List<Block> list = ((BlockTask) task).getBlocks();

        if (null != prefixPaths) {
            for (String prefix : prefixPaths) {
                if (isCancelled()) {
                    return;
                }
                scanFiles(task, prefix, list, null);
            }
        }

        // Extra temp folders are scanned after the main ones into the same list; a cancel between
        // them keeps what was already found.
        if (null != CachePaths.extraTempPaths) {
            for (String prefix : CachePaths.extraTempPaths) {
                if (isCancelled()) {
                    return;
                }
                scanFiles(task, prefix, list, null);
            }
        }
    }


    /**
     * 扫描指定指定组名
     */
    private void scanVoiceDirs(DownloadTask task, String[] prefixPaths) {
        if (task == null || TextUtils.isEmpty(rootPath)) {
            return;
        }

        List<Block> fileList = new ArrayList<Block>();
        if (null != prefixPaths) {
            for (String prefix : prefixPaths) {
                if (isCancelled()) {
                    return;
                }
                // Only files whose names pass MediaTypes.AUDIO_EXTENSIONS are counted as voice
                // messages.
                scanFiles(task, prefix, fileList, MediaTypes.AUDIO_EXTENSIONS);
            }
        }

        groupByAge(fileList, task);
    }


    @Override
    public boolean isCancelled() {
        // Read by the worker thread between directories; the field is volatile so a cancel set on
        // another thread is seen.
        return cancelled;
    }
}
