/*
 * Settings screen that shows the local cache size, clears the cache, toggles the
 * auto-download-on-Wi-Fi preference, opens the feedback and about pages, and logs the user out.
 * initActivity inflates the layout and finds the views. bindEvents and loadData use those fields,
 * so they must run after it. loadData shows or hides the logout row and asks FileCacheManager for
 * the cache size. Each cache callback is posted with AsyncUtils.runOnMainThread before it touches
 * any view.
 */
package com.duowan.orz.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.user.FeedbackActivity;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.FileCacheManager;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.SwitchView;
import com.duowan.orz.view.SwitchView.OnSwitchListener;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.AsyncUtils.Callback2;

import java.io.File;
import java.util.List;

public class OrzUserSettingActivity extends BaseActivity implements View.OnClickListener, OnSwitchListener {
    private TextView cacheSizeText;
    private RelativeLayout cacheClearLayout;
    private SwitchView autoDownSwitch;
    private RelativeLayout aboutLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout logoutLayout;

    @Override
    public boolean initActivity(Bundle bundle) {
        setContentView(R.layout.orz_user_setting_activity);
        actionBar.setTitle("设置");
        cacheSizeText = (TextView)findView(R.id.video_setting_cache_tv);
        cacheClearLayout = (RelativeLayout) findView(R.id.cache_clear_rl);
        autoDownSwitch = (SwitchView) findView(R.id.auto_down_sv);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_rl);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_rl);
        logoutLayout = (RelativeLayout) findViewById(R.id.logout_rl);
        return true;
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        cacheClearLayout.setOnClickListener(this);
        autoDownSwitch.setOnSwitchListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // The switch state is set after its listener is attached, so any callback from setOn
        // writes back the value that was just read.
        autoDownSwitch.setOn(AppPrefs.isAutoDownInWifi());
    }

    @Override
    public void loadData() {
        super.loadData();
        updateLogoutVisibility();
        showLoading("正在加载数据中...");
        // The callback receives the cached files and their total size; a null list together with
        // size -1 marks a failed lookup.
        FileCacheManager.computeCacheSize(new Callback2<List<File>, Long>() {
            @Override
            public void onResult(final List<File> files, final Long size) {
                AsyncUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // On failure the -1 is formatted first and then overwritten with
                        // formatSize(0) just below.
                        cacheSizeText.setText(FileCacheManager.formatSize(size));
                        // Both conditions must hold to count as a failure; a null list with a real
                        // size, or -1 with a list, is shown as a normal size.
                        if (files == null && size == -1) {
                            ToastHelper.error("获取本地缓存数据失败");
                            cacheSizeText.setText(FileCacheManager.formatSize(0));
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the feedback and about rows set an intent; clearing the cache and logging out act
        // in place, so intent stays null and no activity is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.cache_clear_rl:
                clearCache();
                break;
            case R.id.feedback_rl:
                intent = new Intent(this, FeedbackActivity.class);
                break;
            case R.id.about_rl:
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.logout_rl:
                confirmLogout();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void clearCache() {
        showLoading("清除中...");
        // The second callback argument reports whether clearing succeeded.
        FileCacheManager.clearCache(new Callback2<List<File>, Boolean>() {
            @Override
            public void onResult(List<File> files, final Boolean success) {
                AsyncUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading indicator is always hidden; the size is reset only on success.
                        // The size is shown as zero without being recomputed.
                        hideLoading();
                        if (success) {
                            ToastHelper.success("缓存已清除");
                            cacheSizeText.setText(FileCacheManager.formatSize(0));
                        } else {
                            ToastHelper.error("清除缓存失败");
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onSwitchChanged(SwitchView v, boolean isOn) {
        if (v == autoDownSwitch) {
            // The preference is stored at once on each toggle; there is no separate save step.
            AppPrefs.setAutoDownInWifi(isOn);
        }
    }

    private void confirmLogout() {
        AlertDialogHelper alertDialog = new AlertDialogHelper(this);
        alertDialog.setTitle("确定退出登录？");
        alertDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only button index 0 starts the logout; any other index does nothing here.
                if (which == 0) {
                    // The callback gives a message and a success flag. On success, local logout()
                    // also runs and the screen closes. On failure, the message is shown as an
                    // error and the screen stays open.
                    LoginClient.getInstance().logoutWithCallback(new Callback2<String, Boolean>() {
                        @Override
                        public void onResult(String msg, Boolean success) {
                            if (success) {
                                ToastHelper.success(msg);
                                LoginClient.getInstance().logout();
                                finish();
                            } else {
                                ToastHelper.error(msg);
                            }
                        }
                    });
                }
            }
        });
        alertDialog.show();
    }

    /**
     * A uid of -1 is treated as no logged-in user, so the logout row is hidden.
     */
    private void updateLogoutVisibility() {
        if (LoginClient.getInstance().getUid() == -1) {
            logoutLayout.setVisibility(View.GONE);
        } else {
            logoutLayout.setVisibility(View.VISIBLE);
        }
    }
}
