// Stands in for the simple uploader's SimUploadManager: holds the app's UploadConfig, the HTTP client and the upload thread.
package com.duowan.simpleuploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class SimUploadManager {
    private static final SimUploadManager INSTANCE = new SimUploadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private UploadConfig config;

    public static SimUploadManager getInstance() {
        return INSTANCE;
    }

    public void init(UploadConfig config) {
        this.config = config;
    }

    public UploadConfig getConfig() {
        return config;
    }

    OkHttpClient getClient() {
        return client;
    }

    ExecutorService getExecutor() {
        return executor;
    }
}
