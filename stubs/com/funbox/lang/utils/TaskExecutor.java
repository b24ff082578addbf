// Stands in for com.funbox.lang.utils.TaskExecutor (funbox base library): runs tasks on worker threads.
package com.funbox.lang.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /** Shared with AsyncUtils. Daemon threads, so a pending task never keeps the process alive. */
    static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "funbox-task-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
