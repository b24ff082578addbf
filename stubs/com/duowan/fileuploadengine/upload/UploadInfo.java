// Stands in for the upload SDK's UploadInfo: one file of an upload task and its progress.
package com.duowan.fileuploadengine.upload;

public class UploadInfo {

    public enum UploadType {
        IMG, VIDEO
    }

    private final int id;
    private final String clientId;
    private final int index;
    private final long parentId;
    private final UploadType type;
    volatile long currentSize;
    volatile long totalSize;

    UploadInfo(int id, String clientId, int index, long parentId, UploadType type) {
        this.id = id;
        this.clientId = clientId;
        this.index = index;
        this.parentId = parentId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getClientId() {
        return clientId;
    }

    public int getIndex() {
        return index;
    }

    long getParentId() {
        return parentId;
    }

    public UploadType getType() {
        return type;
    }

    public UploadType getUploadType() {
        return type;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Fraction sent, 0..1.
     */
    public float getProgress() {
        long total = totalSize;
        return total > 0 ? (float) currentSize / total : 0f;
    }
}
