// Stands in for the upload SDK's UploadTaskQueue; callers use only its listener type.
package com.duowan.fileuploadengine.task;

public class UploadTaskQueue {

    public interface OnAllCompleteListener {
        void onAllComplete();
    }
}
