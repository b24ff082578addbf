/*
 * Shows the guide screen without a title bar and, on click, opens login the first time for a
 * logged-out user or the home screen otherwise, then marks the guide shown and finishes.
 */
package com.duowan.orz.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.login.LoginMainActivity;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;

public class GuideActivity extends BaseActivity {
    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_guide_activity, false);
        return true;
    }

    public void onClick(View v) {
        // Login opens only when both hold: the guide has never been shown and nobody is logged in.
        if (!AppPrefs.isGuideShown() && !LoginClient.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, LoginMainActivity.class);
            startActivity(intent);
        } else {
            AppNavigator.openHome(this);
        }
        // Marked shown on either path, so later clicks go home.
        AppPrefs.setGuideShown();
        finish();
    }
}
