// Stands in for the upload SDK's older UploadCallback: the same callbacks as BaseUploadListener under the old names.
package com.duowan.fileuploadengine.callback;

import com.duowan.fileuploadengine.listener.BaseUploadListener;
import com.duowan.fileuploadengine.upload.UploadInfo;

public abstract class UploadCallback extends BaseUploadListener {

    public void setTask(Object task) {
        setUploadTask(task);
    }

    public Object getTask() {
        return getUploadTask();
    }

    public abstract void onSuccess(UploadInfo info, Object response);

    @Override
    public void onFinish(UploadInfo info, Object result) {
        onSuccess(info, result);
    }
}
