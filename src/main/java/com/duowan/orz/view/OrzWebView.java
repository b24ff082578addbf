/*
 * Configures a WebView for in-app pages and reports page events and load timeouts to one optional
 * WebViewListener. Every constructor applies the settings once, and the chrome and view clients
 * forward progress, titles, page starts and page finishes to the listener. Each page start arms a
 * one-shot Timer that posts TIMEOUT_MESSAGE to timeoutHandler, and each page finish cancels it, so
 * the handler reports only when a page stays under 100 percent for TIMEOUT_MILLIS.
 * shouldOverrideUrlLoading routes link clicks, and the loadUrl override adds identity headers to
 * the loads made through it.
 */
package com.duowan.orz.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.orz.login.LoginClient;
import com.duowan.orz.utils.AppNavigator;
import com.funbox.lang.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrzWebView extends WebView {

    /**
     * Subclasses must implement onPageStarted2 and onPageFinished2; the other callbacks default to
     * no-ops.
     */
    public abstract static class WebViewListener {
        public void onProgressChanged2(int newProgress) {
        }

        public void onReceivedTitle2(String title) {
        }

        public abstract void onPageStarted2(String url);

        public abstract void onPageFinished2(String url);

        public void onTimeout() {
        }
    }

    /**
     * TIMEOUT_MESSAGE is the what of the timer's message, which timeoutHandler matches.
     */
    public static long TIMEOUT_MILLIS = 60000;
    public static final int TIMEOUT_MESSAGE = 1;
    /**
     * Replaced on each startTimeout, because a cancelled Timer cannot schedule again.
     */
    private Timer timeoutTimer;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so the
     * toast and onTimeout run there even though the Timer fires on its own thread.
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_MESSAGE:
                    // 计时结束时加载进度还小于100，就认为加载超时
                    if (getProgress() < 100) {
                        System.out.println("-------加载超时------->");
                        ToastHelper.error("加载超时");
                        if (OrzWebView.this.listener != null) {
                            OrzWebView.this.listener.onTimeout();
                        }
                    }
                    break;
            }
        }
    };

    private WebViewListener listener;
    /**
     * Static, so one header map is shared by all instances.
     */
    private static Map<String, String> extraHeaders = null;

    public OrzWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public OrzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public OrzWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings(final Context context) {
        final WebSettings settings = getSettings();
        // If one setter throws, the setters after it in the block are skipped; the catch keeps the
        // failure from ending the constructor.
        if (settings != null) {
            try {
                settings.setDatabaseEnabled(true);
                settings.setBuiltInZoomControls(false);
                settings.setSupportZoom(false);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);

                settings.setDomStorageEnabled(true);
                settings.setJavaScriptEnabled(true);
                settings.setGeolocationEnabled(true);

                settings.setAllowFileAccess(false);
                settings.setSavePassword(false);

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 移除系统默认注入的 JavaScript 接口
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        setInitialScale(100);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Focus is requested once loading reaches 100 percent.
                if (newProgress == 100) {
                    requestFocus();
                }

                if (listener != null) {
                    listener.onProgressChanged2(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle2(title);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted2(url);
                }
                // Runs after the listener call. startTimeout cancels any earlier timer first, so a
                // chain of page starts keeps only the newest countdown.
                startTimeout();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished2(url);
                }
                // Because of this cancel, the timeout handler reports only loads that never reach
                // onPageFinished.
                cancelTimeout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true below, so the WebView never navigates on its own and one
                // of these branches decides the URL's fate. They are tried in order: the back-home
                // scheme, then AppNavigator schemes, then the fixed app URL, then host comparison.
                if ("sdklite://backhome".equals(url) && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else if (getContext() instanceof Activity &&
                        AppNavigator.tryOpenScheme((Activity) getContext(), url)) {
                    // 链接已由 AppNavigator 处理
                } else {
                    if ("guile://app.example".equals(url) && getContext() instanceof Activity) {
                        ToastHelper.show("已打开了应用");
                    } else if (isSameHost(view.getUrl(), url)) {
                        loadUrl(url);
                    } else {
                        // The direct super call skips the overridden loadUrl, so pages on other
                        // hosts get no token or uid headers.
                        OrzWebView.super.loadUrl(url);
                    }
                }
                return true;
            }

            // 加载失败，显示本地html
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This goes through the overridden loadUrl, so the local error page also loads
                // with the extra headers.
                loadUrl("file:///android_asset/web_error.html");
                requestFocus();
            }

            // 进度已到100时，资源加载也按页面加载完成通知
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d("WEBCLIENT", "onLoadResource");
                // Once progress is 100, every further resource load calls onPageFinished2 again,
                // so the listener may see it several times for one page.
                if (view.getProgress() == 100 && listener != null) {
                    listener.onPageFinished2(url);
                }
            }


        });

    }

    @Override
    public void loadUrl(String url) {
        // The headers are shared by every instance. The token and uid are refreshed on every load.
        if (extraHeaders == null) {
            extraHeaders = new HashMap<String, String>();
            // The user agent is captured on the first load only and then reused.
            extraHeaders.put("Dw-Ua", CommonUtils.getUserAgent());
        }
        extraHeaders.put("Dw-Token", LoginClient.getInstance().getCredit());
        extraHeaders.put("Dw-Uid", "" + LoginClient.getInstance().getUid());
        super.loadUrl(url, extraHeaders);
    }

    public void setWebviewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * Hosts are compared ignoring case. A relative target or a URL without a host has a null host
     * and returns false, as does a null current URL before any page has loaded.
     */
    private static boolean isSameHost(String currentUrl, String targetUrl) {
        if (currentUrl == null || targetUrl == null) {
            return false;
        }
        String currentHost = Uri.parse(currentUrl).getHost();
        String targetHost = Uri.parse(targetUrl).getHost();
        return currentHost != null && currentHost.equalsIgnoreCase(targetHost);
    }


    public void startTimeout() {
        try {
            // Clears any pending timer first, so at most one countdown is armed per view.
            cancelTimeout();
            final Timer timer = new Timer();
            timeoutTimer = timer;
            TimerTask timeoutTask = new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = TIMEOUT_MESSAGE;
                    timeoutHandler.sendMessage(msg);
                    // Uses the captured local timer, not the field, so the task ends its own Timer
                    // thread even if timeoutTimer has since been replaced.
                    timer.cancel();
                    timer.purge();
                }
            };
            timeoutTimer.schedule(timeoutTask, TIMEOUT_MILLIS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void cancelTimeout() {
        try {
            // The field is not cleared, but cancelling an already cancelled Timer has no effect,
            // so repeated calls are harmless.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
