/*
 * Scans shared storage for QQ chat and cache files and totals them into six categories held in one
 * TaskQueue, for a cleaner screen to show and delete. getCacheGroup either reuses the current
 * group or clears it, adds the six category tasks in a fixed order and hands the group to
 * scanCacheGroup. On a CleanExecutor thread, each category is matched by its display name to a
 * TYPE_ constant, and collectCategory picks that type's directories and extensions. scanFile or
 * scanDirectory then walks them, and addMatchingFile records each file as a Block while growing
 * both the category size and the group total. Progress goes out through callback.onPause and
 * QQScanEndEvent(false) per category, and completion through scanFinished, QQScanEndEvent(true)
 * and callback.onFinish.
 */
package app.clean.qq.cache;

import android.text.TextUtils;

import app.download.Block;
import app.download.BlockTask;
import app.download.DownloadTask;
import app.download.SegmentTask;
import app.download.TaskQueue;
import app.listener.DownloadCallback;
import app.scan.FileScanner;
import app.util.FileUtil;
import app.util.StorageUtils;
import app.util.CleanExecutor;

import com.fennotix.clean.R;
import com.fennotix.clean.tencent.qq.QQScanEndEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton scanner that sorts cache files into six categories held in one TaskQueue. Reads and
 * writes of cacheGroup and its totals are guarded by LOCK. The scan runs on CleanExecutor,
 * so callers see the categories fill in over time.
 */
public class QqCacheScanner extends FileScanner {
    /**
     * Category codes used only by collectCategory to choose directories and extensions; they are
     * not positions in cacheGroup, whose tasks sit at indexes 0 to 5.
     */
    public static final int TYPE_TEMP = 1;
    public static final int TYPE_PIC = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_VOICE = 4;
    public static final int TYPE_RECEIVED = 5;
    public static final int TYPE_SAVED_PIC = 6;
    public TaskQueue cacheGroup;
    /**
     * Set when a scan is set up and moved by setLastScanTime during it; getCacheGroup measures the
     * reuse age from this value.
     */
    public long scanStartTime;
    public boolean scanFinished;
    public DownloadCallback callback;
    /**
     * True when the last getCacheGroup call returned the existing group instead of starting a
     * scan.
     */
    public boolean cacheReused = false;

    public QqCacheScanner() {
    }

    public static QqCacheScanner getInstance() {
        return Holder.getInstance();
    }

    // QQ account folders are named by a 5 to 11 digit number
    private ArrayList<String> listQqAccountDirs() {
        int length;
        int i = 0;
        ArrayList<String> accountDirs = new ArrayList<>();
        File qqDir = new File(StorageUtils.getExternalStorageAbsolutePath(), QqFileTypes.QQ_DIR);
        if (qqDir.exists()) {
            File[] children = qqDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    String name = child.getName();
                    length = name.length();
                    // The regex needs every character to be a digit: for "123456" it is \d{6},
                    // while "1234" fails the length test first. Entries are not checked to be
                    // directories, so a plain file with a matching name is listed too.
                    if (length >= 5) {
                        if (length <= 11) {
                            if (name.matches("\\d{" + length + "}")) {
                                accountDirs.add(name);
                            }
                        }
                    }
                }
            }
        }
        // Names from both roots go into one list; an account present in both roots is listed
        // once, since listPttDirs already makes a path under each root for it.
        File qqDataDir = new File(StorageUtils.getExternalStorageAbsolutePath(), QqFileTypes.QQ_DATA_DIR);
        if (qqDataDir.exists()) {
            File[] dataChildren = qqDataDir.listFiles();
            if (dataChildren != null) {
                length = dataChildren.length;
                while (i < length) {
                    String name = dataChildren[i].getName();
                    int nameLength = name.length();
                    if (nameLength >= 5) {
                        if (nameLength <= 11) {
                            if (name.matches("\\d{" + nameLength + "}") && !accountDirs.contains(name)) {
                                accountDirs.add(name);
                            }
                        }
                    }
                    i++;
                }
            }
        }
        return accountDirs;
    }

    private String[] listPttDirs() {
        List<String> pttDirs = new ArrayList<>();
        // Each account gives two entries, one under the tencent root and one under the
        // Android/data root, whether or not either folder exists; scanFile skips the missing ones.
        Iterator<String> it = listQqAccountDirs().iterator();
        while (it.hasNext()) {
            String account = it.next();
            String pttDir = QqFileTypes.QQ_PTT_DIR_TEMPLATE.replace("***", account);
            String dataPttDir = QqFileTypes.QQ_DATA_PTT_DIR_TEMPLATE.replace("***", account);
            pttDirs.add(pttDir);
            pttDirs.add(dataPttDir);
        }
        return pttDirs.toArray(new String[pttDirs.size()]);
    }

    @Override
    public long getJunkSize() {
        synchronized (LOCK) {
            if (this.cacheGroup == null) {
                return 0;
            }
            return this.cacheGroup.getTotalSize();
        }
    }

    @Override
    public boolean isFinished() {
        return this.scanFinished;
    }

    @Override
    public boolean isCacheReused() {
        return this.cacheReused;
    }

    @Override
    public TaskQueue getJunkGroup() {
        synchronized (LOCK) {
            return this.cacheGroup;
        }
    }

    @Override
    public long getLastScanTime() {
        return this.scanStartTime;
    }

    // Reuses the previous result when the last scan is younger than five minutes
    @Override
    public TaskQueue getCacheGroup() {
        // The age is measured from scanStartTime. setLastScanTime moves it during a scan, so the
        // five minutes count from the start of the most recently scanned category. A scan still
        // running is reused too, since it adds to the same group.
        boolean needRefresh = System.currentTimeMillis() - this.scanStartTime > 5 * 60 * 1000;
        synchronized (LOCK) {
            DownloadTask task;
            // Example: if setLastScanTime ran 400000 ms ago (over 300000) and the scan is
            // finished, the group is rebuilt; at 200000 ms ago, or while the scan still runs, it
            // is reused.
            if (this.cacheGroup == null || (needRefresh && this.scanFinished)) {
                this.scanStartTime = System.currentTimeMillis();
                this.scanFinished = false;
                if (this.cacheGroup == null) {
                    this.cacheGroup = new TaskQueue();
                } else {
                    // The same TaskQueue instance is cleared rather than replaced, so callers
                    // holding the earlier reference from getJunkGroup see the new scan's tasks.
                    this.cacheGroup.clear();
                }
                task = new BlockTask(getText(R.string.running_cache), 0, R.drawable.wechat_temp, getText(R.string.temp_file_info), getText(R.string.temp_file_effect));
                task.setState(0);
                // The order of addTask calls sets the index each category gets, which getCategory
                // and the worker loop both rely on.
                this.cacheGroup.addTask(task);
                task = new SegmentTask(getText(R.string.chat_pic), 0, R.drawable.wechat_pic, getText(R.string.chat_pic_info), "");
                task.setState(2);
                this.cacheGroup.addTask(task);
                task = new SegmentTask(getText(R.string.chat_video), 0, R.drawable.wechat_video, getText(R.string.qq_video_file), "");
                task.setState(2);
                this.cacheGroup.addTask(task);
                task = new SegmentTask(getText(R.string.chat_voice), 0, R.drawable.wechat_voice, getText(R.string.chat_voice_info), "");
                task.setState(1);
                this.cacheGroup.addTask(task);
                task = new SegmentTask(getText(R.string.received_files), 0, R.drawable.qq_receivedfile, getText(R.string.qq_received_file_info), getText(R.string.qq_received_file_detail));
                task.setState(3);
                this.cacheGroup.addTask(task);
                task = new SegmentTask(getText(R.string.saved_chat_pic), 0, R.drawable.wechat_pic_saved, getText(R.string.saved_chat_pic_tips), "");
                task.setState(4);
                this.cacheGroup.addTask(task);
                // Returns at once. Files are added on a worker thread, which takes LOCK
                // again for each total update.
                scanCacheGroup(this.cacheGroup);
                // When storage is not mounted, scanCacheGroup has already posted the final event
                // and called onFinish on this thread, still inside LOCK, before this line runs.
                this.cacheReused = false;
            } else {
                this.cacheReused = true;
                // A reused result is announced straight away, as final only once its scan has
                // finished; a scan still running posts its own final event.
                EventBus.getDefault().post(new QQScanEndEvent(this.scanFinished));
            }
            return this.cacheGroup;
        }
    }

    @Override
    public void reduceTotalSize(long size) {
        // Subtracts size from the group total. Before the first scan there is no group and the call
        // does nothing.
        synchronized (LOCK) {
            if (this.cacheGroup != null) {
                this.cacheGroup.reduceTotalSize(size);
            }
        }
    }

    @Override
    public int getScanCount() {
        synchronized (LOCK) {
            if (this.cacheGroup == null) {
                return 0;
            }
            return this.cacheGroup.getCount();
        }
    }

    @Override
    public DownloadTask getCategory(int category) {
        synchronized (LOCK) {
            if (this.cacheGroup == null) {
                return null;
            }
            return this.cacheGroup.getTask(category);
        }
    }

    @Override
    public List<Block> scanFiles(DownloadTask task, String path, List<Block> target, String[] exts) {
        try {
            // Blocks found before a failure stay in target, because scanFile adds into it
            // directly. The empty list returned here is a separate object.
            return scanFile(task, new File(rootPath, path), target, exts);
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private List<Block> scanFile(DownloadTask task, File file, List<Block> result, String[] exts) {
        if (file != null && file.exists()) {
            if (result == null) {
                result = new ArrayList<>();
            }
            if (file.isFile()) {
                addMatchingFile(task, file, result, exts);
            } else if (!FileUtil.isPathDeeperThan(file, 15)) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        scanFile(task, child, result, exts);
                    }
                }
            }
        }
        return result;
    }

    private void scanCacheGroup(final TaskQueue group) {
        if (isStorageMounted()) {
            CleanExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    if (group != null) {
                        // Categories are matched by their localized display names, so each name
                        // checked here must stay equal to the one given in getCacheGroup.
                        setLastScanTime(System.currentTimeMillis());
                        long count = group.getCount();
                        // The loop stops early once isCancelled() holds, but scanFinished is still
                        // set and the final event and onFinish still follow.
                        for (int i = 0; i < count && !isCancelled(); i++) {
                            DownloadTask child = group.getTask(i);
                            String name = child.getName();
                            if (getText(R.string.running_cache).equals(name)) {
                                long startTime = System.currentTimeMillis();
                                collectCategory(child, QqCacheScanner.TYPE_TEMP);
                                // Recording the start time after collectCategory means
                                // scanStartTime ends as the start of the last category scanned,
                                // not of the whole scan.
                                setLastScanTime(startTime);
                            } else if (getText(R.string.chat_pic).equals(name)) {
                                long startTime = System.currentTimeMillis();
                                // The tag keeps the chat picture category from taking files whose
                                // path contains the qq_images folder; see addMatchingFile.
                                child.setTag(QqFileTypes.QQ_IMAGES_DIR);
                                collectCategory(child, QqCacheScanner.TYPE_PIC);
                                setLastScanTime(startTime);
                            } else if (getText(R.string.chat_video).equals(name)) {
                                long startTime = System.currentTimeMillis();
                                collectCategory(child, QqCacheScanner.TYPE_VIDEO);
                                setLastScanTime(startTime);
                            } else if (getText(R.string.chat_voice).equals(name)) {
                                long startTime = System.currentTimeMillis();
                                collectCategory(child, QqCacheScanner.TYPE_VOICE);
                                setLastScanTime(startTime);
                            } else if (getText(R.string.received_files).equals(name)) {
                                long startTime = System.currentTimeMillis();
                                collectCategory(child, QqCacheScanner.TYPE_RECEIVED);
                                setLastScanTime(startTime);
                            } else if (getText(R.string.saved_chat_pic).equals(name)) {
                                long startTime = System.currentTimeMillis();
                                collectCategory(child, QqCacheScanner.TYPE_SAVED_PIC);
                                setLastScanTime(startTime);
                            }
                            // Each category is marked complete and announced even when no branch
                            // matched its name.
                            child.setCompleted(true);
                            EventBus.getDefault().post(new QQScanEndEvent(false));
                            if (callback != null) {
                                callback.onPause();
                            }
                        }
                        scanFinished = true;
                        EventBus.getDefault().post(new QQScanEndEvent(true));
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                }
            });
        } else {
            this.scanFinished = true;
            EventBus.getDefault().post(new QQScanEndEvent(true));
            if (this.callback != null) {
                this.callback.onFinish();
            }
        }
    }

    private void collectCategory(DownloadTask task, int category) {
        if (task != null) {
            String[] searchDirs = null;
            String[] fileExtensions = null;
            // fileExtensions stays null for the temp and received categories; how a null filter
            // list is treated is decided by hasSuffix.
            if (category == TYPE_TEMP) {
                searchDirs = QqFileTypes.QQ_CACHE_DIRS;
            } else if (category == TYPE_PIC) {
                searchDirs = QqFileTypes.QQ_PHOTO_DIRS;
                fileExtensions = QqFileTypes.PIC_EXTS;
            } else if (category == TYPE_VIDEO) {
                searchDirs = QqFileTypes.SHORT_VIDEO_DIRS;
                fileExtensions = QqFileTypes.SHORT_VIDEO_EXTS;
            } else if (category == TYPE_VOICE) {
                searchDirs = listPttDirs();
                fileExtensions = QqFileTypes.VOICE_EXTS;
            } else if (category == TYPE_RECEIVED) {
                searchDirs = QqFileTypes.RECV_DIRS;
            } else if (category == TYPE_SAVED_PIC) {
                searchDirs = QqFileTypes.QQ_IMAGE_DIRS;
                fileExtensions = QqFileTypes.PIC_EXTS;
            }
            if (searchDirs != null) {
                List<Block> resultList;
                if (task instanceof BlockTask) {
                    // A BlockTask gets its files added straight into its own block list. Any other
                    // task fills a fresh list that is passed on to groupByAge when the task is a
                    // SegmentTask.
                    resultList = ((BlockTask) task).getBlocks();
                } else {
                    resultList = new ArrayList<>();
                }
                // Received files are only collected from the top level of each directory
                if (Arrays.equals(searchDirs, QqFileTypes.RECV_DIRS)) {
                    for (String dir : searchDirs) {
                        scanDirectory(task, dir, resultList, fileExtensions);
                    }
                } else {
                    for (String dir : searchDirs) {
                        scanFiles(task, dir, resultList, fileExtensions);
                    }
                }
                if (task instanceof SegmentTask) {
                    groupByAge(resultList, task);
                }
            }
        }
    }

    private void scanDirectory(DownloadTask category, String dirPath, List<Block> result, String[] filters) {
        File baseDir = new File(rootPath, dirPath);
        // Unlike scanFile, a base directory past the depth limit is skipped whole here.
        // Subdirectories are never entered, and their files are ignored.
        if (!baseDir.exists() || FileUtil.isPathDeeperThan(baseDir, 15)) {
            return;
        }
        File[] children = baseDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    addMatchingFile(category, child, result, filters);
                }
            }
        }
    }

    private void addMatchingFile(DownloadTask category, File file, List<Block> result, String[] filters) {
        if (category != null && file != null && result != null) {
            long size = file.length();
            // Zero-length files are never recorded, so empty placeholders add neither a Block nor
            // size.
            if (size > 0 && hasSuffix(file.getName(), filters)) {
                String excludedPath = category.getTag();
                String path = file.getAbsolutePath();
                // The path is lowercased before the check, so a tag only matches when it is
                // lowercase itself. Example: /sdcard/tencent/QQ_Images/a.png becomes
                // /sdcard/tencent/qq_images/a.png, which contains /tencent/qq_images, so the file
                // is skipped.
                if (TextUtils.isEmpty(excludedPath) || !path.toLowerCase().contains(excludedPath)) {
                    result.add(new Block(path, file.lastModified(), size));
                    category.setSize(category.getSize() + size);
                    // Remaining size is reset to the full category size on every file, so it
                    // always equals getSize() while scanning.
                    category.setRemainingSize(category.getSize());
                    synchronized (LOCK) {
                        // Category sizes are updated outside LOCK, while the group total is
                        // changed under LOCK, since getJunkSize and reduceTotalSize read and
                        // change it from other threads.
                        this.cacheGroup.addTotalSize(size);
                    }
                    if (this.callback != null) {
                        // onPause is called once per recorded file and once per finished category,
                        // serving as a progress signal.
                        this.callback.onPause();
                    }
                }
            }
        }
    }

    @Override
    public DownloadCallback getCurrentCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setLastScanTime(long time) {
        // Written from the worker thread without taking LOCK, while getCacheGroup reads it before
        // entering LOCK.
        this.scanStartTime = time;
    }

    public static class Holder {
        /**
         * Created when Holder is first initialized, which getInstance triggers on its first call;
         * the field is public and not final, so it can be reassigned from outside.
         */
        public static QqCacheScanner INSTANCE = new QqCacheScanner();

        public static QqCacheScanner getInstance() {
            return INSTANCE;
        }
    }
}
