/*
 * Checks the main screen's entry and navigation. The guide tap opens MainActivity once the guide
 * has been shown, and the "tab" extra switches tabs. Two Back presses within 1500 ms quit, and a
 * wired headset at full volume brings up the volume dialog. Each test waits for Fresco's start
 * before building activities with Robolectric. The quit test swaps in a SecurityManager that
 * counts exit calls and throws, and restores the previous one afterwards.
 */
package com.duowan.orz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.duowan.orz.R;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.HeadsetVolumeManager;
import com.duowan.orz.view.VolumeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import standin.StandInServer;

/** The guide's way into the main screen, the tabs switched by the intent, Back twice to quit, the volume hint. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void guideTapLandsOnTheHomeTabOnceTheGuideWasShown() throws Exception {
        // Marks the guide as shown before the tap; the test then expects MainActivity to be
        // started.
        AppPrefs.setGuideShown();
        MainScreenTests.waitForStart();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onClick(null);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Built from the very intent the guide started, so that intent's extras reach the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_home").isVisible());
        // No curtain covers the home feed until a video is played.
        assertFalse(main.findViewById(R.id.video_curtain_layout).isShown());
    }

    @Test
    public void intentTabSwitchesTabs() throws Exception {
        MainScreenTests.waitForStart();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        FragmentManager fragments = main.getSupportFragmentManager();

        controller.newIntent(new Intent(main, MainActivity.class).putExtra("tab", "tab_me"));
        // Idling the main looper lets the work posted for the new intent run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("tab_me").isVisible());
        assertTrue(fragments.findFragmentByTag("tab_home").isHidden());
        assertTrue(main.findViewById(R.id.main_tab_me_iv).isSelected());

        // No tab named: back to home.
        controller.newIntent(new Intent(main, MainActivity.class));
        // The same idle is needed after the second intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("tab_home").isVisible());
        assertTrue(fragments.findFragmentByTag("tab_me").isHidden());
        assertFalse(main.findViewById(R.id.main_tab_me_iv).isSelected());
    }

    @Test
    public void backTwiceWithin1500msQuits() throws Exception {
        MainScreenTests.waitForStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // quitApp ends the process with System.exit; the test only counts the call.
        final int[] exits = {0};
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so restoring the previous manager in finally still
        // works; checkExit counts and throws, so System.exit cannot end the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            // The first press only shows the hint toast.
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("双击返回退出应用", ShadowToast.getTextOfLatestToast());
            // Too late: the second press asks again (the wait counts on the host's clock as well).
            ShadowSystemClock.advanceBy(Duration.ofMillis(1600));
            // Both clocks move 1600 ms, past the 1500 ms window, so the next press counts as a
            // first press again.
            Thread.sleep(1600);
            back(main);
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(0, exits[0]);

            // 1200 ms after the last press is inside the 1500 ms window, so this press quits and
            // checkExit counts one exit.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1200));
            back(main);
            assertEquals(1, exits[0]);
        } finally {
            // Restored even when an assertion fails, so later tests run with the previous manager.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void aWiredHeadsetAtHighVolumeShowsTheVolumeHint() throws Exception {
        MainScreenTests.waitForStart();
        // The hint shows once per process; each test's app stands for a new process.
        Field handled = HeadsetVolumeManager.class.getDeclaredField("handled");
        // The private flag is reset by reflection on the shared HeadsetVolumeManager, so the hint
        // can show in this test.
        handled.setAccessible(true);
        handled.setBoolean(ServiceManager.getHeadsetVolumeManager(), false);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        // Music volume at its maximum, set with no flags, together with the wired headset forms
        // the condition for the hint.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The update check may show its own dialog too.
        boolean shown = false;
        // Every shown dialog is scanned instead of only the latest one, so a dialog shown after
        // the hint cannot hide it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog instanceof VolumeDialog && dialog.isShowing();
        }
        assertTrue(shown);
    }

    private static void back(MainActivity main) {
        // Calls onKeyUp directly with a Back key-up event instead of dispatching the key through
        // the window.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
