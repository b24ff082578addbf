// Stands in for the download SDK's DownloadManager: the tasks of this process by id, and the threads that run them.
package com.duowan.filedownloadengine;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final SparseArray<DownloadTask> tasks = new SparseArray<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int running;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized DownloadTask getTask(int id) {
        return tasks.get(id);
    }

    /**
     * Queues the task unless a task with its id is already under way.
     */
    synchronized boolean enqueue(final DownloadTask task) {
        DownloadTask current = tasks.get(task.getId());
        if (current != null && current.isRunning()) {
            return false;
        }
        tasks.put(task.getId(), task);
        task.pending();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
        return true;
    }

    synchronized void register(DownloadTask task) {
        tasks.put(task.getId(), task);
    }

    void pause(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            task.pause();
        }
    }

    void pauseAll() {
        List<DownloadTask> list = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < tasks.size(); i++) {
                list.add(tasks.valueAt(i));
            }
        }
        for (DownloadTask task : list) {
            task.pause();
        }
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Counts running downloads and tells the state listeners when the first starts and the last ends.
     */
    synchronized void runningChanged(boolean started) {
        running += started ? 1 : -1;
        if ((started && running == 1) || (!started && running == 0)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadStateListener callback : DownloadController.getInstance().getCallbacks()) {
                        if (started) {
                            callback.onForeground();
                        } else {
                            callback.onBackground();
                        }
                    }
                }
            });
        }
    }
}
