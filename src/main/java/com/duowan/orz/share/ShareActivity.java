/*
 * Shows share targets for one video, described by a ShareExtra read from the launching intent.
 * onCreate builds five ShareEntity objects: WeChat friend, WeChat Moments, QQ friend, QZone and
 * Weibo. All link to the oid and are handed to the base share activity. A click posts the oid as a
 * LongValueEvent and reports a platform code to the server through InformVideoSharedRequest. A
 * result shows a toast and posts a ShareRspEvent, which this same activity receives and then
 * closes. Registration with EventBus happens only when the extra is present.
 */
package com.duowan.orz.share;

import android.content.Intent;
import android.os.Bundle;

import com.bigger.share.entity.ShareEntity;
import com.bigger.share.entity.ShareResult;
import com.duowan.openshare.AbsShareActivity;
import com.duowan.orz.Orz.ShareSource;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.event.LongValueEvent;
import com.duowan.orz.event.ShareRspEvent;
import com.duowan.orz.proto.InformVideoSharedRequest;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享界面
 */
public class ShareActivity extends AbsShareActivity {

    private ShareExtra shareExtra;
    private UserBase userBase;
    /**
     * The single %s is filled with shareExtra.oid, so every entity's URL differs only by that id.
     */
    private String shareUrlFormat = "http://share.example/Guilevideoshare?lOid=%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one the launching screen uses. A different Serializable type
        // under it fails the cast.
        shareExtra = (ShareExtra) getIntent().getSerializableExtra("EXTRA_SHARE_INFO");

        // Without share data, the activity closes before any entity is built or any subscription
        // is made.
        if (null == shareExtra) {
            ToastHelper.error("分享信息不完整");
            finish();
        } else {
            userBase = shareExtra.userBase;

            // Registered before the entities are set, so a ShareRspEvent posted from any later
            // result reaches onShareResponse.
            EventBus.getDefault().register(this);
            setWxFriendShareEntity(buildWeixinFriendEntity());
            setWxMomentShareEntity(buildWeixinMomentsEntity());
            setQqShareEntity(buildQqFriendEntity());
            setQZoneShareEntity(buildQqZoneEntity());
            setWeiboShareEntity(buildWeiboEntity());
        }
    }

    /**
     * Content type 5 is shared with the Moments and Weibo entities, while both QQ entities use 2.
     */
    private ShareEntity buildWeixinFriendEntity() {
        ShareEntity.Builder builder = new ShareEntity.Builder();

        // App target 2 with WeChat target 0 or 1, app target 1 with QQ target 2 or 1, and app
        // target 3 are the codes that onShareResult and onShareItemClick match. Change all three
        // places together.
        builder.setAppTarget(2).setWeixinTarget(0)// 微信好友
                .setContentType(5).setUrl(String.format(shareUrlFormat, shareExtra.oid)).setTitle(shareExtra.title)
                .setSummary("跪了—小视频社区，无聊就来刷！").setImageUrl(shareExtra.imageUrl).setImageFile(shareExtra.imageFile);
        return builder.build();
    }

    /**
     * Same as the friend entity except for WeChat target 1, which onShareResult and
     * onShareItemClick read as Moments.
     */
    private ShareEntity buildWeixinMomentsEntity() {
        ShareEntity.Builder builder = new ShareEntity.Builder();

        builder.setAppTarget(2).setWeixinTarget(1)// 微信朋友圈
                .setContentType(5).setUrl(String.format(shareUrlFormat, shareExtra.oid)).setTitle(shareExtra.title)
                .setSummary("跪了—小视频社区，无聊就来刷！").setImageUrl(shareExtra.imageUrl).setImageFile(shareExtra.imageFile);
        return builder.build();
    }

    /**
     * QQ target 2 is matched as QQ friend; QZone below uses 1 with the same content.
     */
    private ShareEntity buildQqFriendEntity() {
        ShareEntity.Builder builder = new ShareEntity.Builder();

        builder.setAppTarget(1).setQqTarget(2)// QQ 好友
                .setContentType(2).setUrl(String.format(shareUrlFormat, shareExtra.oid)).setTitle(shareExtra.title)
                .setSummary("跪了—小视频社区，无聊就来刷！").setImageUrl(shareExtra.imageUrl).setImageFile(shareExtra.imageFile);
        return builder.build();
    }

    private ShareEntity buildQqZoneEntity() {
        ShareEntity.Builder builder = new ShareEntity.Builder();

        builder.setAppTarget(1).setQqTarget(1)// QQ空间
                .setContentType(2).setUrl(String.format(shareUrlFormat, shareExtra.oid)).setTitle(shareExtra.title)
                .setSummary("跪了—小视频社区，无聊就来刷！").setImageUrl(shareExtra.imageUrl).setImageFile(shareExtra.imageFile);
        return builder.build();
    }

    /**
     * No WeChat or QQ target is set, so app target 3 alone identifies Weibo. The summary puts the
     * tagged slogan before the title.
     */
    private ShareEntity buildWeiboEntity() {
        ShareEntity.Builder builder = new ShareEntity.Builder();

        builder.setAppTarget(3)// 微博
                .setContentType(5).setUrl(String.format(shareUrlFormat, shareExtra.oid)).setTitle(shareExtra.title).setSummary("#跪了—小视频社区，无聊就来刷！#"+shareExtra.title)
                .setImageUrl(shareExtra.imageUrl).setImageFile(shareExtra.imageFile);
        return builder.build();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onShareResult(ShareEntity entity, ShareResult result) {
        super.onShareResult(entity, result);
        if (null != entity) {
            if (entity.getAppTarget() == 2) {// 微信
                if (entity.getWeixinTarget() == 0) {// 微信－好友
                    handleWeixinFriendResult(result);
                } else if (entity.getWeixinTarget() == 1) {// 微信 - 朋友圈
                    handleWeixinMomentsResult(result);
                }
            } else if (entity.getAppTarget() == 1) {// qq 空间／好友
                if (entity.getQqTarget() == 2) {// QQ-好友
                    handleQqFriendResult(result);
                } else if (entity.getQqTarget() == 1) {// qq空间
                    handleQqZoneResult(result);
                }
            } else if (entity.getAppTarget() == 3) {// weibo
                handleWeiboResult(result);
            }
        }
    }

    /**
     * Maps SUCCESS, CANCEL or FAIL to a toast and a ShareRspEvent tagged WEIXIN_HAOYOU. Posting
     * that event is what closes the activity. FAIL toasts include the SDK message. The four
     * handlers below follow this same pattern and differ only in source and texts.
     */
    private void handleWeixinFriendResult(ShareResult result) {
        if (null != result) {
            ShareRspEvent rspEvent = null;
            if (result.getResultCode() == ShareResult.ResultCode.SUCCESS) {
                rspEvent = new ShareRspEvent(ShareSource.WEIXIN_HAOYOU, ShareRspEvent.ResultCode.SUCCESS);
                ToastHelper.success("分享成功");
            } else if (result.getResultCode() == ShareResult.ResultCode.CANCEL) {
                ToastHelper.show("取消微信好友分享");
                rspEvent = new ShareRspEvent(ShareSource.WEIXIN_HAOYOU, ShareRspEvent.ResultCode.CANCEL);
            } else if (result.getResultCode() == ShareResult.ResultCode.FAIL) {
                ToastHelper.error("微信好友分享失败:" + result.getMessage());
                rspEvent = new ShareRspEvent(ShareSource.WEIXIN_HAOYOU, ShareRspEvent.ResultCode.FAIL);
            }

            EventBus.getDefault().post(rspEvent);
        }

    }

    /**
     * Same pattern as the WeChat friend handler, with source PENGYOUQUAN.
     */
    private void handleWeixinMomentsResult(ShareResult result) {
        if (null != result) {
            ShareRspEvent rspEvent = null;
            if (result.getResultCode() == ShareResult.ResultCode.SUCCESS) {
                rspEvent = new ShareRspEvent(ShareSource.PENGYOUQUAN, ShareRspEvent.ResultCode.SUCCESS);
                ToastHelper.success("分享成功");
            } else if (result.getResultCode() == ShareResult.ResultCode.CANCEL) {
                ToastHelper.show("取消朋友圈分享");
                rspEvent = new ShareRspEvent(ShareSource.PENGYOUQUAN, ShareRspEvent.ResultCode.CANCEL);
            } else if (result.getResultCode() == ShareResult.ResultCode.FAIL) {
                ToastHelper.error("朋友圈分享失败:" + result.getMessage());
                rspEvent = new ShareRspEvent(ShareSource.PENGYOUQUAN, ShareRspEvent.ResultCode.FAIL);
            }

            EventBus.getDefault().post(rspEvent);
        }

    }

    /**
     * Same pattern, with source WEIBO; here the event is built before the toast.
     */
    private void handleWeiboResult(ShareResult result) {
        if (null != result) {
            ShareRspEvent rspEvent = null;
            if (result.getResultCode() == ShareResult.ResultCode.SUCCESS) {
                rspEvent = new ShareRspEvent(ShareSource.WEIBO, ShareRspEvent.ResultCode.SUCCESS);
                ToastHelper.success("分享成功");
            } else if (result.getResultCode() == ShareResult.ResultCode.CANCEL) {
                rspEvent = new ShareRspEvent(ShareSource.WEIBO, ShareRspEvent.ResultCode.CANCEL);
                ToastHelper.show("取消微博分享");
            } else if (result.getResultCode() == ShareResult.ResultCode.FAIL) {
                rspEvent = new ShareRspEvent(ShareSource.WEIBO, ShareRspEvent.ResultCode.FAIL);
                ToastHelper.error("微博分享失败:" + result.getMessage());
            }

            EventBus.getDefault().post(rspEvent);
        }

    }

    /**
     * Same pattern, with source QQ_HAOYOU.
     */
    private void handleQqFriendResult(ShareResult result) {
        if (null != result) {
            ShareRspEvent rspEvent = null;
            if (result.getResultCode() == ShareResult.ResultCode.SUCCESS) {
                ToastHelper.success("分享成功");
                rspEvent = new ShareRspEvent(ShareSource.QQ_HAOYOU, ShareRspEvent.ResultCode.SUCCESS);
            } else if (result.getResultCode() == ShareResult.ResultCode.CANCEL) {
                ToastHelper.show("取消QQ好友分享");
                rspEvent = new ShareRspEvent(ShareSource.QQ_HAOYOU, ShareRspEvent.ResultCode.CANCEL);
            } else if (result.getResultCode() == ShareResult.ResultCode.FAIL) {
                ToastHelper.error("QQ好友分享失败:" + result.getMessage());
                rspEvent = new ShareRspEvent(ShareSource.QQ_HAOYOU, ShareRspEvent.ResultCode.FAIL);
            }

            EventBus.getDefault().post(rspEvent);
        }

    }

    /**
     * Same pattern, with source QQ_KONGJIAN.
     */
    private void handleQqZoneResult(ShareResult result) {
        if (null != result) {
            ShareRspEvent rspEvent = null;
            if (result.getResultCode() == ShareResult.ResultCode.SUCCESS) {
                rspEvent = new ShareRspEvent(ShareSource.QQ_KONGJIAN, ShareRspEvent.ResultCode.SUCCESS);
                ToastHelper.success("分享成功");
            } else if (result.getResultCode() == ShareResult.ResultCode.CANCEL) {
                ToastHelper.show("取消QQ空间分享");
                rspEvent = new ShareRspEvent(ShareSource.QQ_KONGJIAN, ShareRspEvent.ResultCode.CANCEL);
            } else if (result.getResultCode() == ShareResult.ResultCode.FAIL) {
                ToastHelper.error("QQ空间分享失败:" + result.getMessage());
                rspEvent = new ShareRspEvent(ShareSource.QQ_KONGJIAN, ShareRspEvent.ResultCode.FAIL);
            }

            EventBus.getDefault().post(rspEvent);
        }

    }

    /**
     * Runs on the main thread and finishes the activity for every result code. Any ShareRspEvent
     * posted while registered closes it, including ones posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResponse(ShareRspEvent rspEvent) {
        if (rspEvent.result == ShareRspEvent.ResultCode.SUCCESS) {
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean onShareItemClick(boolean append, ShareEntity entity) {
        // Codes sent to the server: WeChat friend 5, Moments 4, QQ friend 2, QZone 3, Weibo 1. An
        // unknown app target gives -1. A known app with an unknown sub-target, or a null entity,
        // leaves 0. Example: app target 1 with QQ target 1 gives 3.
        int platform = 0;
        if (null != entity) {
            // Posted for every non-null entity, before the platform code is chosen.
            EventBus.getDefault().post(new LongValueEvent(shareExtra.oid));
            System.out.println("platform------getAppTarget---->" + entity.getAppTarget());
            if (entity.getAppTarget() == 2) {// 微信
                if (entity.getWeixinTarget() == 0) {// 微信－好友
                    platform = 5;
                } else if (entity.getWeixinTarget() == 1) {// 微信 - 朋友圈
                    platform = 4;
                }
            } else if (entity.getAppTarget() == 1) {// qq 空间／好友
                if (entity.getQqTarget() == 2) {// QQ - 好友
                    platform = 2;
                } else if (entity.getQqTarget() == 1) {// qq空间
                    platform = 3;
                }
            } else if (entity.getAppTarget() == 3) {// weibo
                platform = 1;
            } else {
                platform = -1;
            }
        }
        // The report is sent even when entity is null, with platform 0. The base class result is
        // then returned unchanged.
        WupClient.create(new WupRequest[]{new InformVideoSharedRequest(shareExtra.oid, platform, shareExtra.shareType,
                shareExtra.shareSubType)}).execute(null);
        return super.onShareItemClick(append, entity);
    }
}
