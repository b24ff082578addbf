/*
 * Plays videos in PlayerActivity under Robolectric with native graphics, and checks the danmaku
 * layer by drawing its view into a bitmap and searching for exact pixel colours. Before each test
 * the backend is reset and seeded with video PK, which holds one blue team-1 and one yellow team-2
 * danmaku, and video NORMAL, which holds none. open builds the activity on the seeded video, and
 * danmakuView polls until the view's own checks and the player allow, then advances the main
 * looper 1.5 s. find looks for a colour within a band of rows, which is how the tests tell apart
 * the team halves, the favoured state and the on/off switch. The send and favour tests call logIn
 * before opening the player.
 */
package com.duowan.orz.danmaku;

import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.DanmakuInfo;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.PlayerActivity;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import master.flame.danmaku.a.a.b_2;
import standin.FileEndpoint;
import standin.StandInServer;
import standin.WupBackend;

/**
 * The danmaku of a video on the curtain of PlayerActivity, against the stand-in server. What shows
 * is read from the danmaku view's pixels: the server's colour of each danmaku, which its count icon
 * has too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DanmakuCurtainTest {
    /**
     * The user whose session logIn creates; the favour test finds this uid in the backend's favour
     * keys.
     */
    private static final long UID = 501L;
    /**
     * PK is seeded with videoType 1 and the two team danmaku.
     */
    private static final long PK = 7001L;
    /**
     * NORMAL is seeded with videoType 0 and no danmaku until a test adds one.
     */
    private static final long NORMAL = 7002L;
    /**
     * The app's own team colours serve both as the seeded font colours and as the pixel values
     * find compares with Bitmap.getPixel, hence the cast to int.
     */
    private static final int BLUE = (int) DanmakuColor.COLOR_PARTITION_UP.getValue();
    private static final int YELLOW = (int) DanmakuColor.COLOR_PARTITION_DOWN.getValue();

    /**
     * Fetched again after reset in each setup, so every test seeds and inspects the current
     * backend.
     */
    private WupBackend backend;

    @BeforeClass
    public static void startStandIn() {
        // The server starts once per class, while seeding happens before every test.
        StandInServer.start();
    }

    @Before
    public void seedTheStandIn() throws Exception {
        WupBackend.reset();
        backend = WupBackend.get();
        video(PK, 1);
        video(NORMAL, 0);
        // Blue has favorNum 2 and fires at 0 ms; yellow has 1 and fires at 200 ms. Both have
        // appeared by the end of the 1.5 s that danmakuView waits.
        danmaku(PK, 1, "蓝队加油", BLUE, 2, 0);
        danmaku(PK, 2, "黄队加油", YELLOW, 1, 200);
    }

    private void video(long oid, int videoType) throws Exception {
        VideoProfile video = new VideoProfile();
        video.base = new VideoBase();
        video.base.oid = oid;
        video.base.title = "video " + oid;
        video.base.videoType = videoType;
        video.base.width = 640;
        video.base.height = 360;
        // commentNum 12 is the number the count view is expected to show, and 13 after a danmaku
        // is sent.
        video.base.commentNum = 12;
        video.base.sourceUrl = FileEndpoint.put(oid + ".mp4", new byte[1024]) + "?duration=60000";
        backend.videos.add(video);
    }

    private DanmakuInfo danmaku(long oid, int team, String msg, long color, int favorNum, long fireTime) {
        DanmakuInfo info = new DanmakuInfo();
        // Ids start at 100 and rise with the list size: the two seeded danmaku get 100 and 101,
        // and the favour test's danmaku gets 102.
        info.commentId = 100 + backend.danmaku.size();
        info.oid = oid;
        // uid 9 differs from UID, so no seeded danmaku belongs to the logged-in user.
        info.uid = 9;
        info.team = team;
        info.favorNum = favorNum;
        info.fireTime = fireTime;
        info.content = new CommentContent();
        info.content.msg = msg;
        info.content.fontColor = color;
        backend.danmaku.add(info);
        // The caller keeps the backend's own object, so the favour test can watch its favorNum
        // change.
        return info;
    }

    private static void logIn() {
        // The same token goes into the backend's sessions and into AppPrefs, and the logged uid is
        // set, so the app sends a uid and token pair the backend holds.
        WupBackend.get().sessions.put(UID, "token");
        AppPrefs.saveAccessToken(UID, "token");
        AppPrefs.setLoggedUid(UID);
        // LoginClient caches the user id per uid without a lock: the requests the curtain sends at
        // once would race to build it, and one could go out without the token.
        LoginClient.getInstance().getUserId();
    }

    @Test
    public void danmakuOfTheVideoShowInTheirTeamsHalfOverThePlayingCurtain() throws Exception {
        PlayerActivity activity = open(PK);
        b_2 view = danmakuView(activity);
        Bitmap shown = draw(view);
        // Blue is found in the upper half and yellow only in the lower half, which matches team 1
        // above and team 2 below.
        assertNotNull(find(shown, BLUE, 0, view.getHeight() / 2));
        assertNotNull(find(shown, YELLOW, view.getHeight() / 2, view.getHeight()));
        assertNull(find(shown, YELLOW, 0, view.getHeight() / 2));

        // They go by; dragging the bar back to the start brings them again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // After 5 s more no blue pixel remains anywhere, so the danmaku have left the view.
        assertNull(find(draw(view), BLUE, 0, view.getHeight()));
        YYMediaController controller = activity.findViewById(R.id.video_controller);
        controller.showControlsBriefly();
        SeekBar bar = controller.findViewById(R.id.media_controller_progress_sb);
        // Wrapping setProgress in a start and stop of tracking mimics a drag, so the controller
        // seeks to 0 and the danmaku start again from their fire times.
        controller.onStartTrackingTouch(bar);
        bar.setProgress(0);
        controller.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 s after the seek, blue is drawn in the upper half again.
        assertNotNull(find(draw(view), BLUE, 0, view.getHeight() / 2));
    }

    @Test
    public void sentDanmakuGoesToTheChosenTeamAndShows() throws Exception {
        logIn();
        PlayerActivity activity = open(PK);
        b_2 view = danmakuView(activity);
        // The edit button is clicked only after the loading indicator is gone.
        waitInRealTime("the loading indicator gone", () -> activity.findViewById(R.id.indicator_loading_view).getVisibility() == View.GONE);
        activity.findViewById(R.id.danmaku_edit_tv).performClick();
        // No team yet: the team dialog comes first, springing from 80 % back to its full size.
        Dialog teams = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1f, teams.getWindow().getDecorView().getScaleX(), 0.01f);
        // The left choice joins team 1, as the stored record's team shows below.
        teams.findViewById(R.id.team_left_iv).performClick();
        View popup = ((OrzVideoCurtainLayout) activity.findViewById(R.id.video_curtain_layout)).danmakuEditPopup.getContentView();
        ((EditText) popup.findViewById(R.id.danmaku_edit_et)).setText("上蓝");
        popup.findViewById(R.id.danmaku_send_tv).performClick();
        // The send happens off the main thread, so the test waits in real time; a third entry
        // means exactly one was added to the two seeded.
        waitInRealTime("the sent danmaku on the stand-in", () -> backend.danmaku.size() == 3);
        assertEquals("上蓝", backend.danmaku.get(2).content.msg);
        assertEquals(1, backend.danmaku.get(2).team);

        waitInRealTime("the danmaku running", () -> !view.j());
        // 1.5 s of main-looper time lets the local copy travel into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Its copy, not yet favoured by anyone, carries the plain icon, in the blue half.
        int plain = ((GradientDrawable) activity.getResources().getDrawable(R.drawable.danmaku_faker)).getColor().getDefaultColor();
        Bitmap shown = draw(view);
        assertNotNull(find(shown, plain, 0, view.getHeight() / 2));
        // The plain icon appears only in the upper half, so the copy went to team 1's half.
        assertNull(find(shown, plain, view.getHeight() / 2, view.getHeight()));
        // "13" is the seeded commentNum 12 plus the one sent danmaku.
        assertEquals("13", ((TextView) activity.findViewById(R.id.danmaku_number_tv)).getText().toString());
    }

    @Test
    public void tappedDanmakuIsFavouredAndItsCountGrows() throws Exception {
        logIn();
        int level = (int) DanmakuColor.COLOR_25.getValue();
        int favored = (int) DanmakuColor.COLOR_FAVORED.getValue();
        // The tapped danmaku starts at favorNum 4, so a counted favour makes it 5.
        DanmakuInfo info = danmaku(NORMAL, 0, "好看", level, 4, 0);
        b_2 view = danmakuView(open(NORMAL));
        // The first pixel of the danmaku's colour is used as the tap point; if none were drawn,
        // point would be null and the touch events would throw.
        Point point = find(draw(view), level, 0, view.getHeight());
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // info is the backend's own object, so its favorNum moving from 4 to 5 shows the server
        // counted the favour.
        waitInRealTime("the favour counted", () -> info.favorNum == 5);
        // Favour keys join uid, "/c/" and comment id, for example "501/c/102".
        assertTrue(backend.favors.contains(UID + "/c/" + info.commentId));
        Bitmap shown = draw(view);
        // After the favour the favoured colour is drawn and the level colour is gone, so the
        // danmaku was redrawn in its new state.
        assertNotNull(find(shown, favored, 0, view.getHeight()));
        assertNull(find(shown, level, 0, view.getHeight()));
    }

    @Test
    public void switchHidesAndShowsThemAndIsRemembered() throws Exception {
        PlayerActivity activity = open(PK);
        b_2 view = danmakuView(activity);
        View onOff = activity.findViewById(R.id.danmaku_on_off_view);
        // The first click turns danmaku off, saves that in AppPrefs and stops drawing them.
        onOff.performClick();
        assertFalse(AppPrefs.isDanmakuOn());
        assertNull(find(draw(view), BLUE, 0, view.getHeight()));
        onOff.performClick();
        assertNotNull(find(draw(view), BLUE, 0, view.getHeight()));

        // A third click leaves the switch off before reopening, so the new activity can only learn
        // the state from AppPrefs.
        onOff.performClick();
        PlayerActivity reopened = open(PK);
        // danmakuView is not used here: the wait below drops the third condition that helper
        // checks.
        b_2 again = (b_2) ((ViewGroup) reopened.findViewById(R.id.danmaku_wrapper_ll)).getChildAt(1);
        YYMediaController controller = reopened.findViewById(R.id.video_controller);
        waitInRealTime("the reopened danmaku prepared and the video playing", () -> again.g() && controller.isPlayerPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Even after 1.5 s of play no blue is drawn, so the remembered off state is applied.
        assertNull(find(draw(again), BLUE, 0, again.getHeight()));
    }

    @Test
    public void countViewShowsTheVideosDanmakuNumber() throws Exception {
        PlayerActivity activity = open(PK);
        TextView count = activity.findViewById(R.id.danmaku_number_view).findViewById(R.id.danmaku_number_tv);
        assertEquals(View.VISIBLE, count.getVisibility());
        // "12" is the commentNum seeded for every video.
        assertEquals("12", count.getText().toString());
    }

    /** PlayerActivity on the video as the stand-in holds it. */
    private PlayerActivity open(long oid) throws Exception {
        // the application sets Fresco up in the background; the curtain's cover needs it
        waitInRealTime("Fresco is set up", Fresco::hasBeenInitialized);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("video_item", (VideoProfile) backend.video(oid).clone());
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /** The curtain's danmaku view once its danmaku are loaded and the player plays, 1.5 s later. */
    private static b_2 danmakuView(PlayerActivity activity) throws Exception {
        ViewGroup wrapper = activity.findViewById(R.id.danmaku_wrapper_ll);
        // The danmaku view is the wrapper's second child; the cast fails if the layout puts
        // something else there.
        b_2 view = (b_2) wrapper.getChildAt(1);
        YYMediaController controller = activity.findViewById(R.id.video_controller);
        // The view and the player work off the main thread, so these conditions are polled in real
        // time; the later 1.5 s of looper time lets the first danmaku appear.
        waitInRealTime("the danmaku prepared and running, the video playing", () -> view.g() && controller.isPlayerPlaying() && !view.j());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return view;
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the view's size in ARGB_8888, so getPixel returns full ARGB ints
        // comparable with the colour constants.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A pixel of exactly this colour between the rows top and bottom, or null. */
    private static Point find(Bitmap bitmap, int color, int top, int bottom) {
        // Rows run from top inclusive to bottom exclusive, so bands split at height / 2 share no
        // row; the scan returns the topmost, then leftmost, match.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Equality is exact, so a pixel whose alpha or shade differs at all does not
                // match.
                if (bitmap.getPixel(x, y) == color) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }
}
