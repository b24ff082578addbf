// Stands in for the upload SDK's MultiUploadTask: several files uploaded as one task, with their outcomes and results.
package com.duowan.fileuploadengine.upload;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.duowan.fileuploadengine.listener.BaseUploadListener;

import java.util.ArrayList;
import java.util.List;

public class MultiUploadTask {
    public long id;
    public List<String> filePaths;
    public BaseUploadListener listener;
    public View progressView;
    public TextView statusView;
    public boolean retryEnabled;
    public SparseArray<Object> results = new SparseArray<>();

    private final List<UploadInfo> succeeded = new ArrayList<>();
    private final List<UploadInfo> failed = new ArrayList<>();

    public void init() {
        results.clear();
        succeeded.clear();
        failed.clear();
    }

    public int getFileCount() {
        return filePaths == null ? 0 : filePaths.size();
    }

    public int getSuccessCount() {
        return succeeded.size();
    }

    /**
     * True while the file being reported is the last one still outstanding.
     */
    public boolean isLast() {
        return succeeded.size() + failed.size() == getFileCount() - 1;
    }

    public void markSuccess(UploadInfo info) {
        succeeded.add(info);
    }

    public void markFailed(UploadInfo info) {
        failed.add(info);
    }

    public boolean hasFailed() {
        return !failed.isEmpty();
    }

    public void setResult(int index, Object result) {
        results.put(index, result);
    }

    /**
     * Hands the failed files over for one retry: they count as outstanding again.
     */
    List<UploadInfo> takeFailedForRetry() {
        List<UploadInfo> list = new ArrayList<>(failed);
        failed.clear();
        retryEnabled = false;
        return list;
    }
}
