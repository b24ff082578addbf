/*
 * Base screen for QQ and WeChat sign-in: subclasses call loginQq or loginWeixin and may override
 * getTargetType and getResultIntent to choose where a successful login leads. QQ answers through
 * qqAuthListener, fed from onActivityResult; WeChat answers through an EventBus WeiXinRspEvent,
 * whose code is exchanged with the server for an openId and access token. Both paths then call
 * LoginClient.loginThird; for a new user the platform profile is fetched and saved with
 * SetUserInfoRequest before submitLogin sends the final LoginRequest. The fields thirdLoginType,
 * userId, openId and accessToken carry state between these asynchronous steps, so submitLogin
 * relies on them being set first.
 */
package com.duowan.orz.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duowan.orz.Orz.LoginType;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.UserInfoSetRsp;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.Orz.WeixinAccessTokenRsp;
import com.duowan.orz.entity.WeiXinUserInfo;
import com.duowan.orz.event.WeiXinRspEvent;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.LoginRequest;
import com.duowan.orz.proto.SetUserInfoRequest;
import com.duowan.orz.proto.WeixinAccessTokenRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * QQ、微信第三方登录的基类
 */
public abstract class AbsThirdLoginActivity extends BaseActivity {
    /**
     * Created lazily by getTencent and reused by the QQ auth, profile and retry steps, since
     * UserInfo is built from the QQ token stored on this instance.
     */
    private Tencent tencent;
    /**
     * Holds the handle of the QQ loginThird call so onDestroy can cancel it.
     */
    private LoginClient.HttpTask loginHandle;

    /**
     * Set to QQ or WEIXIN just before loginThird; submitLogin maps it to a LoginType and its retry
     * branch uses it to pick which platform to ask for the profile again.
     */
    private LoginClient.ThirdLoginType thirdLoginType;
    /**
     * openId and accessToken are filled only on the WeChat path, where the profile fetch and its
     * retries need them.
     */
    private String openId;
    private String accessToken;
    /**
     * -1 until a successful loginThird supplies the server uid, which is then used for both the
     * profile save and the login request.
     */
    private long userId = -1;
    /**
     * Counts profile re-fetches after a -104 login result; submitLogin retries while it is at most
     * 3, so the values 0 through 3 allow four re-fetches and the fifth -104 ends in an error
     * toast.
     */
    private int retryCount = 0;

    // 这是QQ登陆的回调。在QQ授权后先登录，并根据情况而定是否需要注册
    private IUiListener qqAuthListener = new IUiListener() {
        // The openid and token are stored on the shared Tencent instance before the server login,
        // because qqUserInfoListener later builds UserInfo from getQQToken. A missing JSON field
        // throws into the catch, which hides the loading indicator and shows an error toast.
        public void onComplete(Object values) {
            // Parsing happens before showLoading, so a missing field reaches the catch while no
            // loading indicator is yet visible.
            Tencent tencent = getTencent();

            try {
                JSONObject obj = (JSONObject) values;
                String openid = obj.getString("openid");
                String acessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                tencent.setOpenId(openid);
                tencent.setAccessToken(acessToken, expires);

                // Set before loginThird so submitLogin, reached from either branch of the
                // callback, sends LoginType.QQ.
                thirdLoginType = LoginClient.ThirdLoginType.QQ;
                AbsThirdLoginActivity.this.showLoading("登录中...");
                loginHandle = LoginClient.getInstance().loginThird(LoginClient.ThirdLoginType.QQ, openid, acessToken, new AsyncUtils.ResultCallback<LoginClient.ThirdLoginResult>() {
                    @Override
                    public void onResult(LoginClient.ThirdLoginResult result) {
                        // Code 0 means the server accepted the QQ token; a new user goes through
                        // qqUserInfoListener to save a profile, and an existing user logs in
                        // directly.
                        if (result.code == 0) {
                            userId = result.uid;
                            if (result.isNewUser) {
                                UserInfo info = new UserInfo(getApplicationContext(), tencent.getQQToken());
                                info.getUserInfo(qqUserInfoListener);
                            } else {
                                submitLogin();
                            }
                        } else {
                            AbsThirdLoginActivity.this.hideLoading();
                            ToastHelper.error(String.format("QQ授权登录失败，请重试(1,%s)", result.code));
                        }
                    }
                });
            } catch (Exception e) {
                hideLoading();
                ToastHelper.show("QQ授权登录发生了错误");
                e.printStackTrace();
            }
        }

        // Errors and cancel only toast, since showLoading is called only inside onComplete.
        public void onError(UiError e) {
            ToastHelper.show("QQ授权登录发生了错误");
        }

        public void onCancel() {
            ToastHelper.show("QQ授权登录取消了");
        }
    };

    /**
     * Receives the QQ profile for a new user or for a -104 retry and saves it to the server; only
     * a successful save continues to submitLogin.
     */
    private IUiListener qqUserInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object value) {
            // Any answer that is not a JSONObject ends registration with error 4 and hides the
            // loading indicator.
            if (value == null || !(value instanceof JSONObject)) {
                hideLoading();
                ToastHelper.error("注册用户失败(4)");
                return;
            }

            try {
                JSONObject obj = (JSONObject) value;

                UserId id = LoginClient.getInstance().buildUserId(userId);

                UserBase baseProfile = new UserBase();
                baseProfile.uid = userId;
                baseProfile.loginMethod = 2;
                // nickname is required, so a missing key throws into the catch (error 3); the icon
                // prefers figureurl_qq_2, falls back to figureurl_qq_1 and stays unset when
                // neither exists.
                baseProfile.nickName = obj.getString("nickname");
                if (obj.has("figureurl_qq_2")) {
                    baseProfile.iconUrl = obj.getString("figureurl_qq_2");
                } else if (obj.has("figureurl_qq_1")) {
                    baseProfile.iconUrl = obj.getString("figureurl_qq_1");
                }
                baseProfile.type = 1;

                UserProfile profile = new UserProfile();
                profile.userBase = baseProfile;
                SetUserInfoRequest request = new SetUserInfoRequest(id, profile);
                requestData(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        int ret = response.getResultCode(SetUserInfoRequest.class);
                        UserInfoSetRsp rsp = (UserInfoSetRsp) response.getData(SetUserInfoRequest.class);
                        if (ret == 0) {
                            submitLogin();
                        } else if (ret == -1) {
                            if (rsp == null || TextFormats.isEmptyText(rsp.altNickName)) {
                                ToastHelper.error(String.format("注册用户失败(4, %s)", ret));
                            } else {
                                submitLogin();
                            }
                            hideLoading();
                        } else {
                            ToastHelper.error(String.format("注册用户失败(4, %s)", ret));
                            hideLoading();
                        }
                    }
                }, request);
            } catch (Exception e) {
                hideLoading();
                ToastHelper.error("注册用户失败(3)");
            }
        }

        @Override
        public void onError(UiError uiError) {
            hideLoading();
            ToastHelper.error("注册用户失败(1)");
        }

        @Override
        public void onCancel() {
            hideLoading();
            ToastHelper.error("注册用户失败(2)");
        }
    };

    // 获取微信用户信息回调
    private AsyncUtils.ResultCallback<WeiXinUserInfo> weixinUserInfoCallback = new AsyncUtils.ResultCallback<WeiXinUserInfo>() {
        @Override
        public void onResult(WeiXinUserInfo result) {
            if (result == null) {// 获取微信个人信息失败
                hideLoading();
                ToastHelper.error("注册用户失败(5)");
                return;
            }

            // Same profile save as the QQ path, but any non-zero result fails with error 6; there
            // is no altNickName fallback here.
            UserId id = LoginClient.getInstance().buildUserId(userId);

            final UserBase baseProfile = new UserBase();
            baseProfile.uid = userId;
            baseProfile.loginMethod = 3;
            baseProfile.nickName = result.nickname;
            baseProfile.iconUrl = result.headimgurl;
            baseProfile.type = 1;

            UserProfile profile = new UserProfile();
            profile.userBase = baseProfile;
            SetUserInfoRequest request = new SetUserInfoRequest(id, profile);
            requestData(new WupCallback() {
                @Override
                public void onResponse(WupResponse response) {
                    int ret = response.getResultCode(SetUserInfoRequest.class);
                    if (ret == 0) {
                        submitLogin();
                    } else {
                        hideLoading();
                        ToastHelper.error(String.format("注册用户失败(6, %s)", ret));
                    }
                }
            }, request);
        }
    };

    /**
     * Final step for both platforms: sends a LoginRequest for userId and routes the screen on the
     * result, so userId and thirdLoginType must already be set.
     */
    private void submitLogin() {
        UserId id = LoginClient.getInstance().buildUserId(this.userId);
        // Any value other than QQ, including null, is sent as WEIXIN.
        LoginRequest loginRequest = new LoginRequest(id, thirdLoginType == LoginClient.ThirdLoginType.QQ ? LoginType.QQ : LoginType.WEIXIN, true);
        requestData(new WupCallback() {
            @Override
            public void onResponse(WupResponse resp) {
                int ret = resp.getResultCode(LoginRequest.class);
                if (ret == 0) { // 登录成功
                    Intent intent = getResultIntent();
                    String targetType = getTargetType();
                    // getTargetType picks the exit: source returns RESULT_OK to the caller,
                    // destination starts getResultIntent when it is non-null, and anything else,
                    // including the default main, opens the home screen.
                    if ("source".equals(targetType)) {
                        setResult(RESULT_OK);
                    } else if ("destination".equals(targetType) && intent != null) {
                        startActivity(intent);
                    } else {
                        AppNavigator.openHome(AbsThirdLoginActivity.this);
                    }
                    finish();
                } else if (ret == -104 && retryCount <= 3) { // 重新获取一次用户数据
                    retryCount++;
                    if (thirdLoginType == LoginClient.ThirdLoginType.QQ) {
                        Tencent tencent = getTencent();
                        UserInfo info = new UserInfo(getApplicationContext(), tencent.getQQToken());
                        info.getUserInfo(qqUserInfoListener);
                    } else if (thirdLoginType == LoginClient.ThirdLoginType.WEIXIN) {
                        LoginClient.getInstance().getWeixinUserInfo(openId, accessToken, weixinUserInfoCallback);
                    }
                    return;
                } else {
                    ToastHelper.error(String.format("%s授权登录失败，请重试(2,%s)", (thirdLoginType == LoginClient.ThirdLoginType.QQ ? "QQ" : "微信"), ret));
                }

                hideLoading();
            }
        }, loginRequest);
    }

    /**
     * Subclasses call this first. The registration lets onWeixinAuthFinish receive the
     * WeiXinRspEvent; onDestroy undoes it.
     */
    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return true;
    }

    public <T extends View> T findView(int id, Class<T> clazz) {
        return findViewTyped(id, clazz);
    }

    /**
     * QQ登录: the QQ SDK answers through qqAuthListener.
     */
    protected void loginQq() {
        getTencent().login(this, "all", qqAuthListener);
    }

    /**
     * 微信登录: the helper sends the request, or says that WeChat is not installed. WeChat answers
     * through WXEntryActivity's WeiXinRspEvent, which this screen handles, so the helper stops
     * listening at once.
     */
    protected void loginWeixin() {
        ThirdPartyLoginHelper helper = new ThirdPartyLoginHelper(this);
        helper.loginWeixin();
        helper.release();
    }

    /**
     * The default main makes submitLogin open the home screen; subclasses return source or
     * destination to change that.
     */
    protected String getTargetType() {
        return "main";
    }

    /**
     * Read only for target type destination; a null intent there falls through to the home screen.
     */
    protected Intent getResultIntent() {
        return null;
    }

    /**
     * synchronized so concurrent callers share one lazily created instance, whose stored QQ token
     * the profile steps depend on.
     */
    private synchronized Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        return tencent;
    }

    /**
     * Delivered on the main thread. On SUCCESS, rsp.message is sent to the server to be swapped
     * for an openId and access token; FAIL, CANCEL and any other code only hide the loading
     * indicator, with a toast for the first two.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinAuthFinish(WeiXinRspEvent rsp) {
        switch (rsp.code) {
            case SUCCESS:
                requestData(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse resp) {
                        WeixinAccessTokenRsp weixinRsp = (WeixinAccessTokenRsp) resp.getData(WeixinAccessTokenRequest.class);
                        // Both openId and accessToken must be present; a null response or either
                        // value empty stops the login with a toast.
                        if (weixinRsp == null || TextUtils.isEmpty(weixinRsp.openId) || TextUtils.isEmpty(weixinRsp.accessToken)) {
                            ToastHelper.error("获取访问票据失败");
                            hideLoading();
                            return;
                        }
                        // Stored on the activity because the new-user profile fetch and any -104
                        // retries read them later.
                        AbsThirdLoginActivity.this.openId = weixinRsp.openId;
                        AbsThirdLoginActivity.this.accessToken = weixinRsp.accessToken;

                        AbsThirdLoginActivity.this.thirdLoginType = LoginClient.ThirdLoginType.WEIXIN;
                        AbsThirdLoginActivity.this.showLoading("登录中...");
                        LoginClient.getInstance().loginThird(LoginClient.ThirdLoginType.WEIXIN, AbsThirdLoginActivity.this.openId, AbsThirdLoginActivity.this.accessToken, new AsyncUtils.ResultCallback<LoginClient.ThirdLoginResult>() {
                            @Override
                            public void onResult(LoginClient.ThirdLoginResult result) {
                                if (result.code == 0) {
                                    AbsThirdLoginActivity.this.userId = result.uid;
                                    if (result.isNewUser) { // 需要获取用户信息，重新注册用户
                                        LoginClient.getInstance().getWeixinUserInfo(AbsThirdLoginActivity.this.openId, AbsThirdLoginActivity.this.accessToken, weixinUserInfoCallback);
                                    } else { // 直接登录
                                        submitLogin();
                                    }
                                } else {
                                    AbsThirdLoginActivity.this.hideLoading();
                                    ToastHelper.error(String.format("微信授权登录失败，请重试(1,%s)", result.code));
                                }
                            }
                        });
                    }
                }, new WeixinAccessTokenRequest(rsp.message));
                break;
            case FAIL:
                ToastHelper.show("拒绝微信授权登录");
                hideLoading();
                break;
            case CANCEL:
                ToastHelper.show("微信授权登录取消了");
                hideLoading();
                break;
            default:
                hideLoading();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Tencent SDK first so it can deliver a QQ login answer to
        // qqAuthListener; the request and result codes below trigger a second hand-off through
        // handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        // QQ登录请求的返回结果
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, qqAuthListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending QQ loginThird call so its callback does not run against a destroyed
        // screen; the unregister pairs with the register in initActivity.
        if (loginHandle != null) {
            loginHandle.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
