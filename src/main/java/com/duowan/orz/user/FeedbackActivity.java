/*
 * Hosts the feedback SDK's fragment in content_fl. initActivity registers this activity with
 * FeedbackAPI, then hands the SDK a callback that commits the fragment into the layout. onDestroy
 * clears both the fragment and the activity from the SDK. With no network, a toast is shown and
 * the content area is swapped for a text view.
 */
package com.duowan.orz.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.NetUtils;

import java.util.concurrent.Callable;

public class FeedbackActivity extends BaseActivity {
    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_feedback_activity, false);
        // Registered before the fragment is requested, and cleared again in onDestroy.
        FeedbackAPI.activity = this;
        // Runs on every creation; replace swaps out any fragment restored on recreation, so only one feedback fragment is shown.
        {
            final FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            final Fragment fg = FeedbackAPI.getFeedbackFragment();
            // The transaction is built here but committed only inside the callable, when
            // FeedbackAPI invokes it.
            FeedbackAPI.setFeedbackFragment(new Callable() {
                @Override
                public Object call() throws Exception {
                    transaction.replace(R.id.content_fl, fg);
                    transaction.commit();
                    return null;
                }
            }, null);
        }

        NetUtils.NetType netType = NetUtils.getNetType();

        // The fragment setup above still runs; only its container is hidden and content_tv shown.
        if (netType == NetUtils.NetType.NULL) {
            ToastHelper.error("没有网络，请检查网络重试");
            findView(R.id.content_fl).setVisibility(View.GONE);
            findView(R.id.content_tv).setVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Left empty, so a new Intent leaves the current screen unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 忽略新的 Intent
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the SDK drops its fragment and activity references.
        FeedbackAPI.cleanFeedbackFragment();
        FeedbackAPI.cleanActivity();
    }

}
