// Stands in for com.funbox.lang.utils.AsyncUtils (funbox base library): worker threads and callbacks on the main thread.
package com.funbox.lang.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

public class AsyncUtils {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface Callback2<A, B> {
        void onResult(A a, B b);
    }

    public interface Callback3<A, B, C> {
        void onResult(A a, B b, C c);
    }

    public interface CancelListener {
        void onCancel(boolean mayInterrupt);
    }

    /** A task started by runAsync; onCancel cancels it, interrupting it when asked to. */
    public static class Task implements CancelListener {
        private final Future<?> future;

        Task(Future<?> future) {
            this.future = future;
        }

        @Override
        public void onCancel(boolean mayInterrupt) {
            future.cancel(mayInterrupt);
        }
    }

    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    // Callers use both names for the main-thread handler.
    public static Handler getHandler() {
        return getMainHandler();
    }

    public static void runInBackground(Runnable task) {
        TaskExecutor.POOL.execute(task);
    }

    public static void execute(Runnable task) {
        TaskExecutor.POOL.execute(task);
    }

    public static Task runAsync(Runnable task) {
        return new Task(TaskExecutor.POOL.submit(task));
    }

    /** Runs at once when called on the main thread, otherwise posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    // The post and dispatch methods below deliver on the main thread; a null callback is skipped.

    public static <T> void postResult(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    public static <A, B> void postResult(final Callback2<A, B> callback, final A a, final B b) {
        if (callback != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(a, b);
                }
            });
        }
    }

    public static <A, B> void postCallback(Callback2<A, B> callback, A a, B b) {
        postResult(callback, a, b);
    }

    public static <A, B> void dispatch(Callback2<A, B> callback, A a, B b) {
        postResult(callback, a, b);
    }

    public static <A, B, C> void invokeCallback(final Callback3<A, B, C> callback, final A a, final B b, final C c) {
        if (callback != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(a, b, c);
                }
            });
        }
    }
}
