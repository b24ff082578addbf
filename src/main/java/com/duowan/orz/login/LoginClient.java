/*
 * Handles account-server work: phone registration, password reset, sign-in by password, credit or
 * a QQ or WeChat account, and sign-out. Tokens and credits come back from the server and are
 * stored in AppPrefs, keyed by uid. Each request method builds a JSON body from buildCommonParams
 * plus its own fields and wraps a call from postRequest in an HttpTask. It then runs the blocking
 * executeSync on AsyncUtils.runAsync and posts a LoginResult to the caller. A successful password
 * or credit sign-in then runs a WUP LoginRequest, whose result code replaces the HTTP one. The
 * singleton keeps server callback values between steps, so checkMobile must precede registerMobile
 * and getPasswordStrategy must precede modifyPassword.
 */
package com.duowan.orz.login;

import android.os.Build;
import android.text.TextUtils;

import com.duowan.common.utils.CommUtils;
import com.duowan.common.utils.IpUtils;
import com.duowan.orz.Orz.LoginType;
import com.duowan.orz.Orz.LogoutRsp;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.entity.WeiXinUserInfo;
import com.duowan.orz.event.IdEvent;
import com.duowan.orz.proto.LoginRequest;
import com.duowan.orz.proto.LogoutRequest;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.ServerConfig;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginClient {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly and returned by getInstance; the private constructor means this is the only
     * instance, so callbackToken, verifyCallback and the UserId cache are shared by every caller.
     */
    private static LoginClient INSTANCE = new LoginClient();

    //本地缓存登录的UserId
    private UserId cachedUserId;
    /**
     * Starts at -2, which differs from the logged-out value -1, so the first getUserId call for
     * uid -1 or any uid other than -2 builds a new UserId instead of reading cachedUserId while it
     * is still null.
     */
    private long cachedUid = -2;

    //regmobile/check返回的callback，注册时使用
    private String callbackToken;
    //modifypwd/getverifycode返回的callback，改密时使用
    private String verifyCallback;

    /**
     * Result passed to the callbacks. code stays -1 and msg stays empty when no server reply was
     * parsed, so -1 marks a request that failed before errcode was read; 0 is the success value
     * this class tests for.
     */
    public static class LoginResult {
        public int code = -1;
        public String msg = "";
        /**
         * Read from the reply by registerMobile and loginWithPassword, from uid in loginThird, and
         * copied from the argument by the credit logins.
         */
        public long uid;
        /**
         * Set only by loginWithPassword and loginWithCredit, from the jump_token field.
         */
        public String jumpToken;

        @Override
        public String toString() {
            return "code:" + code + " msg:" + msg + " uid:" + uid;
        }
    }

    /**
     * Returned by loginThird; isNewUser is true when the reply's uc_state is 0.
     */
    public static class ThirdLoginResult extends LoginResult {
        //是否是新注册用户
        public boolean isNewUser;

        @Override
        public String toString() {
            return "code:" + code + " msg:" + msg + " uid:" + uid + " isNewUser:" + isNewUser;
        }
    }

    /**
     * loginThird only sends requests for QQ and WEIXIN; WEIBO makes it return null without any
     * request.
     */
    public enum ThirdLoginType {
        QQ, WEIXIN, WEIBO;
    }


    private LoginClient() {
    }

    public static LoginClient getInstance() {
        return INSTANCE;
    }


    /**
     * Builds the URL as server base + "/login/" + path, so "user/login" becomes
     * <base>/login/user/login, and posts the params as a JSON body. The returned task is not
     * started; callers run executeSync on a background thread.
     */
    public HttpTask postRequest(String path, JSONObject params) {
        String url = ServerConfig.getServerBase() + "/login/" + path;
        RequestBody body = RequestBody.create(JSON_TYPE, params.toString());
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = WupClient.getHttpClient().newCall(request);
        return new HttpTask(call);
    }

    /**
     * Fields sent with every login request; each method adds its own keys to this object before
     * posting it.
     */
    private JSONObject buildCommonParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // context is the current time in milliseconds as a string, so each request carries a
            // different value.
            jsonObject.put("context", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("appid", ServerConfig.appId + "");
            jsonObject.put("device_name", Build.MODEL);
            jsonObject.put("device_id", Build.SERIAL);
            jsonObject.put("client_ip", IpUtils.getLocalIp());
            jsonObject.put("ver_str", CommUtils.getVersionName());
            jsonObject.put("terminal_type", 1);
            jsonObject.put("proto_ver", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 手机号预注册
     *
     * @return http request task
     */
    public HttpTask checkMobile(final String mobile, final AsyncUtils.ResultCallback<LoginResult> resultCallback) {
        // Sends the mobile number to regmobile/check and keeps the reply's callback in
        // callbackToken for the next registerMobile call; the result carries only code and msg.
        // Returns null if building the request throws, and then no callback is posted.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("mobile", mobile);
            task = postRequest("regmobile/check", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginResult fResult = new LoginResult();
                    try {
                        // Blocks until the reply arrives; a non-2xx status or a network error
                        // gives null, so the parsing below throws and the result keeps its
                        // defaults.
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        // callback is read before errmsg and errcode, so it is stored even if a
                        // later field is missing; a reply without callback leaves callbackToken
                        // unchanged and code at -1.
                        callbackToken = jsonObject.getString("callback");
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                    } catch (Exception ex) {
                    }
                    // cancel() sets this flag, so a task cancelled before its reply is parsed
                    // never reaches resultCallback.
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            // runAsync starts the runnable and returns the listener that cancel() notifies.
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            task = null;
        }

        return task;
    }

    /**
     * 带验证码注册uc
     *
     * @return http request task
     */
    public HttpTask registerMobile(final String mobile, final String password, final String verifyCode, final AsyncUtils.ResultCallback<LoginResult> resultCallback) {
        // Registers with the mobile number, the encrypted password, the SMS code and callbackToken
        // from the last checkMobile. If callbackToken is still null, org.json's put drops the
        // callback key from the body.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", CommUtils.encryptPassword(password));
            jsonObject.put("sms_code", verifyCode);
            jsonObject.put("callback", this.callbackToken);
            task = postRequest("regmobile/register", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginResult fResult = new LoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                        // uid is read before the code check; a reply without uid throws here,
                        // leaving msg and code as already read, uid 0 and nothing saved.
                        long uid = jsonObject.getLong("uid");
                        fResult.uid = uid;
                        // On success the access token, credit and mobile are saved under the new
                        // uid; this method does not set the logged uid or run a WUP login.
                        if (fResult.code == 0) {
                            //save token
                            AppPrefs.saveAccessToken(uid, jsonObject.getString("access_token"));
                            AppPrefs.saveCredit(uid, jsonObject.getString("credit"));
                            AppPrefs.saveLoginAccount(uid, mobile);
                        }
                    } catch (Exception ex) {
                    }
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            task = null;
        }

        return task;
    }


    /**
     * 获取改密策略，手机或用户名获取，成功后再获取验证码
     *
     * @return http request task
     */
    public HttpTask getPasswordStrategy(final String account, final AsyncUtils.ResultCallback<LoginResult> resultCallback) {
        // Runs two requests in a chain. getstrategy is sent with the account, and on errcode 0 the
        // same JSON object is reused, keeping the common fields, to request a verify code with the
        // returned callback and strategy 2. That second reply's callback goes into verifyCallback
        // for modifyPassword.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("user", account);
            task = postRequest("modifypwd/getstrategy", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    final LoginResult fResult = new LoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject responseJson = new JSONObject(response);
                        // callback is read before errcode, so a reply without it goes to the catch
                        // and posts the default -1 result.
                        String callback = responseJson.getString("callback");
                        if (responseJson.getInt("errcode") != 0) {
                            fResult.msg = "获取改密策略失败";
                            // A failed strategy step replaces the server message with fixed text
                            // and code 12456 and ends the chain.
                            fResult.code = 12456;
                            AsyncUtils.postResult(resultCallback, fResult);
                        } else {
                            //获取验证码
                            jsonObject.remove("user");
                            // "user" is removed and callback and strategy are added, so the verify
                            // request carries the common fields plus these two.
                            jsonObject.put("callback", callback);
                            jsonObject.put("strategy", 2);
                            final HttpTask verifyTask = postRequest("modifypwd/getverifycode", jsonObject);
                            Runnable runnable1 = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String response = verifyTask.executeSync();
                                        JSONObject jsonObject = new JSONObject(response);
                                        fResult.code = jsonObject.getInt("errcode");
                                        fResult.msg = jsonObject.getString("errmsg");
                                        verifyCallback = jsonObject.getString("callback");
                                    } catch (Exception ex) {
                                    }
                                    // Posts fResult, filled from the verify reply or left at its
                                    // defaults, without reading the cancelled flag; cancelling the
                                    // returned task reaches this step through task2's attachment
                                    // list instead.
                                    AsyncUtils.postResult(resultCallback, fResult);
                                }
                            };
                            verifyTask.setCancelListener(AsyncUtils.runAsync(runnable1));
                            // Attaching makes a later cancel() of the returned task also cancel
                            // verifyTask; if task2 is already cancelled, addAttachment cancels
                            // verifyTask at once.
                            task2.addAttachment(verifyTask);
                        }
                    } catch (Exception ex) {
                        // Only this exception path checks cancellation for the first step.
                        if (!task2.cancelled) {
                            AsyncUtils.postResult(resultCallback, fResult);
                        }
                    }
                }
            };
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            task = null;
        }

        return task;
    }


    /**
     * 修改密码
     *
     * @return http request task
     */
    public HttpTask modifyPassword(final String verifyCode, final String newPassword, final AsyncUtils.ResultCallback<LoginResult> resultCallback) {
        // Sends the verify code and the encrypted new password with verifyCallback from the last
        // getPasswordStrategy chain; strategy 2 matches the value used when the code was
        // requested. A null verifyCallback drops the callback key.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("callback", verifyCallback);
            jsonObject.put("strategy", 2);
            jsonObject.put("verifycode", verifyCode);
            jsonObject.put("password", CommUtils.encryptPassword(newPassword));
            task = postRequest("modifypwd/modify", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginResult fResult = new LoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                    } catch (Exception ex) {
                    }
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            task = null;
        }

        return task;
    }


    /**
     * 带密码登陆uc
     *
     * @return http request task
     */
    public HttpTask loginWithPassword(final String account, final String pwd, final AsyncUtils.ResultCallback resultCallback) {
        // Password login (type_login 0) in two stages: an HTTP user/login, then, on errcode 0, a
        // WUP LoginRequest for the returned uid. The callback receives the WUP result code, or the
        // HTTP code and message if the first stage fails.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("login_step", 1);
            jsonObject.put("type_login", 0);
            jsonObject.put("user", account);
            jsonObject.put("password", CommUtils.encryptPassword(pwd));
            task = postRequest("user/login", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginResult fResult = new LoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                        // jump_token and uid are read before the success test; a reply missing
                        // either throws, posting code and msg as read without saving tokens.
                        fResult.jumpToken = jsonObject.getString("jump_token");
                        long uid = jsonObject.getLong("uid");
                        System.out.println("result.msg : "+ fResult.code + "|" + fResult.msg);
                        fResult.uid = uid;
                        if (fResult.code == 0) {
                            //save token
                            AppPrefs.saveAccessToken(uid, jsonObject.getString("access_token"));
                            AppPrefs.saveCredit(uid, jsonObject.getString("credit"));
                            AppPrefs.saveLoginAccount(uid, account);
                            //wup login
                            WupClient tcpTask = WupClient.create(new WupRequest[]{new LoginRequest(buildUserId(uid), LoginType.PHONE, true)});
                            // Attached before execute() so that cancelling the task also stops
                            // this blocking WUP call.
                            task2.addAttachment(tcpTask);
                            // The WUP result code replaces the HTTP code and msg is cleared. If
                            // execute throws, the catch leaves code at the HTTP value 0.
                            fResult.code = tcpTask.execute().getResultCode(LoginRequest.class);
                            fResult.msg = "";
                        }
                    } catch (Exception ex) {
                    }
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }

        return task;
    }

    /**
     * 带密钥登录uc
     *
     * @param uid            UID
     * @param credit         credit
     * @return http request task
     */
    public HttpTask loginWithCredit(final long uid, final String credit, final AsyncUtils.ResultCallback<LoginResult> resultCallback) {
        // Credit login (type_login 1) with the stored uid and credit, followed by a WUP
        // LoginRequest of type PHONE with the flag false, unlike the password login's true. It
        // does not save a login account; autoLogin uses it for PHONE accounts.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("login_step", 1);
            jsonObject.put("type_login", 1);
            jsonObject.put("uid", uid);
            jsonObject.put("credit", credit);
            task = postRequest("user/login", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginResult fResult = new LoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                        fResult.jumpToken = jsonObject.getString("jump_token");
                        fResult.uid = uid;
                        if (fResult.code == 0) {
                            //save token
                            AppPrefs.saveAccessToken(uid, jsonObject.getString("access_token"));
                            // The credit from the reply replaces the stored one, so the next
                            // autoLogin sends this newer value.
                            AppPrefs.saveCredit(uid, jsonObject.getString("credit"));
                            //wup login
                            WupClient tcpTask = WupClient.create(new WupRequest[]{new LoginRequest(buildUserId(uid), LoginType.PHONE, false)});
                            task2.addAttachment(tcpTask);
                            fResult.code = tcpTask.execute().getResultCode(LoginRequest.class);
                            fResult.msg = "";
                        }
                    } catch (Exception ex) {
                    }
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            task = null;
        }

        return task;
    }


    /**
     * 第三方登录（QQ或微信）
     *
     * @return http request task
     */
    public HttpTask loginThird(ThirdLoginType loggedType, final String openId, String token, final AsyncUtils.ResultCallback<ThirdLoginResult> resultCallback) {
        // Exchanges a QQ or WeChat openid and token for a uid at 3rd/connect, saving the access
        // token, credit and openid under that uid. No WUP login runs here, unlike the password and
        // credit logins.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("third_openid", openId);
            jsonObject.put("third_token", token);
            // Each supported type sends its own third_sys name and app key; the else branch
            // returns null before any request is built.
            if (ThirdLoginType.QQ == loggedType) {
                jsonObject.put("third_sys", "qq");
                jsonObject.put("third_appkey", "YOUR_QQ_APP_ID");
            } else if (ThirdLoginType.WEIXIN == loggedType) {
                jsonObject.put("third_sys", "weixin");
                jsonObject.put("third_appkey", "YOUR_WEIXIN_APP_ID");
            } else {
                return task;
            }

            final HttpTask task2 = postRequest("3rd/connect", jsonObject);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ThirdLoginResult fResult = new ThirdLoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                        if (fResult.code == 0) {
                            // uc_state 0 is reported as a newly registered user.
                            fResult.isNewUser = jsonObject.getInt("uc_state") == 0;
                            long uid = fResult.uid = jsonObject.getLong("uid");
                            //save token
                            AppPrefs.saveAccessToken(uid, jsonObject.getString("access_token"));
                            AppPrefs.saveCredit(uid, jsonObject.getString("credit"));
                            AppPrefs.saveLoginOpenId(uid, openId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            // task is assigned only after the runnable is started, so any exception above leaves
            // the method returning null.
            task2.setCancelListener(AsyncUtils.runAsync(runnable));
            task = task2;
        } catch (Exception e) {

        }

        return task;
    }

    /**
     * Fetches the WeChat profile with an unmanaged OkHttp enqueue instead of an HttpTask, so the
     * caller cannot cancel it. The token and openid go in the query string. Gson maps the body
     * into WeiXinUserInfo without checking the HTTP status, and null is posted on network failure
     * or a parse error.
     */
    public void getWeixinUserInfo(String openId, String token, final AsyncUtils.ResultCallback<WeiXinUserInfo> callback) {
        String url = String.format(ServerConfig.getServerBase() + "/weixin/sns/userinfo?access_token=%s&openid=%s", token, openId);
        Request request = new Request.Builder().url(url).build();
        WupClient.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AsyncUtils.postResult(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        WeiXinUserInfo userInfo = gson.fromJson(json, WeiXinUserInfo.class);
                        AsyncUtils.postResult(callback, userInfo);
                    } catch (Exception e) {
                        // A read or Gson error posts null, the same result as onFailure.
                        AsyncUtils.postResult(callback, null);
                    }
                }
            }
        });
    }

    /**
     * 第三系统带密钥登录
     *
     * @param credit
     * @return http request task
     */
    public HttpTask loginThirdByCredit(final long uid, String credit, final AsyncUtils.ResultCallback<LoginResult> resultCallback) {
        // Credit login for third-party accounts. The WUP login uses the stored login method, QQ or WEIXIN.
        HttpTask task = null;
        try {
            final JSONObject jsonObject = buildCommonParams();
            jsonObject.put("login_step", 1);
            jsonObject.put("type_login", 1);
            jsonObject.put("uid", uid);
            jsonObject.put("credit", credit);
            // Same body fields as loginWithCredit, sent to 3rd/connectbycredit; uid in the result
            // comes from the argument.
            task = postRequest("3rd/connectbycredit", jsonObject);
            final HttpTask task2 = task;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LoginResult fResult = new LoginResult();
                    try {
                        String response = task2.executeSync();
                        JSONObject jsonObject = new JSONObject(response);
                        fResult.msg = jsonObject.getString("errmsg");
                        fResult.code = jsonObject.getInt("errcode");
                        fResult.uid = uid;
                        if (fResult.code == 0) {
                            //save token
                            AppPrefs.saveAccessToken(uid, jsonObject.getString("access_token"));
                            AppPrefs.saveCredit(uid, jsonObject.getString("credit"));
                            //wup login
                            WupClient tcpTask = WupClient.create(new WupRequest[]{new LoginRequest(buildUserId(uid), AppPrefs.loadLoginMethod(uid) == LoginType.QQ.getValue() ? LoginType.QQ : LoginType.WEIXIN, false)});
                            task2.addAttachment(tcpTask);
                            fResult.code = tcpTask.execute().getResultCode(LoginRequest.class);
                            fResult.msg = "";
                        }
                    } catch (Exception e) {
                    }
                    if (!task2.cancelled) {
                        AsyncUtils.postResult(resultCallback, fResult);
                    }
                }
            };
            task.setCancelListener(AsyncUtils.runAsync(runnable));
        } catch (Exception e) {
            task = null;
        }

        return task;
    }


    /**
     * 自动登录
     *
     * @param resultCallback
     */
    public void autoLogin(final AsyncUtils.Callback2<LoginResult, Boolean> resultCallback) {
        // Only the five codes below set a tip. A result with any other code, success included, is
        // not forwarded to resultCallback.
        AsyncUtils.ResultCallback<LoginResult> callback = new AsyncUtils.ResultCallback<LoginResult>() {
            @Override
            public void onResult(LoginResult result) {
                String tip = null;
                switch (result.code) {

                    case 1180010:
                        tip = "帐号被临时冻结";
                        break;

                    case 1180011:
                        tip = "帐号被锁定";
                        break;

                    case 1180012:
                        tip = "帐号违规被封禁";
                        break;

                    case 1180005:
                        tip = "登录凭证已过期，请重新登陆";
                        break;

                    case 1180006:
                        tip = "登录票据已失效，请重新登陆";
                        break;
                }

                if (!TextUtils.isEmpty(tip)) {
                    result.msg = tip;
                    // The logged uid is cleared before the event is posted, so subscribers that
                    // read AppPrefs see the logged-out state; the event carries the uid whose
                    // login failed.
                    AppPrefs.setLoggedUid(-1);
                    EventBus.getDefault().post(new IdEvent(result.uid));
                    // Called directly rather than through postResult, on the thread that delivered
                    // this callback.
                    resultCallback.onResult(result, false);
                    // A remote logout with no callback; its outcome is ignored.
                    logoutRemote(null);
                }

            }
        };
        // Nothing runs when no uid is stored. With a stored credit, login goes by the saved
        // method; with an empty credit the uid is cleared with no request and no callback.
        long uid = AppPrefs.getLoggedUid();
        if (uid != -1) {
            int loginMethod = AppPrefs.loadLoginMethod(uid);
            String credit = AppPrefs.loadCredit(uid);
            if (!TextUtils.isEmpty(credit)) {
                // Example: a stored method equal to PHONE's value uses loginWithCredit; QQ or any
                // other value uses loginThirdByCredit.
                if (loginMethod == LoginType.PHONE.getValue()) {
                    loginWithCredit(uid, credit, callback);
                } else {
                    loginThirdByCredit(uid, credit, callback);
                }
            } else {
                AppPrefs.setLoggedUid(-1);
            }
        }
    }

    /**
     * 获取UserId
     *
     * @return userId
     */
    public synchronized UserId getUserId() {
        // Cached per logged uid and access token, so a new UserId is built when either changes.
        // For uid -1, uid and token are left unset.
        long uid = AppPrefs.getLoggedUid();
        UserId userId;
        // cachedUserId is not null here, because cachedUid equals a stored uid only after the else
        // branch has set both. Example: once loginWithCredit saves a new token for the same uid,
        // the tokens differ and a new UserId is built.
        if (uid == cachedUid && (uid == -1 || TextUtils.equals(cachedUserId.token, AppPrefs.getAccessToken(uid)))) {
            userId = cachedUserId;
        } else {
            cachedUid = uid;
            userId = new UserId();
            if (uid != -1) {
                userId.uid = uid;
                userId.token = AppPrefs.getAccessToken(uid);
            }
            userId.guid = CommUtils.getDeviceId();
            userId.boxUa = CommUtils.getClientInfo();
            userId.tokenType = 1;

            // Read and written only inside this synchronized method, so callers on different
            // threads see a consistent uid and UserId pair.
            cachedUserId = userId;
        }

        return userId;
    }

    /**
     * Builds an uncached UserId for the given uid rather than the logged one; the WUP logins use
     * it with the uid just returned by the server.
     */
    public UserId buildUserId(long uid) {
        UserId userId = new UserId();
        userId.uid = uid;
        userId.token = AppPrefs.getAccessToken(uid);
        userId.guid = CommUtils.getDeviceId();
        userId.boxUa = CommUtils.getClientInfo();
        userId.tokenType = 1;

        return userId;
    }

    /**
     * 获取UserProfile
     *
     * @return userProfile
     */
    public UserProfile getUserProfile() {
        // Uses the logged uid, which is -1 when logged out, so the profile is whatever AppPrefs
        // returns for -1.
        long uid = getUid();
        return AppPrefs.loadUserProfile(uid);
    }

    public boolean isLoggedIn() {
        // -1 is the logged-out marker used throughout this class.
        return AppPrefs.getLoggedUid() != -1;
    }

    public long getUid() {
        return AppPrefs.getLoggedUid();
    }

    public String getAccessToken() {
        // Token stored for the logged uid; the lookup uses -1 when logged out.
        return AppPrefs.getAccessToken(AppPrefs.getLoggedUid());
    }

    /**
     * The credit that the sign-in server gave the logged uid, as stored for autoLogin; empty when
     * logged out.
     */
    public String getCredit() {
        return AppPrefs.loadCredit(AppPrefs.getLoggedUid());
    }

    /**
     * Local logout only: clears the logged uid and posts an IdEvent with the previous uid, without
     * any server request. It does nothing when already logged out.
     */
    public void logout() {
        long oldUid = AppPrefs.getLoggedUid();
        if (oldUid != -1) {
            AppPrefs.setLoggedUid(-1);
            EventBus.getDefault().post(new IdEvent(oldUid));
        }
    }

    /**
     * Remote logout only: it leaves the stored uid in place, and when logged out it sends nothing
     * and never calls the callback.
     */
    public void logoutWithCallback(AsyncUtils.Callback2<String, Boolean> callback) {
        long oldUid = AppPrefs.getLoggedUid();
        if (oldUid != -1) {
            logoutRemote(callback);
        }
    }


    /**
     * Sends a WUP LogoutRequest and maps the outcome to a message. A non-negative result code
     * means success, and a negative one gives the server's msg if it is non-empty, else a generic
     * failure. A missing network and other response codes get their own messages. A null callback
     * is allowed and skips every message.
     */
    private void logoutRemote(final AsyncUtils.Callback2<String, Boolean> callback) {
        LogoutRequest logoutRequest = new LogoutRequest();
        WupClient.create(new WupRequest[]{logoutRequest}).execute(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    int ret = response.getResultCode(LogoutRequest.class);
                    LogoutRsp logoutRsp = (LogoutRsp) response.getData(LogoutRequest.class);
                    // A negative ret is a failure; the server's msg is preferred over the generic
                    // text.
                    if (ret >= 0) {
                        if (callback != null) {
                            AsyncUtils.postResult(callback, "退出成功！", true);
                        }
                    } else {
                        if (logoutRsp != null && !TextUtils.isEmpty(logoutRsp.msg)) {
                            if (callback != null) {
                                AsyncUtils.postResult(callback, logoutRsp.msg, false);
                            }
                        } else {
                            if (callback != null) {
                                AsyncUtils.postResult(callback, "退出失败！", false);
                            }
                        }
                    }
                } else if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
                    if (callback != null) {
                        AsyncUtils.postResult(callback, "没有网络！", false);
                    }
                } else {
                    if (callback != null) {
                        AsyncUtils.postResult(callback, "退出失败！", false);
                    }
                }
            }
        });
    }


    /**
     * Wraps one OkHttp call with cancellation that reaches the background runnable through its
     * listener and every attachment added later. Attachments can be further HttpTasks, WupClients,
     * Calls or main-thread Runnables.
     */
    public static class HttpTask {
        private Call call;
        /**
         * Volatile because cancel() writes it on the caller's thread while background runnables
         * read it.
         */
        private volatile boolean cancelled = false;
        /**
         * Created lazily and guarded by this task's lock.
         */
        private List<Object> attachments;
        private AsyncUtils.CancelListener cancelListener;

        public HttpTask(Call call) {
            this.call = call;
        }

        /**
         * 同步执行，若在主线程执行会阻塞住主线程，需要在线程池中执行
         *
         * @return the http response string
         */
        String executeSync() {
            // Returns the body only for a 2xx reply. Any other status has its body closed and
            // gives null, and an exception, including the IOException of a cancelled call, also
            // gives null.
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        void setCancelListener(AsyncUtils.CancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        synchronized void addAttachment(Object attach) {
            if (attachments == null) {
                attachments = new ArrayList<>();
            }
            attachments.add(attach);
            // If cancel() has already run, this attachment would miss its loop, so it is cancelled
            // here; both paths lock this task, so it is cancelled whichever runs first.
            if (cancelled) {
                cancelAttachment(attach);
            }
        }

        public void cancel() {
            // Set first so a background runnable that finishes now skips its callback.
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
            if (cancelListener != null) {
                // Notifies the listener that runAsync returned for this task's runnable.
                cancelListener.onCancel(true);
            }

            synchronized (this) {
                if (attachments != null && attachments.size() > 0) {
                    for (Object o : attachments) {
                        cancelAttachment(o);
                    }
                }
            }
        }

        /**
         * Runnables are removed from the main handler's queue, so only ones not yet run are
         * affected; objects of any other type are ignored.
         */
        private static void cancelAttachment(Object o) {
            if (o instanceof LoginClient.HttpTask) {
                ((LoginClient.HttpTask) o).cancel();
            } else if (o instanceof WupClient) {
                ((WupClient) o).cancel();
            } else if (o instanceof okhttp3.Call) {
                ((okhttp3.Call) o).cancel();
            } else if (o instanceof Runnable) {
                AsyncUtils.getMainHandler().removeCallbacks((Runnable) o);
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }


}
