// Stands in for the simple uploader's UploaderHelper: POSTs one file (multipart over okhttp3) to the registered upload URL and answers on the main thread.
package com.duowan.simpleuploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.duowan.common.utils.CommUtils;
import com.duowan.simpleuploader.entity.ImageUploadResult;
import com.funbox.lang.utils.AsyncUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploaderHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Starts the upload at once; the callback set on the returned task gets the server's answer
     * (pic empty and msg set when it failed).
     */
    public static UploadTask upload(File file, Map<String, String> params) {
        UploadTask task = new UploadTask(file, params);
        SimUploadManager.getInstance().getExecutor().execute(task);
        return task;
    }

    /**
     * Test upload: posts a small probe file from the cache folder and shows the file's URL or the
     * failure in a toast.
     */
    public static void startUpload(final Context context) {
        final File probe = new File(context.getCacheDir(), "upload_probe.txt");
        try {
            FileOutputStream out = new FileOutputStream(probe);
            try {
                out.write((context.getPackageName() + " " + System.currentTimeMillis()).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(context, "上传失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        upload(probe, new HashMap<String, String>()).setResultCallback(new AsyncUtils.ResultCallback<ImageUploadResult>() {
            @Override
            public void onResult(ImageUploadResult result) {
                String text = result.getUrl() != null ? "上传成功: " + result.getUrl() : "上传失败: " + result.msg;
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class UploadTask implements Runnable {
        private final File file;
        private final Map<String, String> params;
        private volatile AsyncUtils.ResultCallback<ImageUploadResult> resultCallback;
        private volatile boolean cancelled;
        private volatile Call call;

        UploadTask(File file, Map<String, String> params) {
            this.file = file;
            this.params = params;
        }

        public void setResultCallback(AsyncUtils.ResultCallback<ImageUploadResult> resultCallback) {
            this.resultCallback = resultCallback;
        }

        /**
         * Stops the upload; the callback is not called afterwards.
         */
        public void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @Override
        public void run() {
            ImageUploadResult result;
            try {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("upload", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                String url = SimUploadManager.getInstance().getConfig().getUrlProvider().getUploadUrl() + CommUtils.mapToQueryString(params);
                call = SimUploadManager.getInstance().getClient().newCall(new Request.Builder().url(url).post(body).build());
                if (cancelled) {
                    return;
                }
                Response response = call.execute();
                try {
                    String text = response.body().string();
                    result = TextUtils.isEmpty(text) ? null : new Gson().fromJson(text, ImageUploadResult.class);
                    if (result == null) {
                        result = new ImageUploadResult();
                        result.msg = "HTTP " + response.code();
                    }
                    result.res = response.isSuccessful() && !TextUtils.isEmpty(result.pic);
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                result = new ImageUploadResult();
                result.msg = String.valueOf(e.getMessage());
            }
            final ImageUploadResult answer = result;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    AsyncUtils.ResultCallback<ImageUploadResult> cb = resultCallback;
                    if (!cancelled && cb != null) {
                        cb.onResult(answer);
                    }
                }
            });
        }
    }
}
