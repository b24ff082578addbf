/*
 * Opens a comment's thread from the video comment screen and checks two flows against WupBackend.
 * In the first, a reply to a reply is posted and must record both the thread root and the reply
 * target. In the second, the user deletes their own reply through the long-press menu and its
 * confirmation dialog. Each test logs in, seeds the video and comments, then reaches the thread by
 * tapping the root row; openThread returns only once the expected number of rows shows.
 */
package com.duowan.orz.comment;

import static com.duowan.orz.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;
import com.duowan.orz.danmaku.OrzVideoCommentDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.WupBackend;

/** A comment's thread, opened from the video's comment screen: replying, deleting one's own reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentThreadTest {

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    /**
     * Counts the thread's rows with footers excluded; the root comment is one row, so a root with
     * one reply gives 2.
     */
    private static int rows(OrzVideoCommentDetailActivity thread) {
        return thread.commentList.getCount() - thread.commentList.getFooterViewsCount();
    }

    private static void tapRow(ListView list, View row) {
        // The row's own position and id are passed to performItemClick, so the list's item click
        // listener runs as it would for a tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static OrzVideoCommentDetailActivity openThread(VideoProfile video, String rootText, int expectedRows) throws Exception {
        OrzVideoCommentActivity screen = CommentScreens.openComments(video);
        tapRow(screen.listView, CommentScreens.row(screen.listView, rootText));
        final OrzVideoCommentDetailActivity thread = TestSupport.next(screen, OrzVideoCommentDetailActivity.class);
        waitUntil("the loaded thread", () -> rows(thread) == expectedRows);
        return thread;
    }

    @Test
    public void replyToAReplyIsPostedAndCounted() throws Exception {
        CommentScreens.logIn();
        VideoProfile video = CommentScreens.video();
        UserBase other = CommentScreens.user("路人");
        Comment root = CommentScreens.comment(video, CommentScreens.user("楼主"), "一楼", null);
        Comment reply = CommentScreens.comment(video, other, "二楼", root);
        final OrzVideoCommentDetailActivity thread = openThread(video, "一楼", 2);

        // Tapping a reply makes it the reply target.
        tapRow(thread.commentList, CommentScreens.row(thread.commentList, "二楼"));
        // Text typed after tapping the reply is meant for that reply.
        CommentScreens.type(thread, "同意二楼");
        thread.findViewById(R.id.send_iv).performClick();
        // Three rows: the root, the seeded reply and the new reply.
        waitUntil("the reply in the thread", () -> rows(thread) == 3);

        // Position 2 is the new reply; its id is then looked up on the backend to read what the
        // request stored.
        Comment posted = (Comment) thread.commentList.getItemAtPosition(2);
        Comment kept = CommentScreens.serverComment(posted.commentId);
        // A reply to a reply keeps the root as its parent and records the tapped reply and that
        // reply's author as its target.
        assertEquals(root.commentId, kept.parentCommentId);
        assertEquals(reply.commentId, kept.replyToCommentId);
        assertEquals(other.uid, kept.replyToUid);
        // The row text puts the target's nickname in front, so the expected string is built from
        // other.nickName.
        assertEquals("回复 " + other.nickName + " : 同意二楼",
                CommentScreens.text(CommentScreens.row(thread.commentList, "同意二楼"), R.id.comment_tv));
        // The root's row shows both replies, and the video's total also counts the root: 1 + 2 =
        // 3.
        assertEquals("2 条回复", CommentScreens.text(CommentScreens.row(thread.commentList, "一楼"), R.id.comment_num_tv));
        assertEquals(3, CommentScreens.commentNum(video));
    }

    @Test
    public void userDeletesOwnReplyAndItDropsOut() throws Exception {
        long uid = CommentScreens.logIn();
        VideoProfile video = CommentScreens.video();
        Comment root = CommentScreens.comment(video, CommentScreens.user("楼主"), "一楼", null);
        // The logged-in user's record is fetched by uid, so the seeded reply carries that user's
        // id and nickname and counts as their own.
        UserBase me = WupBackend.get().users.get(uid);
        Comment mine = CommentScreens.comment(video, me, "我说错了", root);
        final OrzVideoCommentDetailActivity thread = openThread(video, "一楼", 2);

        // Long press on the text, then delete in the menu, then confirm.
        CommentScreens.row(thread.commentList, "我说错了").findViewById(R.id.comment_tv).performLongClick();
        // The latest popup window is the menu that the long press opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View delete = menu.getContentView().findViewById(R.id.option_delete_tv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Confirming in the latest dialog is what sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();

        // Only the root row is left once the reply is removed.
        waitUntil("the reply gone", () -> rows(thread) == 1);
        assertNull(CommentScreens.serverComment(mine.commentId));
        // The video's count drops from 2 to 1 after the delete.
        assertEquals(1, CommentScreens.commentNum(video));
        assertEquals("暂无回复", CommentScreens.text(CommentScreens.row(thread.commentList, "一楼"), R.id.comment_num_tv));

        // Another's comment offers no delete.
        CommentScreens.row(thread.commentList, "一楼").findViewById(R.id.comment_tv).performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // isShown is false when the entry or any of its parents is not visible, so the check
        // passes however the entry is hidden.
        assertFalse(menu.getContentView().findViewById(R.id.option_delete_tv).isShown());
    }
}
