// Stands in for the download SDK's FileDownloadModel: the stored record of one download.
package com.duowan.filedownloadengine.model;

import java.io.File;

public class FileDownloadModel {
    public static final byte STATUS_PENDING = 1;
    public static final byte STATUS_STARTED = 6;
    public static final byte STATUS_CONNECTED = 2;
    public static final byte STATUS_PROGRESS = 3;
    public static final byte STATUS_COMPLETED = -3;
    public static final byte STATUS_ERROR = -1;
    public static final byte STATUS_PAUSED = -2;

    private final int id;
    private final String url;
    private final String path;
    private final byte status;
    private final long soFar;
    private final long total;
    private final long time;

    public FileDownloadModel(int id, String url, String path, byte status, long soFar, long total, long time) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.status = status;
        this.soFar = soFar;
        this.total = total;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public byte getStatus() {
        return status;
    }

    public long getSoFar() {
        return soFar;
    }

    public long getTotal() {
        return total;
    }

    public String getFilename() {
        return path == null ? null : new File(path).getName();
    }

    /**
     * When the download was first started, in ms.
     */
    public long getTime() {
        return time;
    }
}
