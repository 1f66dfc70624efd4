/*
 * Base for cache scanners: subclasses supply the scan, its results and their state through the
 * abstract methods. This class adds helpers for checking storage, filtering by suffix, pacing work
 * and grouping blocks by age. Two static accessors return singleton subclasses. groupByAge sorts
 * blocks newest first, then files each into a named Segment of a SegmentTask, creating the segment
 * when its label first appears. It reads a block's offset as a last-modified time in milliseconds.
 * isCancelled returns false here and is checked once per block, so an override can stop the
 * grouping midway.
 */
package app.scan;

import android.os.Environment;
import android.text.TextUtils;

import app.listener.DownloadCallback;
import app.download.Block;
import app.download.DownloadTask;
import app.download.Segment;
import app.download.SegmentTask;
import app.download.TaskQueue;
import app.clean.qq.cache.QqCacheScanner;
import app.wechat.scan.WeChatCacheScanner;

import com.fennotix.clean.CleanApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class FileScanner {

    /**
     * Static and final, so every scanner synchronizing on it shares one monitor.
     */
    public static final byte[] LOCK = {};

    /**
     * Set only by isStorageMounted when storage is mounted; otherwise keeps its earlier value.
     */
    public String rootPath;

    public static FileScanner getQqScanner() {
        return QqCacheScanner.getInstance();
    }

    public static FileScanner getWeChatScanner() {
        return WeChatCacheScanner.getInstance();
    }

    /**
     * 检查外置SD卡是否已就绪
     */
    public boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Concatenating with an empty string turns the File into its path text.
            this.rootPath = Environment.getExternalStorageDirectory() + "";
            return true;
        }
        return false;
    }

    /**
     * 获得配置的文字
     *
     * @param resID 文字资源
     */
    public String getText(int resID) {
        return CleanApplication.appContext.getString(resID);
    }

    /**
     * 按照源文件最后修改时间排序
     *
     * @param list 待排序序集合
     */
    public void sortByTime(List<Block> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<Block>() {
            @Override
            public int compare(Block lh, Block rh) {
                // Sorts by offset, largest first, with nulls after non-null blocks; for example
                // offsets 100, 300, 200 become 300, 200, 100.
                if (lh != null && (rh == null || lh.offset > rh.offset)) {
                    return -1;
                } else if (rh != null && (lh == null || lh.offset < rh.offset)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Empty or null names never match; a null or empty suffix array accepts any name. Only the
     * name is lowercased, so "IMG.JPG" matches ".jpg" but not ".JPG".
     */
    public boolean hasSuffix(String fileName, String[] suffixes) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        fileName = fileName.toLowerCase(Locale.CHINA);
        for (String suffix : suffixes) {
            if (fileName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 线程休眠
     */
    public void throttle(Long timestamp) {
        try {
            // Sleeps a whole second whenever less than 1000 ms passed since timestamp, not just
            // the remainder; interruption is logged and swallowed.
            long difference = System.currentTimeMillis() - timestamp;
            if (difference < 1000L) {
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将集合按照修改时间划分时间段
     */
    public void groupByAge(List<Block> groupList, DownloadTask task) {
        if (groupList == null || groupList.size() == 0 || task == null) {
            return;
        }
        // Other task types are skipped without error, since only SegmentTask holds segments.
        if (!(task instanceof SegmentTask)) {
            return;
        }
        // Sorting first puts each segment's blocks newest first and creates segments in the order
        // their newest block appears.
        sortByTime(groupList);
        for (Block block : groupList) {
            if (isCancelled()) {
                return;
            }
            // At 86400000 ms per day these are 180, 90 and 30 days; a 100-day-old block fails the
            // 180-day test, passes the 90-day one and goes to "3个月前". The tests are strict, so
            // exactly 30 days falls in "1个月内".
            long sixMonths = 15552000000L;
            long threeMonths = 7776000000L;
            long oneMonth = 2592000000L;
            // Read per block, so the age boundaries shift slightly during a long loop.
            long present = System.currentTimeMillis();
            long lastModified = block.offset;
            long age = present - lastModified;
            if (age > sixMonths) {
                SegmentTask segmentTask = (SegmentTask) task;
                Segment old = segmentTask.findSegment("6个月前");
                if (old == null) {
                    Segment segment = new Segment();
                    segment.setName("6个月前");
                    segment.setHidden(false);
                    segment.addBlock(block);
                    segmentTask.addSegment(segment);
                } else {
                    old.addBlock(block);
                }
            } else if (age > threeMonths) {
                SegmentTask segmentTask = (SegmentTask) task;
                Segment old = segmentTask.findSegment("3个月前");
                if (old == null) {
                    Segment segment = new Segment();
                    segment.setName("3个月前");
                    segment.setHidden(false);
                    segment.addBlock(block);
                    segmentTask.addSegment(segment);
                } else {
                    old.addBlock(block);
                }
            } else if (age > oneMonth) {
                SegmentTask segmentTask = (SegmentTask) task;
                Segment old = segmentTask.findSegment("1个月前");
                if (old == null) {
                    Segment segment = new Segment();
                    segment.setName("1个月前");
                    segment.setHidden(false);
                    segment.addBlock(block);
                    segmentTask.addSegment(segment);
                } else {
                    old.addBlock(block);
                }
            } else {
                // Catches every age up to 30 days, including zero or negative ages from future
                // timestamps.
                SegmentTask segmentTask = (SegmentTask) task;
                Segment old = segmentTask.findSegment("1个月内");
                if (old == null) {
                    Segment segment = new Segment();
                    segment.setName("1个月内");
                    segment.setHidden(false);
                    segment.addBlock(block);
                    segmentTask.addSegment(segment);
                } else {
                    old.addBlock(block);
                }
            }
        }
    }

    public boolean isCancelled() {
        return false;
    }

    public abstract TaskQueue getCacheGroup();

    public abstract TaskQueue getJunkGroup();

    public abstract long getJunkSize();

    public abstract long getLastScanTime();

    public abstract int getScanCount();

    public abstract DownloadTask getCategory(int type);

    public abstract DownloadCallback getCurrentCallback();

    public abstract boolean isCacheReused();

    public abstract boolean isFinished();

    /**
     * 由子类提供扫描实现
     *
     * @param path        路径
     * @param fileBlocks  集合
     * @param suffixArray 限定扩展名
     */
    public abstract List<Block> scanFiles(DownloadTask task, String path,
                                          List<Block> fileBlocks, String[] suffixArray);

    public abstract void setCallback(DownloadCallback callback);

    public abstract void setLastScanTime(long time);

    public abstract void reduceTotalSize(long size);
}
