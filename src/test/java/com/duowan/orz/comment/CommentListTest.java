/*
 * Checks the video comment screen against comments seeded into WupBackend. The first page holds
 * pageSize rows with the newest on top, scrolling to the last row pulls the next page, and a
 * comment whose content is null still gets a row. Each test reaches the screen through
 * CommentScreens.openComments, and the After method destroys every screen built so that none keeps
 * listening into the next test.
 */
package com.duowan.orz.comment;

import static com.duowan.orz.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WupBackend;

/** A video's comment screen lists the stand-in's comments, newest first, and loads the rest. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    /**
     * Counts only the wrapped adapter's items, so the list's header views and its loading footer
     * are left out.
     */
    static int rows(OrzVideoCommentActivity screen) {
        return ((HeaderViewListAdapter) screen.listView.getAdapter()).getWrappedAdapter().getCount();
    }

    static Comment rowComment(OrzVideoCommentActivity screen, int i) {
        ListAdapter adapter = ((HeaderViewListAdapter) screen.listView.getAdapter()).getWrappedAdapter();
        return (Comment) adapter.getItem(i);
    }

    @Test
    public void listShowsTheCommentsAndLoadsMoreToTheEnd() throws Exception {
        VideoProfile video = CommentScreens.video();
        // With pageSize 10 and 13 comments, the first load shows 10 rows and the second page
        // brings the other 3, making 13.
        WupBackend.get().pageSize = 10;
        UserBase author = CommentScreens.user("观众");
        for (int i = 0; i < 13; i++) {
            // Each comment takes a larger id from newId, so comment 12 is the newest and is
            // expected at row 0, and comment 0 is expected last, at row 12.
            CommentScreens.comment(video, author, "评论" + i, null);
        }
        final OrzVideoCommentActivity screen = CommentScreens.openComments(video);
        assertEquals(10, rows(screen));
        assertEquals("评论12", rowComment(screen, 0).content.msg);
        assertEquals("评论12", CommentScreens.text(CommentScreens.row(screen.listView, "评论12"), R.id.comment_tv));

        // Scrolling to the end asks for the next page.
        screen.listView.setSelection(screen.listView.getCount() - 1);
        waitUntil("the second page", () -> rows(screen) == 13);
        assertEquals("评论0", rowComment(screen, 12).content.msg);
        // The footer's loading_text changes to the end-of-list message once no further page is
        // left to load.
        waitUntil("the end of the list", () -> "没有更多数据了".equals(
                ((TextView) screen.listView.findViewById(R.id.loading_text)).getText().toString()));
    }

    @Test
    public void aCommentWithoutContentIsListedWithoutText() throws Exception {
        VideoProfile video = CommentScreens.video();
        UserBase author = CommentScreens.user("观众");
        // Content is cleared after the comment is stored, so the backend holds a comment with no
        // content object at all.
        CommentScreens.comment(video, author, "", null).content = null;
        OrzVideoCommentActivity screen = CommentScreens.openComments(video);
        assertEquals(1, rows(screen));
        // getChildAt counts header views among the children, so the first comment row sits right
        // after them while the list is at its top.
        TextView text = (TextView) screen.listView.getChildAt(screen.listView.getHeaderViewsCount()).findViewById(R.id.comment_tv);
        assertEquals(View.GONE, text.getVisibility());
    }
}
