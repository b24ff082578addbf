/*
 * Checks two actions on the video comment screen. A logged-in user's thumbs up on a comment is
 * counted by the backend, and a second tap takes it back. A comment that carries two images opens
 * the image viewer when its image is tapped. Rows are looked up again by their text after each
 * change, since the list may rebuild their views.
 */
package com.duowan.orz.comment;

import static com.duowan.orz.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;
import com.duowan.orz.image.ImageViewPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.FileEndpoint;

/** On a video's comment screen: a thumbs up counts once; a comment's image opens in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class FavorAndViewerTest {

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    @Test
    public void thumbsUpCountsOnceAndASecondTapTakesItBack() throws Exception {
        CommentScreens.logIn();
        VideoProfile video = CommentScreens.video();
        final Comment comment = CommentScreens.comment(video, CommentScreens.user("观众"), "给我点赞", null);
        final OrzVideoCommentActivity screen = CommentScreens.openComments(video);

        CommentScreens.row(screen.listView, "给我点赞").findViewById(R.id.favor_tv).performClick();
        // The row is found again on each turn because a refresh can replace its view; the label is
        // expected to read "1" once the count arrives.
        waitUntil("the counted thumbs up", () -> "1".equals(CommentScreens.text(CommentScreens.row(screen.listView, "给我点赞"), R.id.favor_tv)));
        // The backend's favorNum must match the label, which shows the tap went through a request
        // and was not only a local change.
        assertEquals(1, CommentScreens.serverComment(comment.commentId).favorNum);

        CommentScreens.row(screen.listView, "给我点赞").findViewById(R.id.favor_tv).performClick();
        // After the second tap the label is expected to be empty rather than "0".
        waitUntil("the withdrawn thumbs up", () -> "".equals(CommentScreens.text(CommentScreens.row(screen.listView, "给我点赞"), R.id.favor_tv)));
        assertEquals(0, CommentScreens.serverComment(comment.commentId).favorNum);
    }

    @Test
    public void commentImageOpensInTheViewer() throws Exception {
        VideoProfile video = CommentScreens.video();
        Comment comment = CommentScreens.comment(video, CommentScreens.user("观众"), "有图", null);
        // The content is changed after seeding but before openComments, so the first load already
        // returns the comment with its images.
        comment.content.type = 2;
        // Two files are put on FileEndpoint, and the values it returns become the comment's image
        // list.
        comment.content.images = new ArrayList<>(Arrays.asList(FileEndpoint.put("a.png", new byte[]{1}),
                FileEndpoint.put("b.png", new byte[]{2})));
        OrzVideoCommentActivity screen = CommentScreens.openComments(video);

        // The tap lands on the row's comment_img_sdv2 view, and the viewer is expected to open at
        // index 1 of its 2 pages.
        CommentScreens.row(screen.listView, "有图").findViewById(R.id.comment_img_sdv2).performClick();
        ImageViewPagerActivity viewer = TestSupport.next(screen, ImageViewPagerActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.indicator).getVisibility());

        // A tap on the image closes the viewer.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        // The pager's last child is tapped, and finishing is checked right away, with no looper
        // turn in between.
        assertTrue(viewer.isFinishing());
    }
}
