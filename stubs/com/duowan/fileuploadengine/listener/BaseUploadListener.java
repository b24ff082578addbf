// Stands in for the upload SDK's BaseUploadListener: callbacks of the files of one task, on the main thread.
package com.duowan.fileuploadengine.listener;

import com.duowan.fileuploadengine.upload.UploadInfo;

import okhttp3.Response;

public abstract class BaseUploadListener {
    private Object uploadTask;

    public void setUploadTask(Object uploadTask) {
        this.uploadTask = uploadTask;
    }

    public Object getUploadTask() {
        return uploadTask;
    }

    /**
     * Runs on the upload thread with the server's answer; its value goes to onFinish.
     */
    public abstract Object parseResponse(Response response) throws Exception;

    public void onAdd(UploadInfo info) {
    }

    public void onProgress(UploadInfo info) {
    }

    public void onFinish(UploadInfo info, Object result) {
    }

    public void onError(UploadInfo info, String cause, Exception ex) {
    }
}
