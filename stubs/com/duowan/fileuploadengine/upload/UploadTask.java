// Stands in for the upload SDK's older UploadTask: several files uploaded as one task, with their outcomes and results.
package com.duowan.fileuploadengine.upload;

import android.util.SparseArray;
import android.widget.TextView;

import com.duowan.fileuploadengine.callback.UploadCallback;

import java.util.ArrayList;
import java.util.List;

public class UploadTask<T> {
    public long taskId;
    public List<String> filePaths;
    public UploadCallback listener;
    public TextView statusView;
    public boolean retryOnFail;
    public SparseArray<T> results = new SparseArray<>();

    private int mode;
    private final List<UploadInfo> succeeded = new ArrayList<>();
    private final List<UploadInfo> failed = new ArrayList<>();

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void prepare() {
        results.clear();
        succeeded.clear();
        failed.clear();
    }

    public int getTotalCount() {
        return filePaths == null ? 0 : filePaths.size();
    }

    public int getCompletedCount() {
        return succeeded.size() + failed.size();
    }

    public int getSuccessCount() {
        return succeeded.size();
    }

    /**
     * True while the file being reported is the last one still outstanding.
     */
    public boolean isLast() {
        return getCompletedCount() == getTotalCount() - 1;
    }

    public void addSuccess(UploadInfo info) {
        succeeded.add(info);
    }

    public void addFailure(UploadInfo info) {
        failed.add(info);
    }

    public boolean hasFailed() {
        return !failed.isEmpty();
    }

    /**
     * The result is kept under the position of its file (the client id is the file path).
     */
    public void putResult(String clientId, T result) {
        results.put(filePaths.indexOf(clientId), result);
    }

    /**
     * Hands the failed files over for one retry: they count as outstanding again.
     */
    List<UploadInfo> takeFailedForRetry() {
        List<UploadInfo> list = new ArrayList<>(failed);
        failed.clear();
        retryOnFail = false;
        return list;
    }
}
