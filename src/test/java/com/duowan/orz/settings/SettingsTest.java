/*
 * Checks the user settings screen in three parts: the Wi-Fi auto-download switch and its AppPrefs
 * value as seen by two setting screens; clearing the Fresco and video cache folders, with the size
 * label before and after; and the rows that open the about and feedback screens. Screens are built
 * with Robolectric's activity controllers. Results that arrive later are polled with
 * waitInRealTime.
 */
package com.duowan.orz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackFragment;
import com.duowan.common.utils.filecache.FileCacheUtil;
import com.duowan.common.utils.filecache.FileCacheUtil.CacheFileType;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.AboutActivity;
import com.duowan.orz.main.OrzUserSettingActivity;
import com.duowan.orz.main.VideoSettingActivity;
import com.duowan.orz.user.FeedbackActivity;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.view.SwitchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** The settings screen: the auto-download switch, clearing the cache, and its feedback and about rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void autoDownloadSwitchIsRememberedByBothSettingScreens() {
        ActivityController<OrzUserSettingActivity> controller = Robolectric.buildActivity(OrzUserSettingActivity.class).setup();
        SwitchView autoDown = controller.get().findViewById(R.id.auto_down_sv);
        // The switch starts selected, and the click below turns the AppPrefs value to false.
        assertTrue(autoDown.isSelected());

        autoDown.performClick();
        assertFalse(AppPrefs.isAutoDownInWifi());
        // The first screen is taken through pause, stop and destroy, so the check below comes from
        // a newly created screen.
        controller.pause().stop().destroy();

        OrzUserSettingActivity again = Robolectric.buildActivity(OrzUserSettingActivity.class).setup().get();
        assertFalse(((SwitchView) again.findViewById(R.id.auto_down_sv)).isSelected());
        // VideoSettingActivity shows the same preference, so a change on either screen shows on
        // the other.
        VideoSettingActivity older = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        SwitchView olderSwitch = older.findViewById(R.id.auto_down_sv);
        assertFalse(olderSwitch.isSelected());
        // Switching back here leaves the preference true at the end of the test.
        olderSwitch.performClick();
        assertTrue(AppPrefs.isAutoDownInWifi());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolders() throws Exception {
        // One 4096-byte file in each cache folder makes the reported size non-zero.
        File image = fill(new File(FileCacheUtil.getInstance().getCacheDir(CacheFileType.FRESCO), "image.cnt"));
        File video = fill(new File(FileCacheUtil.getInstance().getCacheDir(CacheFileType.VIDEO_SD_CACHE), "video.mp4"));

        final OrzUserSettingActivity settings = Robolectric.buildActivity(OrzUserSettingActivity.class).setup().get();
        final TextView size = settings.findViewById(R.id.video_setting_cache_tv);
        // The size label is polled until it has text before it is compared with 0Kb.
        TestSupport.waitInRealTime("the cache size", () -> size.getText().length() > 0);
        assertNotEquals("0Kb", size.getText().toString());

        settings.findViewById(R.id.cache_clear_rl).performClick();
        // Both files must be gone, and only then is the label expected to read 0Kb.
        TestSupport.waitInRealTime("the cleared cache", () -> !image.exists() && !video.exists());
        TestSupport.waitInRealTime("the new cache size", () -> "0Kb".equals(size.getText().toString()));
    }

    @Test
    public void feedbackAndAboutRowsOpenTheirScreens() {
        OrzUserSettingActivity settings = Robolectric.buildActivity(OrzUserSettingActivity.class).setup().get();
        settings.findViewById(R.id.about_rl).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.feedback_rl).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The recorded intent is used to build the feedback screen, whose content_fl container
        // must hold a FeedbackFragment that is shown.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.content_fl);
        assertTrue(fragment instanceof FeedbackFragment);
        assertTrue(fragment.getView().isShown());
    }

    private static File fill(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Zero bytes are enough, since only the file's size matters here.
        out.write(new byte[4096]);
        out.close();
        return file;
    }
}
