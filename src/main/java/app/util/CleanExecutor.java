/*
 * Runs background tasks on one process-wide thread pool, which getInstance creates lazily with
 * double-checked locking. The pool keeps no idle core threads and has no size cap, and its
 * SynchronousQueue holds no tasks, so each execute hands the task to an idle thread or starts a
 * new one; a thread idle for 60 seconds ends. execute rebuilds the pool after shutdown, but stop
 * also clears the field, and after that execute, remove, purgeQueue and shutdown all return
 * without doing anything.
 */
package app.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CleanExecutor {
    /**
     * volatile so that a thread skipping the synchronized block still sees a fully built instance.
     */
    public static volatile CleanExecutor instance;

    public ThreadPoolExecutor executor = null;

    /**
     * 创建指定线程名和守护属性的线程工厂
     */
    public static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                final Thread result = new Thread(r, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    public CleanExecutor(){
        createExecutor();
    }

    public static CleanExecutor getInstance(){
        if(null == instance){
            synchronized (CleanExecutor.class) {
                if(null == instance){
                    instance = new CleanExecutor();
                }
            }
        }
        return  instance;
    }

    private void createExecutor() {
        /**
         * 0 表示无核心线程，即线程用完会销毁(不保留核心线程)
         * Integer.MAX_VALUE 线程最大数量
         * 60L 60秒无任务会销毁线程
         */
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), createThreadFactory("Clean", false));
    }

    public void remove(Runnable task) {
        if(null == executor){
            return;
        }

        if (executor.isShutdown()) {
            return;
        }
        executor.remove(task);
    }

    public void shutdown(){
        if(null == executor){
            return;
        }
        executor.shutdown();
    }

    /**
     * synchronized so that two callers cannot both find a shut-down pool and each build a
     * replacement.
     */
    public synchronized void execute(Runnable task){
        if (null == executor) {
            return;
        }

        if (executor.isShutdown()) {
            // 已关闭的线程池无法再接收任务，重新创建
            createExecutor();
        }

        executor.execute(task);
    }

    /**
     * 清除已取消的任务
     */
    public void purgeQueue() {
        if (null == executor) {
            return;
        }

        executor.purge();
    }

    public synchronized  void stop(){
        if(null != executor && !executor.isShutdown()){
            executor.shutdown();
            executor = null;
        }
    }
}
