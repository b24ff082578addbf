package com.duowan.orz.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.Orz.UserVideoErrorInfo;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.WupBackend;

/**
 * A video that does not load: the retries (the same address, then the server in place of the CDN
 * host), the error report, and the confirm a mobile network asks for before a list plays.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainErrorTest {
    private static String base;

    @BeforeClass
    public static void startStandIn() {
        base = StandInServer.start();
    }

    @Before
    public void resetStandIn() {
        // Reset before every test so videos and errors from one test do not show up in the next.
        WupBackend.reset();
    }

    private static List<UserVideoErrorInfo> errors() {
        WupBackend backend = WupBackend.get();
        synchronized (backend) {
            // The copy is taken under the backend's monitor, the same one held elsewhere when its
            // lists are touched.
            return new ArrayList<UserVideoErrorInfo>(backend.errors);
        }
    }

    @Test
    public void aVideoThatNeverLoadsIsReportedAndTheCurtainCloses() throws Exception {
        String url = base + "/files/never_posted.mp4";
        final CurtainHost host = CurtainHost.open(CurtainHost.videoFromStandIn(601, url));
        // Playback and the report run on real threads, so the wait is in real time, not looper
        // time.
        TestSupport.waitInRealTime("the error report", () -> !errors().isEmpty());
        UserVideoErrorInfo error = errors().get(0);
        assertEquals(601, error.oid);
        assertEquals(url, error.sourceUrl);
        // The reason is compared as the string "-1", not as a number.
        assertEquals("-1", error.reason);
        assertEquals(View.GONE, host.curtain.getVisibility());
        assertFalse(host.controller.isPlayerPlaying());
    }

    @Test
    public void aFailingCdnHostGivesWayToTheServer() throws Exception {
        String served = CurtainHost.file("cdn.mp4");
        String cdn = served.replace(Uri.parse(base).getEncodedAuthority(), "cdn.video.example");
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(602, cdn));
        assertEquals(View.VISIBLE, host.curtain.getVisibility());
        // The video plays with no error recorded, so the failing host led to no report.
        assertTrue(errors().isEmpty());
    }

    @Test
    public void onAMobileNetworkAListVideoPlaysOnlyAfterTheConfirm() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected mobile one, which the confirm dialog depends
        // on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CurtainHost host = CurtainHost.openPlaying(CurtainHost.videoFromStandIn(603, CurtainHost.file("first.mp4")));
        VideoProfile next = CurtainHost.videoFromStandIn(604, CurtainHost.file("next.mp4"));

        // a list of the next video, whose cover tap opens the curtain
        List<VideoItem2> items = new ArrayList<VideoItem2>();
        items.add(new VideoItem2(next, false));
        VideoListAdapter adapter = new VideoListAdapter(host.activity, items);
        adapter.setCurtainCallback(host.curtain);
        // getView builds the row outside any shown list; the new ListView serves only as its
        // parent.
        View row = adapter.getView(0, null, new ListView(host.activity));
        row.findViewById(R.id.video_cover_sdv).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        host.controller.showControlsBriefly(); // the title is on the controller's top bar
        TextView title = (TextView) host.controller.findViewById(R.id.media_controller_title_tv);
        // Until the confirm is accepted, the controller still shows the first video's title.
        assertEquals("video 603", title.getText().toString());

        confirm.findViewById(R.id.dialog_continue_play).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("video 604", title.getText().toString());
        // Looper time is advanced so the slide-in finishes before the wait for playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the curtain slides in
        host.waitPlaying();
    }
}
