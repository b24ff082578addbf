package com.duowan.orz.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.duowan.orz.R;
import com.duowan.orz.login.LoginActivity;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.test.TestActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SignInEndpoint;
import standin.StandInServer;

/** The registration trial screen on a phone number the sign-in stand-in already has. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTrialTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void aRegisteredNumberIsSentToTheLoginScreen() throws Exception {
        final String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
        final LoginClient.LoginResult[] result = new LoginClient.LoginResult[1];
        LoginClient.getInstance().checkMobile(phone, r -> result[0] = r);
        Wait.until(() -> result[0] != null);
        result[0] = null;
        LoginClient.getInstance().registerMobile(phone, "abc123456", SignInEndpoint.lastSmsCode(phone), r -> result[0] = r);
        Wait.until(() -> result[0] != null);
        assertEquals(0, result[0].code);

        TestActivity trial = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((EditText) trial.findViewById(R.id.phone_et)).setText(phone);
        trial.findViewById(R.id.register_btn).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog registered = ShadowDialog.getLatestDialog();
        registered.findViewById(R.id.box_alert_dialog_ok_btn).performClick();

        Intent login = shadowOf(trial).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(phone, login.getStringExtra("phone_number"));
    }
}
