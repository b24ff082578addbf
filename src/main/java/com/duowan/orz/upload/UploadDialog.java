/*
 * Runs a blocking progress dialog that uploads a list of image files and reports the parsed
 * results. The caller sets the files and a listener; show() then starts the upload, and the task
 * is built and queued on the shared UploadManager. The task object is stored as the container's
 * tag so cancel() can find its id. An inner UploadListener parses each response with Gson, records
 * the file as a success or failure, and on the last file either reports to the listener and
 * dismisses, or retries the failed files.
 */
package com.duowan.orz.upload;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.common.utils.CommUtils;
import com.duowan.fileuploadengine.FileUploader;
import com.duowan.fileuploadengine.callback.UploadCallback;
import com.duowan.fileuploadengine.request.UploadRequest;
import com.duowan.fileuploadengine.task.TaskDispatcher;
import com.duowan.fileuploadengine.upload.UploadInfo;
import com.duowan.fileuploadengine.upload.UploadManager;
import com.duowan.fileuploadengine.upload.UploadTask;
import com.duowan.fileuploadengine.utils.LogUtils;
import com.duowan.fileuploadengine.utils.RequestIdUtils;
import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.view.ToastHelper;
import com.duowan.simpleuploader.entity.ImageUploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/**
 * 图片上传dialog
 */
public class UploadDialog extends Dialog implements View.OnClickListener, View.OnTouchListener
{
    private static final String TAG = UploadDialog.class.getSimpleName();

    private LinearLayout container;
    private TextView statusText;
    private ImageView statusAnim;
    private UploadStatusCallback listener;
    /**
     * Returned by onTouch and checked by onClick; nothing in this class sets it to false.
     */
    private boolean cancelable = true;
    private UploadManager uploader;
    private ArrayList<String> files = new ArrayList<String>();
    /**
     * Shows a toast when all tasks complete; it is never registered within this class.
     */
    private TaskDispatcher.OnAllTasksCompleteListener allTasksCompleteListener = new TaskDispatcher.OnAllTasksCompleteListener() {
        @Override
        public void onAllTasksComplete() {
            Toast.makeText(getContext(), "所有上传任务完成", Toast.LENGTH_SHORT).show();
        }
    };

    public UploadDialog(Context context) {
        super(context, R.style.orz_dialog);
        setContentView(R.layout.orz_dialog_upload_img_layout);

        container = (LinearLayout) findViewById(R.id.dialog_comment_ll);
        statusText = (TextView) findViewById(R.id.upload_status_tip_tv);
        statusAnim = (ImageView) findViewById(R.id.upload_status_anim_iv);
        getWindow().getDecorView().setOnTouchListener(this);
        // Starts the status image only if its drawable is an AnimationDrawable already set in the
        // layout; the cast fails for any other drawable type.
        AnimationDrawable animationDrawable = (AnimationDrawable)statusAnim.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        initUploader();
    }

    public void setFiles(ArrayList<String> files){
        this.files = files;
    }

    public void setListener(UploadStatusCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Swallowing the back key keeps the dialog open, so it cannot be left through back
            // while files upload.
            return true; //对系统的返回键不予理睬
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        if (cancelable) {
            // cancel() is overridden below and does not call super.cancel, so it only stops the
            // upload task; the dialog is then closed explicitly.
            cancel();
            dismiss();
        }
    }

    @Override
    public void show() {
        // The upload starts every time the dialog is shown, so setFiles and setListener must be
        // called before show().
        super.show();
        startUpload();
    }

    private void initUploader(){
        uploader = UploadManager.getInstance();
        uploader.getConfig().setMaxTaskCount(3);
    }

    /**
     * Returns false for a null or empty list as well as for a missing file; the first missing path
     * is named in a toast.
     */
    private boolean allFilesExist(){
        if (files != null && files.size() >0) {
            for (String filePath:files) {
                File file = new File(filePath);
                if (!file.exists()) {
                    ToastHelper.show("文件不存在:"+filePath);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An empty list dismisses at once. A null list passes this first check and is then rejected by
     * allFilesExist.
     */
    public void startUpload(){
        if (files != null && files.size() == 0){
            dismiss();
            return;
        }
        // A missing file is named in a toast and nothing is uploaded.
        if (!allFilesExist()){
            dismiss();
            return;
        }
        UploadTask task = new UploadTask<>();
        // The start time in milliseconds serves as the task id, which cancel and the manager use
        // to address the task.
        task.taskId = System.currentTimeMillis();
        task.filePaths = files;
        task.listener = new UploadListener();
        task.statusView = statusText;
        task.retryOnFail = true;
        task.setMode(1);
        task.prepare();
        uploadFiles(task);

        // Storing the task as the tag is what lets cancel() look it up later; before this line the
        // tag is unset and cancel does nothing.
        container.setTag(task);
    }

    @Override
    public void cancel(){
        UploadTask task = (UploadTask)container.getTag();
        if(task != null){
            UploadManager.getInstance().cancel(task.taskId);
        }
    }

    /**
     * Queues one multipart POST per file on the shared manager, with at most 3 running at once as
     * set in initUploader. Each request uses the file path as client id and carries its index in
     * the task. The common params get the file type and the current user's uid as query
     * parameters.
     */
    public void uploadFiles(UploadTask task) {
        HashMap params = (HashMap) UploadConfig.getCommonParams();
        params.put("ftype", "1");
        task.listener.setTask(task);
        if (task.filePaths != null) {
            UploadRequest uploadRequest ;
            for (int i=0; i < task.filePaths.size(); i++) {
                UploadInfo.UploadType type = UploadInfo.UploadType.IMG;
                params.put("uid", String.valueOf(LoginClient.getInstance().getUid()));
                uploadRequest = FileUploader.post(UploadConfig.getUploadUrl() + CommUtils.buildUrlParams(params))
                        .addFile("upload", new File(task.filePaths.get(i).toString()))
                        .build(true);

                String clientId = task.filePaths.get(i).toString();
                // The request id is generated from the current time and the file path.
                int requestId = RequestIdUtils.generate(System.currentTimeMillis(), clientId);
                uploader.addUpload(clientId, uploadRequest, task.listener, requestId, task.taskId, i, type, true);
            }
        }
    }

    /**
     * Returns null for an empty response. Otherwise it returns the Gson-parsed result, marked as
     * success only when its pic field is non-empty.
     */
    private ImageUploadResult parseResult(String response)
    {
        ImageUploadResult uploadResult = null;
        if (!TextUtils.isEmpty(response)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            uploadResult = gson.fromJson(response, ImageUploadResult.class);
            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.pic)) {
                uploadResult.res = true;
            }
        }
        return uploadResult;
    }

    private class UploadListener extends UploadCallback {

        private UploadTask task;
        private TextView progressText;

        @Override
        public Object parseResponse(Response response) throws Exception
        {
            return parseNetworkResponse(response);
        }

        @Override
        public void onSuccess(UploadInfo uploadFileInfo, Object response) {
            handleSuccess(uploadFileInfo, (String)response);
        }

        @Override
        public void onAdd(UploadInfo uploadFileInfo) {
            // Binds the listener to its task and the task's status text view, which onProgress
            // writes into.
            LogUtils.debug("MultiUploadListener", "onAdd");
            super.onAdd(uploadFileInfo);
            task = (UploadTask)getTask();
            progressText = task.statusView;
        }

        @Override
        public void onProgress(UploadInfo uploadFileInfo) {
            LogUtils.debug("MultiUploadListener", "onProgress:" + uploadFileInfo.getCurrentSize() + " " + uploadFileInfo.getTotalSize() + " " + uploadFileInfo.getProgress());
            if (progressText != null) {
                // A counter such as [1/3] is added only for a multi-file task once at least one
                // file has completed.
                if (task.getTotalCount() > 1 && task.getCompletedCount() > 0) {
                    progressText.setText("[" + task.getCompletedCount() + "/" + task.getTotalCount() + "]" +"努力上传中...");
                } else {
                    progressText.setText("努力上传中...");
                }
            }
        }

        public void handleSuccess(UploadInfo uploadFileInfo, String response)
        {
            LogUtils.debug("MultiUploadListener", "finish getId :" + uploadFileInfo.getId());
            LogUtils.debug("MultiUploadListener", "finish rspStr:" + response);
            // Whether this is the last outcome is read before this file's success or failure is
            // recorded below.
            boolean isLastTask = task.isLast();
            if (uploadFileInfo.getUploadType() == UploadInfo.UploadType.IMG) {
                ImageUploadResult imgUploadResult = parseResult(response);
                if (imgUploadResult != null) {
                    LogUtils.debug("MultiUploadListener ", "Img :" + imgUploadResult.toString());
                }
                // A response that cannot be parsed, or has an empty pic, counts as a failure. The
                // server's msg is shown if present, else a generic text.
                if (imgUploadResult != null && imgUploadResult.res) {
                    task.addSuccess(uploadFileInfo);
                    task.putResult(uploadFileInfo.getClientId(), imgUploadResult);
                } else {
                    task.addFailure(uploadFileInfo);
                    String errorMsg = "服务器返回数据出错";
                    if (imgUploadResult != null && !TextUtils.isEmpty(imgUploadResult.msg)) {
                        errorMsg =  imgUploadResult.msg;
                    }
                    ToastHelper.error(errorMsg);
                }
            }
            if (isLastTask) {
                // Success is reported only when every file succeeded, with the results keyed by
                // file path.
                if (task.getSuccessCount() == task.getTotalCount()) {
                    if (listener != null) {
                        listener.onUploadFinished(task.results, true);
                    }
                } else {
                    if (task.retryOnFail && task.hasFailed()) {
                        LogUtils.debug("MultiUploadListener", "onFinish----->retryFailUpload");
                        // Returning here keeps the dialog open and skips the report while the
                        // failed files are re-sent through the manager.
                        UploadManager.getInstance().retryFailUpload(task);
                        return;
                    } else {
                        ToastHelper.show("上传任务失败");
                    }
                    if (listener != null) {
                        listener.onUploadFinished(task.results, false);
                    }
                }
                dismiss();
            }
        }

        @Override
        public void onError(UploadInfo uploadFileInfo, String errorStr, Exception error) {
            LogUtils.debug("MultiUploadListener", "onError:" + errorStr);
            // Same flow as handleSuccess for a transport error: record the failure, and on the
            // last outcome retry or report failure and dismiss.
            boolean isLastTask = task.isLast();
            task.addFailure(uploadFileInfo);
            if (isLastTask) {
                if (task.retryOnFail && task.hasFailed()) {
                    LogUtils.debug("MultiUploadListener", "onError----->retryFailUpload");
                    UploadManager.getInstance().retryFailUpload(task);
                    return;
                } else {
                    ToastHelper.show("上传任务失败");
                }
                if (listener != null) {
                    listener.onUploadFinished(task.results, false);
                }
                dismiss();
            }
        }

        public String parseNetworkResponse(Response response) throws Exception
        {
            LogUtils.debug("MultiUploadListener", "parseNetworkResponse");
            // The body is read as a string and becomes the response object that onSuccess casts
            // back to String.
            return response.body().string();
        }
    }
}
