/*
 * Shows a full-window modal dialog that uploads a list of image or video files and reports the
 * outcome. Callers set the file paths and a status callback, then call show, which starts the
 * upload at once. startUpload checks that the files exist and builds a MultiUploadTask, and
 * startUploadTask queues one request per file on the shared UploadManager singleton. The inner
 * listener moves the progress bar and status text and marks each file as a success or failure on
 * the task. When the last file finishes, the listener either retries the failed files or passes
 * the task's results to the callback and dismisses the dialog; the cancel button's tag holds the
 * current task so cancel can stop it.
 */
package com.duowan.orz.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.common.utils.CommUtils;
import com.duowan.common.utils.DensityUtil;
import com.duowan.fileuploadengine.FileUploader;
import com.duowan.fileuploadengine.listener.BaseUploadListener;
import com.duowan.fileuploadengine.request.UploadRequest;
import com.duowan.fileuploadengine.task.UploadTaskQueue;
import com.duowan.fileuploadengine.upload.MultiUploadTask;
import com.duowan.fileuploadengine.upload.UploadInfo;
import com.duowan.fileuploadengine.upload.UploadManager;
import com.duowan.fileuploadengine.util.TaskIdGenerator;
import com.duowan.fileuploadengine.util.UploadLog;
import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.utils.MediaUrlUtil;
import com.duowan.orz.view.ToastHelper;
import com.duowan.orz.view.UploadProgressBar;
import com.duowan.simpleuploader.entity.ImageUploadResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 允许同时上传多张图片或多个视频的上传对话框
 */
public class UploadDialog2 extends Dialog implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = UploadDialog2.class.getSimpleName();
    /**
     * Gates both the cancel button and whether touches reaching the window's decor view are
     * consumed; this class never reassigns it from true.
     */
    private boolean cancelable = true;
    /**
     * Starts empty rather than null, so showing the dialog before setFilePaths makes startUpload
     * dismiss it at once.
     */
    private ArrayList<String> filePaths = new ArrayList<>();

    private RelativeLayout rootLayout;
    private Button okButton;
    private Button cancelButton;

    TextView statusTextView;

    private ImageView statusAnimView;
    /**
     * Three preview slots filled by initImageViews; this class loads no images into them.
     */
    private SimpleDraweeView[] previewImages;

    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;

    UploadProgressBar progressBar;

    /**
     * The process-wide UploadManager singleton, which this class also reaches through getInstance
     * in cancel, startUploadTask and the listener.
     */
    private UploadManager uploadManager;

    public UploadDialog2(Context context) {
        super(context, R.style.orz_dialog);
        setContentView(R.layout.orz_dialog_upload_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.dialog_comment_rl);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        statusTextView = (TextView) findViewById(R.id.upload_status_tip_tv);
        statusAnimView = (ImageView) findViewById(R.id.upload_status_anim_iv);
        Window window = getWindow();

        window.getDecorView().setOnTouchListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Content width is the screen width minus 40dp on each side, e.g. 1080px at density 3
        // gives 1080 - 120 * 2 = 840px.
        dialogWidth = screenWidth - DensityUtil.dip2px(context, 40) * 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout
                .getLayoutParams();
        lp.width = dialogWidth;
        // The top margin centres a 280dp-tall box and then lifts it by 65dp: for a 1920px screen
        // at density 3, (1920 - 840) / 2 - 195 = 345px.
        lp.setMargins(0, (screenHeight - DensityUtil.dip2px(context, 280)) / 2 - DensityUtil.dip2px(context, 65), 0, 0);

        progressBar = (UploadProgressBar) findViewById(R.id.upload_status_pb);

        AnimationDrawable animationDrawable = (AnimationDrawable) statusAnimView.getDrawable();
        // A null drawable simply skips starting the status animation.
        if (null != animationDrawable) {
            animationDrawable.start();
        }

        initImageViews();

        initUploader();
    }

    /**
     * Must be called before show, because show starts the upload immediately with whatever list is
     * set; the list object itself is handed to the task.
     */
    public void setFilePaths(ArrayList<String> filePaths) {
        this.filePaths = filePaths;
    }

    /**
     * Receives the task's results and an overall success flag once the last file completes with no
     * retry pending; it may stay null.
     */
    private UploadStatusCallback listener;

    public void setListener(UploadStatusCallback listener) {
        this.listener = listener;
    }

    private void initImageViews() {
        previewImages = new SimpleDraweeView[3];
        previewImages[0] = (SimpleDraweeView) findViewById(R.id.img_sdv1);
        previewImages[1] = (SimpleDraweeView) findViewById(R.id.img_sdv2);
        previewImages[2] = (SimpleDraweeView) findViewById(R.id.img_sdv3);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches that no child view handles, so they never reach Dialog's
        // own onTouchEvent.
        return cancelable;
    }

    /**
     * Any other key falls through to Dialog's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the user presses the "Back" key, do nothing.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? false
                : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // The tagged task is cancelled before the dialog is dismissed; while cancelable is
            // false the button does nothing.
            if (cancelable) {
                cancel();
                dismiss();
            }
        } else if (v == okButton) {
            // Each press builds and queues a fresh task with a new id, replacing the task stored
            // in the cancel button's tag.
            startUpload();
        }
    }

    @Override
    public void show() {
        // The upload begins right after the window appears, so setFilePaths and setListener have
        // to be called before show.
        super.show();
        startUpload();//直接开始上传，无需从外部调用startUpload
    }

    private void initUploader() {
        uploadManager = UploadManager.getInstance();
        // The limit is set on the shared manager's config, so it applies to every upload that goes
        // through that singleton.
        uploadManager.getConfig().setMaxConcurrent(3);//最多只允许同时上传3个
    }

    private boolean checkFilesExist() {
        // A null or empty list counts as failure; otherwise the first missing path shows a toast
        // naming it and ends the check, so later files are not examined.
        if (filePaths != null && filePaths.size() > 0) {
            for (String filePath : filePaths) {
                File tmpFile = new File(filePath);
                if (!tmpFile.exists()) {
                    ToastHelper.show("文件不存在:" + filePath);
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public void startUpload() {
        // An empty list dismisses silently; a null list passes this test but then fails
        // checkFilesExist, which also dismisses.
        if (null != filePaths && 0 == filePaths.size()) {
            dismiss();
            return;
        }

        if (!checkFilesExist()) {
            dismiss();
            return;
        }

        MultiUploadTask task = new MultiUploadTask();
        // The millisecond timestamp is the group id that cancel later passes to UploadManager.
        task.id = System.currentTimeMillis();
        task.filePaths = filePaths;
        task.listener = new UploadListener();
        task.progressView = progressBar;
        task.statusView = statusTextView;
        task.init();
        startUploadTask(task);
        // Stored after queueing so that cancel can find this task; before the first startUpload
        // the tag is empty and cancel does nothing.
        cancelButton.setTag(task);
    }

    @Override
    public void cancel() {
        // Only stops the task and does not dismiss; onClick calls dismiss right after it.
        MultiUploadTask task = (MultiUploadTask) cancelButton.getTag();
        if (task != null) {
            UploadManager.getInstance().cancel(task.id);
        }
    }

    /**
     * 可以多文件同时上传
     */
    private class UploadListener extends BaseUploadListener {

        /**
         * Cached in onAdd together with the two views; onProgress, handleResponse and onError
         * dereference task, so they rely on onAdd having run first.
         */
        private MultiUploadTask task;

        private UploadProgressBar progressBar;
        private TextView statusText;

        @Override
        public Object parseResponse(Response response) throws Exception {
            // Reads the whole body as a String, which onFinish casts back before handleResponse
            // parses it as JSON.
            return parseNetworkResponse(response);
        }

        //重写把所有信息读取的地方转为String
        @Override
        public void onFinish(UploadInfo info, Object result) {
            handleResponse(info, (String) result);
        }

        @Override
        public void onAdd(UploadInfo info) {
            UploadLog.debug("MultiUploadListener", "onAdd");
            super.onAdd(info);
            // Returns the task that startUploadTask set through setUploadTask before any file was
            // queued.
            task = (MultiUploadTask) getUploadTask();
            progressBar = (UploadProgressBar) task.progressView;
            statusText = task.statusView;
        }

        @Override
        public void onProgress(UploadInfo info) {
            UploadLog.debug("MultiUploadListener", "onProgress:" + info.getCurrentSize() + " " + info.getTotalSize() + " " + info.getProgress());
            if (null != progressBar) {
                // Progress arrives as a fraction; e.g. 0.456 becomes 45 after scaling and
                // truncation to int.
                progressBar.setProgress((int) (info.getProgress() * 100));
            }
            if (null != statusText) {
                // With several files the text gets a one-based position prefix, e.g. index 1 of 3
                // shows [2/3] before the percentage.
                if (task.getFileCount() > 1) {
                    statusText.setText("[" + (info.getIndex() + 1) + "/" + task.getFileCount() + "]" +
                            String.format("努力上传中...%s", String.valueOf((int) (info.getProgress() * 100))) +
                            "%"
                    );
                } else {
                    statusText.setText(String.format("努力上传中...%s", String.valueOf((int) (info.getProgress() * 100))) +
                            "%"
                    );
                }
            }
        }

        public void handleResponse(UploadInfo uploadInfo, String result) {
            UploadLog.debug("MultiUploadListener", "finish getId :" + uploadInfo.getId());
            UploadLog.debug("MultiUploadListener", "finish rspStr:" + result);
            // Read before this file is marked, so the decision below reflects the task as it stood
            // when this response arrived.
            boolean isLast = task.isLast();
            // Upload types other than IMG and VIDEO fall through both branches and are marked
            // neither successful nor failed.
            if (uploadInfo.getType() == UploadInfo.UploadType.IMG) {
                ImageUploadResult rs = parseImageResult(result);
                if (null != rs) {
                    UploadLog.debug("MultiUploadListener ", "Img :" + rs.toString());
                }
                // res is true when parseImageResult found a non-empty pic; on failure the server's
                // msg is toasted, or a fallback text when msg is empty or nothing was parsed.
                if (rs != null && rs.res) {
                    task.markSuccess(uploadInfo);
                    task.setResult(uploadInfo.getIndex(), rs);//上传成功保存对象
                } else {
                    task.markFailed(uploadInfo);
                    ToastHelper.error(rs != null && !TextUtils.isEmpty(rs.msg) ? rs.msg : "服务器返回数据出错");
                }
            } else if (uploadInfo.getType() == UploadInfo.UploadType.VIDEO) {
                VideoUploadResult rs = parseVideoResult(result);
                if (null != rs) {
                    UploadLog.debug("MultiUploadListener", "Video :" + rs.toString());
                }
                if (rs != null && rs.res) {
                    task.markSuccess(uploadInfo);
                    task.setResult(uploadInfo.getIndex(), rs);//上传成功保存对象
                } else {
                    task.markFailed(uploadInfo);
                    ToastHelper.error(rs != null && !TextUtils.isEmpty(rs.msg) ? rs.msg : "服务器返回数据出错");
                }
            }
            if (isLast) {
                // Success requires every file in the task to have succeeded, e.g. 3 of 3; with 2
                // of 3 the task goes to the retry or failure path.
                if (task.getSuccessCount() == task.getFileCount()) {
                    if (listener != null) {
                        listener.onUploadFinished(task.results, true);
                    }
                } else {
                    if (task.retryEnabled && task.hasFailed()) {//判断是否重试上传
                        UploadLog.debug("MultiUploadListener", "onFinish----->retryFailUpload");
                        UploadManager.getInstance().retryFailUpload(task);//失败的重新上传
                        // Returns before the dismiss below, so the dialog stays open while the
                        // failed files are uploaded again.
                        return;
                    }
                    ToastHelper.show("上传任务失败");
                    if (listener != null) {
                        listener.onUploadFinished(task.results, false);
                    }
                }
                // Reached both after full success and after a final failure with no retry.
                UploadDialog2.this.dismiss();
            }

        }

        @Override
        public void onError(UploadInfo uploadInfo, String cause, Exception ex) {
            UploadLog.debug("MultiUploadListener", "onError:" + cause);
            // As in handleResponse, isLast is captured before this file is marked failed; a failed
            // last file triggers a retry when retries are enabled, otherwise a failure report and
            // dismissal.
            boolean isLast = task.isLast();
            task.markFailed(uploadInfo);
            if (isLast) {
                if (task.retryEnabled && task.hasFailed()) {
                    UploadLog.debug("MultiUploadListener", "onError----->retryFailUpload");
                    UploadManager.getInstance().retryFailUpload(task);//失败的重新上传
                } else {
                    ToastHelper.show("上传任务失败");
                    if (listener != null) {
                        listener.onUploadFinished(task.results, false);
                    }
                    UploadDialog2.this.dismiss();
                }
            }
        }

        public String parseNetworkResponse(Response result) throws Exception {
            UploadLog.debug("MultiUploadListener", "parseNetworkResponse");
            // The body is consumed here, and OkHttp allows a response body to be read only once.
            return result.body().string();
        }

    }

    /**
     * 説明：获取网络回调的参数
     */
    private ImageUploadResult parseImageResult(String result) {
        // A null or empty string returns null, which handleResponse treats as failure; malformed
        // JSON makes Gson throw instead.
        ImageUploadResult rs = null;
        if (!TextUtils.isEmpty(result)) {
            rs = new Gson().fromJson(result, ImageUploadResult.class);
            if (null != rs && !TextUtils.isEmpty(rs.pic)) {//TODO 判定上传成功的标准
                rs.res = true;
            }
        }
        return rs;
    }

    private VideoUploadResult parseVideoResult(String result) {
        VideoUploadResult rs = null;
        if (!TextUtils.isEmpty(result)) {
            rs = new Gson().fromJson(result, VideoUploadResult.class);
            // A video counts as successful only when both the picture and the video values are
            // non-empty.
            if (null != rs && !TextUtils.isEmpty(rs.pic) && !TextUtils.isEmpty(rs.video)) {//TODO 判定上传成功的标准
                rs.res = true;
            }
        }
        return rs;
    }

    /**
     * 开始上传任务
     */
    public void startUploadTask(MultiUploadTask task) {
        // This is the static map shared through UploadConfig, so the values put below stay in it
        // for later callers.
        HashMap params = (HashMap) UploadConfig.getCommonParams();

        // Must come before addTask so that the listener's onAdd can fetch the task.
        task.listener.setUploadTask(task);

        if (task.filePaths != null) {
            for (int i = 0; i < task.filePaths.size(); ++i) {
                UploadInfo.UploadType type;
                // ftype is overwritten for each file before its query string is built, so with
                // [a.jpg, b.mp4], where isVideo flags only b.mp4, the first URL carries ftype=1
                // and the second ftype=3.
                if (MediaUrlUtil.isVideo(task.filePaths.get(i).toString())) {
                    params.put("ftype", "3");
                    type = UploadInfo.UploadType.VIDEO;
                } else {
                    params.put("ftype", "1");
                    type = UploadInfo.UploadType.IMG;
                }

                // The uid is read from the login client for each file, replacing the 0 that
                // getCommonParams puts in.
                params.put("uid", String.valueOf(LoginClient.getInstance().getUid()));

                // The request URL: the base URL plus the query string for this file.
                String uploadUrl = UploadConfig.getUploadUrl() + CommUtils.mapToQueryString(params);
                UploadRequest builder = FileUploader.post(uploadUrl).
                        addFile("upload", new File(task.filePaths.get(i).toString())).setMultipart(true);
                String filename = task.filePaths.get(i).toString();
                // Each file gets its own id from the current time and its filename, while task.id
                // groups the files and i records each file's position for setResult.
                int taskId = TaskIdGenerator.generate(System.currentTimeMillis(), filename);

                uploadManager.addTask(filename, builder, task.listener, taskId, task.id, i, type, false);
            }
        }

        // Every file of the task is added first, then start is called once with the shared
        // listener.
        UploadManager.getInstance().start(task.listener);
    }

    /**
     * Shows a short toast when the task queue reports that every task is complete.
     */
    private UploadTaskQueue.OnAllCompleteListener taskCompleteListener = new UploadTaskQueue.OnAllCompleteListener() {

        @Override
        public void onAllComplete() {
            Toast.makeText(getContext(), "所有上传任务完成", Toast.LENGTH_SHORT).show();
        }
    };

}
