/*
 * Shows the local cache size, lets the user clear the cache, and keeps the auto-download switch in
 * step with AppPrefs. initActivity finds the views. bindEvents attaches the clear row and the
 * switch to this activity and shows the stored switch value. loadData asks FileCacheManager for
 * the total size. Both cache callbacks post to the UI thread before they hide the loading
 * indicator and touch any view.
 */
package com.duowan.orz.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.FileCacheManager;
import com.duowan.orz.view.SwitchView;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;

import java.io.File;
import java.util.List;

/**
 * Settings screen showing the local cache size with a row that clears it, plus the auto-download
 * switch that is stored in AppPrefs.
 */
public class VideoSettingActivity extends BaseActivity implements View.OnClickListener, SwitchView.OnSwitchListener {
    private TextView cacheTextView;
    private SwitchView autoDownSwitch;
    private RelativeLayout cacheClearLayout;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.orz_video_setting_activity);
        actionBar.setTitle("视频设置");
        cacheTextView = (TextView) findView(R.id.video_setting_cache_tv);
        cacheClearLayout = (RelativeLayout) findView(R.id.cache_clear_rl);
        autoDownSwitch = (SwitchView) findView(R.id.auto_down_sv);
        return true;
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        cacheClearLayout.setOnClickListener(this);
        autoDownSwitch.setOnSwitchListener(this);
        // Shows the stored preference, so the switch matches AppPrefs when the screen opens.
        autoDownSwitch.setOn(AppPrefs.isAutoDownInWifi());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading("正在加载数据中...");
        FileCacheManager.computeCacheSize(new AsyncUtils.Callback2<List<File>, Long>() {
            @Override
            public void onResult(final List<File> files, final Long totalSize) {
                AsyncUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        cacheTextView.setText(FileCacheManager.formatSize(totalSize));
                        // A null file list together with a size of -1 marks a failed scan, which
                        // shows an error toast and resets the text to the formatted zero; any
                        // other result keeps the formatted total.
                        if (files == null && totalSize == -1) {
                            ToastHelper.error("获取本地缓存数据失败");
                            cacheTextView.setText(FileCacheManager.formatSize(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the clear row registers this listener, so any click starts clearing; the size text
     * drops to zero only when the callback reports success, and a failure leaves the old size on
     * screen.
     */
    @Override
    public void onClick(View view) {
        showLoading("清除中...");
        FileCacheManager.clearCache(new AsyncUtils.Callback2<List<File>, Boolean>() {
            @Override
            public void onResult(final List<File> list, final Boolean cleared) {
                AsyncUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (cleared) {
                            ToastHelper.success("缓存已清除");
                            cacheTextView.setText(FileCacheManager.formatSize(0));
                        } else {
                            ToastHelper.error("清除缓存失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSwitchChanged(SwitchView view, boolean on) {
        // Checks the view, so only the auto-download switch writes the WiFi auto-download
        // preference.
        if (view == autoDownSwitch) {
            AppPrefs.setAutoDownInWifi(on);
        }
    }
}
