/*
 * Robolectric tests that open a video in the curtain through CurtainHost, act on it (play it,
 * press favour twice, press share and comment, scroll a list past it) and then check what
 * WupBackend recorded or which screen the activity started. StandInServer is started once for the
 * class, and WupBackend is reset before every test so that its recorded plays, browses and
 * sessions start empty. Backend updates arrive on their own time, so the tests poll with
 * TestSupport.waitInRealTime and read the backend's lists while holding its lock.
 */
package com.duowan.orz.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.duowan.orz.Orz.UserVideoBrowseInfo;
import com.duowan.orz.Orz.UserVideoPlayInfo;
import com.duowan.orz.Orz.VideoPlayInfo;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.share.ShareActivity;
import com.duowan.orz.utils.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.WupBackend;

/**
 * What the curtain tells the stand-in (the play, a favour, the videos scrolled past) and the
 * screens its share and comment buttons open.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainReportTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Before
    public void resetStandIn() {
        // The size checks below, such as exactly one play, count only this test's reports because
        // of this reset.
        WupBackend.reset();
    }

    @Test
    public void aPlayedVideoIsReportedOnceWithItsLength() throws Exception {
        CurtainHost.openPlaying(CurtainHost.videoFromStandIn(701, CurtainHost.file("played.mp4")));
        final WupBackend backend = WupBackend.get();
        // The wait polls the video's view count, and only then does the test read the plays list
        // and require exactly one report.
        TestSupport.waitInRealTime("the play report", () -> backend.video(701).base.viewNum == 1);
        UserVideoPlayInfo report;
        synchronized (backend) {
            assertEquals(1, backend.plays.size());
            report = backend.plays.get(0);
        }
        VideoPlayInfo play = report.playInfos.get(0);
        assertEquals(701, play.oid);
        // The report's duration and its first activity's playDuration must both be 60.
        assertEquals(60, play.duration);
        assertEquals(60, play.activities.get(0).playDuration);
    }

    @Test
    public void theFavourButtonCountsUpOnTheStandInAndBackDown() throws Exception {
        long uid = 7001;
        // The same uid and token go into the backend's sessions and into AppPrefs, so the app's
        // favour request carries a token the backend knows.
        WupBackend.get().sessions.put(uid, "token-7001");
        AppPrefs.saveAccessToken(uid, "token-7001");
        AppPrefs.setLoggedUid(uid);
        try {
            CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(702, CurtainHost.file("favour.mp4")));
            // The wait reads this same object each time, so the test relies on the backend
            // updating it in place.
            final VideoProfile stored = WupBackend.get().video(702);
            host.curtain.findViewById(R.id.favor_iv).performClick();
            TestSupport.waitInRealTime("the favour", () -> stored.base.favorNum == 1);
            CurtainHost.settle(); // the answer reaches the curtain
            // This second click is meant to take the favour back, which depends on the curtain
            // already holding the first answer.
            host.curtain.findViewById(R.id.favor_iv).performClick();
            TestSupport.waitInRealTime("the favour taken back", () -> stored.base.favorNum == 0);
        } finally {
            // This runs even when a wait fails, so later tests start logged out.
            AppPrefs.setLoggedUid(-1);
        }
    }

    @Test
    public void shareAndCommentButtonsOpenTheirScreens() throws Exception {
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(703, CurtainHost.file("buttons.mp4")));
        host.curtain.findViewById(R.id.share_iv).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the comment
        // click sees only the comment screen's intent.
        Intent share = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.hasExtra("EXTRA_SHARE_INFO"));

        host.curtain.findViewById(R.id.danmaku_number_view).performClick();
        Intent comments = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(OrzVideoCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen gets a ParamComment, and its videoId must match the opened video.
        assertEquals(703, ((ParamComment) comments.getSerializableExtra("Extra_Param")).videoId);
    }

    @Test
    public void aVideoScrolledPastIsRecordedThenReported() throws Exception {
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(704, CurtainHost.file("listed.mp4")));
        List<VideoItem2> items = new ArrayList<VideoItem2>();
        items.add(new VideoItem2(host.video, false));
        // Video 705 sits below 704 so that 704 can be scrolled past.
        items.add(new VideoItem2(CurtainHost.videoFromStandIn(705, CurtainHost.file("below.mp4")), false));
        VideoListAdapter adapter = new VideoListAdapter(host.activity, items);
        adapter.setBackgroundEnabled(true);
        // The arguments are first visible position, visible count and total count: first item 0 is
        // shown, then item 1, which leaves 704 scrolled past.
        adapter.getScrollListener().onScroll(null, 0, 1, 2);   // the first on screen
        adapter.getScrollListener().onScroll(null, 1, 1, 2);   // scrolled on to the second
        Thread.sleep(200);                                     // stored in the background
        // This advances the main looper by 31 simulated seconds, so timed work posted there falls
        // due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        final WupBackend backend = WupBackend.get();
        TestSupport.waitInRealTime("the browse report", () -> {
            synchronized (backend) {
                return !backend.browses.isEmpty();
            }
        });
        UserVideoBrowseInfo report;
        synchronized (backend) {
            report = backend.browses.get(0);
        }
        // Only 704, the video that left the screen, is reported; 705 is still visible.
        assertEquals(1, report.browseInfos.size());
        assertEquals(704, report.browseInfos.get(0).oid);
        // This stops the adapter's background work so that it does not outlive the test.
        adapter.quitBackground();
    }
}
