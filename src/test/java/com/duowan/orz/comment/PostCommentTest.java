/*
 * Drives OrzVideoCommentActivity under Robolectric to post comments of each kind, then checks both
 * the list row and the comment as the server stored it. Each test seeds a video with one comment
 * from another user through openWithOneComment, so the list starts with one row and the video's
 * comment count is 1. sendAndWait clicks send, polls until the row count grows by one, and fetches
 * the server's copy of the new first row. The image and link tests first feed a picker result or a
 * link dialog into the screen, and wait until the send button is enabled before typing text.
 */
package com.duowan.orz.comment;

import static com.duowan.orz.TestSupport.waitUntil;
import static com.duowan.orz.comment.CommentListTest.rowComment;
import static com.duowan.orz.comment.CommentListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;
import com.duowan.orz.upload.ProcLinkDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.StandInServer;

/** Posting from a video's comment screen: text, two images, a video link; an empty comment stays. */
@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {

    /**
     * Runs after every test, so no activity opened by one test is still open in the next.
     */
    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    /** The screen of a video that has one comment of another user. */
    private static OrzVideoCommentActivity openWithOneComment(VideoProfile video) throws Exception {
        // The order matters: log in, write the other user's comment on the server, and only then
        // open the screen, so its first load already lists that comment.
        CommentScreens.logIn();
        CommentScreens.comment(video, CommentScreens.user("观众"), "沙发", null);
        return CommentScreens.openComments(video);
    }

    /** Sends and waits for the posted comment to lead the list; returns it as the stand-in keeps it. */
    private static Comment sendAndWait(final OrzVideoCommentActivity screen, VideoProfile video) throws Exception {
        // The row count is captured before the click, and the wait compares against it: a list
        // that starts with 1 row passes once it reaches 2.
        final int before = rows(screen);
        screen.findViewById(R.id.send_iv).performClick();
        waitUntil("the posted comment in the list", () -> rows(screen) == before + 1);
        // Row 0 is taken as the new comment, which relies on the list putting the newest comment
        // first.
        Comment shown = rowComment(screen, 0);
        // Two is the seeded comment plus the posted one, so this holds only for videos set up
        // through openWithOneComment.
        assertEquals(2, CommentScreens.commentNum(video));
        // The id read from the row is used to fetch the server's record, so callers assert on what
        // was stored, not on what the row shows.
        return CommentScreens.serverComment(shown.commentId);
    }

    @Test
    public void textCommentIsPostedAndListed() throws Exception {
        VideoProfile video = CommentScreens.video();
        OrzVideoCommentActivity screen = openWithOneComment(video);
        CommentScreens.type(screen, "第一条嗨评");
        // Typed text alone enables the send button, before any media is attached.
        assertTrue(screen.findViewById(R.id.send_iv).isEnabled());

        Comment posted = sendAndWait(screen, video);
        // A plain text comment is stored with type 1; the image test expects 2 and the link test
        // 3.
        assertEquals(1, posted.content.type);
        assertEquals("第一条嗨评", posted.content.msg);
        assertEquals("第一条嗨评", CommentScreens.text(CommentScreens.row(screen.listView, "第一条嗨评"), R.id.comment_tv));
        // The input is cleared for the next comment.
        assertEquals("", ((TextView) screen.findViewById(R.id.input_et)).getText().toString());
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        VideoProfile video = CommentScreens.video();
        OrzVideoCommentActivity screen = openWithOneComment(video);
        // The input holds only spaces, and the button stays disabled, so whitespace alone counts
        // as empty.
        CommentScreens.type(screen, "   ");
        View send = screen.findViewById(R.id.send_iv);
        assertFalse(send.isEnabled());

        // View.performClick still calls the click listener of a disabled view, so the screen's own
        // refusal path is exercised.
        send.performClick();
        waitUntil("the refusal", () -> "评论内容不能为空!".equals(TestSupport.toast()));
        // Both the server count and the row count stay at the seeded one, which shows nothing was
        // posted.
        assertEquals(1, CommentScreens.commentNum(video));
        assertEquals(1, rows(screen));
    }

    @Test
    public void commentWithTwoImagesIsUploadedPostedAndListed() throws Exception {
        VideoProfile video = CommentScreens.video();
        OrzVideoCommentActivity screen = openWithOneComment(video);

        // The picker comes back with two files.
        screen.findViewById(R.id.btn_choose_pics).performClick();
        // The click starts the picker for a result; the test plays the picker's part with the
        // captured intent and request code.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        // Two small files are written to the app's cache directory, and their last byte is the
        // loop index, so the two contents differ.
        for (int i = 0; i < 2; i++) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".png");
            FileOutputStream out = new FileOutputStream(image);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            out.close();
            paths.add(image.getPath());
        }
        // The result carries the file paths under "select_result" and select_type 1, the extras
        // the screen reads from the picker.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths).putExtra("select_type", 1));
        // Send is enabled only once the screen has taken the images, which need not happen during
        // receiveResult, hence the wait.
        waitUntil("the send button", () -> screen.findViewById(R.id.send_iv).isEnabled());
        CommentScreens.type(screen, "两张图");

        Comment posted = sendAndWait(screen, video);
        assertEquals(2, posted.content.type);
        assertEquals("两张图", posted.content.msg);
        assertEquals(2, posted.content.images.size());
        // Each image URL must point at the server's /files/ endpoint, which shows the files were
        // uploaded before the comment was posted rather than sent as local paths.
        for (String url : posted.content.images) {
            assertTrue(url, url.startsWith(StandInServer.start() + "/files/"));
        }
        View row = CommentScreens.row(screen.listView, "两张图");
        // With two images the second image view is shown and the third stays gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_img_sdv2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.comment_img_sdv3).getVisibility());
    }

    @Test
    public void commentWithVideoLinkIsPostedAndListed() throws Exception {
        VideoProfile video = CommentScreens.video();
        final OrzVideoCommentActivity screen = openWithOneComment(video);
        // The link points at a path on the running server, so the screen's check of the link can
        // reach it.
        String link = StandInServer.start() + "/files/clip.mp4";

        // Video button, then the panel's link button, then the link dialog.
        screen.findViewById(R.id.btn_choose_videos).performClick();
        View linkButton = screen.findViewById(R.id.video_selected_btn_link);
        // The panel appears after the click, so the test waits until its link button is actually
        // shown.
        waitUntil("the video panel", () -> linkButton.isShown());
        linkButton.findViewById(R.id.add_btn_layout).performClick();
        // The panel's add button opens a ProcLinkDialog, which the test reaches as the latest
        // shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProcLinkDialog);
        ((TextView) dialog.findViewById(R.id.proc_link_edit_et)).setText(link);
        assertTrue(dialog.findViewById(R.id.ok_btn).isEnabled());
        dialog.findViewById(R.id.ok_btn).performClick();
        // The dialog closes and send is enabled only after the link has been checked, so the test
        // waits for both.
        waitUntil("the checked link", () -> !dialog.isShowing() && screen.findViewById(R.id.send_iv).isEnabled());
        CommentScreens.type(screen, "看这个");

        Comment posted = sendAndWait(screen, video);
        assertEquals(3, posted.content.type);
        // The posted video keeps the typed link as its source URL.
        assertEquals(link, posted.content.videos.get(0).base.sourceUrl);
        View row = CommentScreens.row(screen.listView, "看这个");
        // A row for a video comment carries a play button.
        assertNotNull(row.findViewById(R.id.comment_video_play_btn));
    }
}
