/*
 * Declares the callback UploadDialog2 invokes with the task's results and whether every file
 * succeeded.
 */
package com.duowan.orz.upload;

public interface UploadStatusCallback<T> {
    void onUploadFinished(T task, boolean success);
}
