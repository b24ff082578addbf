// Stands in for the download SDK's DownloadListener: the stages of a download, called on the main thread.
package com.duowan.filedownloadengine;

public abstract class DownloadListener {

    protected abstract void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onStarted(DownloadTask task);

    protected abstract void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    protected abstract void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onError(DownloadTask task, Throwable e);

    protected abstract void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void onCompleted(DownloadTask task);
}
