package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.click;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.TestOrzApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.SignInEndpoint;
import standin.WupBackend;

/** The me tab, as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    /** The me tab, once the start's background work (the automatic login of a kept user) has ended. */
    static MainActivity openMeTab() throws Exception {
        // The "tab" extra selects the me tab; MainTabsTest checks that the same extra switches
        // tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "tab_me");
        MainActivity main = TestSupport.open(MainActivity.class, intent);
        waitInRealTime("the start's background work", TestOrzApplication::backgroundIdle);
        return main;
    }

    /**
     * Returned as a Callable so that waitInRealTime can poll it while the view updates.
     */
    static Callable<Boolean> shows(final MainActivity main, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) main.findViewById(id)).getText().toString());
            }
        };
    }

    @Test
    public void theMeTabShowsTheProfileFromTheCacheThenTheServer() throws Exception {
        String phone = LoginTests.newPhone();
        long uid = LoginTests.registerEarlier(phone, "abc123456").getLong("uid");
        LoginTests.logIn(phone, "abc123456");
        // Changed on the server after the login cached the profile.
        synchronized (WupBackend.get()) {
            WupBackend.get().users.get(uid).remark = "服务器上的签名";
        }

        MainActivity main = openMeTab();
        // Checked right after opening and before the wait below, so the logged-in layout comes
        // from what the login stored locally.
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_info_ll).getVisibility());
        waitInRealTime("the profile", shows(main, R.id.desc_tv, "服务器上的签名"));
        // Expects "用户" followed by the uid, such as "用户42" for uid 42; registerEarlier sends no
        // nickname.
        assertEquals("用户" + uid, ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
    }

    @Test
    public void loggedOutItOffersLoginAndItsQqIconLogsIn() throws Exception {
        MainActivity main = openMeTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_info_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_info_ll).getVisibility());

        click(main, R.id.login_qq_iv);
        // Waits on the login client itself, because the me tab stays open and no finishing screen
        // signals the end of the login.
        waitInRealTime("the QQ login", () -> LoginClient.getInstance().isLoggedIn());
        waitInRealTime("the profile", shows(main, R.id.nickname_tv, SignInEndpoint.deviceUser("qq").nickname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_info_ll).getVisibility());
        // The account is looked up by the client's uid to confirm that it was made through QQ.
        assertEquals("qq", SignInEndpoint.account(LoginClient.getInstance().getUid()).thirdSys);
    }
}
