// Stand-in for the share library's BaseShareView (com.bigger.share.ui.widget): a share button
// that inflates its subclass's layout and, on a tap of its icon, hands its entity to the
// stand-in ShareManager unless the interceptor consumes the tap. No real post happens (see
// ShareManager).
package com.bigger.share.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bigger.share.ShareManager;
import com.bigger.share.entity.ShareEntity;

public abstract class BaseShareView extends FrameLayout {

    public interface OnShareItemClickCallback {
        boolean onShareItemClick(boolean isView, ShareEntity entity);
    }

    public interface ShareIconClickInterceptor {
        boolean intercept();
    }

    protected OnShareItemClickCallback onShareItemClickCallback;
    protected ShareEntity shareEntity;
    protected boolean keepIconEnabled;
    private ShareIconClickInterceptor shareIconClickInterceptor;

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public abstract int getLayoutId();

    public abstract View getShareIconView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getShareIconView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareIconClickInterceptor != null && shareIconClickInterceptor.intercept()) {
                    return;
                }
                ShareManager.getInstance().share(shareEntity);
            }
        });
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public void setOnShareItemClickCallback(OnShareItemClickCallback onShareItemClickCallback) {
        this.onShareItemClickCallback = onShareItemClickCallback;
    }

    public void setShareIconClickInterceptor(ShareIconClickInterceptor shareIconClickInterceptor) {
        this.shareIconClickInterceptor = shareIconClickInterceptor;
    }
}
