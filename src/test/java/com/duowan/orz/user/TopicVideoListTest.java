package com.duowan.orz.user;

import static com.duowan.orz.user.ListScreens.addVideo;
import static com.duowan.orz.user.ListScreens.rows;
import static com.duowan.orz.user.ListScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.WupBackend;

/** A topic link opens the topic's videos under its title; without a topic the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class TopicVideoListTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        TestSupport.closeScreens();
    }

    @Test
    public void aTopicLinkOpensItsVideos() throws Exception {
        WupBackend backend = ListScreens.freshStandIn();
        // The backend is shared with the server thread, so its topic map is written under its
        // lock.
        synchronized (backend) {
            backend.topics.put(77L, "猫");
        }
        addVideo(1, 8, "猫");
        addVideo(2, 8, "狗");
        // Two uploaders post under the topic name and video 2 does not, so the expected list is 3
        // then 1, across uploaders.
        addVideo(3, 9, "猫");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openSchemeUrl(host, "orz://x?action=pushOpenTopicVideos&topicId=77");
        // getNextStartedActivity returns the intent openSchemeUrl started from host, so the screen
        // gets the same extras a real link would give it.
        Activity activity = TestSupport.open(OrzTopicVideoListActivity.class, shadowOf(host).getNextStartedActivity());

        final ListView list = activity.findViewById(R.id.refresh_from_bottom_lv);
        waitFor(() -> rows(list) == 2);
        assertEquals(3, DailyRecommListTest.idAt(list, 0));
        assertEquals(1, DailyRecommListTest.idAt(list, 1));
        assertEquals("猫", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());

        Activity none = TestSupport.open(OrzTopicVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrzTopicVideoListActivity.class));
        // With no topic in the intent, the activity is expected to finish itself during setup.
        assertTrue(none.isFinishing());
    }
}
