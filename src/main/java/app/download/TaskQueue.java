/*
 * Holds download tasks in order, with a running total of their remaining sizes. addTask adds each
 * task's remaining size to the total. reduceTotalSize subtracts from it and stops it at zero.
 * removeFinished and removeEmpty drop tasks but leave the total as it is, while clear resets both.
 * Tasks are read by position, and an out-of-range position gives null.
 */
package app.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskQueue {
    //所有任务的总大小
    public long totalSize = 0;
    public List<DownloadTask> tasks;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void reduceTotalSize(long size){
        totalSize -= size;
        if (totalSize < 0){
            totalSize = 0;
        }
    }

    public void addTotalSize(long size){
        totalSize += size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    //添加下载任务
    public void addTask(DownloadTask task) {
        if (task == null)return;
        if (tasks == null){
            tasks = new ArrayList<>();
        }
        tasks.add(task);
        //记录大小
        addTotalSize(task.getRemainingSize());
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    public void removeFinished() {
        if (tasks == null || tasks.isEmpty()){
            return;
        }
        //遍历移除已完成的下载任务
        Iterator<DownloadTask> i = tasks.iterator();
        while (i.hasNext()) {
            DownloadTask download = i.next();
            // A task is dropped only when getProgress returns exactly the STATE_DONE value.
            if (DownloadTask.STATE_DONE == download.getProgress()) {
                //移除该任务
                i.remove();
            }
        }
    }

    public void clear() {
        //清空任务队列
        if (tasks != null) {
            tasks.clear();
        }
        //总大小也清0
        totalSize = 0;

    }


    public void setTasks(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    public int getTaskStatus(int position) {
        DownloadTask task = getTask(position);
        // An out-of-range position gives null from getTask, so this reports idle instead of
        // throwing.
        if (task == null || tasks.isEmpty()){
            return DownloadTask.STATE_IDLE;
        }
        return task.getState();
    }

    /**
     * 获取下载任务，位置越界时返回null
     */
    public DownloadTask getTask(int position){
        if (tasks == null)return null;
        // Example: with three tasks, positions 0 to 2 return tasks, and -1 or 3 return null.
        return position < tasks.size() && position >= 0 ? tasks.get(position) : null;
    }

    //移除空的下载任务， 比如全部区间都为空区间的下载任务
    public void removeEmpty(TaskRemovalListener listener) {
        if (tasks == null || tasks.isEmpty()){
            return;
        }
        Iterator<DownloadTask> i = tasks.iterator();
        while (i.hasNext()) {
            DownloadTask task = i.next();
            if (task.isEmpty()) {
                //移除该任务
                i.remove();
                // The listener runs once for each removed task, not once for the whole pass.
                if (listener != null) {
                    listener.onTasksRemoved();
                }
            }
        }
    }


    //任务移除监听
    public interface TaskRemovalListener {
        void onTasksRemoved();
    }
}
