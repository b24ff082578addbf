/*
 * Main screen that hosts two tabs, home and me, as fragments in content_fl, with a video curtain
 * overlay, a danmaku surface and an upload menu above them. onCreate builds the views and tab
 * list, registers for EventBus events and tab clicks, then selects the tab named by the "tab"
 * extra and starts auto login, the update check, free-video checks and push registration. Tab
 * switches show or hide fragments by tag, creating them on first use. Bus events on the main
 * thread toggle notice badges and pass posted videos to the home fragment. The back key closes
 * overlays first, then needs two presses within 1500 ms to kill the process.
 */
package com.duowan.orz.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.common.utils.CommUtils;
import com.duowan.common.utils.UpdateChecker;
import com.duowan.orz.R;
import com.duowan.orz.event.CountFlagEvent;
import com.duowan.orz.event.FlagEvent;
import com.duowan.orz.event.NetChangeEvent;
import com.duowan.orz.event.VideoProfileEvent;
import com.duowan.orz.freedown.FreeVideoChecker;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.upload.UploadAnimImageView;
import com.duowan.orz.upload.UploadMenuLayout;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.push.PushManager;
import com.duowan.orz.video.DanmakuStartListener;
import com.duowan.orz.video.DebugRelativeLayout;
import com.duowan.orz.video.FavorDanmakuSurfaceView;
import com.duowan.orz.video.ScreenSize;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.duowan.orz.view.AlertDialogHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Callback2 is the listener passed to autoLogin in loadData, which reports back through
 * onResult.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        DanmakuStartListener, AsyncUtils.Callback2<LoginClient.LoginResult, Boolean> {

    public DebugRelativeLayout mainLayout;
    public OrzVideoCurtainLayout curtainLayout;
    public FrameLayout contentLayout;
    public RelativeLayout tabLayout;

    /**
     * One bottom tab. The container carries the item as its tag so onClick can find it, and the
     * icon's selected state marks the current tab.
     */
    private static class TabItem {
        String tabId;
        View container;
        ImageView icon;
        ImageView indicator;
    }

    private UploadAnimImageView uploadButton;

    private UploadMenuLayout uploadMenu;

    /**
     * Filled in initViews in the order home, me; selectTab walks it in that order.
     */
    private List<TabItem> tabs = new ArrayList<>();

    /**
     * Zero until measured on the first window focus.
     */
    public int curtainHeight;
    /**
     * Time of the last back press that showed the exit toast; zero at start, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    private static int exitIntervalMs = 1500;

    private View noticeIcon;
    private View noticeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        bindEvents();
        loadData();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in bindEvents.
        EventBus.getDefault().unregister(this);
        curtainLayout.release();
        danmakuSurfaceView.release();
        super.onDestroy();
    }

    /**
     * Reads the icon state set by selectTab rather than fragment visibility.
     */
    private boolean isHomeTabSelected(){
        for (TabItem item: tabs){
            if("tab_home".equals(item.tabId) && item.icon.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Active means the home tab is selected and the curtain is not covering it.
     */
    private boolean isHomeTabActive(){
        return isHomeTabSelected() && !curtainLayout.isCurtainShown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The curtain's resume and pause are forwarded only while the home tab is selected.
        if (isHomeTabSelected()) {
            curtainLayout.onResume();
        }

        BoxLog.a("MainActivity","onResume notice count:" + ServiceManager.getNoticesManager().getUnreadCount());
        // The badge is only shown here; the matching hide happens in selectTab or on a
        // CountFlagEvent.
        if(ServiceManager.getNoticesManager().getUnreadCount() > 0 &&isHomeTabActive()) {
            showNoticeIcon();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ServiceManager.getHeadsetVolumeManager().checkWiredHeadset(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (isHomeTabSelected()) {
            curtainLayout.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are measured on first focus because the window is laid out by then. Once
        // curtainHeight is set, this block does not run again.
        if (hasFocus && curtainHeight == 0) {
            if (curtainHeight == 0) {
                Rect frame = new Rect();
                curtainLayout.getWindowVisibleDisplayFrame(frame);
                curtainHeight = frame.height();
                BoxLog.a("curtain", frame.toString() + "|" + curtainLayout + "|" + curtainLayout.getMeasuredHeight() +
                        "|" + curtainLayout.getHeight());
                curtainLayout.setCurtainHeight(curtainHeight);
            }

            // ScreenSize is static, so values measured once are kept for the rest of the process.
            if (ScreenSize.width == 0 || ScreenSize.height == 0) {
                Rect frame = new Rect();
                danmakuSurfaceView.getWindowVisibleDisplayFrame(frame);
                ScreenSize.width = frame.width();
                ScreenSize.height = frame.height();
            }
        }
    }

    private FavorDanmakuSurfaceView danmakuSurfaceView;

    public boolean initViews(Bundle savedInstanceState) {
        setContentView(R.layout.orz_main_layout);
        mainLayout = findView(R.id.main_activity);
        danmakuSurfaceView = findView(R.id.favor_danmaku_surface_view);

        curtainLayout = findView(R.id.video_curtain_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        contentLayout = findView(R.id.content_fl);

        tabLayout = findView(R.id.main_tab_rl);

        noticeIcon = findView(R.id.orz_main_tab_me_notice_iv);
        noticeLayout = findView(R.id.orz_main_tab_me_notice_fl);
        // Tab ids must match the fragment tags and the id checks in selectTab.
        TabItem tabHome = new TabItem();
        tabHome.tabId = "tab_home";
        tabHome.container = findView(R.id.main_tab_home_rl);
        tabHome.icon = findView(R.id.main_tab_home_iv);
        tabHome.indicator = findView(R.id.main_tab_home_indicator);
        tabs.add(tabHome);

        TabItem tabMe = new TabItem();
        tabMe.tabId = "tab_me";
        tabMe.container = findView(R.id.main_tab_me_rl);
        tabMe.icon = findView(R.id.main_tab_me_iv);
        tabMe.indicator = findView(R.id.main_tab_me_indicator);

        tabs.add(tabMe);

        // onDelayedInit runs 100 ms later on the main thread.
        AsyncUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedInit();
            }
        }, 100);

        // Posted so the scheme URL opens after onCreate has finished; onNewIntent opens it at once
        // instead.
        final String action = getIntent().getStringExtra("action");
        if (!TextUtils.isEmpty(action)) {
            AsyncUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppNavigator.openSchemeUrl(MainActivity.this, action);
                }
            }, 20);
        }

        initUpload();
        return true;
    }

    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * The tag is what lets onClick map a tapped container back to its TabItem.
     */
    public void bindEvents() {
        EventBus.getDefault().register(this);
        for (TabItem item : tabs) {
            item.container.setTag(item);
            item.container.setOnClickListener(this);
        }
    }

    public void loadData() {
        // A missing or empty extra means home; ids not in tabs fall back to home in selectTab.
        String tabId = getIntent().getStringExtra("tab");
        tabId = TextUtils.isEmpty(tabId) ? "tab_home" : tabId;
        selectTab(tabId);

        reportLocalDownloadNum();
        LoginClient.getInstance().autoLogin(this);

        // 启动时检测新版本
        UpdateChecker.checkUpdate(this, true);

        // Runs on every launch.
        FreeVideoChecker.getInstance().checkVideoProfilesIfWeekPassed();
        FreeVideoChecker.getInstance().startDeleteFreeVideoCheck();

        PushManager.register(this);
    }

    /**
     * A logged-out user who taps upload is sent to the login screen instead of the menu.
     */
    private void initUpload() {
        uploadButton = findView(R.id.main_tab_upload_iv);
        uploadMenu = findView(R.id.main_tab_upload_menu_rl);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginClient.getInstance().isLoggedIn()) {
                    uploadMenu.show();
                } else {
                    AppNavigator.openLoginMain(MainActivity.this);
                }
            }
        });
    }

    /**
     * Same tab selection as loadData, for an activity instance that is already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tabId = intent.getStringExtra("tab");
        tabId = TextUtils.isEmpty(tabId) ? "tab_home" : tabId;
        selectTab(tabId);

        String action = intent.getStringExtra("action");
        if (!TextUtils.isEmpty(action)) {
            AppNavigator.openSchemeUrl(this, action);
        }
    }

    /**
     * Unknown ids become tab_home. For example, if home already exists, selectTab("tab_me") hides
     * the home fragment, clears its icon, and adds a new MainTabMeFragment under tag "tab_me"; a
     * later selectTab("tab_home") shows the existing home fragment and hides the me fragment.
     */
    private void selectTab(String tabId) {
        boolean found = false;
        for (TabItem item : tabs) {
            if (item.tabId.equals(tabId)) {
                found = true;
                break;
            }
        }
        if (!found) {
            tabId = "tab_home";
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (TabItem item : tabs) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(item.tabId);
            if (item.tabId.equals(tabId)) {
                item.icon.setSelected(true);
                item.indicator.setSelected(true);
                if (frag == null) {
                    // Only the two known ids map to a fragment class; the tabs list holds just
                    // those two.
                    frag = "tab_home".equals(tabId) ? new MainTabHomeFragment() :
                            ("tab_me".equals(tabId) ? new MainTabMeFragment() : frag);
                    ft.add(R.id.content_fl, frag, tabId);
                } else {
                    ft.show(frag);
                }
            } else {
                item.icon.setSelected(false);
                item.indicator.setSelected(false);
                if (frag != null) {
                    ft.hide(frag);
                }
            }
        }
        // commit is asynchronous, so a fragment added here is not found by getHomeFragment until
        // the transaction executes.
        ft.commit();
        // Opening the me tab clears its notice icon.
        if ("tab_me".equals(tabId)) {
            hideNoticeIcon();
        }
    }

    @Override
    public void onResult(LoginClient.LoginResult loginResult, Boolean result) {
        if (!result && loginResult != null) {
            new AlertDialogHelper(this).setSingleButton(true)
                    .setMessage(loginResult.msg)
                    .setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // 去登录
                                AppNavigator.openLoginMain(MainActivity.this);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Null before the first transaction adding it has executed, or when it is detached.
     */
    private MainTabHomeFragment getHomeFragment() {
        MainTabHomeFragment homeFrag = ((MainTabHomeFragment) getSupportFragmentManager().findFragmentByTag("tab_home"));
        if (homeFrag == null || !homeFrag.isAdded()) {
            return null;
        }
        return homeFrag;
    }

    /**
     * Without a home fragment this returns false without calling super, so the activity's default
     * key-up handling does not run. Back is handled in order: hide the upload menu, swallow the
     * press while the media controller shows, close the curtain, then the double press. With a
     * toast at t=10000, a press at 11000 (1000 ≤ 1500) quits, but a press at 12000 (2000 > 1500)
     * shows the toast again and resets the timer.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        MainTabHomeFragment homeFragment = getHomeFragment();
        if (homeFragment == null) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (uploadMenu != null && uploadMenu.isShow()) {
                uploadMenu.hide();
                return true;
            } else if(curtainLayout.getMediaController().isShowing()) {
                return true;
            } else if (curtainLayout.isCurtainShown()) {
                curtainLayout.closeCurtain();
                return true;
            }

            long intervalMs = System.currentTimeMillis() - lastBackPressTime;
            if (intervalMs > exitIntervalMs) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "双击返回退出应用", Toast.LENGTH_LONG).show();
                return true;
            } else {
                quitApp();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clicks are ignored until the home fragment is added.
     */
    @Override
    public void onClick(View v) {
        MainTabHomeFragment homeFragment = getHomeFragment();
        if (homeFragment == null) {
            return;
        }

        if (v.getTag() instanceof TabItem) {
            TabItem item = (TabItem) v.getTag();
            // Tapping whichever tab is already selected calls onRetry on the home fragment.
            if (item.icon.isSelected()) {
                // 重复点选同一个tab
                homeFragment.onRetry();
            } else {
                // The curtain is closed before switching, so it does not stay over the other tab.
                curtainLayout.closeCurtain();
                selectTab(item.tabId);
            }
        }
    }

    private void onDelayedInit() {
    	AppPrefs.isFirstLaunch();
    }

    @Override
    public void startDanmaku() {
        danmakuSurfaceView.start(30,200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab_me");
        // Request code 1002 goes to the upload menu. Other results reach the me fragment only when
        // it is visible.
        if (uploadMenu != null && requestCode == 1002) {
            uploadMenu.handleActivityResult(requestCode, resultCode, data);
        }
        else if (fragment != null && fragment instanceof MainTabMeFragment && fragment.isVisible()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 网络状态改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkTypeChange(NetChangeEvent event) {
            // Only the free-video checker reacts to network changes here.
            FreeVideoChecker.getInstance().onNetworkChanged(event);
    }

    // 上报本地视频下载数量
    public void reportLocalDownloadNum() {
        // The stored count is read on the calling thread, then reported in the background with the
        // user id and CommUtils.f() as event attributes. The count is reset to 0 after the report
        // call, so each count is sent once.
        final int lastDownNum = AppPrefs.getLocalVideoOnceDownNum();
        System.out.println("---lastDownNum---"+lastDownNum);
        AsyncUtils.runInBackground(new Runnable() {
           @Override
            public void run() {
               Map<String, String> reportMap = new HashMap<>();
               reportMap.put("EventType", "CurrentDownNum");
               reportMap.put("EventUid", LoginClient.getInstance().getUid() + "");
               reportMap.put("EventGuid", CommUtils.f());
               MobclickAgent.onEventValue(MainActivity.this, "local_video_once_down_num", reportMap, lastDownNum);
               AppPrefs.setLocalVideoOnceDownNum(0);
           }
        });
    }


    /**
     * Kills this process at once, so onDestroy and the other lifecycle callbacks do not run.
     */
    private void quitApp() {

        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            BoxLog.a("MainActivity", "quitApp exception", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostVideoEvent(VideoProfileEvent event) {
        // If the home fragment is added but hidden, the home tab is selected before the video is
        // added. Without a home fragment the event is ignored.
        if (event != null) {
            MainTabHomeFragment homeFragment = getHomeFragment();
            if (homeFragment != null) {
                if (!homeFragment.isVisible()) {
                    selectTab("tab_home");
                }
                homeFragment.addPostedVideo(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNotifyMsgTips(CountFlagEvent event) {
        // CountFlagEvent toggles the icon, and FlagEvent toggles the layout; the two badges are
        // independent.
        BoxLog.a("MainActivity","onShowNotifyMsgTips event:" + event);
        if(event.enabled){
            showNoticeIcon();
        } else {
            hideNoticeIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNotifyMsgTipsFL(FlagEvent event) {
        if(event.enabled){
            showNoticeLayout();
        } else {
            hideNoticeLayout();
        }
    }

    private void showNoticeIcon() {
        noticeIcon.setVisibility(View.VISIBLE);
    }

    private void hideNoticeIcon() {
        noticeIcon.setVisibility(View.GONE);
    }

    private void showNoticeLayout() {
        noticeLayout.setVisibility(View.VISIBLE);
    }

    private void hideNoticeLayout() {
        noticeLayout.setVisibility(View.GONE);
    }
}
