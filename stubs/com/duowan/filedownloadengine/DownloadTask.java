// Stands in for the download SDK's DownloadTask: downloads one URL over okhttp3 to its path (via "<path>.temp", resuming it), reporting each stage to its listeners.
package com.duowan.filedownloadengine;

import com.duowan.filedownloadengine.core.HttpClientHolder;
import com.duowan.filedownloadengine.model.FileDownloadModel;
import com.duowan.filedownloadengine.services.DownloadService;
import com.duowan.filedownloadengine.util.DownloadTaskHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private final String url;
    private String path;
    private int callbackProgressTimes = 100;
    private DownloadListener listener;
    private Object tag;

    private volatile byte status;
    private volatile long soFar;
    private volatile long total;
    private volatile long startBytes;
    private volatile long startTime;
    private volatile boolean pauseRequested;
    private volatile Call call;

    DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadTask setCallbackProgressTimes(int times) {
        this.callbackProgressTimes = times;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path != null ? path : DownloadTaskHelper.generateFilePath(url);
    }

    public int getId() {
        return DownloadTaskHelper.generateId(url, getPath());
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Queues the download. A file this engine already completed and that is still on disk is
     * reported completed without fetching it again; a task whose id is already running is left
     * alone.
     */
    public int start() {
        final int id = getId();
        FileDownloadModel model = DownloadService.getInstance().get(id);
        if (model != null && model.getStatus() == FileDownloadModel.STATUS_COMPLETED && new File(getPath()).exists()) {
            soFar = model.getSoFar();
            total = model.getTotal();
            status = FileDownloadModel.STATUS_COMPLETED;
            DownloadManager.getInstance().register(this);
            dispatch(new Event() {
                public void send(DownloadListener l) {
                    l.onCompleted(DownloadTask.this);
                }
            });
            return id;
        }
        pauseRequested = false;
        File temp = new File(getPath() + ".temp");
        soFar = temp.exists() ? temp.length() : 0;
        total = model != null ? model.getTotal() : 0;
        DownloadManager.getInstance().enqueue(this);
        return id;
    }

    /**
     * Called by the manager once the task is accepted, before it can run.
     */
    void pending() {
        status = FileDownloadModel.STATUS_PENDING;
        save();
        final int so = (int) soFar;
        final int to = (int) total;
        dispatch(new Event() {
            public void send(DownloadListener l) {
                l.onPending(DownloadTask.this, so, to);
            }
        });
    }

    /**
     * KB/s since this run connected.
     */
    public int getSpeed() {
        long elapsed = System.currentTimeMillis() - startTime;
        if (startTime == 0 || elapsed <= 0) {
            return 0;
        }
        return (int) ((soFar - startBytes) * 1000 / elapsed / 1024);
    }

    public int getSoFarBytes() {
        return (int) soFar;
    }

    public int getTotalBytes() {
        return (int) total;
    }

    public boolean isRunning() {
        byte s = status;
        return s == FileDownloadModel.STATUS_PENDING || s == FileDownloadModel.STATUS_STARTED
                || s == FileDownloadModel.STATUS_CONNECTED || s == FileDownloadModel.STATUS_PROGRESS;
    }

    public boolean isCompleted() {
        return status == FileDownloadModel.STATUS_COMPLETED;
    }

    /**
     * A queued task is paused at once; a running one stops at its next read.
     */
    void pause() {
        synchronized (this) {
            if (!isRunning() || pauseRequested) {
                return;
            }
            pauseRequested = true;
            if (status != FileDownloadModel.STATUS_PENDING) {
                Call c = call;
                if (c != null) {
                    c.cancel();
                }
                return;
            }
        }
        paused();
    }

    void run() {
        synchronized (this) {
            if (pauseRequested) {
                return;
            }
            status = FileDownloadModel.STATUS_STARTED;
        }
        DownloadManager.getInstance().runningChanged(true);
        dispatch(new Event() {
            public void send(DownloadListener l) {
                l.onStarted(DownloadTask.this);
            }
        });
        File target = new File(getPath());
        File temp = new File(getPath() + ".temp");
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            long existing = temp.exists() ? temp.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (existing > 0) {
                builder.header("Range", "bytes=" + existing + "-");
            }
            synchronized (this) {
                call = HttpClientHolder.getClient().newCall(builder.build());
                if (pauseRequested) {
                    call.cancel();
                }
            }
            Response response = call.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                final boolean isContinue = existing > 0 && response.code() == 206;
                long length = response.body().contentLength();
                soFar = isContinue ? existing : 0;
                total = length < 0 ? -1 : soFar + length;
                startBytes = soFar;
                startTime = System.currentTimeMillis();
                status = FileDownloadModel.STATUS_CONNECTED;
                save();
                final String etag = response.header("ETag");
                final int connectedSoFar = (int) soFar;
                final int connectedTotal = (int) total;
                dispatch(new Event() {
                    public void send(DownloadListener l) {
                        l.onConnected(DownloadTask.this, etag, isContinue, connectedSoFar, connectedTotal);
                    }
                });
                long step = total > 0 ? Math.max(1, total / Math.max(1, callbackProgressTimes)) : 64 * 1024;
                long next = soFar + step;
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(temp, isContinue);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        soFar += read;
                        if (soFar >= next) {
                            next = soFar + step;
                            status = FileDownloadModel.STATUS_PROGRESS;
                            save();
                            final int progressSoFar = (int) soFar;
                            final int progressTotal = (int) total;
                            dispatch(new Event() {
                                public void send(DownloadListener l) {
                                    l.onProgress(DownloadTask.this, progressSoFar, progressTotal);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (total < 0) {
                total = soFar;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            status = FileDownloadModel.STATUS_COMPLETED;
            save();
            DownloadManager.getInstance().runningChanged(false);
            dispatch(new Event() {
                public void send(DownloadListener l) {
                    l.onCompleted(DownloadTask.this);
                }
            });
        } catch (final Exception e) {
            DownloadManager.getInstance().runningChanged(false);
            if (pauseRequested) {
                paused();
            } else {
                status = FileDownloadModel.STATUS_ERROR;
                save();
                dispatch(new Event() {
                    public void send(DownloadListener l) {
                        l.onError(DownloadTask.this, e);
                    }
                });
            }
        }
    }

    private void paused() {
        status = FileDownloadModel.STATUS_PAUSED;
        save();
        final int pausedSoFar = (int) soFar;
        final int pausedTotal = (int) total;
        dispatch(new Event() {
            public void send(DownloadListener l) {
                l.onPaused(DownloadTask.this, pausedSoFar, pausedTotal);
            }
        });
    }

    private void save() {
        DownloadService.getInstance().update(getId(), url, getPath(), status, soFar, total);
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    /**
     * On the main thread, to the task's listener and to the controller's, each once.
     */
    private void dispatch(final Event event) {
        DownloadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Set<DownloadListener> targets = new LinkedHashSet<>();
                if (listener != null) {
                    targets.add(listener);
                }
                targets.addAll(DownloadController.getInstance().getListeners());
                for (DownloadListener l : targets) {
                    event.send(l);
                }
            }
        });
    }
}
