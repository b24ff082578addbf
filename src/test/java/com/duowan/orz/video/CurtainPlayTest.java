package com.duowan.orz.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.VideoPreviewActivity;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.yancy.imageselector.b.b_2;
import com.ycloud.playersdk.BasePlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;
import standin.WupBackend;

/**
 * Playing in the curtain of PlayerActivity: progress, pause, seeking by the bar and by a swipe,
 * the volume by a swipe, full screen and back, going on from where a play stopped; and the
 * preview of a picked video.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainPlayTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Before
    public void resetStandIn() {
        WupBackend.reset();
    }

    /**
     * Moves the main looper's clock on by ms and runs every task that falls due, including the
     * player's progress updates.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsWithProgressThenPausesAndSeeksByTheBar() throws Exception {
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(501, CurtainHost.file("bar.mp4")));
        YYMediaController controller = host.controller;

        idleFor(5000);
        // After 5000 ms of looper time the position should be near 5 s; the 400 ms tolerance
        // absorbs the gaps between looper tasks.
        assertEquals(5000, controller.getTime(), 400);
        controller.showControlsBriefly();
        SeekBar bar = (SeekBar) controller.findViewById(R.id.media_controller_progress_sb);
        idleFor(1000);
        // About 6 s in, the position and the duration show as mm:ss, 00:06 of 01:00.
        assertEquals("00:06", ((TextView) controller.findViewById(R.id.media_controller_position_tv)).getText().toString());
        assertEquals("01:00", ((TextView) controller.findViewById(R.id.media_controller_duration_tv)).getText().toString());

        controller.findViewById(R.id.media_controller_play_iv).performClick();
        assertFalse(controller.isPlayerPlaying());
        long pausedAt = controller.getTime();
        idleFor(3000);
        // While paused, further looper time must leave the position exactly unchanged.
        assertEquals(pausedAt, controller.getTime());

        controller.onStartTrackingTouch(bar);
        bar.setProgress(500);
        controller.onStopTrackingTouch(bar);
        // The expected 30000 ms means progress 500 is half the bar on the 60 s video, and the seek
        // lands on release without idling.
        assertEquals(30000, controller.getTime());

        controller.findViewById(R.id.media_controller_play_iv).performClick();
        assertTrue(controller.isPlayerPlaying());
        idleFor(2000);
        // Playing again for 2 s from 30 s gives about 32000.
        assertEquals(32000, controller.getTime(), 400);

        // a seek while playing buffers: the loading picture shows until the player has the data
        controller.onStartTrackingTouch(bar);
        bar.setProgress(250);
        controller.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        View loading = loadingPicture(controller);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idleFor(1000);
        assertEquals(View.GONE, loading.getVisibility());
        // Progress 250, a quarter of the bar, maps to 15000 ms; the expected 15800 adds the play
        // time after buffering ends inside the idled second.
        assertEquals(15800, controller.getTime(), 400);
    }

    private static View loadingPicture(YYMediaController controller) {
        // Searches only the controller's direct children and fails the test if none of them is a
        // VideoLoadingView.
        for (int i = 0; i < controller.getChildCount(); i++) {
            if (controller.getChildAt(i) instanceof VideoLoadingView) {
                return controller.getChildAt(i);
            }
        }
        throw new AssertionError("no loading picture");
    }

    @Test
    public void inFullScreenSwipesSeekAndSetTheVolumeThenReturnLeaves() throws Exception {
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(502, CurtainHost.file("swipe.mp4")));
        // 10 s in leaves room for a 6 s seek forward well inside the 60 s length.
        idleFor(10000);

        host.controller.showControlsBriefly();
        host.controller.findViewById(R.id.media_controller_full_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
        // Full screen is checked by the requested landscape orientation and the window's
        // FLAG_FULLSCREEN bit.
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.INVISIBLE, host.curtain.topBar.getVisibility());
        idleFor(100);

        // the touches land on the danmaku layer over the controller, between its danmaku and the
        // controller's bar
        View layer = host.curtain.findViewById(R.id.danmaku_wrapper_ll);
        // y is 100 px above the layer's bottom edge, which puts the touches in that band.
        float y = layer.getHeight() - 100;
        // Integer division drops the milliseconds, e.g. 10350 / 1000 * 1000 = 10000; the expected
        // position is this plus 6000.
        long from = host.controller.getTime() / 1000 * 1000;
        swipe(layer, 10, y, 310, y);   // 300 px to the right: 6 s on
        assertEquals(from + 6000, host.controller.getTime(), 400);

        AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume starts at 0, so the level checked afterwards comes from the swipe alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        swipe(layer, 10, y, 10, y - 90);   // 90 px up: 4 of 10 steps
        // With maximum M, the expected level is M * 4 / 10 in integer arithmetic; for example, 15
        // gives 6.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 4 / 10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        host.controller.showControlsBriefly();
        host.controller.findViewById(R.id.media_controller_return_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
        // Returning must clear the full-screen flag again and bring the top bar back.
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, host.curtain.topBar.getVisibility());
    }

    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // All four events share one down time, so they form a single gesture: down, two moves and
        // up, 20 ms apart.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The first move covers a tenth of the distance, e.g. 30 px of a 300 px swipe, before the
        // second move reaches the end.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE,
                x0 + (x1 - x0) / 10, y0 + (y1 - y0) / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aClosedVideoPlaysOnFromWhereItStopped() throws Exception {
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(503, CurtainHost.file("again.mp4")));
        idleFor(7000);
        // The curtain is closed after 7 s of looper time and is expected to keep that position.
        host.curtain.closeCurtain();
        assertEquals(View.GONE, host.curtain.getVisibility());

        // opened again as a list opens it: the curtain slides in, then plays
        host.curtain.bindParam(VCurtainParam.fromProfile(VCurtainParam.Mode.DEPENDENT_LIST, host.video));
        // 300 ms of looper time lets the slide-in finish before the visibility check.
        idleFor(300);
        assertEquals(View.VISIBLE, host.curtain.getVisibility());
        host.waitPlaying();
        // Play goes on near 7000 ms, not from 0.
        assertEquals(7000, host.controller.getTime(), 400);
    }

    @Test
    public void aPlayCutOffMidwayGoesOnFromThereNotFromTheStart() throws Exception {
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(504, CurtainHost.file("drop.mp4")));
        // the player reports an end at 20 s of 60 s: the connection dropped
        BasePlayer.MsgParams end = new BasePlayer.MsgParams();
        end.type = 6;
        // param1 is the 20 s position and param2 the 60 s length, both in ms, matching the
        // assertions below.
        end.param1 = 20000;
        end.param2 = 60000;
        host.controller.handleMsg(end);
        // The curtain keeps the cut-off position, and the player is then expected to restart
        // there.
        assertEquals(20000, host.curtain.getAtLastPlayPosistion());
        host.waitPlaying();
        assertEquals(20000, host.controller.getTime(), 400);
    }

    @Test
    public void aPickedVideoIsPreviewedByThePickersActionAndOkHandsItBack() throws Exception {
        // A real file is written so the path exists; only its path is compared at the end.
        File picked = File.createTempFile("picked", ".mp4");
        Files.write(picked.toPath(), "frames".getBytes("UTF-8"));
        Intent intent = new Intent("com.yancy.imageselector.videopreview");
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the action checks that the manifest maps it to VideoPreviewActivity; the
        // intent is then pinned to that class so Robolectric can build it.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VideoPreviewActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(app, target.activityInfo.name);
        intent.putExtra("imageviewpager_video_bean", new b_2(picked.getPath()));

        // The preview's curtain also needs Fresco set up before the activity is built.
        CurtainHost.waitForFresco();
        final VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        final OrzVideoCurtainLayout curtain = (OrzVideoCurtainLayout) preview.findViewById(R.id.video_curtain_layout);
        TestSupport.waitInRealTime("the preview plays", () -> curtain.getMediaController().isPlayerPlaying());
        preview.findViewById(R.id.ok_btn).performClick();
        // OK must set RESULT_OK and hand back the same path in the result extra.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        b_2 back = shadowOf(preview).getResultIntent().getParcelableExtra("imageviewpager_video_bean");
        assertEquals(picked.getPath(), back.a);
    }
}
