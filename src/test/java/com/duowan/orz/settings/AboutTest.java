/*
 * Checks the about screen: its version label, its update check against versions set through
 * VersionEndpoint, the protocol row, and the logo-tap switch between environments stored in
 * AppPrefs. Toasts and dialogs are awaited with waitInRealTime rather than asserted at once.
 */
package com.duowan.orz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.duowan.common.CommonConfig;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.AboutActivity;
import com.duowan.orz.main.WebViewActivity;
import com.duowan.orz.upload.UploadConfig;
import com.duowan.orz.utils.AppPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import standin.StandInServer;
import standin.VersionEndpoint;

/** The about screen: the version, the update check against the stand-in, and the environment switch. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void showsTheVersionAndChecksForAnUpdate() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号 1.0.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        // Waits for CommonConfig to report initialization before the first check click.
        TestSupport.waitInRealTime("the common SDK", CommonConfig::isInitialized);

        // The latest version name set here equals the one the app shows, so the check answers with
        // a toast instead of a dialog.
        VersionEndpoint.setLatest(1, "1.0.0");
        about.findViewById(R.id.check_new_version_rl).performClick();
        TestSupport.waitInRealTime("the up-to-date answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // A newer version name makes the check show a dialog whose message names that version.
        VersionEndpoint.setLatest(2, "1.1.0");
        about.findViewById(R.id.check_new_version_rl).performClick();
        TestSupport.waitInRealTime("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));

        about.findViewById(R.id.user_protocol_rl).performClick();
        // The click only records an intent, which is read back from the activity's shadow.
        assertEquals(WebViewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tenTapsOnTheLogoSwitchTheEnvironmentAndSayWhichIsSet() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View logo = about.findViewById(R.id.app_logo_tv);
        // Nine taps leave the environment unchanged; the tenth switches it.
        for (int i = 0; i < 9; i++) {
            logo.performClick();
        }
        assertFalse(AppPrefs.isTestEnv());
        logo.performClick();
        assertTrue(AppPrefs.isTestEnv());
        // In the test environment, the upload URL is StandInServer's base URL plus /fileupload.
        assertEquals(StandInServer.start() + "/fileupload", UploadConfig.getUploadUrl());
        TestSupport.waitInRealTime("the switch to the test environment", () -> "已经切换为测试环境，重启生效".equals(ShadowToast.getTextOfLatestToast()));

        AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A screen created after the switch marks the version with a D.
        assertEquals("版本号D1.0.0", ((TextView) again.findViewById(R.id.version_tv)).getText().toString());
        // These taps go to the first screen's logo, and again ten are needed before the
        // environment flips back.
        for (int i = 0; i < 9; i++) {
            logo.performClick();
        }
        assertTrue(AppPrefs.isTestEnv());
        logo.performClick();
        assertFalse(AppPrefs.isTestEnv());
        TestSupport.waitInRealTime("the switch back", () -> "已经切换为正式环境，重启生效".equals(ShadowToast.getTextOfLatestToast()));
    }
}
