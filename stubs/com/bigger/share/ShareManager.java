// Stand-in for the share library's ShareManager (com.bigger.share), the wrapper over the QQ,
// WeChat and Weibo share SDKs. NO REAL POST HAPPENS: no QQ, WeChat or Weibo app or server is
// contacted. The stand-in plays the part of the target app being present on the device (a
// platform counts as installed when init was given its app id or key): share() takes the entity,
// checks that the target is present and that the entity carries a link (and that an image file,
// if set, exists), and answers on the main thread through the registered ShareListeners: SUCCESS
// when it took the entity, FAIL with the reason otherwise. A Weibo answer goes through
// onWeiboResponse, the way the Weibo app's reply does.
package com.bigger.share;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bigger.share.config.ShareConfig;
import com.bigger.share.entity.ShareEntity;
import com.bigger.share.entity.ShareResult;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private final List<ShareListener> listeners = new CopyOnWriteArrayList<>();
    private ShareConfig config;
    // The Weibo share waiting for its reply.
    private ShareEntity weiboEntity;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(ShareConfig config) {
        this.config = config;
    }

    public void register(ShareListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ShareListener listener) {
        listeners.remove(listener);
    }

    public boolean isQQInstalled() {
        return config != null && config.getQqConfig() != null && !TextUtils.isEmpty(config.getQqConfig().getAppId());
    }

    public boolean isWeixinInstalled() {
        return config != null && config.getWeChatConfig() != null && !TextUtils.isEmpty(config.getWeChatConfig().getAppId());
    }

    public boolean isWeiboInstalled() {
        return config != null && config.getWeiboConfig() != null && !TextUtils.isEmpty(config.getWeiboConfig().getAppKey());
    }

    /**
     * Hands the entity to the stand-in target app (called by BaseShareView on a tap). The answer
     * comes later, on the main thread.
     */
    public void share(final ShareEntity entity) {
        if (entity == null) {
            return;
        }
        final String problem = check(entity);
        Log.i("ShareManager", "stand-in share app " + (problem == null ? "took" : "refused (" + problem + ")")
                + " target " + entity.getAppTarget() + ": " + entity.getTitle() + " " + entity.getUrl());
        if (entity.getAppTarget() == 3) {
            weiboEntity = entity;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onWeiboResponse(problem == null ? new BaseResponse(0, "") : new BaseResponse(2, problem));
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyResult(entity, problem == null ? new ShareResult(ShareResult.ResultCode.SUCCESS, "")
                            : new ShareResult(ShareResult.ResultCode.FAIL, problem));
                }
            });
        }
    }

    private String check(ShareEntity entity) {
        boolean installed;
        String app;
        switch (entity.getAppTarget()) {
            case 1:
                installed = isQQInstalled();
                app = "QQ";
                break;
            case 2:
                installed = isWeixinInstalled();
                app = "微信";
                break;
            case 3:
                installed = isWeiboInstalled();
                app = "微博";
                break;
            default:
                return "未知的分享目标";
        }
        if (!installed) {
            return app + "未安装";
        }
        if (TextUtils.isEmpty(entity.getUrl())) {
            return "分享链接为空";
        }
        if (entity.getImageFile() != null && !entity.getImageFile().exists()) {
            return "图片文件不存在";
        }
        return null;
    }

    private void notifyResult(ShareEntity entity, ShareResult result) {
        for (ShareListener listener : listeners) {
            listener.onShareResult(entity, result);
        }
    }

    /**
     * The stand-in Weibo app answers through onWeiboResponse directly, so no intent carries a
     * reply: nothing is handed to the handler.
     */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        return false;
    }

    public void onWeiboResponse(BaseResponse response) {
        ShareEntity entity = weiboEntity;
        weiboEntity = null;
        ShareResult.ResultCode code = response.errCode == 0 ? ShareResult.ResultCode.SUCCESS
                : response.errCode == 1 ? ShareResult.ResultCode.CANCEL : ShareResult.ResultCode.FAIL;
        notifyResult(entity, new ShareResult(code, response.errMsg));
    }

    /**
     * The stand-in QQ and WeChat apps answer through the listeners directly, so no activity
     * result carries a reply.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
