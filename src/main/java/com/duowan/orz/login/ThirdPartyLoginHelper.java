/*
 * Runs QQ and WeChat third-party sign-in from an Activity through to the app's own backend login.
 * QQ starts in loginQq and returns to qqListener. WeChat starts in loginWeixin and comes back as a
 * WeiXinRspEvent, which is exchanged for an openId and access token. Both paths call
 * LoginClient.loginThird; for new users they then fetch the platform profile and store it with
 * SetUserInfoRequest, and finally proceedAfterLogin sends LoginRequest. The fields thirdLoginType,
 * userId, openId and accessToken carry state between these callbacks, so each step depends on
 * earlier steps having set them. The constructor registers with EventBus, and release unregisters
 * and cancels the pending QQ login task.
 */
package com.duowan.orz.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.orz.Orz.LoginType;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.UserInfoSetRsp;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.Orz.WeixinAccessTokenRsp;
import com.duowan.orz.R;
import com.duowan.orz.entity.WeiXinUserInfo;
import com.duowan.orz.event.WeiXinRspEvent;
import com.duowan.orz.login.LoginClient.ThirdLoginType;
import com.duowan.orz.proto.SetUserInfoRequest;
import com.duowan.orz.proto.WeixinAccessTokenRequest;
import com.duowan.orz.proto.LoginRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.LoadingDialogHelper;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ThirdPartyLoginHelper {
    /**
     * Used for the Tencent and WeChat context, dialogs, setResult, navigation and finish, and its
     * isFinishing state decides whether network callbacks run at all.
     */
    private Activity activity;

    private LoadingDialogHelper progressDialog;
    private IWXAPI wxApi;
    /**
     * Set by loginQq, and by loginWeixin only when WeChat is installed; proceedAfterLogin maps QQ
     * to LoginType.QQ and any other value, including null, to LoginType.WEIXIN.
     */
    private LoginClient.ThirdLoginType thirdLoginType;
    /**
     * Stays -1 until a loginThird result with code 0 overwrites it; every UserId and UserBase
     * built later reads this value.
     */
    private long userId = -1L; //第三方登录时获取的userId

    private Tencent tencent; //QQ登录的句柄
    /**
     * Only the WeChat path assigns openId and accessToken; the -104 retry in proceedAfterLogin
     * reuses them to refetch the WeChat profile.
     */
    private String openId;
    private String accessToken;

    /**
     * Only the QQ path stores its task here, so release cancels a pending QQ loginThird but not a
     * WeChat one.
     */
    private LoginClient.HttpTask loginRequest;
    /**
     * Nothing shown resets this counter, so the retry budget is shared by every login attempt made
     * through one helper instance.
     */
    private int retryCount = 0;
    private LoginResultProvider callback;
    /**
     * With no callback set, getDefaultIntent returns null and getDefaultTarget returns "main", so
     * a successful login falls through to AppNavigator.openHome.
     */
    private Intent defaultIntent = null;
    private String defaultTarget = "main";

    public ThirdPartyLoginHelper(Activity activity) {
        super();
        this.activity = activity;
        // Without this registration onWeixinAuthFinish never receives WeChat results; release must
        // undo it.
        EventBus.getDefault().register(this);
    }

    public void setCallback(LoginResultProvider callback) {
        this.callback = callback;
    }

    public void setProgressDialog(LoadingDialogHelper progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * 向业务后台登录；成功后按目标返回结果或跳转页面，
     * 返回-104时重新获取第三方用户信息并重试
     */
    public void proceedAfterLogin() {
        UserId userIdentity = LoginClient.getInstance().buildUserId(userId);
        // userId must already come from a successful loginThird; before that it is -1.
        LoginRequest request = new LoginRequest(userIdentity, thirdLoginType == ThirdLoginType.QQ ? LoginType.QQ : LoginType.WEIXIN, true);

        sendRequest(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                int resultCode = response.getResultCode(LoginRequest.class);
                if (resultCode == 0) {
                    Intent intent = getDefaultIntent();
                    String target = getDefaultTarget();

                    // Targets "source" and "me" both report RESULT_OK, but only "me" keeps the
                    // activity open. For example, "destination" with a null intent opens home and
                    // then finishes.
                    if ("source".equals(target)) {
                        activity.setResult(Activity.RESULT_OK);
                    } else if ("destination".equals(target) && intent != null) {
                        activity.startActivity(intent);
                    } else if ("me".equals(target)) {
                        activity.setResult(Activity.RESULT_OK);
                    } else {
                        AppNavigator.openHome(activity);
                    }

                    if (!"me".equals(target)) {
                        activity.finish();
                    }
                } else if (resultCode == -104 && retryCount <= 3) {
                    retryCount++;
                    if (thirdLoginType == ThirdLoginType.QQ) {
                        Tencent tencent = getTencent();
                        UserInfo userInfo = new UserInfo(activity.getApplicationContext(), tencent.getQQToken());
                        userInfo.getUserInfo(qqUserInfoListener);
                    } else if (thirdLoginType == ThirdLoginType.WEIXIN) {
                        LoginClient.getInstance().getWeixinUserInfo(openId, accessToken, weixinUserInfoListener);
                    }
                } else {
                    ToastHelper
                            .error(String.format("%s授权登录失败，请重试(2,%s)",
                                    thirdLoginType == ThirdLoginType.QQ ? "QQ" : "微信",
                                    resultCode));
                }

                // Runs for every result code, including the retry branch, so the dialog is hidden
                // while the profile refetch is still in flight.
                hideProgress();
            }
        }, request);
    }

    /**
     * 获取QQ操作的句柄
     */
    public synchronized Tencent getTencent() {
        // Synchronized lazy creation gives one shared Tencent instance, which keeps the openId and
        // token set in qqListener for later getQQToken calls.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }

        return tencent;
    }

    /**
     * 微信登录
     */
    public void loginWeixin() {
        // Created and registered once, then reused for later WeChat logins.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", true);
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        }

        // thirdLoginType is only switched to WEIXIN when the request can actually be sent.
        if (wxApi.isWXAppInstalled()) {
            thirdLoginType = ThirdLoginType.WEIXIN;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // State combines a fixed prefix with the current time in milliseconds.
            req.state = "orz_" + System.currentTimeMillis();
            wxApi.sendReq(req);
        } else {
            new AlertDialogHelper(activity).setTitleRes(R.string.orz_uninstall_weixin).setSingleButton(true).setOkText("知道啦").show();
        }
    }

    /**
     * QQ登录
     */
    public void loginQq() {
        // Set before login so proceedAfterLogin later picks the QQ login type and retry path.
        thirdLoginType = ThirdLoginType.QQ;
        Tencent tencent = getTencent();
        // The result reaches qqListener only if the host Activity forwards onActivityResult to
        // this helper.
        tencent.login(activity, "all", qqListener);
    }

    /**
     * 调用腾讯QQ的接口完成了第三方登录，在以下代码中完成第二步：创建登录账号
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object value) {
            Tencent tencent = getTencent();
            try {
                // A non-JSONObject value throws ClassCastException, which the catch below turns
                // into the error toast.
                JSONObject json = (JSONObject) value;
                String openId = json.getString("openid");
                String accessToken = json.getString("access_token");
                // getString throws if any key is missing. The catch below then hides the dialog
                // and shows an error toast.
                String expiresIn = json.getString("expires_in");

                // Stored on the shared Tencent instance so the later UserInfo calls built from
                // getQQToken are authorized.
                tencent.setOpenId(openId);
                tencent.setAccessToken(accessToken, expiresIn);

                // 请求登录
                showProgress("登录中...");
                loginRequest = LoginClient.getInstance().loginThird(ThirdLoginType.QQ, openId, accessToken, new AsyncUtils.ResultCallback<LoginClient.ThirdLoginResult>() {
                    @Override
                    public void onResult(LoginClient.ThirdLoginResult result) {
                        // Code 0 yields the backend uid; new users first have their QQ profile
                        // uploaded, existing users go straight to proceedAfterLogin.
                        if (result.code == 0) {
                            userId = result.uid;
                            if (result.isNewUser) {
                                UserInfo userInfo = new UserInfo(activity.getApplicationContext(), tencent.getQQToken());
                                userInfo.getUserInfo(qqUserInfoListener);
                            } else {
                                proceedAfterLogin();
                            }
                        } else {
                            hideProgress();
                            ToastHelper.error(String.format("QQ授权登录失败，请重试(1,%s)", result.code));
                        }

                    }
                });
            } catch (Exception e) {
                hideProgress();
                ToastHelper.show("QQ授权登录发生了错误");
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError error) {
            // Only shows a toast; the progress dialog is not touched here or in onCancel.
            ToastHelper.show("QQ授权登录发生了错误");
        }

        @Override
        public void onCancel() {
            ToastHelper.show("QQ授权登录取消了");
        }
    };

    /**
     * 使用腾讯相关接口完成第三方登录剩余2个个步骤：
     * <ul>
     * <li>更新详细用户信息
     * <li>登录业务后台
     * </ul>
     */
    public IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object value) {
            // A null or non-JSON value skips registration and reports error 4.
            if (value != null && value instanceof JSONObject) {
                try {
                    JSONObject json = (JSONObject) value;
                    UserId userIdentity = LoginClient.getInstance().buildUserId(userId);
                    UserBase userBase = new UserBase();
                    userBase.uid = userId;
                    userBase.loginMethod = 2;
                    // A missing nickname throws JSONException, which ends in the "(3)" toast.
                    userBase.nickName = json.getString("nickname");
                    // Prefers figureurl_qq_2, then figureurl_qq_1. If neither is present,
                    // iconUrl is left unset.
                    if (json.has("figureurl_qq_2")) {
                        userBase.iconUrl = json.getString("figureurl_qq_2");
                    } else if (json.has("figureurl_qq_1")) {
                        userBase.iconUrl = json.getString("figureurl_qq_1");
                    }

                    // loginMethod and type are sent as fixed values; the WeChat listener uses
                    // loginMethod 3 with the same type.
                    userBase.type = 1;

                    UserProfile profile = new UserProfile();
                    profile.userBase = userBase;
                    SetUserInfoRequest changeInfo = new SetUserInfoRequest(userIdentity, profile);
                    sendRequest(new WupCallback() {
                        @Override
                        public void onResponse(WupResponse response) {
                            int resultCode = response.getResultCode(SetUserInfoRequest.class);
                            UserInfoSetRsp rsp = (UserInfoSetRsp) response.getData(SetUserInfoRequest.class);
                            if (resultCode == 0) {
                                proceedAfterLogin();
                            } else if (resultCode == -1) {
                                if (rsp != null && !TextFormats.isEmptyText(rsp.altNickName)) {
                                    proceedAfterLogin();
                                } else {
                                    ToastHelper.error(String.format("注册用户失败(4, %s)", resultCode));
                                }
                                hideProgress();
                            } else {
                                ToastHelper.error(String.format("注册用户失败(4, %s)", resultCode));
                                hideProgress();
                            }
                        }
                    }, changeInfo);
                } catch (Exception e) {
                    hideProgress();
                    ToastHelper.error("注册用户失败(3)");
                }
            } else {
                hideProgress();
                ToastHelper.error("注册用户失败(4)");
            }
        }

        @Override
        public void onError(UiError error) {
            hideProgress();
            ToastHelper.error("注册用户失败(1)");
        }

        @Override
        public void onCancel() {
            hideProgress();
            ToastHelper.error("注册用户失败(2)");
        }
    };

    /**
     * 微信登录之处理收到WeixinRspEvent事件；同接之前QQ登录流程完成登录动作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinAuthFinish(WeiXinRspEvent event) {
        // Driven by WeiXinRspEvent posted on the bus and delivered on the main thread; every
        // branch ends with the progress dialog hidden or handed to a later callback.
        switch (event.code) {
            case SUCCESS:// 授权成功，拿到了code，请求access_token过程
            {
                // event.message carries the authorization code, which the backend exchanges for
                // openId and accessToken.
                WeixinAccessTokenRequest request = new WeixinAccessTokenRequest(event.message);
                sendRequest(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        WeixinAccessTokenRsp tokenRsp = (WeixinAccessTokenRsp) response.getData(WeixinAccessTokenRequest.class);
                        // A missing response, openId or access token stops the flow here, before
                        // any shared field is overwritten.
                        if (tokenRsp == null || TextUtils.isEmpty(tokenRsp.openId) || TextUtils.isEmpty(tokenRsp.accessToken)) {
                            ToastHelper.error("获取访问票据失败");
                            hideProgress();
                        } else {
                            openId = tokenRsp.openId;
                            accessToken = tokenRsp.accessToken;
                            // The dialog appears only after the token exchange, so that first
                            // request runs without progress shown.
                            showProgress("登录中...");
                            // This task is not kept in loginRequest, so release cannot cancel it.
                            LoginClient.getInstance().loginThird(ThirdLoginType.WEIXIN, openId, accessToken, new AsyncUtils.ResultCallback<LoginClient.ThirdLoginResult>() {
                                @Override
                                public void onResult(LoginClient.ThirdLoginResult result) {
                                    if (result.code == 0) {
                                        userId = result.uid;
                                        if (result.isNewUser) {
                                            LoginClient.getInstance().getWeixinUserInfo(openId, accessToken, weixinUserInfoListener);
                                        } else {
                                            proceedAfterLogin();
                                        }
                                    } else {
                                        hideProgress();
                                        ToastHelper.error(String.format("微信授权登录失败，请重试(1,%s)", result.code));
                                    }

                                }
                            });

                        }
                    }
                }, request);
            }
                break;
            case FAIL: {
                ToastHelper.show("拒绝微信授权登录");
                hideProgress();
            }
                break;
            case CANCEL: {
                ToastHelper.show("微信授权登录取消了");
                hideProgress();
            }
                break;
            default: {
                hideProgress();
            }
                break;
        }
    }

    /**
     * Receives the WeChat profile for new users or -104 retries. A null profile reports error 5;
     * otherwise the nickname and avatar are uploaded. Unlike the QQ listener, any non-zero result,
     * including -1, fails with error 6.
     */
    public AsyncUtils.ResultCallback<WeiXinUserInfo> weixinUserInfoListener = new AsyncUtils.ResultCallback<WeiXinUserInfo>() {
        @Override
        public void onResult(WeiXinUserInfo userInfo) {
            if (userInfo == null) {
                hideProgress();
                ToastHelper.error("注册用户失败(5)");
            } else {
                UserId userIdentity = LoginClient.getInstance().buildUserId(userId);
                UserBase userBase = new UserBase();
                userBase.uid = userId;
                userBase.loginMethod = 3;
                userBase.nickName = userInfo.nickname;
                userBase.iconUrl = userInfo.headimgurl;

                userBase.type = 1;

                UserProfile profile = new UserProfile();
                profile.userBase = userBase;

                SetUserInfoRequest changeInfo = new SetUserInfoRequest(userIdentity, profile);
                sendRequest(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        int resultCode = response.getResultCode(SetUserInfoRequest.class);
                        if (resultCode == 0) {
                            proceedAfterLogin();
                        } else {
                            hideProgress();
                            ToastHelper.error(String.format("注册用户失败(6, %s)", resultCode));
                        }
                    }
                }, changeInfo);
            }
        }
    };

    /**
     * Must be called from the host Activity's onActivityResult for QQ login results to reach
     * qqListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to Tencent first; for this request and result code pair,
        // handleResultData also passes the data to qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, qqListener);
            }
        }
    }

    public void showProgress(String message) {
        // A dialog supplied through setProgressDialog is reused; otherwise one is created lazily
        // on first use.
        if (progressDialog == null) {
            progressDialog = new LoadingDialogHelper(activity);
        }
        progressDialog.showMessage(message);
    }

    public void hideProgress() {
        // Safe to call before any dialog exists, since nothing is shown then.
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    public void sendRequest(final WupCallback listener, WupRequest... requests) {
        // The helper's hashCode serves as the client id, and CachePolicy.ONLY_NET makes every
        // request go to the network instead of a cache.
        WupClient.create(hashCode(), requests).execute(CachePolicy.ONLY_NET, new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                // Responses arriving after the activity starts finishing are dropped, so no toast,
                // navigation or hideProgress follows them.
                if (listener != null && !activity.isFinishing()) {
                    listener.onResponse(response);
                }
            }
        });
    }

    public Intent getDefaultIntent() {
        // A set callback always wins, even when it returns null, over the defaults held in the
        // fields.
        return callback != null ? callback.getIntent() : defaultIntent;
    }

    public String getDefaultTarget() {
        return callback != null ? callback.getTarget() : defaultTarget;
    }

    /**
     * Call this when the host is destroyed; otherwise EventBus keeps a reference to this helper
     * and its Activity.
     */
    public void release() {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets the host choose the post-login target ("source", "destination", "me", or anything else
     * for home) and the Intent used with "destination".
     */
    public static interface LoginResultProvider {
        String getTarget();

        Intent getIntent();
    }
}
