/*
 * Full-screen entry screen for signing in. It offers phone sign-in, registration, QQ and WeChat
 * buttons and a skip option, and records a Umeng event when the screen opens and on each click. QQ
 * and WeChat sign-in use loginQq and loginWeixin inherited from AbsThirdLoginActivity, and the
 * other buttons navigate through AppNavigator or start RegisterStep1Activity.
 */
package com.duowan.orz.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.umeng.analytics.MobclickAgent;

public class LoginMainActivity extends AbsThirdLoginActivity implements View.OnClickListener {

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        // Base-class initialization runs before this screen sets its window flags and content
        // view.
        super.initActivity(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupContentViewById(R.layout.orz_login_main_activity, false);

        MobclickAgent.onEvent(this, "main_login_open");
        return true;
    }

    @Override
    public void bindEvents() {
        findView(R.id.login_tv, TextView.class).setOnClickListener(this);
        findView(R.id.register_tv, TextView.class).setOnClickListener(this);
        findView(R.id.login_qq_iv, ImageView.class).setOnClickListener(this);
        findView(R.id.login_mobile_iv, ImageView.class).setOnClickListener(this);
        findView(R.id.random_tv, TextView.class).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch performs its action first and then logs the matching analytics event.
        switch (view.getId()) {
            case R.id.login_tv:
                AppNavigator.openLoginMain(this);
                MobclickAgent.onEvent(this, "main_login_phone_click");
                break;

            case R.id.register_tv:
                startActivity(new Intent(this, RegisterStep1Activity.class));
                MobclickAgent.onEvent(this, "main_login_register_click");
                break;

            case R.id.login_qq_iv:
                loginQq();
                MobclickAgent.onEvent(this, "main_login_qq_click");
                break;

            // The login_mobile_iv view starts WeChat sign-in and is logged as a weixin click.
            case R.id.login_mobile_iv:
                loginWeixin();
                MobclickAgent.onEvent(this, "main_login_weixin_click");
                break;

            case R.id.random_tv:
                // Skipping opens home, records the skip in AppPrefs and finishes this screen so it
                // leaves the back stack.
                AppNavigator.openHome(this);
                AppPrefs.markLoginSkipped();
                finish();
                MobclickAgent.onEvent(this, "main_login_skip_click");
                break;
        }
    }
}
