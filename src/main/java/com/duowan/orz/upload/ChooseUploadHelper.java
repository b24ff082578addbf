/*
 * Holds the user's current video choice, either local file URIs or external links, and turns it
 * into a post to the server. Local choices come in through onActivityResult or notifyLocalChosen,
 * and links through the link dialog and notifyLinksChosen. Each notify call clears both lists and
 * then hands its own kind to the ChooseCallback. submitVideos later uploads the first local file
 * through UploadDialog2 or takes the first link, builds an UploadInfo2, and sends it as a
 * PostVideoRequest, with a loading dialog shown until the response. A successful post clears the
 * selection and finishes the activity.
 */
package com.duowan.orz.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.orz.Orz.PostVideoRsp;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.PostVideoRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.ImageSelectorLoader;
import com.duowan.orz.view.LoadingDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupResponse;
import com.yancy.imageselector.ImageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseUploadHelper {

    private final static Object TAG = ChooseUploadHelper.class.getSimpleName();
    // 选中的本地文件
    private final List<Uri> selectedUris = new ArrayList<>(1);
    // 选中的外链信息
    private final List<VideoLinkInfo> linkInfos = new ArrayList<>(1);

    /**
     * Supplies the content resolver, hosts the dialogs, and is finished after a successful post.
     */
    private Activity activity;
    private ChooseCallback callback;
    private LoadingDialogHelper loadingDialog;

    public ChooseUploadHelper(Activity activity) {
        this.activity = activity;
        // The dialog is created here, so showProgress and hideProgress take their loading-dialog
        // branches.
        this.loadingDialog = new LoadingDialogHelper(this.activity);
    }

    public void setCallback(ChooseCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty argument leaves its list as it was. Unlike the notify methods, this can
     * leave both lists filled, and submitVideos then posts the local files.
     */
    public void setData(List<Uri> uris, List<VideoLinkInfo> links) {
        if (!CollectionUtils.isEmpty(uris)) {
            selectedUris.clear();
            selectedUris.addAll(uris);
        }

        if (!CollectionUtils.isEmpty(links)) {
            linkInfos.clear();
            linkInfos.addAll(links);
        }
    }

    /**
     * Builds the selector configuration around ImageSelectorLoader and opens the selector from the
     * given activity, which may be a different one from the stored activity.
     */
    public void openImageSelector(Activity activity) {
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                new ImageSelectorLoader())
                .b(-460552)
                .c(-10066330)
                .a()
                .f(1)
                .e()
                .a(2)
                .g();

        com.yancy.imageselector.a_2.a(activity, imageConfig);
    }

    public void showLinkInputDialog() {
        ProcLinkDialog dialog = new ProcLinkDialog(activity);
        dialog.setCallback(new UploadResultCallback<VideoUploadResult2>() {
            @Override
            public void onResult(VideoUploadResult2 result, String link, boolean success) {
                // Only success true is passed on, as a one-item list. Otherwise the result is
                // logged and dropped.
                if (success) {
                    ArrayList<VideoLinkInfo> infos = new ArrayList<>();
                    infos.add(new VideoLinkInfo(result.video, link));
                    notifyLinksChosen(infos, true);
                } else {
                    BoxLog.warn(TAG, "procLinkCallback error: " + result.pic);
                }
            }
        });
        dialog.show();
    }

    /**
     * Waits 200 ms on the main handler, then passes the URIs on. Because of the post, the callback
     * runs on the main thread after onActivityResult has returned.
     */
    public void uploadLocalDelayed(final List<Uri> uris) {
        AsyncUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyLocalChosen(uris, true);
            }
        }, 200);
    }

    /**
     * Replaces the whole selection with the given links. On null or empty input both lists end up
     * empty and the callback still fires. The callback gets the live linkInfos list, not a copy,
     * with start passed as true.
     */
    public void notifyLinksChosen(List<VideoLinkInfo> videos, boolean needSubmit) {
        selectedUris.clear();
        linkInfos.clear();
        if (!CollectionUtils.isEmpty(videos)) {
            linkInfos.addAll(videos);
        }

        if (callback != null) {
            callback.onChosen(linkInfos, ChooseType.EXT_LINK, true);
        }
    }

    /**
     * Follows the same steps as notifyLinksChosen for local files: both lists are cleared, the
     * URIs are copied in, and the live selectedUris list is handed to the callback with LOCAL.
     */
    public void notifyLocalChosen(List<Uri> uris, boolean autoUpload) {
        selectedUris.clear();
        linkInfos.clear();
        if (!CollectionUtils.isEmpty(uris)) {
            selectedUris.addAll(uris);
        }

        if (callback != null) {
            callback.onChosen(selectedUris, ChooseType.LOCAL, true);
        }
    }

    /**
     * 接受图片或视频选择结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and only request code 1002 is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    try {
                        // A null intent makes this throw inside the try, so the error ends up in
                        // the log and the app does not crash.
                        List<String> paths = data.getStringArrayListExtra("select_result");
                        if (!CollectionUtils.isEmpty(paths)) {
                            List<Uri> uris = new ArrayList<>(paths.size());
                            for (String path : paths) {
                                uris.add(Uri.fromFile(new File(path)));
                            }

                            // Only select type 2 starts the delayed upload. The default of 1, or
                            // any other type, converts the paths and then drops them.
                            int type = data.getIntExtra("select_type", 1);
                            if (type == 2) {
                                uploadLocalDelayed(uris);
                            }
                        }
                    } catch (Exception e) {
                        BoxLog.error(TAG, "onActivityResult", e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns early when nothing is chosen. When both kinds are held, local files take priority
     * over links, and only the first upload result or the first link is posted, with the given
     * title.
     */
    public void submitVideos(final String title) {

        if (!hasSelection()) {
            return;
        }

        if (!CollectionUtils.isEmpty(selectedUris)) {
            uploadLocalVideos(new AsyncUtils.ResultCallback<ArrayList<VideoUploadResult>>() {
                @Override
                public void onResult(ArrayList<VideoUploadResult> videoUploadResults) {
                    // uploadLocalVideos passes null when nothing was uploaded, and that lands here
                    // as the failure toast.
                    if (CollectionUtils.isEmpty(videoUploadResults)) {
                        ToastHelper.show("上传视频失败！");

                    } else {
                        if (!CollectionUtils.isEmpty(videoUploadResults)) {
                            VideoUploadResult result = videoUploadResults.get(0);
                            UploadInfo2 info = fromUploadResult(result);
                            info.title = title;
                            postVideo(info);
                        }
                    }
                }
            });
        } else {
            if (!CollectionUtils.isEmpty(linkInfos)) {
                // 上传外链
                VideoLinkInfo linkInfo = linkInfos.get(0);
                UploadInfo2 uploadInfo = fromLinkInfo(linkInfo);
                uploadInfo.title = title;
                uploadInfo.sourceUrl = linkInfo.link;
                postVideo(uploadInfo);
            }
        }
    }

    /**
     * Shows UploadDialog2 for the resolved paths of selectedUris and turns its keyed results into
     * a list. SparseArray.valueAt walks the keys in ascending order, so keys 3 and 1 give the
     * value for 1 first.
     */
    public void uploadLocalVideos(final AsyncUtils.ResultCallback<ArrayList<VideoUploadResult>> resultCallback) {
        UploadDialog2 dialog = new UploadDialog2(activity);
        // resolvePaths returns an ArrayList, or null when no URIs are selected, so this cast
        // holds.
        dialog.setFilePaths((ArrayList<String>) resolvePaths(selectedUris));
        dialog.setListener(new UploadStatusCallback<SparseArray<VideoUploadResult>>() {
            @Override
            public void onUploadFinished(SparseArray<VideoUploadResult> array, boolean hasUpload) {
                if (hasUpload) {
                    ArrayList<VideoUploadResult> results = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        results.add(array.valueAt(i));
                    }

                    if (resultCallback != null) {
                        resultCallback.onResult(results);
                    }
                } else {
                    if (resultCallback != null) {
                        // A finish with no upload is reported as null, not as an empty list.
                        resultCallback.onResult(null);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Turns each URI into a filesystem path through the content resolver. Returns null, not an
     * empty list, for null or empty input.
     */
    private List<String> resolvePaths(List<Uri> selectedUris) {

        List<String> paths = null;
        if (!CollectionUtils.isEmpty(selectedUris)) {
            paths = new ArrayList<>(selectedUris.size());
            for (Uri uri : selectedUris) {
                paths.add(com.facebook.common.util.UriUtil.getRealPathFromUri(activity.getContentResolver(), uri));
            }
        }

        return paths;
    }

    /**
     * A null info or an empty title is rejected with a toast before any request is made. The
     * loading view is shown before the request and hidden first thing in the response, so every
     * branch below dismisses it.
     */
    private void postVideo(@NonNull UploadInfo2 uploadInfo) {
        if (uploadInfo == null) {
            ToastHelper.show("发送失败，参数为空！");
            return;
        }

        if (TextUtils.isEmpty(uploadInfo.title)) {
            ToastHelper.show("视频标题不能为空!");
            return;
        }

        showProgress();

        PostVideoRequest request = new PostVideoRequest(
                uploadInfo.title,
                uploadInfo.pageUrl,
                uploadInfo.videoUrl,
                uploadInfo.duration,
                uploadInfo.width,
                uploadInfo.height,
                uploadInfo.sourceUrl);
        WupClient.create(hashCode(), request).execute(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                hideProgress();

                // A successful transport still needs a zero result code from PostVideoRequest. Any
                // other code shows the server message when there is one, so a message x appears as
                // "[x]".
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    int responseCode = response.getResultCode(PostVideoRequest.class);
                    PostVideoRsp rsp = (PostVideoRsp) response.getData(PostVideoRequest.class);
                    if (responseCode == 0) {
                        ToastHelper.success("发送成功！");
                        finishUpload();
                    } else {
                        if (rsp != null && !TextUtils.isEmpty(rsp.message)) {
                            ToastHelper.error("[" + rsp.message + "]");
                        } else {
                            ToastHelper.error("发送失败！");
                        }
                    }
                } else if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
                    ToastHelper.error("没有网络，检查网络重试");
                } else {
                    ToastHelper.error("发送失败！");
                }
            }
        });
    }

    /**
     * Clears both lists so hasSelection becomes false, then finishes the activity unless it is
     * already finishing.
     */
    private void finishUpload() {
        //reset
        linkInfos.clear();
        selectedUris.clear();

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Uses the helper's dialog when there is one, otherwise the host's default loading view if the
     * host is a BaseActivity. Nothing is shown on a finishing activity.
     */
    private void showProgress() {
        if (loadingDialog != null) {
            if (!activity.isFinishing()) {
                loadingDialog.showMessage("评论发送中...");
            }
        } else {
            if (activity instanceof BaseActivity) {
                if (!activity.isFinishing()) {
                    ((BaseActivity) activity).showLoadingDefault();
                }
            }
        }
    }

    /**
     * Mirrors showProgress, so the same kind of loading view that was shown is the one hidden.
     */
    private void hideProgress() {
        if (loadingDialog != null) {
            if (!activity.isFinishing()) {
                loadingDialog.hide();
            }
        } else {
            if (activity instanceof BaseActivity) {
                if (!activity.isFinishing()) {
                    ((BaseActivity) activity).hideLoading();
                }
            }
        }
    }

    private boolean hasSelection() {
        return !CollectionUtils.isEmpty(selectedUris) || !CollectionUtils.isEmpty(linkInfos);
    }

    /**
     * Copies the uploaded file's URLs and size fields and stamps the current time in whole
     * seconds; 5,500 ms after the epoch gives 5. coverUrl stays empty and sourceUrl stays null.
     */
    public static UploadInfo2 fromUploadResult(VideoUploadResult uploadResult) {
        UploadInfo2 uploadInfo = new UploadInfo2();
        uploadInfo.videoUrl = uploadResult.getVideoUrl();
        uploadInfo.pageUrl = uploadResult.getUrl();

        uploadInfo.duration = uploadResult.duration;
        uploadInfo.height = uploadResult.height;
        uploadInfo.width= uploadResult.width;
        uploadInfo.timestamp = (int) (System.currentTimeMillis()/1000);

        return uploadInfo;
    }



    /**
     * Maps the link's VideoBase onto the post fields. Its sourceUrl becomes videoUrl, coverUrl
     * becomes pageUrl and content becomes coverUrl, and the link itself becomes sourceUrl.
     */
    public static UploadInfo2 fromLinkInfo(VideoLinkInfo info) {
        UploadInfo2 uploadInfo = new UploadInfo2();
        uploadInfo.videoUrl = info.video.sourceUrl;
        uploadInfo.pageUrl = info.video.coverUrl;

        uploadInfo.duration = info.video.duration;
        uploadInfo.height = info.video.height;
        uploadInfo.width= info.video.width;
        uploadInfo.timestamp = info.video.postTime;
        uploadInfo.coverUrl = info.video.content;
        uploadInfo.sourceUrl = info.link;
        return uploadInfo;
    }

    public void playVideo(Uri uri) {
        VideoBase base = null;
        // A network URI is matched against the selected links. Otherwise, for a local content or
        // file URI, sourceUrl is the real path taken with the content resolver.
        if (com.facebook.common.util.UriUtil.isNetworkUri(uri)) {
            VideoLinkInfo linkInfo = findLinkInfo(uri);
            if (linkInfo != null) {
                base = linkInfo.video;
            }
        } else if (com.facebook.common.util.UriUtil.isLocalContentUri(uri) || com.facebook.common.util.UriUtil.isLocalFileUri(uri)) {
            base = new VideoBase();
            base.sourceUrl = com.facebook.common.util.UriUtil.getRealPathFromUri(activity.getContentResolver(), uri);
        }

        // An unmatched network URI, or any other scheme, leaves base null and is only logged.
        if (base == null) {
            BoxLog.debug(TAG, "toPlayVideo videoBase is null uri:" + uri);
        } else {
            VideoProfile profile = new VideoProfile();
            profile.base = base;
            AppNavigator.openVideoPreview(activity, profile);
        }
    }

    /**
     * Compares the URI's full string with each link's coverUrl, ignoring case, and returns the
     * first match or null.
     */
    private VideoLinkInfo findLinkInfo(Uri uri) {
        String coverUrl = uri.toString();
        for (VideoLinkInfo linkInfo : linkInfos) {
            if (linkInfo.video.coverUrl.equalsIgnoreCase(coverUrl)) {
                return linkInfo;
            }
        }
        return null;
    }

    /**
     * String fields default to empty. sourceUrl alone starts as null, and it stays null for local
     * uploads built by fromUploadResult.
     */
    static class UploadInfo2 {
        public String title = "";
        public String coverUrl = "";
        public String pageUrl = "";
        public String videoUrl = "";
        public String description = "";
        public int duration = 0;
        public int width = 0;
        public int height = 0;
        public int timestamp = 0;
        public String summary = "";
        public String sourceUrl;
    }

    public enum ChooseType {
        LOCAL,   //本地视频
        EXT_LINK  //站外视频
    }

    /**
     * Within this class, the callback receives a List<VideoLinkInfo> with EXT_LINK or a List<Uri>
     * with LOCAL, through a raw-typed field, with start always true.
     */
    public interface ChooseCallback<T> {

        void onChosen(T data, ChooseType type, boolean start);
    }
}
