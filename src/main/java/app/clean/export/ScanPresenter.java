/*
 * Base for cleaning screens over a FileScanner: it reads the scanner's junk group and size, drives
 * scan progress and clean state on the CleanControl view, and on an item click opens
 * ScanCleanActivity and schedules a DeleteTask for that category. view, manager and session are
 * public fields set from outside; each method dereferences manager, so it must be set first.
 */
package app.clean.export;

import android.content.Intent;
import android.os.Handler;

import app.clean.adapter2.CleanControl;
import app.download.BlockTask;
import app.download.DownloadTask;
import app.download.TaskQueue;
import app.listener.DownloadCallback;
import app.scan.FileScanner;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.ScanCleanActivity;

public abstract class ScanPresenter {

    public CleanControl view;
    public FileScanner manager;
    public DownloadCallback session;

    public void resetSession() {
        manager.setLastScanTime(System.currentTimeMillis());
        // The callback is cleared only while it is still this presenter's session, so a callback
        // set by someone else stays.
        if (session == manager.getCurrentCallback()) {
            manager.setCallback(null);
        }
    }

    /**
     * 获取清理扫描项
     */
    public TaskQueue getItems() {
        return this.manager.getJunkGroup();
    }

    /**
     * 获取总大小
     */
    public long getTotalSize() {
        return this.manager.getJunkSize();
    }

    /**
     * 查询清理扫描的结果
     */
    public TaskQueue startScan() {
        TaskQueue group = manager.getCacheGroup();
        // Finished entries are removed on each query; the scan display is stopped only when the
        // scan is done and the cache reused.
        group.removeFinished();
        if (manager.isFinished() && manager.isCacheReused()) {
            stopScan();
        }
        return group;
    }

    public boolean isScanFinished() {
        return manager.isFinished();
    }

    /**
     * stop scanning
     */
    public void stopScan() {
        manager.getJunkGroup().removeEmpty(null);
        if (view != null) {
            view.hideProgress();
            view.setCleanState(true, false);
            view.hideScanAnimation();
        }
    }

    /**
     * refresh view
     */
    public void refreshView() {
        if (view != null) {
            view.setCleanState(false, false);
        }
    }

    private void openScanActivity(int type) {
        DownloadTask category = manager.getCategory(type);
        // A missing, empty or non-BlockTask category only calls onScanStart, since DeleteWorker
        // casts the task to BlockTask.
        if (!(category != null && !category.isEmpty() && category instanceof BlockTask)) {
            view.onScanStart();
            return;
        }

        // The size is read before deletion starts; DeleteWorker later takes this same figure off
        // the scanner total.
        long size = category.getRemainingSize();
        Intent intent = new Intent(CleanApplication.appContext, ScanCleanActivity.class);
        // 传递删除的垃圾大小
        intent.putExtra("total_intent", size);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CleanApplication.appContext.startActivity(intent);
        // The no-argument Handler posts on the current thread's looper; after 800 ms DeleteTask
        // sets progress 1 and queues the deletion.
        new Handler().postDelayed(new DeleteTask(this, category, size), 800);
    }

    public void onItemClick(int type) {
        // Without a view the click is ignored.
        if (this.view == null) return;
        this.view.onScanStop();
        openScanActivity(type);
    }

    /**
     * 获取对应的清理扫描类别
     */
    public DownloadTask getCategory(int category) {
        return manager.getCategory(category);
    }
}
