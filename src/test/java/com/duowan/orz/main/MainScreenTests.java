package com.duowan.orz.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.WupBackend;

/** What the main screen's tests share: videos in the stand-in, and waiting on the main looper. */
final class MainScreenTests {

    /** A video posted to the stand-in by uid. */
    static VideoProfile addVideo(WupBackend backend, long oid, long uid) {
        VideoBase base = new VideoBase();
        base.oid = oid;
        base.uid = uid;
        base.title = "video " + oid;
        base.coverUrl = "http://127.0.0.1/cover/" + oid;
        base.sourceUrl = "http://127.0.0.1/files/" + oid + ".mp4";
        VideoProfile video = new VideoProfile();
        video.base = base;
        synchronized (backend) {
            backend.videos.add(video);
        }
        return video;
    }

    /**
     * Runs the main looper until the condition holds; the stand-in answers on other threads. The
     * clock moves on a frame at a time between turns, so that scrolls which post themselves again
     * (pull-to-refresh) see time pass.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    /** The application starts Fresco in the background; views that draw images need it. */
    static void waitForStart() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Fresco.hasBeenInitialized();
            }
        });
    }
}
