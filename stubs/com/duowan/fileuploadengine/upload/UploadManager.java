// Stands in for the upload SDK's UploadManager: POSTs each queued file (multipart over okhttp3) and reports through the listener on the main thread.
package com.duowan.fileuploadengine.upload;

import android.os.Handler;
import android.os.Looper;

import com.duowan.fileuploadengine.listener.BaseUploadListener;
import com.duowan.fileuploadengine.request.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadManager {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final UploadManager INSTANCE = new UploadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Config config = new Config();
    private final List<Job> jobs = new ArrayList<>();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    private UploadManager() {
        executor.allowCoreThreadTimeOut(true);
    }

    public Config getConfig() {
        return config;
    }

    public class Config {

        public void setMaxTaskCount(int count) {
            setMaxConcurrent(count);
        }

        public void setMaxConcurrent(int count) {
            if (count > executor.getMaximumPoolSize()) {
                executor.setMaximumPoolSize(count);
                executor.setCorePoolSize(count);
            } else {
                executor.setCorePoolSize(count);
                executor.setMaximumPoolSize(count);
            }
        }
    }

    /**
     * Older form: queues one file of task taskId and, when start is set, sends it at once.
     */
    public void addUpload(String clientId, UploadRequest request, BaseUploadListener listener, int requestId,
                          long taskId, int index, UploadInfo.UploadType type, boolean start) {
        addTask(clientId, request, listener, requestId, taskId, index, type, start);
    }

    /**
     * Queues one file of task parentId; onAdd runs before this returns. Without start it waits
     * for start(listener).
     */
    public void addTask(String clientId, UploadRequest request, BaseUploadListener listener, int id,
                        long parentId, int index, UploadInfo.UploadType type, boolean start) {
        Job job = new Job(new UploadInfo(id, clientId, index, parentId, type), request, listener);
        synchronized (jobs) {
            jobs.add(job);
        }
        listener.onAdd(job.info);
        if (start) {
            submit(job);
        }
    }

    /**
     * Sends every file queued with this listener that has not been sent yet.
     */
    public void start(BaseUploadListener listener) {
        for (Job job : snapshot()) {
            if (job.listener == listener && !job.submitted) {
                submit(job);
            }
        }
    }

    /**
     * Stops every file of the task; no further callbacks come for them.
     */
    public void cancel(long taskId) {
        synchronized (jobs) {
            Iterator<Job> it = jobs.iterator();
            while (it.hasNext()) {
                Job job = it.next();
                if (job.info.getParentId() == taskId) {
                    job.cancel();
                    it.remove();
                }
            }
        }
    }

    public void retryFailUpload(UploadTask task) {
        resend(task.takeFailedForRetry());
    }

    public void retryFailUpload(MultiUploadTask task) {
        resend(task.takeFailedForRetry());
    }

    private void resend(List<UploadInfo> failed) {
        for (Job job : snapshot()) {
            if (failed.contains(job.info)) {
                submit(job);
            }
        }
    }

    private List<Job> snapshot() {
        synchronized (jobs) {
            return new ArrayList<>(jobs);
        }
    }

    private void submit(final Job job) {
        job.submitted = true;
        job.info.currentSize = 0;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        });
    }

    private void finished(Job job) {
        synchronized (jobs) {
            // a job stays while its task may still retry it; only a cancel or a success drops it
            if (job.done) {
                jobs.remove(job);
            }
        }
    }

    private class Job {
        final UploadInfo info;
        final UploadRequest request;
        final BaseUploadListener listener;
        volatile boolean submitted;
        volatile boolean cancelled;
        volatile boolean done;
        volatile Call call;

        Job(UploadInfo info, UploadRequest request, BaseUploadListener listener) {
            this.info = info;
            this.request = request;
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        void run() {
            if (cancelled) {
                return;
            }
            try {
                File file = request.getFile();
                info.totalSize = file.length();
                RequestBody fileBody = new ProgressBody(file);
                RequestBody body = request.isMultipart()
                        ? new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart(request.getFileField(), file.getName(), fileBody).build()
                        : fileBody;
                call = client.newCall(new Request.Builder().url(request.getUrl()).post(body).build());
                if (cancelled) {
                    call.cancel();
                }
                Response response = call.execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result = listener.parseResponse(response);
                    done = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(info, result);
                        }
                    });
                } finally {
                    response.close();
                }
            } catch (final Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(info, e.getMessage(), e);
                    }
                });
            }
            finished(this);
        }

        void post(final Runnable r) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        r.run();
                    }
                }
            });
        }

        /**
         * The file's bytes, counted as they are written so onProgress can report them.
         */
        private class ProgressBody extends RequestBody {
            private final File file;

            ProgressBody(File file) {
                this.file = file;
            }

            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(file);
                try {
                    okio.Buffer buffer = new okio.Buffer();
                    long sent = 0;
                    int lastPercent = -1;
                    long read;
                    while ((read = source.read(buffer, 8192)) != -1) {
                        sink.write(buffer, read);
                        sent += read;
                        info.currentSize = sent;
                        int percent = info.totalSize > 0 ? (int) (sent * 100 / info.totalSize) : 100;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(info);
                                }
                            });
                        }
                    }
                } finally {
                    source.close();
                }
            }
        }
    }
}
