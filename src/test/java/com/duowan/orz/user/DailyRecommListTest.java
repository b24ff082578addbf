package com.duowan.orz.user;

import static com.duowan.orz.user.ListScreens.addVideo;
import static com.duowan.orz.user.ListScreens.rows;
import static com.duowan.orz.user.ListScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** The daily picks: pages to the end, refreshes, plays inline, and Back leaves step by step. */
@RunWith(RobolectricTestRunner.class)
public class DailyRecommListTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        TestSupport.closeScreens();
    }

    /**
     * Reads the video id of the adapter item at position; the item must be a VideoItem2.
     */
    static long idAt(ListView list, int position) {
        return ((VideoItem2) list.getAdapter().getItem(position)).getVideoId();
    }

    /** On Wi-Fi a tapped cover plays at once (on a mobile network the app asks first). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, so a tapped cover plays without asking
        // first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void back(Activity activity) {
        // Both key halves are sent, because Back is acted on when the pressed key is released.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pagesToTheEndRefreshesAndPlaysInline() throws Exception {
        ListScreens.freshStandIn();
        // Videos 1 to 12, all by uid 7 with an empty tag.
        for (long oid = 1; oid <= 12; oid++) {
            addVideo(oid, 7, "");
        }
        onWifi();
        Activity activity = ListScreens.openFromMeTab(R.id.daily_topic_rl, OrzDailyRecommListActivity.class);
        final ListView list = activity.findViewById(R.id.refresh_from_bottom_lv);
        assertEquals("每日推荐", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        // The first page holds ten rows, newest first, so id 12 is on top; selecting the last row
        // loads the remaining two, ending with id 1 at row 11, and the footer then reports no more
        // data.
        waitFor(() -> rows(list) == 10);
        assertEquals(12, idAt(list, 0));
        list.setSelection(list.getCount() - 1);
        waitFor(() -> rows(list) == 12);
        assertEquals(1, idAt(list, 11));
        final TextView footer = list.findViewById(R.id.loading_text);
        waitFor(() -> "没有更多数据了".equals(footer.getText().toString()));

        // Back at the top and pulled down: the list starts again from the newest.
        addVideo(13, 7, "");
        list.setSelection(0);
        ListScreens.pullDown(activity, R.id.refresh_from_top_layout);
        // After a pull, the list holds ten rows again with the new id 13 first, so the refresh
        // replaced the rows instead of appending to them.
        waitFor(() -> rows(list) == 10 && idAt(list, 0) == 13);

        // Row views must be laid out at the top before the first cover can be tapped.
        waitFor(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0);
        list.getChildAt(0).findViewById(R.id.video_cover_sdv).performClick();
        final OrzVideoCurtainLayout curtain = activity.findViewById(R.id.video_curtain_layout);
        final YYMediaController controller = curtain.getMediaController();
        waitFor(() -> curtain.isCurtainShown() && controller.isPlayerPlaying());

        // Back: first out of full screen, then the curtain closes, then the screen.
        controller.fullScreenButton.performClick();
        // Full screen disables the list beneath it.
        assertTrue(controller.isFullScreen());
        assertFalse(list.isEnabled());
        back(activity);
        assertFalse(controller.isFullScreen());
        assertTrue(curtain.isCurtainShown());
        back(activity);
        waitFor(() -> !curtain.isCurtainShown());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
