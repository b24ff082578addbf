/*
 * Presents a share panel of five platform share views and forwards each platform's result
 * callbacks to the ShareManager singleton. onCreate inflates the layout, looks up and wires the
 * views, then registers the activity as a ShareListener; onDestroy unregisters it, so registration
 * spans the activity's lifetime. Subclasses fill in content through the five setters, which need
 * onCreate to have run first. Weibo results arrive through onNewIntent and onResponse, and other
 * results through onActivityResult. Item clicks from every view reach one overridable
 * onShareItemClick.
 */
package com.duowan.openshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bigger.share.ShareListener;
import com.bigger.share.ShareManager;
import com.bigger.share.entity.ShareEntity;
import com.bigger.share.entity.ShareResult;
import com.bigger.share.ui.widget.BaseShareView;
import com.duowan.openshare.view.QQFriendShareView;
import com.duowan.openshare.view.QZoneShareView;
import com.duowan.openshare.view.WXMomentShareView;
import com.duowan.openshare.view.WbShareView;
import com.duowan.openshare.view.WxFriendShareView;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public abstract class AbsShareActivity extends Activity implements View.OnClickListener, ShareListener, IWeiboHandler.Response {

    /**
     * Tapping this view finishes the activity; it is looked up on the activity itself, while the
     * share views are looked up under rootLayout.
     */
    private View closeView;
    private LinearLayout rootLayout;
    private QQFriendShareView qqShare;
    private QZoneShareView qZoneShare;
    private WxFriendShareView wxFriendShare;
    private WXMomentShareView wxMomentShare;
    private WbShareView weiboShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.Layout.share_activity);
        initViews();
        ShareManager.getInstance().register(this); // 注册分享回调
    }

    private void initViews() {
        setContentView(ResIds.Layout.share_activity);
        // rootLayout must be found before the five share views because they are searched for
        // inside it; each cast throws ClassCastException if the layout declares a different view
        // type under that ID.
        rootLayout = (LinearLayout) findViewById(ResIds.Id.root_layout);
        closeView = findViewById(ResIds.Id.space_v);
        qqShare = (QQFriendShareView) rootLayout.findViewById(ResIds.Id.share_qq);
        qZoneShare = (QZoneShareView) rootLayout.findViewById(ResIds.Id.share_qzone);
        wxFriendShare = (WxFriendShareView) rootLayout.findViewById(ResIds.Id.share_wx);
        wxMomentShare = (WXMomentShareView) rootLayout.findViewById(ResIds.Id.share_moment);
        weiboShare = (WbShareView) rootLayout.findViewById(ResIds.Id.share_weibo);

        closeView.setOnClickListener(this);

        // All five views share one callback object, so a subclass sees clicks from every platform
        // through a single method.
        weiboShare.setOnShareItemClickCallback(itemClickCallback);
        qZoneShare.setOnShareItemClickCallback(itemClickCallback);
        wxFriendShare.setOnShareItemClickCallback(itemClickCallback);
        wxMomentShare.setOnShareItemClickCallback(itemClickCallback);
        qqShare.setOnShareItemClickCallback(itemClickCallback);
    }

    /**
     * As an instance field initializer this runs during construction, so it is already non-null
     * when initViews hands it to the views.
     */
    private BaseShareView.OnShareItemClickCallback itemClickCallback = new BaseShareView.OnShareItemClickCallback() {
        @Override
        public boolean onShareItemClick(boolean isView, ShareEntity entity) {
            // The views in this document ignore this return value when they call it from their
            // click interceptors.
            return AbsShareActivity.this.onShareItemClick(isView, entity);
        }
    };

    /**
     * These setters dereference the view fields, which stay null until initViews runs, so calling
     * one before onCreate throws NullPointerException.
     */
    public void setQqShareEntity(ShareEntity shareEntity) {
        qqShare.setShareEntity(shareEntity);
    }

    public void setQZoneShareEntity(ShareEntity shareEntity) {
        qZoneShare.setShareEntity(shareEntity);
    }

    public void setWxFriendShareEntity(ShareEntity shareEntity) {
        wxFriendShare.setShareEntity(shareEntity);
    }

    public void setWxMomentShareEntity(ShareEntity shareEntity) {
        wxMomentShare.setShareEntity(shareEntity);
    }

    public void setWeiboShareEntity(ShareEntity shareEntity) {
        weiboShare.setShareEntity(shareEntity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes this activity, which implements IWeiboHandler.Response, so the manager has a
        // handler for the Weibo result carried by the intent.
        ShareManager.getInstance().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 微博分享回调
        ShareManager.getInstance().onWeiboResponse(baseResponse);
    }

    @Override
    public void onShareResult(ShareEntity entity, ShareResult result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode|resultCode|data ====>" + requestCode + "|" + resultCode + "|" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results from platform screens started for a result are handed to the manager after the
        // framework's own handling.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pairs with register in onCreate.
        ShareManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Only closeView uses this activity as its click listener; the share views handle their
        // own icon taps.
        if (v == closeView) {
            finish();
        }
    }

    /**
     * Receives isView and the entity from the clicked share view; subclasses can override this to
     * react to a share tap.
     */
    protected boolean onShareItemClick(boolean isView, ShareEntity shareEntity) {
        //分享项点击时回调, 子类可重写, 默认返回true
        return true;
    }
}
