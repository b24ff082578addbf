package com.duowan.orz.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.duowan.common.utils.CommUtils;
import com.duowan.common.utils.UpdateChecker;
import com.duowan.orz.R;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.view.LoadingDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.duowan.simpleuploader.UploaderHelper;

/**
 * Screen that shows the version, links to the update check and the user protocol, and uses the
 * logo for a hidden environment toggle (ten taps) and an upload trigger (long press).
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    private int clickCount = 0;
    private LoadingDialogHelper loadingDialog2;
    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        // Must come before anything that touches actionBar, because BaseActivity only assigns
        // actionBar inside setContentView.
        setContentView(R.layout.orz_about_activity);
        actionBar.setTitle("关于软件");

        String versionName = CommUtils.b();
        String env =   AppPrefs.isTestEnv() ? "D" : " ";
        findViewTyped(R.id.version_tv, TextView.class).setText("版本号" + env + versionName);

        loadingDialog2 = new LoadingDialogHelper(this);

        return true;
    }

    @Override
    public void bindEvents() {
        findView(R.id.check_new_version_rl).setOnClickListener(this);
        findView(R.id.user_protocol_rl).setOnClickListener(this);

        findView(R.id.app_logo_tv).setOnClickListener(this);
        findView(R.id.app_logo_tv).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_new_version_rl:
                UpdateChecker.checkUpdate(this, false);
                break;
            case R.id.user_protocol_rl:
                AppNavigator.openWebView(this, "http://protocol.example/userprotocol", "用户许可及服务协议");
                break;
            case R.id.app_logo_tv:
                // The counter goes back to zero after each toggle, so ten more taps are needed
                // to toggle the environment again.
                clickCount ++;
                // tapping the logo ten times switches the server environment
                if (clickCount >= 10) {
                    boolean isTest = AppPrefs.isTestEnv();
                    String s = isTest ? "正式环境" : "测试环境";
                    AppPrefs.setTestEnv( !isTest );
                    clickCount = 0;
                    ToastHelper.show("已经切换为" + s + "，重启生效");
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        UploaderHelper.startUpload(this);

        // Returning true consumes the long press, so the release does not fire onClick and
        // does not count as a logo tap.
        return true;
    }
}
