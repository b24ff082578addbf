// Stands in for the download SDK's DownloadListenerAdapter: a DownloadListener that ignores every stage unless overridden.
package com.duowan.filedownloadengine;

public class DownloadListenerAdapter extends DownloadListener {

    @Override
    protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void onStarted(DownloadTask task) {
    }

    @Override
    protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void onError(DownloadTask task, Throwable e) {
    }

    @Override
    protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void onCompleted(DownloadTask task) {
    }
}
