package com.duowan.orz.main;

import static com.duowan.orz.main.MainScreenTests.addVideo;
import static com.duowan.orz.main.MainScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.orz.R;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.VideoItem2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;
import standin.WupBackend;

/** A home row plays in the curtain; favour and delete reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowTest {

    /**
     * The uid the test signs in as, and the owner of video 2.
     */
    private static final long ME = 7;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void rowPlaysFavoursAndDeletes() throws Exception {
        WupBackend.reset();
        final WupBackend backend = WupBackend.get();
        // Video 1 belongs to another uid; video 2, added later, is the newest and so becomes the
        // top row.
        addVideo(backend, 1, 8);
        addVideo(backend, 2, ME);
        MainScreenTests.waitForStart();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = ((MainTabHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_home")).listView;
        // Waits for two rows and for at least one row view to be laid out, since getChildAt(0)
        // below needs one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2 && list.getChildCount() > 0);
        // Signed in as the owner of video 2 (the newest, on top).
        synchronized (backend) {
            backend.sessions.put(ME, "token");
        }
        AppPrefs.saveAccessToken(ME, "token");
        AppPrefs.setLoggedUid(ME);
        View row = list.getChildAt(0);
        assertEquals(2, ((VideoItem2) list.getAdapter().getItem(0)).getVideoId());

        row.findViewById(R.id.video_favor_fl).performClick();
        waitFor(() -> {
            synchronized (backend) {
                // Favours are recorded as "uid/v/videoId", so this one is "7/v/2".
                return backend.favors.contains(ME + "/v/2");
            }
        });

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set on the shadow connectivity manager before the cover
        // tap; the test then expects the curtain to open.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        row.findViewById(R.id.video_cover_sdv).performClick();
        waitFor(() -> activity.curtainLayout.isCurtainShown());
        activity.curtainLayout.closeCurtain();

        // Long press on one's own video: delete, then confirm.
        row.findViewById(R.id.video_cover_sdv).performLongClick();
        // The long press opens a menu dialog whose first item is taken as delete; the confirm
        // dialog that follows is the latest one shown.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.content_layout)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        synchronized (backend) {
            assertTrue(backend.video(2) == null);
        }
    }
}
