/*
 * Records a favour, a share and a play through the app's own request classes, then opens the
 * footprints screen from the Me tab. It checks the three tab titles, that each tab click moves the
 * pager to that index, and that each tab's list holds exactly the video of its action. Finally, a
 * tap on the viewed tab's row must start PlayerActivity with that video. The requests are sent
 * after logging in, so they are made as the logged-in user.
 */
package com.duowan.orz.user;

import static com.duowan.orz.user.ListScreens.addVideo;
import static com.duowan.orz.user.ListScreens.rows;
import static com.duowan.orz.user.ListScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.Orz.VideoPlayInfo;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.PlayerActivity;
import com.duowan.orz.proto.InformVideoPlayedRequest;
import com.duowan.orz.proto.InformVideoSharedRequest;
import com.duowan.orz.proto.PostFavorRequest;
import com.funbox.lang.wup.WupClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.StandInServer;

/** My footprints: the favoured, shared and viewed tabs each list what the user did. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityListTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        TestSupport.closeScreens();
    }

    /** The page of a tab, as the pager's adapter tags it. */
    private static Fragment tab(OrzUserActivityListActivity activity, int position) {
        // The pager's adapter tags each page android:switcher:<pager id>:<position>;
        // findFragmentByTag returns null while no page with that tag has been added, so a page is
        // looked up only after its tab has been clicked.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.user_activity_viewpager + ":" + position);
    }

    @Test
    public void eachTabListsTheUsersOwnActions() throws Exception {
        ListScreens.freshStandIn();
        // All four videos come from uploader 9, so only the user's actions tie them to tabs; video
        // 4 gets no action and must not be listed anywhere.
        for (long oid = 1; oid <= 4; oid++) {
            addVideo(oid, 9, "");
        }
        ListScreens.logIn();
        // The user favours video 1, shares video 2 and watches video 3, as the app reports them.
        WupClient.create(new PostFavorRequest(1, 0, 1, 0)).execute();
        WupClient.create(new InformVideoSharedRequest(2, 1, 0, 0)).execute();
        VideoPlayInfo play = new VideoPlayInfo();
        play.oid = 3;
        play.playTime = 20;
        ArrayList<VideoPlayInfo> plays = new ArrayList<>();
        plays.add(play);
        WupClient.create(new InformVideoPlayedRequest(plays)).execute();

        OrzUserActivityListActivity activity = ListScreens.openFromMeTab(R.id.user_activity_rl, OrzUserActivityListActivity.class);
        // The indicator's first child holds one view per tab, so the tab count and titles are read
        // from its children.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.user_activity_type_indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"我跪过的", "我分享的", "我看过的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }

        ViewPager pager = activity.findViewById(R.id.user_activity_viewpager);
        long[] expected = {1, 2, 3};
        for (int i = 0; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            final ListView list = tab(activity, i).getView().findViewById(R.id.blv_material_list);
            // Each page loads its list asynchronously, so the test waits for one row on every tab
            // before reading it.
            waitFor(() -> rows(list) == 1);
            assertEquals(expected[i], ((VideoProfile) list.getAdapter().getItem(0)).base.oid);
        }

        // A tapped row opens the player on that video.
        ListView viewed = tab(activity, 2).getView().findViewById(R.id.blv_material_list);
        // performItemClick with position 0 acts as a tap on the first row; the started intent is
        // read from the shadow instead of launching the player.
        viewed.performItemClick(viewed.getChildAt(0), 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, ((VideoProfile) player.getSerializableExtra("video_item")).base.oid);
    }
}
