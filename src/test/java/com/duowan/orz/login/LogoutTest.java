package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.click;
import static com.duowan.orz.login.LoginTests.finishing;
import static com.duowan.orz.login.LoginTests.next;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.OrzUserSettingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.WupBackend;

/** Logging out from the settings screen the me tab opens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    @Test
    public void logOut() throws Exception {
        String phone = LoginTests.newPhone();
        long uid = LoginTests.registerEarlier(phone, "abc123456").getLong("uid");
        LoginTests.logIn(phone, "abc123456");
        MainActivity main = MeTabTest.openMeTab();

        click(main, R.id.user_setting_rl);
        OrzUserSettingActivity settings = next(OrzUserSettingActivity.class);
        click(settings, R.id.logout_rl);
        // The logout row shows a confirm dialog, taken here as the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        waitInRealTime("the logout", finishing(settings));

        assertFalse(LoginClient.getInstance().isLoggedIn());
        synchronized (WupBackend.get()) {
            assertFalse(WupBackend.get().sessions.containsKey(uid));
        }
        // The me tab offers login again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_info_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.user_info_ll).getVisibility());
    }
}
