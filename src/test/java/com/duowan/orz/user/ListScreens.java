package com.duowan.orz.user;

import static com.duowan.orz.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.TestSupport;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.view.ptr.OrzPtrFrameLayout;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.FileEndpoint;
import standin.StandInServer;
import standin.WupBackend;

/** What the list tests share: a fresh stand-in, its videos, a logged-in user, the screens opened. */
final class ListScreens {
    private ListScreens() {
    }

    /** The stand-in, emptied, once the application has set Fresco up in the background (views draw covers). */
    static WupBackend freshStandIn() throws Exception {
        StandInServer.start();
        WupBackend.reset();
        waitFor(() -> {
            try {
                Fresco.newDraweeControllerBuilder();
                return true;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        return WupBackend.get();
    }

    /** A video posted now by uid under tag, its file served by the stand-in (60 s long). */
    static VideoProfile addVideo(long oid, long uid, String tag) throws Exception {
        VideoProfile video = new VideoProfile();
        video.base = new VideoBase();
        video.base.oid = oid;
        video.base.uid = uid;
        video.base.title = "video " + oid;
        video.base.tag = tag;
        video.base.postTime = (int) (System.currentTimeMillis() / 1000);
        video.base.duration = 60;
        video.base.width = 640;
        video.base.height = 360;
        video.base.sourceUrl = FileEndpoint.put(oid + ".mp4", ("frames of " + oid).getBytes("UTF-8")) + "?duration=60000";
        WupBackend backend = WupBackend.get();
        synchronized (backend) {
            backend.videos.add(video);
        }
        return video;
    }

    /** A new phone account registered and logged in through LoginClient; its uid. */
    static long logIn() throws Exception {
        String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
        TestSupport.Waiter wait = (what, condition) -> waitFor(condition);
        TestSupport.signUp(phone, wait);
        assertEquals(0, TestSupport.logIn(phone, wait).code);
        return LoginClient.getInstance().getUid();
    }

    /** Taps a row of the me tab as the user does, and opens the screen the row starts. */
    static <T extends Activity> T openFromMeTab(int rowId, Class<T> type) {
        MainActivity main = open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "tab_me"));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        main.findViewById(rowId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // A finger's tap leaves touch mode on, where a list selects no row (the load-more footer).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return open(type, started);
    }

    /**
     * Pulls the list down as a finger does. The header moves in one step: on the JVM the animation
     * clock stands still while the looper runs, so a timed scroll would never end.
     */
    static void pullDown(Activity activity, int frameId) {
        OrzPtrFrameLayout frame = activity.findViewById(frameId);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        frame.autoRefresh(true);
    }

    /** Data rows (the load-more footer left out). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Runs the main looper (and its clock) until the condition holds; the stand-in answers on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
