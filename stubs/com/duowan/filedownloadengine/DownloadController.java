// Stands in for the download SDK's DownloadController: creates download tasks, pauses them and keeps the listeners the app adds.
package com.duowan.filedownloadengine;

import android.content.Context;

import com.duowan.filedownloadengine.core.HttpClientHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadController {
    private static final DownloadController INSTANCE = new DownloadController();
    private static Context context;

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DownloadStateListener> callbacks = new CopyOnWriteArrayList<>();

    public static void init(Context appContext, HttpClientHolder.ClientFactory factory) {
        context = appContext.getApplicationContext();
        HttpClientHolder.setFactory(factory);
    }

    public static Context getContext() {
        return context;
    }

    public static DownloadController getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    public void pause(int id) {
        DownloadManager.getInstance().pause(id);
    }

    public void pauseAll() {
        DownloadManager.getInstance().pauseAll();
    }

    /**
     * A listener added here hears every task (once, even when it is also the task's own).
     */
    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void addCallback(DownloadStateListener callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DownloadStateListener callback) {
        callbacks.remove(callback);
    }

    List<DownloadListener> getListeners() {
        return listeners;
    }

    List<DownloadStateListener> getCallbacks() {
        return callbacks;
    }
}
