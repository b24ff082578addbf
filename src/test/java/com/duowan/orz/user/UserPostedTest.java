/*
 * Opens another user's posted-videos screen through AppNavigator.openUserPosted with a nick and a
 * uid. It checks that the nick becomes the title and that only that uid's videos are listed,
 * higher oid first. A second test points the app at an address nothing answers and checks the
 * no-network empty state. The helper starts the screen from a bare host activity and opens the
 * intent it captured.
 */
package com.duowan.orz.user;

import static com.duowan.orz.user.ListScreens.addVideo;
import static com.duowan.orz.user.ListScreens.rows;
import static com.duowan.orz.user.ListScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.utils.AppNavigator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Another user's videos, opened as a tap on their name opens them; and a list that fails to load. */
@RunWith(RobolectricTestRunner.class)
public class UserPostedTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        TestSupport.closeScreens();
    }

    /**
     * Opens the screen as a tap on a name would: the navigator's started intent is taken from the
     * host's shadow and built under Robolectric.
     */
    private static Activity openUserPosted(String nick, long uid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openUserPosted(host, nick, uid);
        return TestSupport.open(OrzUserPostedActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void listsThatUsersVideosUnderTheirName() throws Exception {
        ListScreens.freshStandIn();
        addVideo(1, 8, "");
        addVideo(2, 9, "");
        addVideo(3, 8, "");
        Activity activity = openUserPosted("阿猫", 8);
        assertEquals("阿猫", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        final ListView list = activity.findViewById(R.id.refresh_from_bottom_lv);
        // Videos 1 and 3 belong to uid 8 and video 2 to uid 9, so two rows are expected.
        waitFor(() -> rows(list) == 2);
        assertEquals(3, DailyRecommListTest.idAt(list, 0));
        assertEquals(1, DailyRecommListTest.idAt(list, 1));
    }

    @Test
    public void aListThatCannotReachTheServerSaysSo() throws Exception {
        // The address start returns is kept so the property can be set back in finally; the system
        // property is JVM-wide, so later tests would otherwise read the unreachable address.
        String base = StandInServer.start();
        // Nothing is expected to answer at this address, so the list load fails.
        System.setProperty("orz.server", "http://127.0.0.1:9");
        try {
            Activity activity = openUserPosted("阿狗", 10);
            final View empty = activity.findViewById(R.id.list_empty_view);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            // A failed load shows the no-network text in the empty view, not the no-videos text.
            assertEquals("当前没有网络，检查网络后刷新", ((TextView) activity.findViewById(R.id.list_empty_bg_tv)).getText().toString());
        } finally {
            System.setProperty("orz.server", base);
        }
    }
}
