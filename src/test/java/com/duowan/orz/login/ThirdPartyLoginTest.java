package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.click;
import static com.duowan.orz.login.LoginTests.finishing;
import static com.duowan.orz.login.LoginTests.next;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;

import com.duowan.orz.R;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SignInEndpoint;
import standin.StandInServer;
import standin.WupBackend;

/** QQ and WeChat sign-in from the login screen, against the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    @Test
    public void logInThroughQq() throws Exception {
        LoginMainActivity main = TestSupport.open(LoginMainActivity.class, null);
        click(main, R.id.login_qq_iv);
        waitInRealTime("the QQ login", finishing(main));

        long uid = LoginClient.getInstance().getUid();
        SignInEndpoint.Account account = SignInEndpoint.account(uid);
        assertEquals("qq", account.thirdSys);
        // A new QQ user is registered with the QQ profile before the login.
        UserBase user = WupBackend.get().users.get(uid);
        assertEquals(SignInEndpoint.deviceUser("qq").nickname, user.nickName);
        // Login method 2 marks QQ here and 3 marks WeChat below; phone login records 1.
        assertEquals(2, user.loginMethod);
        assertEquals(2, AppPrefs.loadLoginMethod(uid));
        assertEquals(account.accessToken, WupBackend.get().sessions.get(uid));
        assertEquals(MainActivity.class.getName(), LoginTests.peekStarted().getComponent().getClassName());
    }

    @Test
    public void logInThroughWeixin() throws Exception {
        LoginMainActivity main = TestSupport.open(LoginMainActivity.class, null);
        // In this test, this id is the icon that starts the WeChat login.
        click(main, R.id.login_mobile_iv);
        // WeChat answers by starting the app's WXEntryActivity.
        WXEntryActivity entry = next(WXEntryActivity.class);
        // WXEntryActivity is expected to be finishing as soon as it is built.
        assertEquals(true, entry.isFinishing());
        waitInRealTime("the WeChat login", finishing(main));

        long uid = LoginClient.getInstance().getUid();
        assertEquals("weixin", SignInEndpoint.account(uid).thirdSys);
        UserBase user = WupBackend.get().users.get(uid);
        assertEquals(SignInEndpoint.deviceUser("weixin").nickname, user.nickName);
        assertEquals(3, user.loginMethod);
        assertEquals(3, AppPrefs.loadLoginMethod(uid));
        assertEquals(MainActivity.class.getName(), LoginTests.peekStarted().getComponent().getClassName());
    }
}
