package com.duowan.orz.user;

import static com.duowan.orz.user.ListScreens.addVideo;
import static com.duowan.orz.user.ListScreens.rows;
import static com.duowan.orz.user.ListScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** My videos: the logged-in user's own posts only, empty until there are some. */
@RunWith(RobolectricTestRunner.class)
public class MyPostedTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        TestSupport.closeScreens();
    }

    @Test
    public void listsOnlyMyOwnVideosAndIsEmptyBefore() throws Exception {
        ListScreens.freshStandIn();
        long me = ListScreens.logIn();
        // The uploader me + 1 always differs from the logged-in user, so this video must never
        // appear in the list.
        addVideo(1, me + 1, "");
        Activity activity = ListScreens.openFromMeTab(R.id.user_posted_activity_rl, OrzMyPostedActivity.class);
        final View empty = activity.findViewById(R.id.list_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("你还没发布过任何视频", ((TextView) activity.findViewById(R.id.list_empty_bg_tv)).getText().toString());

        addVideo(2, me, "");
        addVideo(3, me, "");
        ListScreens.pullDown(activity, R.id.refresh_from_top_layout);
        final ListView list = activity.findViewById(R.id.refresh_from_bottom_lv);
        // The refresh loads asynchronously, so the test waits for the row count before reading
        // rows; video 3 is expected above video 2.
        waitFor(() -> rows(list) == 2);
        assertEquals(3, DailyRecommListTest.idAt(list, 0));
        assertEquals(2, DailyRecommListTest.idAt(list, 1));
        assertEquals(View.GONE, empty.getVisibility());
    }
}
