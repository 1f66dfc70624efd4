package app.clean.export;

import app.download.Block;
import app.download.BlockTask;
import app.util.FileUtil;

import java.util.Iterator;

public class DeleteWorker implements Runnable {
    public final DeleteTask deleteTask;

    public DeleteWorker(DeleteTask task) {
        this.deleteTask = task;
    }

    @Override
    public void run() {
        // Runs on a CleanExecutor thread. The task must be a BlockTask, which openScanActivity
        // checks before scheduling.
        BlockTask blockTask = (BlockTask) deleteTask.task;
        Iterator<Block> it = blockTask.getBlocks().iterator();
        while (it.hasNext()) {
            Block item = it.next();
            FileUtil.deleteFileByPath(item.name);
            // Each block leaves the list once its file is deleted, and its size is taken off the
            // remaining size.
            it.remove();
            // 更新扫描类别中删除项的总大小
            deleteTask.task.setRemainingSize(deleteTask.task.getRemainingSize() - item.size);
            deleteTask.presenter.view.setCleanState(true, true);
        }
        // Afterwards the remaining size is forced to 0 and the scanner receives the size captured at
        // scheduling.
        deleteTask.task.setRemainingSize(0L);
        deleteTask.presenter.manager.reduceTotalSize(deleteTask.size);
        deleteTask.task.setProgress(2);
        deleteTask.presenter.view.onScanStart();
    }
}
