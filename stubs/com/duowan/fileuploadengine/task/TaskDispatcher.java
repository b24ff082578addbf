// Stands in for the upload SDK's older TaskDispatcher; callers use only its listener type.
package com.duowan.fileuploadengine.task;

public class TaskDispatcher {

    public interface OnAllTasksCompleteListener {
        void onAllTasksComplete();
    }
}
