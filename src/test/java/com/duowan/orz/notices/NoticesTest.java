/*
 * Checks the unread-notice count on the main screen and the notice center's paging, read marking
 * and row clicks, with all server state held in the shared WupBackend. Each test registers a new
 * phone account, gives it a video, and has a second user comment on and favour that video by
 * handing WUP packets straight to the backend's answer method. The app then logs in over the
 * StandInServer and reads the notices that resulted. The helpers at the bottom turn list positions
 * into row views and wrap text checks as Callables for waitUntil to poll.
 */
package com.duowan.orz.notices;

import static com.duowan.orz.TestSupport.next;
import static com.duowan.orz.TestSupport.open;
import static com.duowan.orz.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.Notification;
import com.duowan.orz.Orz.PostCommentReq;
import com.duowan.orz.Orz.PostFavorReq;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentDetailActivity;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.PlayerActivity;
import com.duowan.orz.main.notices.NoticeCenterActivity;
import com.duowan.orz.main.notices.NoticesManager;
import com.duowan.taf.jce.JceStruct;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WupBackend;

/** The unread count and the notice center, against the stand-in, with another user acting on our video. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * Static, so ids keep rising across the tests that share this class. The start is offset by
     * the clock in steps of 100: nanoTime % 1_000_000 = 123456 gives 8,000,000 + 12,345,600 =
     * 20,345,600, and each new video or user takes the next id.
     */
    private static long nextId = 8_000_000 + System.nanoTime() % 1_000_000 * 100;
    /**
     * Captured per test instance so that closeScreens can put the backend's page size back after a
     * test shrinks it.
     */
    private final int pageSize = WupBackend.get().pageSize;

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
        // Without this restore, the page size of 1 set by the notice-center test would carry into
        // later tests that use the same backend.
        WupBackend.get().pageSize = pageSize;
    }

    @Test
    public void anotherUsersCommentAndFavourShowAsUnreadOnTheMainScreenAndTheMeTab() throws Exception {
        String phone = newPhone();
        VideoProfile video = video(register(phone));
        UserBase other = otherUser();
        comment(other, video, "好看");
        favour(other, video);

        // Opened on the me tab before logging in; the check below polls until the tab shows 2, one
        // for the comment and one for the favour.
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "tab_me"));
        logIn(phone);
        waitUntil("the count on the me tab", shows(main, R.id.messages_count_tv, "2"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.orz_main_tab_me_notice_iv).getVisibility());
    }

    @Test
    public void theNoticeCenterPagesTheNoticesMarksThemReadAndOpensTheirVideoOrThread() throws Exception {
        String phone = newPhone();
        long uid = register(phone);
        // The oldest notice came with an empty payload: its row binds nothing.
        Notification empty = new Notification();
        empty.noticeId = 1;
        empty.type = 3;
        empty.unread = 1;
        empty.data = new byte[0];
        // Wrapping the singleton list in an ArrayList keeps the backend's list mutable for the
        // entries that the comment and favour below add after it.
        synchronized (WupBackend.get()) {
            WupBackend.get().notices.put(uid, new ArrayList<>(Collections.singletonList(empty)));
        }
        VideoProfile video = video(uid);
        UserBase other = otherUser();
        long commentId = comment(other, video, "好看");
        favour(other, video);
        logIn(phone);
        TestSupport.waitForFrescoViews();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "tab_me"));
        // Three unread notices: the empty one plus the comment and the favour.
        waitUntil("the count on the me tab", shows(main, R.id.messages_count_tv, "3"));

        // With one notice per page, the center must request three pages before every row shows,
        // which exercises its paging.
        WupBackend.get().pageSize = 1;
        main.findViewById(R.id.messages_rl).performClick();
        final NoticeCenterActivity center = next(main, NoticeCenterActivity.class);
        waitUntil("all three pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The footer view is subtracted so that only notice rows are counted.
                return center.listView.getAdapter().getCount() - center.listView.getFooterViewsCount() == 3;
            }
        });
        waitUntil("the count to drop", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the manager's count to reach zero before the badge and the backend's
                // unread flags are checked.
                return NoticesManager.getInstance().getUnreadCount() == 0;
            }
        });
        assertEquals(View.GONE, main.findViewById(R.id.messages_count_tv).getVisibility());
        // Every notice in the backend, the empty one included, must have been marked read.
        for (Notification notice : WupBackend.get().notices.get(uid)) {
            assertEquals(0, notice.unread);
        }

        // Newest first: the favour of the video, then the comment.
        row(center.listView, 0).findViewById(R.id.item_layout).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the activity's shadow.
        Intent player = shadowOf(center).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.base.oid, ((VideoProfile) player.getSerializableExtra("video_item")).base.oid);
        // Row 1 is the comment: its text is bound, and a click opens the thread rooted at that
        // comment.
        View commentRow = row(center.listView, 1);
        assertEquals("好看", ((TextView) commentRow.findViewById(R.id.comment_tv)).getText().toString());
        commentRow.findViewById(R.id.item_layout).performClick();
        Intent thread = shadowOf(center).getNextStartedActivity();
        assertEquals(OrzVideoCommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        ParamComment param = (ParamComment) thread.getSerializableExtra("Extra_Param");
        assertEquals(video.base.oid, param.videoId);
        assertEquals(commentId, param.rootCommentId);
    }

    // ---- the stand-in and the app ----

    private static String newPhone() {
        StandInServer.start();
        // Builds eleven digits starting with 137 from the microsecond clock modulo 10^8,
        // zero-padded to eight digits; for example, 42 gives 13700000042.
        return String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Signs a phone account up, as the register screens do, without logging in; returns its uid. */
    private static long register(String phone) throws Exception {
        // Takes the uid from the second element that signUp returns.
        return TestSupport.signUp(phone, TestSupport::waitUntil).get(1).uid;
    }

    private static void logIn(String phone) throws Exception {
        // waitUntil is passed as the way to wait; the assertion then confirms that LoginClient
        // ended up logged in.
        TestSupport.logIn(phone, TestSupport::waitUntil);
        assertTrue(LoginClient.getInstance().isLoggedIn());
    }

    private static VideoProfile video(long owner) {
        VideoProfile video = new VideoProfile();
        video.base = new VideoBase();
        video.base.oid = ++nextId;
        video.base.uid = owner;
        video.base.title = "跪着看完";
        synchronized (WupBackend.get()) {
            // Added while holding the backend's monitor, the same lock the other helpers take
            // before they touch its collections.
            WupBackend.get().videos.add(video);
        }
        return video;
    }

    /** Another user, logged in to the stand-in. */
    private static UserBase otherUser() {
        UserBase user = new UserBase();
        user.uid = ++nextId;
        user.nickName = "路人" + user.uid;
        user.iconUrl = "";
        synchronized (WupBackend.get()) {
            WupBackend.get().users.put(user.uid, user);
            // The session token registered here is the one that id() builds, so requests sent
            // through act for this user carry a matching token.
            WupBackend.get().sessions.put(user.uid, "token-" + user.uid);
        }
        return user;
    }

    private static UserId id(UserBase user) {
        UserId id = new UserId();
        id.uid = user.uid;
        id.token = "token-" + user.uid;
        return id;
    }

    /** The other user comments on the video through the stand-in; returns the comment's id. */
    private static long comment(UserBase user, VideoProfile video, String text) {
        PostCommentReq req = new PostCommentReq();
        req.userId = id(user);
        req.oid = video.base.oid;
        req.content = new CommentContent();
        req.content.msg = text;
        act("postComment", req);
        // Reads the id of the last comment in the backend's list, taken as the one act has just
        // posted.
        return WupBackend.get().comments.get(WupBackend.get().comments.size() - 1).commentId;
    }

    private static void favour(UserBase user, VideoProfile video) {
        PostFavorReq req = new PostFavorReq();
        req.userId = id(user);
        req.oid = video.base.oid;
        req.op = 1;
        act("postFavor", req);
    }

    private static void act(String function, JceStruct req) {
        UniPacket packet = new UniPacket();
        packet.setServantName("orzui");
        packet.setFuncName(function);
        packet.put("tReq", req);
        // The packet goes to the backend's answer method on this thread, not over HTTP, and the
        // test fails unless the reply carries a result of 0.
        assertEquals(0, (int) WupBackend.get().answer(packet).getByClass("", 0));
    }

    // ---- screens ----

    private static View row(ListView list, int position) {
        // setSelection scrolls the position into view, and idling the main looper lets the list
        // lay out its children; only visible rows exist as children.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // An adapter position maps to a child index by subtracting the first visible position; for
        // example, position 1 with first visible 1 is child 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) screen.findViewById(id);
                // Both the visibility and the exact text must match, so a hidden view with stale
                // text does not count.
                return view.getVisibility() == View.VISIBLE && text.equals(view.getText().toString());
            }
        };
    }
}
