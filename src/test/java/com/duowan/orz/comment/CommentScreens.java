/*
 * Seeds users, videos and comments into the shared WupBackend while holding its monitor, logs a
 * fresh phone account in, and drives the app from the home feed to a video's comment screen and
 * its rows. Ids come from one increasing counter, so every seeded object is distinct and later
 * comments are newer. Tests call video, user and comment before openComments, because the screen
 * loads what the backend holds when it opens. row and commentButton scroll the list and idle the
 * main looper so that the view they return is laid out.
 */
package com.duowan.orz.comment;

import static com.duowan.orz.TestSupport.next;
import static com.duowan.orz.TestSupport.open;
import static com.duowan.orz.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.video.VideoItem2;

import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WupBackend;

/** What the comment tests share: the stand-in's state, logging in, the screens the app opens. */
final class CommentScreens {
    /**
     * The start is 7,000,000 plus the nanoTime remainder times 100, so each run begins at a
     * different point; for example, a remainder of 123,456 gives 7,000,000 + 12,345,600 =
     * 19,345,600.
     */
    private static long nextId = 7_000_000 + System.nanoTime() % 1_000_000 * 100;

    private CommentScreens() {
    }

    static long newId() {
        // Pre-increment: the first id handed out is one above the starting value.
        return ++nextId;
    }

    /** Registers a phone account and logs in with it through LoginClient, as the login screens do. */
    static long logIn() throws Exception {
        StandInServer.start();
        // The number is 138 followed by eight digits taken from the current microseconds; for
        // example, 1234 gives 13800001234, so each login registers a new account.
        final String phone = String.format("138%08d", (System.nanoTime() / 1000) % 100000000L);
        TestSupport.signUp(phone, TestSupport::waitUntil);
        // The login must answer with code 0 and leave the singleton logged in; its uid is returned
        // so a test can seed the user's own comments.
        assertEquals(0, TestSupport.logIn(phone, TestSupport::waitUntil).code);
        assertTrue(LoginClient.getInstance().isLoggedIn());
        return LoginClient.getInstance().getUid();
    }

    /** A video of another user on the stand-in. */
    static VideoProfile video() {
        // The server is started before the backend is touched, as logIn also does, so tests that
        // never log in still have it running.
        StandInServer.start();
        UserBase owner = user("up主");
        VideoProfile profile = new VideoProfile();
        profile.base = new VideoBase();
        profile.base.oid = newId();
        profile.base.uid = owner.uid;
        profile.base.title = "跪着看完";
        // Writes hold the backend's monitor, the same lock that serverComment and commentNum take
        // for their reads.
        synchronized (WupBackend.get()) {
            WupBackend.get().videos.add(profile);
        }
        return profile;
    }

    static UserBase user(String nick) {
        UserBase user = new UserBase();
        user.uid = newId();
        // The uid is appended to the nickname, so two users made with the same nick still get
        // different names.
        user.nickName = nick + user.uid;
        user.iconUrl = "";
        synchronized (WupBackend.get()) {
            WupBackend.get().users.put(user.uid, user);
        }
        return user;
    }

    /** A text comment of another user (a reply when parent is not null), newer than those before it. */
    static Comment comment(VideoProfile video, UserBase author, String text, Comment parent) {
        Comment comment = new Comment();
        comment.commentId = newId();
        comment.oid = video.base.oid;
        comment.uid = author.uid;
        comment.nickName = author.nickName;
        comment.content = new CommentContent();
        comment.content.msg = text;
        comment.commentType = 1;
        // For a reply, parentCommentId points at the comment passed in and replyToUid points at
        // its author; replyToCommentId is left unset.
        if (parent != null) {
            comment.parentCommentId = parent.commentId;
            comment.replyToUid = parent.uid;
        }
        synchronized (WupBackend.get()) {
            WupBackend.get().comments.add(comment);
            // The video's commentNum counts replies as well, so one root comment and one reply
            // give 2.
            WupBackend.get().video(video.base.oid).base.commentNum++;
        }
        return comment;
    }

    /**
     * This is a linear search done under the lock. It returns null when the backend no longer
     * holds a comment with that id, which the delete test relies on.
     */
    static Comment serverComment(long commentId) {
        synchronized (WupBackend.get()) {
            for (Comment comment : WupBackend.get().comments) {
                if (comment.commentId == commentId) {
                    return comment;
                }
            }
        }
        return null;
    }

    static int commentNum(VideoProfile video) {
        synchronized (WupBackend.get()) {
            return WupBackend.get().video(video.base.oid).base.commentNum;
        }
    }

    /** The video's comment screen, opened from the comment button of its row in the home feed. */
    static OrzVideoCommentActivity openComments(final VideoProfile video) throws Exception {
        // Waits for Fresco first, because the feed rows hold SimpleDraweeViews, which cannot be
        // built until it is ready.
        TestSupport.waitForFrescoViews();
        final MainActivity main = open(MainActivity.class, null);
        final View[] button = new View[1];
        // The feed fills from answers that arrive on other threads, so the button is looked up
        // again on each turn until the video's row appears.
        waitUntil("the video in the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                button[0] = commentButton(main, video.base.oid);
                return button[0] != null;
            }
        });
        button[0].performClick();
        // The click starts the comment screen through an intent; next reads that intent from
        // MainActivity's shadow, checks its class and builds the screen.
        final OrzVideoCommentActivity screen = next(main, OrzVideoCommentActivity.class);
        waitUntil("the loaded comments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter's count includes the footer, so a count above the footer count means
                // at least one comment row has loaded.
                return screen.listView.getAdapter().getCount() > screen.listView.getFooterViewsCount();
            }
        });
        return screen;
    }

    /** The comment button of the video's row, scrolled into view; null while the feed lacks it. */
    private static View commentButton(MainActivity main, long oid) {
        ListView feed = (ListView) main.findViewById(R.id.refresh_from_bottom_lv);
        for (int i = 0; feed != null && i < feed.getCount(); i++) {
            Object item = feed.getItemAtPosition(i);
            if (item instanceof VideoItem2 && ((VideoItem2) item).getVideoId() == oid) {
                // Selecting the position and idling the looper lay the row out, so getChildAt,
                // given the offset from the first visible position, finds its view.
                feed.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return feed.getChildAt(i - feed.getFirstVisiblePosition()).findViewById(R.id.video_danmaku_fl);
            }
        }
        return null;
    }

    /** The list row showing text, with the list laid out again first. */
    static View row(final ListView list, final String text) throws Exception {
        // Matches on content.msg, so every comment the list holds needs a content object when this
        // is called.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Comment && text.equals(((Comment) item).content.msg)) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // null when no item shows that text.
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only sets the input field; sending is left to the caller.
     */
    static void type(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.input_et)).setText(text);
    }
}
