package com.duowan.orz.main;

import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.TestSupport;
import com.facebook.drawee.backends.pipeline.Fresco;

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

    /** Runs the main looper, the clock a frame at a time, until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        TestSupport.waitFrameByFrame("a condition on the main screen", condition, 15000);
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
