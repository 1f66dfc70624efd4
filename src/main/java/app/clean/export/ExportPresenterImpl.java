/*
 * Drives a file list over one SegmentTask, taken from the QQ or WeChat scanner according to the
 * view's clean mode. loadCategory shows copies of the task's segments and indexes the task's own
 * blocks by name in itemsByPath. Selection changes keep the selection BlockMap, the flags of the
 * passed blocks and the flags of the indexed blocks in step, and each change redraws the title.
 * Export and removal do their file work on CleanExecutor and report back through UiHandler
 * messages, which call setItemStatus, showExportResult or finishRemoval on the handler's thread.
 * remove() reads group, so loadCategory has to run first, and onDestroy drops the handler that
 * removal uses to report completion.
 */
package app.clean.export;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.clean.adapter2.CleanListView;
import app.download.Block;
import app.download.BlockMap;
import app.download.DownloadTask;
import app.download.Segment;
import app.download.SegmentTask;
import app.download.Stats;
import app.scan.FileScanner;
import app.util.CleanExecutor;
import app.util.FileUtil;
import app.util.StorageUtils;

import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;

import me.drakeet.support.toast.ToastCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExportPresenterImpl implements ExportPresenter<SegmentTask> {

    /** category title */
    private String title;
    /**
     * May be null; each view call below goes through a helper or check that returns early when it
     * is.
     */
    private CleanListView view;
    /**
     * The scanner's own task; removal and the clearing after an export work on its segments, while
     * the view is given copies.
     */
    private SegmentTask group;
    /**
     * Copies handed to the view; empty until a load, then replaced by group.copySegments on load
     * and after each removal.
     */
    private List<Segment> categories;
    /**
     * Block name to block in group's own segments, so a flag, state or finished mark set on a
     * passed block is mirrored onto the block of the same name there; null until a non-null
     * segment list has been loaded.
     */
    private Map<String, Block> itemsByPath;
    /**
     * Built in the constructor and set to null by onDestroy; background work posts its progress
     * and results through it.
     */
    private UiHandler handler;
    /**
     * Selected blocks, keyed by the path strings later used for deleting and copying; the object
     * is also the lock around most reads and changes.
     */
    private final BlockMap selection;
    /** export dir */
    private String exportDir;

    /**
     * The title is the file_delete string; the first status shows it with a count of 0, since the
     * selection is new.
     */
    public ExportPresenterImpl(CleanListView cleanView) {
        view = cleanView;
        selection = new BlockMap();
        this.title = CleanApplication.appContext.getString(R.string.file_delete);
        // dispaly category title
        showStatus(title, countSelected());
        // The no-argument Handler binds to the looper of the constructing thread, so every
        // UiHandler callback runs there.
        handler = new UiHandler(this);
        categories = new ArrayList<>();
    }

    @Override
    public void loadCategory(int segmentType) {
        try {
            // Negative types are clamped, e.g. -1 loads category 0.
            if (segmentType < 0) segmentType = 0;
            FileScanner manager;
            // Mode clean_qq reads from the QQ scanner; every other mode, including an empty
            // one, reads from the WeChat scanner.
            if ("clean_qq".equals(getExportType())) {
                manager = FileScanner.getQqScanner();
            } else {
                manager = FileScanner.getWeChatScanner();
            }
            // A null result, or a task that is not a SegmentTask, leaves group, categories and the
            // view as they were.
            DownloadTask task = manager.getCategory(segmentType);
            if (task != null && task instanceof SegmentTask) {
                group = (SegmentTask) task;
                List<Segment> newCategories = group.getSegments();
                // Before display every block is unflagged, the selection is emptied and each
                // segment unhidden, so a reload never keeps an earlier selection.
                clearItemChecks(newCategories);
                uncheckCategories(newCategories);
                if (newCategories != null) {
                    // categories is replaced only for a non-null list; with null, the previous
                    // copies are shown together with the new group's state and name.
                    categories = group.copySegments();
                    rebuildItemMap(newCategories);
                }
                // The view receives the copies, while the index keeps pointing at the live blocks.
                showCategories(categories, group.getState(), group.getName(), group.isEmpty());
            }
        } catch (Exception e) {
            // Any failure while loading reaches the view only through onLoadFailed.
            notifyLoadFailed();
        }
    }

    /**
     * uncheck categories
     */
    private void uncheckCategories(List<Segment> newCategories) {
        // Null entries are passed over; every other segment is set visible again.
        if (newCategories == null) return;
        for (Segment category : newCategories) {
            if (category != null) {
                category.setHidden(false);
            }
        }
    }

    /**
     * rebuild all export items
     *
     * @param newCategories  current segments.
     */
    private void rebuildItemMap(List<Segment> newCategories) {
        // The new map is published before it is filled; a duplicate name keeps the last block
        // seen, and null or nameless blocks are left out.
        Map<String, Block> items = new HashMap<>();
        this.itemsByPath = items;
        for (Segment category : newCategories) {
            List<Block> blocks = category.getBlocks();
            for (Block item : blocks) {
                if (item != null && !TextUtils.isEmpty(item.name)) {
                    items.put(item.name, item);
                }
            }
        }
    }

    @Override
    public void selectItems(List<Block> items, boolean selected) {
        // A null or empty list does nothing, and the title is not redrawn.
        if (items == null || items.isEmpty()) return;
        synchronized (selection) {
            for (Block node : items) {
                // Only blocks whose flag actually changes are added to or removed from the
                // selection.
                if (selected != node.flagged) {
                    node.flagged = selected;
                    if (selected) {
                        selection.addItem(node);
                    } else {
                        selection.removeItem(node);
                    }
                }
                // The indexed block of the same name gets the same flag, so the live segments
                // agree with what the view shows.
                if (itemsByPath != null) {
                    Block item = itemsByPath.get(node.name);
                    if (item != null && selected != item.flagged) {
                        item.flagged = selected;
                    }
                }
            }
            // The title is redrawn once per call, after the whole list, with the lock still held.
            updateTitle();
        }
    }

    @Override
    public void toggleItem(Block node) {
        // Blocks without a name are ignored, because the index is looked up by name.
        if (node == null || TextUtils.isEmpty(node.name)) return;
        if (itemsByPath != null) {
            Block item = itemsByPath.get(node.name);
            if (item != null) {
                // The indexed block is inverted from its own current flag, independent of node's
                // flag.
                item.flagged = !item.flagged;
            }
        }
        node.flagged = !node.flagged;
        // The selection follows node's new flag, e.g. a block flipped to true is added and the
        // title shows the larger total.
        synchronized (selection) {
            if (node.flagged) {
                selection.addItem(node);
            } else {
                selection.removeItem(node);
            }
            updateTitle();
        }
    }

    @Override
    public void startExport(int selectedCount) {
        synchronized (selection) {
            // With nothing selected no directory is chosen and the view is not touched.
            if (selection.isEmpty()) return;
        }
        // 获取存储状态
        String publicDir = Environment.getExternalStorageDirectory() + "";
        if (TextUtils.isEmpty(publicDir)) return;
        // 存储状态可用
        if ("clean_qq".equals(getExportType())) {
            // Both folders are relative to the storage root, e.g. QQ mode writes into
            // <root>/QQfile_export.
            this.exportDir = "/QQfile_export";
        } else {
            this.exportDir = "/DCIM/wxexport";
        }
        // The view enters export state with the current count before the directory is checked.
        setExportState(true, countSelected());
        if (ensureExportDir()) {
            copyFiles();
        } else {
            // When the directory cannot be made, the list is redrawn and a toast shown, and no
            // copy task is started.
            refreshView();
            ToastCompat.makeText(CleanApplication.appContext, "目标文件夹创建失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void remove() {
        // Nothing happens without a selection.
        if (countSelected() == 0) return;
        notifyRemoveStarted();
        // Progress 1 is set for the duration of the deletion; removeChecked later sets 2 or 0.
        group.setProgress(1);
        // Paths are copied while the lock is held, so the background loop never reads the
        // selection map.
        final ArrayList<String> paths = new ArrayList<>();
        synchronized (selection) {
            paths.addAll(selection.getKeys());
        }
        CleanExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Each path is attempted without checking the result; completion leads to
                // finishRemoval on the handler's thread.
                Iterator<String> it = paths.iterator();
                while (it.hasNext()) {
                    FileUtil.deleteFileByPath(it.next());
                }
                // handler is nulled in onDestroy; it is read once, and after that the completion
                // message is not posted.
                UiHandler uiHandler = handler;
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage(UiHandler.MSG_REMOVED);
                    uiHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void confirmExport() {
        int count = countSelected();
        // This asks the view to confirm a delete with the selected count and byte total, or shows
        // a toast when nothing is selected.
        confirmSelectedCount(count);
    }

    @Override
    public void previewSelected() {
        int count = countSelected();
        previewSelectedCount(count);
    }

    @Override
    public int getCount() {
        // Counts blocks across the live segments, e.g. segments of 3 and 0 blocks give 3; 0 before
        // any load.
        if (group == null) return 0;
        List<Segment> classify = group.getSegments();
        if (classify == null || classify.isEmpty()) return 0;
        int sum = 0;
        for (Segment category : classify) {
            sum += category.getBlocks().size();
        }
        return sum;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getLimitWarning() {
        int count = countSelected();
        // Count is checked first, so more than 100 files returns the count warning whatever their
        // size.
        if (count > 100) {
            return CleanApplication.appContext.getString(R.string.wechat_export_limit_count, count);
        }
        synchronized (selection) {
            long size = selection.getTotalSize();
            // 1073741824 bytes is 1 GiB; e.g. 1.5 GiB in 50 files returns the size warning, and
            // null means both limits are met.
            if (size > 1073741824L) {
                return CleanApplication.appContext.getString(R.string.wechat_export_limit_size, StorageUtils.formatFileSize(size));
            } else {
                return null;
            }
        }
    }

    /**
     * 验证导出目录是否存在
     *
     * @return true 成功，false 目录创建失败
     */
    private boolean ensureExportDir() {
        // The folder chosen by startExport, resolved under the storage root.
        File exportDir = new File(Environment.getExternalStorageDirectory() + "", this.exportDir);
        // 目录是否存在
        if (exportDir.exists()) {// 存在，验证是否为目录
            // An existing non-directory path falls through to mkdir, which cannot succeed while a
            // file holds the name, so false is returned.
            return exportDir.isDirectory() || exportDir.mkdir();
        } else {
            // mkdirs also creates missing parents such as DCIM.
            return exportDir.mkdirs();// 递归目录
        }
    }

    /**
     * 复制文件到导出目录（线程池执行）
     */
    private void copyFiles() {
        // Block states are captured now, on the calling thread, so the copy loop uses the states
        // as of export start.
        Map<String, Block> items;
        synchronized (selection) {
            items = selection.getItemMap();
        }
        final Map<String, Integer> stateByPath = new HashMap<>();
        for (String key : items.keySet()) {
            stateByPath.put(key, items.get(key).getState());
        }
        Runnable copyRunnable = new Runnable() {
            @Override
            public void run() {
                Stats stats = new Stats();
                try {
                    Iterator<String> iterator = stateByPath.keySet().iterator();
                    // progress counts every path visited, skipped ones included, e.g. the third
                    // path sends 3.
                    int progress = 0;
                    while (iterator.hasNext()) {
                        String fromPath = iterator.next();
                        int state = stateByPath.get(fromPath);
                        File fromFile = new File(fromPath);
                        Message progressMessage = handler.obtainMessage(UiHandler.MSG_PROGRESS);
                        progressMessage.obj = ++progress;
                        handler.sendMessage(progressMessage);
                        // already exported
                        if (1 == state) {
                            stats.failed++;
                            continue;
                        }
                        String targetPath = Environment.getExternalStorageDirectory() + exportDir;
                        // The target keeps only the source's file name, so two sources with the
                        // same name in different folders meet the skip below.
                        File toFile = new File(targetPath, fromFile.getName());
                        // An existing target is marked exported (status 1) without copying, yet
                        // still counts as failed.
                        if (toFile.exists()) {
                            Message skipMessage = handler.obtainMessage(UiHandler.MSG_EXPORTED);
                            skipMessage.obj = fromPath;
                            handler.sendMessage(skipMessage);
                            stats.failed++;
                            continue;
                        }

                        // Copy failures go into active and successes into completed; these counts
                        // reach view.showExportResult unchanged.
                        boolean failed = !FileUtil.copyFile(fromFile, toFile);
                        if (failed) stats.active++;
                        else stats.completed++;
                        // MSG_FAILED leads to status 2 and MSG_EXPORTED to status 1.
                        Message finishMessage = handler.obtainMessage(failed ? UiHandler.MSG_FAILED : UiHandler.MSG_EXPORTED);
                        finishMessage.obj = fromPath;
                        handler.sendMessage(finishMessage);
                    }
                    // Sent after the last path; on the handler's thread it clears the selection
                    // and leaves export state.
                    Message completeMessage = handler.obtainMessage(UiHandler.MSG_FINISHED);
                    completeMessage.obj = stats;
                    handler.sendMessage(completeMessage);
                } catch (Exception ignored) {
                }
            }
        };
        // The copy loop runs on the shared pool, not on the caller's thread.
        CleanExecutor.getInstance().execute(copyRunnable);
    }

    /**
     * get export type
     */
    private String getExportType() {
        // Without a view the mode is empty, which selects the WeChat scanner and
        // /DCIM/wxexport.
        if (view == null) return "";
        return view.getCleanMode();
    }

    /**
     * 清除所有选择项
     */
    private void clearItemChecks(List<Segment> categories) {
        // Every block of the given segments is unflagged, then the selection is emptied and the
        // title redrawn, whether or not these segments held the selected blocks.
        if (categories == null) return;
        for (Segment category : categories) {
            List<Block> items = category.getBlocks();
            for (Block item : items) {
                item.flagged = false;
            }
        }
        selection.clear();
        updateTitle();
    }

    private void showStatus(String title, int count) {
        if (view == null) return;
        view.showStatus(title, count);
    }

    private void setExportState(boolean exporting, int selectedCount) {
        if (view == null) return;
        view.setExportState(exporting, selectedCount);
    }

    private void showCategories(List<Segment> segments, int state, String name, boolean isEmpty) {
        if (view == null) return;
        view.showResult(segments, state, name, isEmpty);
    }

    private void showExportResult(Stats stats) {
        // The selection is cleared before export state is left, so setExportState receives 0. The
        // flags are cleared on the copies and on the scanner's segments alike.
        clearItemChecks(categories);
        clearItemChecks(group.getSegments());
        setExportState(false, countSelected());
        reportExportResult(stats);
    }

    private void reportExportResult(Stats stats) {
        if (view == null) return;
        view.showExportResult(stats);
    }

    private int countSelected() {
        synchronized (selection) {
            // The number of selected blocks, or 0 for an empty selection.
            return selection.isEmpty() ? 0 : selection.getItemList().size();
        }
    }

    private void refreshView() {
        if (view == null) return;
        view.onRefresh();
    }

    private void notifyItemsChanged() {
        if (view == null) return;
        view.onItemsChanged();
    }

    private void notifyLoadFailed() {
        if (view == null) return;
        view.onLoadFailed();
    }

    private void notifyRemoveStarted() {
        if (view == null) return;
        view.onRemoveStarted();
    }

    private void notifyGroupRemoved() {
        if (view == null) return;
        view.onGroupRemoved();
    }

    private void markSelectedFinished() {
        synchronized (selection) {
            // Each selected block and its indexed twin are marked finished, which is the mark
            // finishRemoval sets before removeChecked calls removeFinished; the selection is then
            // emptied.
            List<Block> items = selection.getItemList();
            for (Block item : items) {
                item.finished = true;
                if (itemsByPath != null) {
                    Block node = itemsByPath.get(item.name);
                    if (node != null) {
                        node.finished = true;
                    }
                }
            }
            selection.clear();
        }
        notifyItemsChanged();
    }

    private void confirmSelectedCount(int count) {
        if (view == null) return;
        // A count of 0 only shows a toast; the view gets no confirm request.
        if (count == 0) {
            ToastCompat.makeText(CleanApplication.appContext, "请选择文件", Toast.LENGTH_SHORT).show();
        } else {
            // The view receives the count together with the total byte size of the selection.
            view.confirmDelete(count, selection.getTotalSize());
        }
    }

    /**
     * @param count selected file count
     */
    private void previewSelectedCount(int count) {
        if (view == null) return;
        view.setPreviewCount(count);
    }

    /**
     * @param progress number of files processed so far
     */
    private void showExportProgress(int progress) {
        if (view == null) return;
        view.showExportProgress(progress);
    }

    /**
     * Status 1 means exported and 2 failed, as mapped by UiHandler; it is written to the selected
     * block and the indexed block for path, then the list is redrawn.
     */
    private void setItemStatus(String path, int status) {
        Map<String, Block> items;
        synchronized (selection) {
            items = selection.getItemMap();
        }
        if (items != null) {
            Block itemNode = items.get(path);
            if (itemNode != null) {
                itemNode.setState(status);
            }
        }

        if (itemsByPath != null) {
            Block node = itemsByPath.get(path);
            if (node != null) {
                node.setState(status);
            }
        }
        notifyItemsChanged();
    }

    @Override
    public void onDestroy() {
        // Queued messages are dropped and the handler cleared; the index is emptied but stays
        // non-null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (itemsByPath != null) {
            itemsByPath.clear();
        }
    }

    /**
     * finish remove selected items
     */
    private void finishRemoval() {
        // Order matters: blocks are marked finished before removeChecked drops them, and the
        // copies are rebuilt only after the live segments have shrunk.
        markSelectedFinished();
        // 更新 UI
        boolean removed = removeChecked();
        refreshCategories();
        // onGroupRemoved runs only when at least one segment became empty and some blocks remain.
        if (removed) {
            notifyGroupRemoved();
        }
        refreshView();
        // The selection is empty by now, so the status shows the bare title with 0.
        showStatus(title, countSelected());
    }

    /** update categories */
    private void refreshCategories() {
        // Fresh copies replace the old ones, so the view no longer lists the removed blocks.
        categories = group.copySegments();
        if (view != null) {
            view.showGroups(categories);
        }
    }

    /**
     * 删除已被选中的项，并且更新任务
     *
     * @return 是否有类别被移除
     */
    private boolean removeChecked() {
        // Works on the live segments, so the scanner's task itself loses the removed blocks and
        // empty segments.
        if (group == null) return false;
        List<Segment> categories = group.getSegments();
        if (categories == null || categories.isEmpty()) return false;
        boolean changed = false;
        Iterator<Segment> iterator = categories.iterator();
        while (iterator.hasNext()) {
            Segment category = iterator.next();
            // One listener per segment. Each removed size goes to the scanner of the current mode,
            // and in every mode it is subtracted from the group's remaining size.
            Segment.SizeListener listener = new Segment.SizeListener() {
                @Override
                public void onSizeRemoved(long size) {
                    String mode = getExportType();
                    if ("clean_wechat".equals(mode)) {
                        // 更新微信扫描记录
                        FileScanner.getWeChatScanner().reduceTotalSize(size);
                    } else if ("clean_qq".equals(mode)) {
                        FileScanner.getQqScanner().reduceTotalSize(size);
                    }
                    group.setRemainingSize(group.getRemainingSize() - size);
                }
            };
            // The listener subtracts each size it is given, e.g. a segment reporting a 5 MB block
            // lowers the scanner total and the group's remaining size by 5 MB.
            category.removeFinished(listener);
            // Segments left empty are taken out of the live list.
            if (category.isEmpty()) {
                iterator.remove();
                changed = true;
            }
        }

        // When no blocks remain, progress becomes 2 and false is returned even if segments were
        // removed, so onGroupRemoved is skipped.
        if (getCount() == 0) {
            // Progress 2 marks the group as fully cleaned.
            group.setProgress(2);
            return false;
        } else {
            // Otherwise the remaining size becomes the group size and progress returns to 0.
            group.setSize(group.getRemainingSize());
            group.setProgress(0);
        }
        return changed;
    }

    /**
     * 构造标题
     *
     */
    private void updateTitle() {
        // 根据总大小计算是转化为 kb, mb, gb形式
        long total = selection.getTotalSize();
        if (total == 0) {
            showStatus(this.title, countSelected());
        } else {
            showStatus(this.title + StorageUtils.formatFileSize(total), countSelected());
        }
        notifyItemsChanged();
    }

    /**
     * Holds the presenter weakly so queued messages do not keep it alive; once it is collected,
     * every message gets Handler's default handling.
     */
    public static class UiHandler extends Handler {
        public static final int MSG_EXPORTED = 1;
        public static final int MSG_FAILED = 2;
        public static final int MSG_PROGRESS = 3;
        public static final int MSG_FINISHED = 4;
        public static final int MSG_REMOVED = 5;
        public WeakReference<ExportPresenterImpl> presenter;

        public UiHandler(ExportPresenterImpl presenter) {
            this.presenter = new WeakReference<ExportPresenterImpl>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            ExportPresenterImpl presenter = this.presenter.get();
            if (presenter == null) {
                super.handleMessage(msg);
                return;
            }
            // Each type is acted on only with its expected obj: an Integer for progress, a String
            // path for status, Stats for the result, and nothing for MSG_REMOVED; any other
            // combination falls to default handling.
            if (msg.what == MSG_PROGRESS && msg.obj != null && msg.obj instanceof Integer) {
                presenter.showExportProgress((int) msg.obj);
            } else if ((msg.what == MSG_EXPORTED || msg.what == MSG_FAILED) && msg.obj != null && msg.obj instanceof String) {
                String path = (String) msg.obj;
                presenter.setItemStatus(path, msg.what == MSG_EXPORTED ? 1 : 2);
            } else if (msg.what == MSG_FINISHED && msg.obj != null && msg.obj instanceof Stats) {
                Stats stats = (Stats) msg.obj;
                presenter.showExportResult(stats);
            } else if (msg.what == MSG_REMOVED) {
                presenter.finishRemoval();
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
