/*
 * Moves the platform's creation step into content view setup. onCreate calls initActivity, and the
 * setContentView variant it calls requests window features, runs super.onCreate, locks portrait
 * orientation, sets the content and, when a title bar is wanted, installs the custom title layout
 * and looks up actionBar. If initActivity returns true, bindEvents and then loadData run. If it
 * returns false, super.onCreate runs only when no setup did so, and the activity finishes. The
 * class also shares a lazily created loading dialog, network requests tagged with this activity's
 * hash code that are cancelled in onDestroy, and analytics resume and pause hooks.
 */
package com.duowan.orz.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.duowan.orz.R;
import com.duowan.orz.view.LoadingDialogHelper;
import com.duowan.orz.view.OrzActionbar;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * Subclasses cannot override onCreate. They implement initActivity instead, and it must call
 * exactly one setContentView variant, because that call is where super.onCreate runs on success. A
 * second call would run super.onCreate again.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Kept because super.onCreate runs inside the setup helpers, which are not passed the bundle.
     */
    private Bundle savedInstanceState;

    /**
     * Set at the start of onDestroy and returned by isDestroyed; the request wrappers check it so
     * that responses arriving after destruction are dropped.
     */
    private boolean destroyed = false;

    /**
     * Records whether a setup helper has already run super.onCreate, so the failure path in
     * onCreate does not run it a second time.
     */
    private boolean superCreated = false;

    /**
     * Null until a setup helper runs with hasActionBar true; after setupContentViewById(id, false)
     * it stays null, so subclasses without a title bar must not touch it.
     */
    protected OrzActionbar actionBar;

    /**
     * Return false to abort: the activity then finishes without bindEvents or loadData running.
     */
    public abstract boolean initActivity(Bundle savedInstanceState);

    /**
     * Runs only after initActivity returns true, so views looked up here already exist; runs
     * before loadData.
     */
    public void bindEvents() {
    }

    /**
     * Last step of a successful onCreate.
     */
    public void loadData() {
    }

    // super.onCreate is deferred until the content view is set up
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Stored before initActivity because the setContentView call inside initActivity reads it.
        this.savedInstanceState = savedInstanceState;
        if (initActivity(savedInstanceState)) {
            bindEvents();
            loadData();
        } else {
            // When initActivity fails before setting any content, super.onCreate has not run yet,
            // and Android requires it before onCreate returns, even when finishing.
            if (!superCreated) {
                super.onCreate(savedInstanceState);
                superCreated = true;
            }
            finish();
        }
    }

    @Override
    public void setContentView(View view) {
        // The View overload always takes the title-bar path.
        setupContentView(view, true);
    }

    /**
     * Window features must be requested before content is set, which is why the requests come
     * first here.
     */
    private void setupContentView(View view, boolean hasActionBar) {
        if (hasActionBar) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The AppCompat delegate tracks its own feature requests, so no title is requested there
        // as well, alongside the plain window request above.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs with the bundle saved by onCreate, after the feature requests.
        super.onCreate(savedInstanceState);
        superCreated = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.setContentView(view);
        if (hasActionBar) {
            // setFeatureInt fills the title area requested as FEATURE_CUSTOM_TITLE; only after
            // that can the action bar view be found.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.orz_actionbar_layout);

            actionBar = (OrzActionbar)findView(R.id.orz_actionbar);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setupContentViewById(layoutResID, true);
    }

    /**
     * Public so a subclass can choose no title bar, as GuideActivity does with false; the steps
     * and their order match setupContentView.
     */
    public void setupContentViewById(int layoutResID, boolean hasActionBar) {
        if (hasActionBar) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        superCreated = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.setContentView(layoutResID);
        if (hasActionBar) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.orz_actionbar_layout);

            actionBar = (OrzActionbar)findView(R.id.orz_actionbar);
        }
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setupContentViewWithParams(view, params, true);
    }

    /**
     * Same sequence as setupContentView, passing the layout params on to super.setContentView.
     */
    private void setupContentViewWithParams(View view, ViewGroup.LayoutParams params, boolean hasActionBar) {
        if (hasActionBar) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        superCreated = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.setContentView(view, params);
        if (hasActionBar) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.orz_actionbar_layout);

            actionBar = (OrzActionbar)findView(R.id.orz_actionbar);
        }
    }

    /**
     * Unchecked cast: T is inferred from the assignment target, so a wrong type fails with
     * ClassCastException where the result is used, not here.
     */
    public  <T extends View> T findView(int id) {
        return (T)findViewById(id);
    }

    /**
     * clazz is never read; it only fixes T for calls without an assignment, such as the chained
     * setText in AboutActivity.
     */
    public  <T extends View> T findViewTyped(int id, Class<T> clazz) {
        return (T)findViewById(id);
    }

    /**
     * Reports this class's own flag, set in onDestroy, rather than the platform's state.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Created on the first showLoading or showLoadingDefault call; dismissed and cleared in
     * onDestroy.
     */
    protected LoadingDialogHelper loadingDialog;

    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper(this);
        }

        loadingDialog.showMessage(text);
    }

    public void showLoadingDefault() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper(this);
        }

        loadingDialog.show();
    }

    /**
     * Does nothing if no loading call has been made yet.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request made through requestData or requestDataWithPolicy, since both tag
        // them with this same hash code.
        WupClient.cancel(this.hashCode());

        destroyed = true;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Uses network-only caching. The inner callback forwards a response only while the activity is
     * not destroyed, and a null callback is allowed.
     */
    public void requestData(final WupCallback callback, WupRequest... request) {
        WupClient.create(this.hashCode(), request)
                .execute(CachePolicy.ONLY_NET, new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        if (callback != null && !isDestroyed()) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

     /**
      * Same as requestData, but the caller chooses the cache policy.
      */
     public void requestDataWithPolicy(final WupCallback callback, CachePolicy policy, WupRequest... request) {
        WupClient.create(this.hashCode(), request)
                .execute(policy, new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        if (callback != null && !isDestroyed()) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
