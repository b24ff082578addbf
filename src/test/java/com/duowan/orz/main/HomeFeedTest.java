package com.duowan.orz.main;

import static com.duowan.orz.main.MainScreenTests.addVideo;
import static com.duowan.orz.main.MainScreenTests.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.video.VideoItem2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.WupBackend;

/** The home tab lists what the stand-in holds, refreshes and loads more to the end. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static int rows(ListView list) {
        // Footers are left out so that only videos count; with no adapter yet, the list counts
        // zero.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static long idAt(ListView list, int position) {
        return ((VideoItem2) list.getAdapter().getItem(position)).getVideoId();
    }

    @Test
    public void feedRefreshesAndLoadsMoreToTheEnd() throws Exception {
        WupBackend.reset();
        final WupBackend backend = WupBackend.get();
        for (long oid = 1; oid <= 12; oid++) {
            addVideo(backend, oid, 7);
        }
        MainScreenTests.waitForStart();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = ((MainTabHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tab_home")).listView;

        // First page, newest first.
        waitFor(() -> rows(list) == 10);
        // Ten rows with video 12 first means a page of ten, newest first: videos 12 down to 3.
        assertEquals(12, idAt(list, 0));

        // Scrolled to the end: the next page, then the end of the list.
        list.setSelection(list.getCount() - 1);
        // Selecting the last row loads the next page, the remaining two videos, so video 1 ends up
        // at index 11.
        waitFor(() -> rows(list) == 12);
        assertEquals(1, idAt(list, 11));
        final TextView footerText = (TextView) list.findViewById(R.id.loading_text);
        list.setSelection(list.getCount() - 1);
        // A second scroll to the end asks again; the footer then shows its no-more-data text, and
        // the row count stays at 12.
        waitFor(() -> "没有更多数据了".equals(footerText.getText().toString()));
        assertEquals(12, rows(list));

        // Tapping the home tab again refreshes: the new video comes on top, once.
        addVideo(backend, 13, 7);
        activity.findViewById(R.id.main_tab_home_rl).performClick();
        waitFor(() -> rows(list) == 13);
        assertEquals(13, idAt(list, 0));
        // The banner reports the single new video.
        assertEquals("已为你刷新1条视频", ((TextView) activity.findViewById(R.id.new_video_number_tv)).getText().toString());
    }
}
