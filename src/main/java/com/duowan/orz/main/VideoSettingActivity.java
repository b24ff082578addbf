package com.duowan.orz.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.utils.AppSettings;
import com.duowan.orz.utils.FileCacheManager;
import com.duowan.orz.view.SwitchView;
import com.duowan.orz.view.Toaster;
import com.funbox.lang.utils.TaskExecutor;

import java.io.File;
import java.util.List;

/**
 * Settings screen showing the local cache size with a row that clears it, plus the auto-download
 * switch that is stored in AppSettings.
 */
public class VideoSettingActivity extends BaseActivity implements View.OnClickListener, SwitchView.OnSwitchListener {
    private TextView cacheTextView;
    private SwitchView autoDownSwitch;
    private RelativeLayout cacheClearLayout;

    @Override
    public boolean initView(Bundle savedInstanceState) {
        setContentView(R.layout.orz_video_setting_activity);
        titleBar.setTitle("视频设置");
        cacheTextView = (TextView) findView(R.id.video_setting_cache_tv);
        cacheClearLayout = (RelativeLayout) findView(R.id.cache_clear_rl);
        autoDownSwitch = (SwitchView) findView(R.id.auto_down_sv);
        return true;
    }

    @Override
    public void initEvents() {
        super.initEvents();
        cacheClearLayout.setOnClickListener(this);
        autoDownSwitch.setOnSwitchListenser(this);
        // The switch starts from the stored auto-download value each time the screen opens.
        autoDownSwitch.setOn(AppSettings.isAutoDownload());
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading("正在加载数据中...");
        FileCacheManager.getCacheSize(new TaskExecutor.Callback<List<File>, Long>() {
            @Override
            public void onResult(final List<File> video, final Long totalSize) {
                // View changes are posted to the UI thread instead of being made inside the
                // callback.
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        cacheTextView.setText(FileCacheManager.formatSize(totalSize));
                        // A null list together with a size of -1 marks a failed lookup; after the
                        // error toast the text is reset to a zero size.
                        if (video == null && totalSize == -1) {
                            Toaster.showError("获取本地缓存数据失败");
                            cacheTextView.setText(FileCacheManager.formatSize(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the cache row is registered with this listener, so the clicked view is not checked.
     */
    @Override
    public void onClick(View view) {
        showLoading("清除中...");
        FileCacheManager.clearCache(new TaskExecutor.Callback<List<File>, Boolean>() {
            @Override
            public void onResult(final List<File> list, final Boolean cleared) {
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text drops to zero, and the success toast shows, only when the clear
                        // reports true.
                        if (cleared) {
                            hideLoading();
                            Toaster.showSuccess("缓存已清除");
                            cacheTextView.setText(FileCacheManager.formatSize(0));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onSwitchChanged(SwitchView view, boolean on) {
        // Only the auto-download switch is handled; changes from any other SwitchView are ignored.
        if (view == autoDownSwitch) {
            AppSettings.setAutoDownload(on);
        }
    }
}
