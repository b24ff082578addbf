/*
 * Web page screen that loads the "url" extra into an OrzWebView. It uses the "title" extra as the
 * bar title and replaces it with page titles as they arrive. The listener shows loading when a
 * page starts and hides it when the page finishes or times out. While alive, the activity is
 * registered on the default EventBus and reloads the current page on VideoIdFlagEvent and IdEvent.
 * The back key steps back through page history before closing.
 */
package com.duowan.orz.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.duowan.orz.R;
import com.duowan.orz.event.IdEvent;
import com.duowan.orz.event.VideoIdFlagEvent;
import com.duowan.orz.view.OrzWebView;
import com.duowan.orz.view.OrzWebView.WebViewListener;
import com.duowan.orz.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity {
    private OrzWebView mWebView;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.orz_web_activity);

        mWebView = (OrzWebView) findView(R.id.content_wv);
        mWebView.setWebviewListener(mListener);

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }

        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // An empty or missing url shows an error toast and returns false.
            mWebView.loadUrl(url);
            return true;
        } else {
            ToastHelper.error("跳转的地址无效");
            return false;
        }
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        // Registered here and unregistered in onDestroy; EventBus rejects a second registration of
        // the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first, so no event reaches reloadPage after mWebView is cleared.
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private WebViewListener mListener = new WebViewListener() {

        @Override
        public void onPageStarted2(String url) {
            showLoadingDefault();
        }

        @Override
        public void onPageFinished2(String url) {
            hideLoading();
        }

        @Override
        public void onReceivedTitle2(String title) {
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }

        @Override
        public void onTimeout() {
            hideLoading();
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled on key up and consumed in both branches: it goes back a page when
            // history allows and otherwise finishes.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(VideoIdFlagEvent e) {
        reloadPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(IdEvent e) {
        reloadPage();
    }

    /**
     * An empty or null current URL, as when nothing has loaded, causes no reload.
     */
    private void reloadPage() {
        String url = mWebView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }
}
