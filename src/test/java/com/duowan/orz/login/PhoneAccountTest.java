package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.click;
import static com.duowan.orz.login.LoginTests.finishing;
import static com.duowan.orz.login.LoginTests.next;
import static com.duowan.orz.login.LoginTests.toastIs;
import static com.duowan.orz.login.LoginTests.type;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.user.EditUserProfileActivity;
import com.duowan.orz.utils.AppPrefs;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.SignInEndpoint;
import standin.WupBackend;

@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    @Test
    public void registerAPhoneAccountFillItsProfileAndLogInWithIt() throws Exception {
        String phone = LoginTests.newPhone();
        LoginMainActivity main = TestSupport.open(LoginMainActivity.class, null);

        click(main, R.id.register_tv);
        RegisterStep1Activity register = next(RegisterStep1Activity.class);
        type(register, R.id.phone_et, phone);
        click(register, R.id.send_code_tv);
        waitInRealTime("the SMS code", toastIs("已发送短信验证码"));
        type(register, R.id.code_et, SignInEndpoint.lastSmsCode(phone));
        type(register, R.id.password_et, "abc123456");
        click(register, R.id.register_tv);

        // The new account's profile is filled in before its first login.
        EditUserProfileActivity fill = next(EditUserProfileActivity.class);
        // A missing extra gives -1, which matches no account and fails the next assertion.
        long uid = fill.getIntent().getLongExtra("uid", -1);
        assertEquals(SignInEndpoint.accountByMobile(phone).uid, uid);
        type(fill, R.id.nickname_et, "手机用户");
        click(fill, R.id.save_tv);
        waitInRealTime("the profile", finishing(fill));
        assertEquals("手机用户", WupBackend.get().users.get(uid).nickName);

        // A token the push SDK handed out is bound to the account at login.
        AppPrefs.saveUmengToken("umeng-device-token");
        // The login choice screen opened at the start is still there, so its login button starts
        // the next LoginActivity.
        click(main, R.id.login_tv);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, "abc123456");
        click(login, R.id.login_btn);
        waitInRealTime("the login", finishing(login));

        assertEquals(uid, LoginClient.getInstance().getUid());
        // 1 is the login method recorded for phone login; the QQ and WeChat tests expect 2 and 3.
        assertEquals(1, AppPrefs.loadLoginMethod(uid));
        assertEquals(AppPrefs.getAccessToken(uid), WupBackend.get().sessions.get(uid));
        assertEquals("手机用户", AppPrefs.loadUserProfile(uid).userBase.nickName);
        // Polled under the backend lock until the token appears under key 4 of this uid's
        // push-token map.
        waitInRealTime("the push token", () -> {
            synchronized (WupBackend.get()) {
                Map<Integer, String> tokens = WupBackend.get().pushTokens.get(uid);
                return tokens != null && "umeng-device-token".equals(tokens.get(4));
            }
        });
        // peekStarted leaves the intent queued; the login is expected to have opened MainActivity.
        assertEquals(MainActivity.class.getName(), LoginTests.peekStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        String phone = LoginTests.newPhone();
        LoginTests.registerEarlier(phone, "abc123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("phone_number", phone);
        LoginActivity login = TestSupport.open(LoginActivity.class, intent);
        type(login, R.id.password_et, "wrong-password");
        click(login, R.id.login_btn);
        waitInRealTime("the refusal", toastIs("密码错误"));
        // The client must still report uid -1 after the refusal.
        assertEquals(-1, LoginClient.getInstance().getUid());
    }
}
