package com.duowan.orz.video;

import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.duowan.orz.Orz.RecommVideoListRsp;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.main.PlayerActivity;
import com.duowan.orz.proto.RecommVideoListRequest;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.duowan.orz.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.funbox.lang.wup.WupClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.FileEndpoint;
import standin.WupBackend;

/**
 * PlayerActivity opened on a video the stand-in holds, as the comment screens open it.
 */
class CurtainHost {
    final PlayerActivity activity;
    final OrzVideoCurtainLayout curtain;
    final YYMediaController controller;
    final VideoProfile video;

    private CurtainHost(VideoProfile video) throws Exception {
        this.video = video;
        waitForFresco();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("video_item", video);
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        curtain = (OrzVideoCurtainLayout) activity.findViewById(R.id.video_curtain_layout);
        controller = curtain.getMediaController();
    }

    /** The application sets Fresco up in the background; the curtain's cover needs it. */
    static void waitForFresco() throws Exception {
        waitInRealTime("Fresco is set up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Fresco.hasBeenInitialized();
            }
        });
    }

    /** A video of sourceUrl (60 s long), put into the stand-in's backend and listed back by it. */
    static VideoProfile videoFromStandIn(long oid, String sourceUrl) {
        VideoProfile video = new VideoProfile();
        video.base = new VideoBase();
        video.base.oid = oid;
        video.base.title = "video " + oid;
        video.base.sourceUrl = sourceUrl;
        video.base.coverUrl = "";
        video.base.width = 640;
        video.base.height = 360;
        video.base.duration = 60;
        WupBackend.get().videos.add(video);
        RecommVideoListRsp rsp = (RecommVideoListRsp) WupClient.create(new RecommVideoListRequest(1, null))
                .execute().getData(RecommVideoListRequest.class);
        for (VideoProfile listed : rsp.videos) {
            if (listed.base.oid == oid) {
                return listed;
            }
        }
        throw new AssertionError("the stand-in does not list video " + oid);
    }

    /** A file the stand-in serves, its URL telling the player stand-in a length of 60 s. */
    static String file(String name) throws Exception {
        return FileEndpoint.put(name, ("frames of " + name).getBytes("UTF-8")) + "?duration=60000";
    }

    static CurtainHost open(VideoProfile video) throws Exception {
        return new CurtainHost(video);
    }

    static CurtainHost openPlaying(VideoProfile video) throws Exception {
        return new CurtainHost(video).waitPlaying();
    }

    CurtainHost waitPlaying() throws Exception {
        waitInRealTime("the video plays", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.isPlayerPlaying() && curtain.loadingView.getVisibility() != View.VISIBLE;
            }
        });
        return this;
    }

    /** Runs the main looper for a moment of real time, for answers already on their way. */
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
