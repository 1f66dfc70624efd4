/*
 * Scheduled by ScanPresenter with a delay, run() sets the task's progress to 1 and hands a
 * DeleteWorker, which deletes the blocks and settles the sizes, to CleanExecutor.
 */
package app.clean.export;

import app.download.DownloadTask;
import app.util.CleanExecutor;

public class DeleteTask implements Runnable {
    public final ScanPresenter presenter;
    public final DownloadTask task;
    public final long size;

    public DeleteTask(ScanPresenter presenter, DownloadTask category, long size) {
        this.presenter = presenter;
        this.task = category;
        this.size = size;
    }

    @Override
    public void run() {
        task.setProgress(1);
        CleanExecutor.getInstance().execute(new DeleteWorker(this));
    }
}
