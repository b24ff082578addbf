package com.duowan.orz.upload;

import static com.duowan.orz.TestSupport.open;
import static com.duowan.orz.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.MainTabHomeFragment;
import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.view.OrzActionbar;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WupBackend;

/** Posting a video from the home screen's "+" menu: a picked local file, a pasted link; a link that is not http. */
@RunWith(RobolectricTestRunner.class)
public class PostVideoTest {
    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    /**
     * Closes every screen so one test's activities do not receive work meant for the next.
     */
    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    @Test
    public void pickedLocalVideoIsUploadedPostedAndInTheFeed() throws Exception {
        MainActivity main = loggedInMain();
        openMenu(main).findViewById(R.id.main_tab_local_menu_iv).performClick();

        // The picker comes back with one video file.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started for a result; its request code is pinned so the result delivered
        // below reaches the same handler.
        assertEquals(1002, pick.requestCode);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // A few bytes are written so a real, non-empty file exists at the path handed back.
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(clip.getPath());
        // receiveResult delivers the picked path list and the select_type extra to the screen as
        // the picker's answer.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths).putExtra("select_type", 2));

        OrzSendVideoActivity send = sendScreen(main);
        post(send, "我的本地视频");

        VideoProfile posted = inFeed(main, "我的本地视频");
        assertTrue(posted.base.sourceUrl, posted.base.sourceUrl.startsWith(StandInServer.start() + "/files/"));
        // The video is posted under the account that just logged in.
        assertEquals(LoginClient.getInstance().getUid(), posted.base.uid);
    }

    @Test
    public void pastedLinkIsPostedAndInTheFeed() throws Exception {
        MainActivity main = loggedInMain();
        String link = StandInServer.start() + "/files/pasted.mp4";
        clipboard(link);
        openMenu(main).findViewById(R.id.main_tab_extlink_menu_iv).performClick();

        // The dialog takes the link from the clipboard.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProcLinkDialog);
        assertEquals(link, ((TextView) dialog.findViewById(R.id.proc_link_edit_et)).getText().toString());
        // An http link enables OK straight away.
        assertTrue(dialog.findViewById(R.id.ok_btn).isEnabled());
        dialog.findViewById(R.id.ok_btn).performClick();

        OrzSendVideoActivity send = sendScreen(main);
        // With no title nothing is posted.
        confirm(send);
        // Lets the posted toast appear before it is read.
        idle(100);
        assertEquals("视频标题为空！", toast());
        // The screen stays open, so the same screen posts with a title next.
        assertFalse(send.isFinishing());
        post(send, "外链视频");

        assertEquals(link, inFeed(main, "外链视频").base.sourceUrl);
    }

    @Test
    public void linkThatIsNotHttpIsRefused() throws Exception {
        MainActivity main = loggedInMain();
        clipboard("rtmp://127.0.0.1/live/clip");
        openMenu(main).findViewById(R.id.main_tab_extlink_menu_iv).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView input = (TextView) dialog.findViewById(R.id.proc_link_edit_et);
        // The dialog leaves a non-http clipboard link out of the input.
        assertEquals("", input.getText().toString());
        input.setText("rtmp://127.0.0.1/live/clip");
        View ok = dialog.findViewById(R.id.ok_btn);
        // OK stays disabled, but performClick still runs its listener, which shows the refusal
        // toast.
        assertFalse(ok.isEnabled());
        ok.performClick();
        idle(500);
        assertEquals("url不合法！", toast());
        // The dialog stays open and no screen is started.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- the screens ----

    private MainActivity loggedInMain() throws Exception {
        StandInServer.start();
        logIn();
        // Home rows draw covers, so the home screen is opened only once Fresco has been
        // initialized.
        waitUntil("Fresco", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Fresco.hasBeenInitialized();
            }
        });
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static void logIn() throws Exception {
        // "137" plus eight digits of the microsecond clock: if nanoTime / 1000 is 5012345678, the
        // mod leaves 12345678 and the phone is 13712345678, so each call likely gets an unused
        // number.
        final String phone = String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
        // waitUntil doubles as the waiter, so sign-up and login keep the looper running while they
        // wait.
        TestSupport.signUp(phone, PostVideoTest::waitUntil);
        TestSupport.logIn(phone, PostVideoTest::waitUntil);
        assertTrue(LoginClient.getInstance().isLoggedIn());
    }

    /** The "+" button of the tab bar opens the menu for a logged-in user. */
    private static View openMenu(MainActivity main) {
        // The tap only shows the menu in place; the idle lets posted work settle before its items
        // are tapped.
        main.findViewById(R.id.main_tab_upload_iv).performClick();
        View menu = main.findViewById(R.id.main_tab_upload_menu_rl);
        assertEquals(View.VISIBLE, menu.getVisibility());
        idle(500);
        return menu;
    }

    /** Waits for the send screen the menu starts (past the picker) and builds it from its intent. */
    private OrzSendVideoActivity sendScreen(final MainActivity main) throws Exception {
        // Holds the intent found inside the anonymous Callable, which can only capture effectively
        // final locals.
        final Intent[] started = new Intent[1];
        waitUntil("the send screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll pops one started intent, so any intent started before the send screen
                // is discarded.
                started[0] = shadowOf(main).getNextStartedActivity();
                return started[0] != null
                        && OrzSendVideoActivity.class.getName().equals(started[0].getComponent().getClassName());
            }
        });
        return open(OrzSendVideoActivity.class, started[0]);
    }

    /**
     * The send screen's confirm action is the right view of its action bar.
     */
    private static void confirm(OrzSendVideoActivity send) {
        ((OrzActionbar) send.findViewById(R.id.orz_actionbar)).getRightView().performClick();
    }

    /** Types the title and confirms; the screen closes after a good post. */
    private static void post(final OrzSendVideoActivity send, String title) throws Exception {
        ((TextView) send.findViewById(R.id.input_et)).setText(title);
        confirm(send);
        // A good post finishes the screen, so finishing is the signal to read the success toast.
        waitUntil("the post", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        });
        assertEquals("发送成功！", toast());
    }

    /**
     * The stand-in's video of this title leads the home list at once, and a home screen opened
     * afterwards gets it from the stand-in's feed.
     */
    private VideoProfile inFeed(final MainActivity main, String title) throws Exception {
        VideoProfile posted = null;
        // Every stored video is scanned under the backend's lock; with duplicate titles, the last
        // match wins.
        synchronized (WupBackend.get()) {
            for (VideoProfile video : WupBackend.get().videos) {
                if (title.equals(video.base.title)) {
                    posted = video;
                }
            }
        }
        assertNotNull(posted);
        final long oid = posted.base.oid;
        waitUntil("the video on top of the home list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topId(main) == oid;
            }
        });
        final MainActivity reopened = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil("the video in the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topId(reopened) == oid;
            }
        });
        return posted;
    }

    /**
     * Returns -1 while the adapter is missing or holds only footer rows, e.g. a count of 1 with
     * one footer; otherwise it returns the id of row 0.
     */
    private static long topId(MainActivity main) {
        ListView list = ((MainTabHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_home")).listView;
        return list.getAdapter() == null || list.getAdapter().getCount() <= list.getFooterViewsCount()
                ? -1 : ((VideoItem2) list.getAdapter().getItem(0)).getVideoId();
    }

    // ---- helpers ----

    private static void clipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * idleFor advances Robolectric's main-looper clock and runs tasks that fall due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and its clock) until cond holds; the stand-ins answer on other threads. */
    private static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            idle(20);
            Thread.sleep(10);
        }
    }
}
