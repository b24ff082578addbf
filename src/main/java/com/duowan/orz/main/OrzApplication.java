/*
 * Sets up the app's shared services when the process starts: logging and preferences, the WUP
 * request client, push, image loading, sharing, feedback, file downloading and an activity
 * tracker. All of this runs only in the process whose name equals the package name, so other
 * processes of the app start without any of this state. The order in onCreate matters: AppPrefs
 * must be ready before initBaseComponents reads the debug flag, and initWup must install its
 * address provider and header interceptor before reportDeviceInfo sends the first WUP batch.
 * Fresco, sharing, feedback and the browse-history upload are queued on TaskExecutor instead of
 * running inline.
 */
package com.duowan.orz.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.bigger.share.ShareManager;
import com.bigger.share.config.QqShareConfig;
import com.bigger.share.config.ShareConfig;
import com.bigger.share.config.WeChatShareConfig;
import com.bigger.share.config.WeiboShareConfig;
import com.duowan.bi.bibaselib.util.android.AndroidUtil;
import com.duowan.common.CommonEnv;
import com.duowan.common.CommonSdk;
import com.duowan.common.app.AppInfoProvider;
import com.duowan.common.config.CommonConfigBuilder;
import com.duowan.common.courier.ActivityCourier;
import com.duowan.common.utils.CommUtils;
import com.duowan.common.utils.filecache.FileCacheUtil;
import com.duowan.dwpush.PushManager;
import com.duowan.env.EnvConfig;
import com.duowan.env.EnvSwitcher;
import com.duowan.filedownloadengine.DownloadController;
import com.duowan.filedownloadengine.core.DownloadTaskHelper;
import com.duowan.filedownloadengine.core.HttpClientHolder;
import com.duowan.openshare.util.AppContext;
import com.duowan.orz.Orz.VideoBrowseInfo;
import com.duowan.orz.R;
import com.duowan.orz.dao.DaoManager;
import com.duowan.orz.dao.entity.DbRecord;
import com.duowan.orz.danmaku.DanmakuFactory;
import com.duowan.orz.freedown.DownloadTaskManager;
import com.duowan.orz.proto.InformVideoBrowsedRequest;
import com.duowan.orz.proto.LaunchRequest;
import com.duowan.orz.proto.ReportEventRequest;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.ConnectBroadcastReceiver;
import com.duowan.orz.utils.DeviceInfo;
import com.duowan.orz.utils.RequestHeaders;
import com.duowan.orz.utils.ServerConfig;
import com.duowan.orz.utils.net.WupAddressProvider;
import com.duowan.orz.view.ToastHelper;
import com.duowan.simpleuploader.SimUploadManager;
import com.duowan.simpleuploader.UploadConfig;
import com.duowan.simpleuploader.UploadUrlProvider;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.funbox.lang.LangConfig;
import com.funbox.lang.net.Address.AddressManager;
import com.funbox.lang.net.Address.AddressType;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.utils.LangUtils;
import com.funbox.lang.utils.TaskExecutor;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.yy.hiidostatis.api.HiidoSDK;

import java.lang.ref.WeakReference;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OrzApplication extends Application {

    /**
     * Listens for connectivity changes from onCreate until onTerminate; stays null outside the
     * main process.
     */
    private ConnectBroadcastReceiver connectReceiver;
    /**
     * Created only in the main process, so getTopActivity, hasAliveActivity and hasVisibleActivity
     * throw a NullPointerException if called in another process or before onCreate.
     */
    private ActivityTracker activityTracker;
    @Override
    public void onCreate() {
        super.onCreate();
        // Every setup step sits behind this check; in any other process, onCreate does nothing
        // beyond super.onCreate.
        if (isMainProcess()) {
            BoxLog.setLevels(BoxLog.Level.DEBUG, BoxLog.Level.INFO, BoxLog.Level.INFO);
            // Set before the other helpers; initCommonModules later reads this context back
            // through getContext.
            com.funbox.lang.AppContext.setContext(this);
            ToastHelper.init(this);
            ActivityCourier.init(this);
            AppPrefs.init(this);
            LangUtils.init(this);
            DaoManager.getInstance().init(this); // 数据库

            // Reads AppPrefs.isDebugMode, so it must come after AppPrefs.init above.
            initBaseComponents();
            initEnvironment();
            initWup(); //wup
            initPush();
            // Only queues its work on TaskExecutor, so what it sets up, such as Fresco and
            // sharing, may not be ready when onCreate returns.
            initInBackground();
            // Sends through WupClient, so it must come after initWup has installed the address
            // provider and auth headers.
            reportDeviceInfo(); //上报设备信息
            activityTracker = new ActivityTracker();
            // Registering in Application.onCreate lets the tracker receive lifecycle callbacks for
            // every activity this process creates.
            registerActivityLifecycleCallbacks(activityTracker);

            // Registered at runtime for CONNECTIVITY_ACTION and unregistered in onTerminate.
            IntentFilter localIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connectReceiver  = new ConnectBroadcastReceiver();
            registerReceiver(connectReceiver, localIntentFilter);

            initFileDownloader();
            initDanmaku();
            ServiceManager.initServices();
        }
    }




    private void reportDeviceInfo() {
        // LaunchRequest and the device-info event go out together in one WupClient batch with a
        // null callback, so nothing here handles the reply.
        ReportEventRequest request = new ReportEventRequest("DeviceOptionalInfo", DeviceInfo.getDeviceInfo());
        WupClient.create(new WupRequest[]{new LaunchRequest(), request}).execute(null);
    }

    private void initInBackground() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // These steps run in order inside one task, so Fresco starts only after the common
                // modules and the uploader are configured.
                initCommonModules();
                initFresco();
                // Sharing is set up only when the process name equals the package name;
                // openshare's AppContext is set just before initShare reads it.
                if (getApplicationInfo().packageName.equals(AppContext.getProcessName(OrzApplication.this))) {
                    AppContext.setContext(OrzApplication.this);
                    initShare();

                }

                // reportBrowseInfo queues a further TaskExecutor task, so initFeedback does not
                // wait for the upload.
                reportBrowseInfo();
                initFeedback();
            }
        });
    }


    private void initFresco() {
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(com.facebook.common.logging.FLog.VERBOSE);
        // The disk cache sits in an "image" folder under the Fresco cache dir and is capped at 200
        // MB: 200 × 1024 × 1024 = 209,715,200 bytes, computed as a long through 200L.
        com.facebook.cache.disk.DiskCacheConfig diskConfig = com.facebook.cache.disk.DiskCacheConfig
                .newBuilder(getApplicationContext())
                .setBaseDirectoryPath(FileCacheUtil.getInstance().getCacheDir(FileCacheUtil.CacheFileType.FRESCO))
                .setBaseDirectoryName("image").setMaxCacheSize(200L * 1024 * 1024).build();

        // Downsampling is turned on, so Fresco can decode images at a reduced size.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this,  ImagePipelineConfig.newBuilder(this).setMainDiskCacheConfig(diskConfig).setDownsampleEnabled(true).build());
    }

    private void initPush() {
        // Push is given the activity to open and two logo resources, then prepared before it
        // registers.
        PushManager.init(this, getPackageName(), MainActivity.class.getName(), R.mipmap.orz_app_logo, R.mipmap.orz_app_logo_small);
        PushManager.prepare();

        // Registers only in the package-named process; if AndroidUtil reports the XIAOMI phone
        // type it uses registerMiPush with its id and key, and every other type uses register().
        if (getApplicationInfo().packageName.equals(AppContext.getProcessName(this))) {
            if (AndroidUtil.getPhoneType() == AndroidUtil.PhoneType.XIAOMI) {
                PushManager.registerMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
            } else {
                PushManager.register();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so the rest of startup can load
        // classes from secondary dex files.
        MultiDex.install(base);
    }

    private void initBaseComponents() {
        // One AppPrefs debug flag drives BoxLog, LangConfig debug and strict mode, and
        // CommonEnv.debug, so they all switch together.
        AppPrefs.applyDebugMode(AppPrefs.isDebugMode());
        BoxLog.setDebug(AppPrefs.isDebugMode());
        LangConfig.setDebug(AppPrefs.isDebugMode());
        LangConfig.setStrictMode(AppPrefs.isDebugMode());
        CommonEnv.debug = AppPrefs.isDebugMode();
        LangConfig.setAppName("Orz");
    }


    private void initWup() {
        // WupAddressProvider becomes the source of AddressType.WUP addresses.
        AddressManager.register(new WupAddressProvider(), AddressType.WUP);

        // Connects WupClient to AddressManager: getAddress reads the current WUP address, and
        // onError logs the failure and marks that url as failed for AddressType.WUP.
        WupClient.setAddressProvider(new WupClient.AddressProvider() {
            @Override
            public String getAddress() {
                String url = AddressManager.getAddress(AddressType.WUP).toString();
                BoxLog.debug("wup", "getAddress:" + url);
                return url;
            }

            @Override
            public void onError(String errorUrl, Throwable e) {
                BoxLog.error("wup", "onError:" + errorUrl + "  " + e.toString());
                AddressManager.markFailed(AddressType.WUP, errorUrl);
            }
        });

        // Requests built through WupClient get their auth headers from RequestHeaders.
        WupClient.setHeaderInterceptor(new WupClient.HeaderInterceptor() {
            @Override
            public void addHeaders(Request.Builder builder) {
                RequestHeaders.addAuthHeaders(builder);
            }
        });
    }

    private void initEnvironment() {
        // EnvSwitcher is enabled with logging on and does not start on the test server by default.
        EnvSwitcher.init(new EnvConfig() {
            @Override
            public Application getApplication() {
                return OrzApplication.this;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isLogEnabled() {
                return true;
            }

            @Override
            public boolean isTestServerDefault() {
                return false;
            }
        });
    }

    private void initCommonModules() {
        // 通用模块初始化
        CommonConfigBuilder commonBuilder = CommonConfigBuilder.create();
        // Reads the context set through com.funbox.lang.AppContext.setContext in onCreate, which
        // runs before this background task is queued.
        commonBuilder.context(com.funbox.lang.AppContext.getContext())
                .appInfo(new AppInfoProvider() {

            @Override
            public String getAppName() {
                return "Orz";
            }

            @Override
            public String getVersionUrl() {
                return ServerConfig.getServerBase() + "/version";
            }

            @Override
            public Class getMainActivityClass() {
                return MainActivity.class;
            }

            @Override
            public String getDeviceId() {
                // The device id is whatever HiidoSDK returns for the app context.
                return  HiidoSDK.a().a(com.funbox.lang.AppContext.getContext());
            }
        });
        CommonSdk.init(commonBuilder.build());
        UploadConfig.Builder uploadBuilder = UploadConfig.Builder.create();
        uploadBuilder.context(com.funbox.lang.AppContext.getContext())
                .urlProvider(new UploadUrlProvider() {
                    @Override
                    public String getUploadUrl() {
                        // Computed each time getUploadUrl is called: debug mode gives the server
                        // base plus "/fileupload", otherwise the base plus "/orz/fileupload".
                        if (AppPrefs.isDebugMode()) {
                            return ServerConfig.getServerBase() + "/fileupload";
                        }
                        return ServerConfig.getServerBase() + "/orz/fileupload";
                    }
                });
        SimUploadManager.getInstance().init(uploadBuilder.build());
    }

    private void initShare() {
        ShareConfig.Builder configFactory = ShareConfig.Builder.create();
        // Uses openshare's AppContext, which initInBackground sets just before calling this; QQ,
        // WeChat and Weibo each get their own config object.
        configFactory.context(AppContext.getContext()).qq(new QqShareConfig() {
            @Override
            public String getAppId() {
                return "YOUR_QQ_APP_ID";
            }

            @Override
            public String getTargetUrl() {
                return "www.baidu.com";
            }

            @Override
            public String getAppName() {
                return "Orz";
            }
        }).weChat(new WeChatShareConfig() {
            @Override
            public int getIconRes() {
                return R.mipmap.orz_app_logo;
            }

            @Override
            public String getAppId() {
                return "YOUR_WECHAT_APP_ID";
            }
        }).weibo(new WeiboShareConfig() {
            @Override
            public int getIconRes() {
                return R.mipmap.orz_app_logo;
            }

            @Override
            public String getAppKey() {
                return "YOUR_WEIBO_APP_KEY";
            }
        });
        ShareConfig config = configFactory.build();
        ShareManager.getInstance().init(config);

    }


    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on production devices, so this unregister runs
        // only in emulated process environments; the null check covers processes where no receiver
        // was registered.
        if (connectReceiver != null) {
            unregisterReceiver(connectReceiver);
        }
        super.onTerminate();
    }

    private boolean isMainProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        final String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Returns true only if the current pid appears under a process name equal to the package
        // name; a pid under another name, or no match at all, gives false.
        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    @Nullable
    public Activity getTopActivity() {
        // Delegates to the tracker registered in onCreate and may return null.
        return activityTracker.getTopActivity();
    }

    public boolean hasAliveActivity() {
        return activityTracker.hasAliveActivity();
    }

    public boolean hasVisibleActivity() {
        return activityTracker.hasVisibleActivity();
    }

    private void initFeedback() {

        // Feedback errors appear as a short toast showing the message.
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String errMsg, ErrorCode code) {
                Toast.makeText(context, "ErrMsg is: " + errMsg, Toast.LENGTH_SHORT).show();
            }
        });

        //添加自定义退出反馈会话回调
        FeedbackAPI.addLeaveCallback(new Callable(){
            @Override
            public Object call() throws Exception {
                android.util.Log.d("DemoApplication","custom leave callback");
                return null;
            }
        });

        //初始化
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");

        // Runs after FeedbackAPI.init, once the app key has been supplied.
        CommUtils.setupFeedback();
    }

    private void reportBrowseInfo() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads every stored DbRecord; a null or empty result sends nothing.
                List<DbRecord> browseItems = DaoManager.getInstance().getSchema().queryAll();
                if (browseItems != null && !browseItems.isEmpty()) {
                    ArrayList<VideoBrowseInfo> infos = new ArrayList<>();
                    // Each record becomes one VideoBrowseInfo with its oid, duration, browse time,
                    // deliver time and source, and all of them go in a single
                    // InformVideoBrowsedRequest with a null callback.
                    for (DbRecord item : browseItems) {
                        VideoBrowseInfo info = new VideoBrowseInfo();
                        info.oid = item.oid;
                        info.browseDuration = item.browseDuration;
                        info.browseTime = item.browseTime;
                        info.deliverTime = item.deliverTime;
                        info.deliverSource = item.deliverSource;
                        infos.add(info);
                    }
                    InformVideoBrowsedRequest request = new InformVideoBrowsedRequest(infos);
                    WupClient.create(new WupRequest[]{request}).execute(null);
                }
            }
        });
    }

    private void initFileDownloader() {
        System.err.println("---initFileDownloader-------------" + getApplicationContext());
        DownloadController.init(getApplicationContext(), new HttpClientHolder.ClientFactory() {
            @Override
            public OkHttpClient create() {
                OkHttpClient.Builder okHttpConfig = new OkHttpClient.Builder();
                // 60 * 1000 ms gives 60 s for both connect and read, and NO_PROXY makes downloads
                // connect directly, ignoring any system proxy.
                okHttpConfig.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
                okHttpConfig.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
                okHttpConfig.proxy(Proxy.NO_PROXY);
                return okHttpConfig.build();
            }
        });
        // API 23 (M) and up save to the VIDEO_SD_CACHE dir and older releases to the VIDEO dir;
        // that absolute path becomes the default save location.
        String defaultPath = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                FileCacheUtil.getInstance().getCacheDir(FileCacheUtil.CacheFileType.VIDEO_SD_CACHE).getAbsolutePath() :
                FileCacheUtil.getInstance().getCacheDir(FileCacheUtil.CacheFileType.VIDEO).getAbsolutePath();

        DownloadTaskHelper.setDefaultSavePath(defaultPath);
        // The download manager holds the application only through a WeakReference.
        DownloadTaskManager.getInstance().bindOwner(new WeakReference(this));


    }

    private void initDanmaku() {
        DanmakuFactory.init(this);
    }
}
