/*
 * Declares a callback that delivers a typed result, a cause string and a success flag.
 */
package com.duowan.orz.upload;

/**
 * 上传结果通知
 */
public interface UploadResultCallback<T> {
    void onResult(T result, String cause, boolean success);
}
