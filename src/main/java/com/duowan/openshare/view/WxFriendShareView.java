/*
 * Share item for WeChat friends. The constructor reads WeChat's install state once from
 * ShareManager, disables the icon when WeChat is missing unless keepIconEnabled is set, and
 * installs a click interceptor. The interceptor shows a toast and returns true when WeChat is
 * missing; otherwise it calls onShareItemClickCallback with isView true and the current
 * shareEntity, then returns false. It shares its install check with the Moments view.
 */
package com.duowan.openshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bigger.share.ShareManager;
import com.bigger.share.ui.widget.BaseShareView;
import com.duowan.openshare.ResIds;
import com.duowan.openshare.util.AppContext;

public class WxFriendShareView extends BaseShareView {


    private boolean installed = false;
    private View iconView;

    public WxFriendShareView(Context context) {
        this(context, null);
    }

    public WxFriendShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WxFriendShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // updateInstallState needs the icon from getShareIconView, so it runs only after the
        // superclass constructor has finished.
        updateInstallState();

        setShareIconClickInterceptor(new ShareIconClickInterceptor() {
            @Override
            public boolean intercept() {
                if (!installed) {
                    AppContext.showToast("微信未安装");
                    return true;
                }
                // The null check lets this view be used without any item-click callback.
                if (onShareItemClickCallback != null) {
                    onShareItemClickCallback.onShareItemClick(true, shareEntity);
                }
                return false;
            }
        });

    }

    private void updateInstallState() {
        installed = ShareManager.getInstance().isWeixinInstalled();
        // Disabling depends on keepIconEnabled; when it is false the icon's enabled state follows
        // WeChat's install state.
        if (!keepIconEnabled) {
            getShareIconView().setEnabled(installed);
        }
    }


    @Override
    public int getLayoutId() {
        return ResIds.Layout.share_wx_friend_layout;
    }

    @Override
    public View getShareIconView() {
        // The lookup runs only while iconView is null; later calls return the cached reference.
        if (null == iconView) {
            iconView = findViewById(ResIds.Id.weixin_friend_iv);
        }
        return iconView;
    }
}
