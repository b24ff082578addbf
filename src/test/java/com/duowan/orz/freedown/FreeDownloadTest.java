/*
 * Runs the free download round under Robolectric on a shadowed, connected Wi-Fi network, and
 * checks the result on disk, in DownloadTaskManager's task records and in the offline player.
 * Setup resets the backend, seeds ten videos whose files hold distinct text, marks the network as
 * Wi-Fi, and clears the checker's profiles and all earlier tasks. downloadRound starts
 * FreeVideoChecker, and waitFor polls until all ten downloads are complete, idling the main looper
 * between short sleeps. The second test then opens LocalVideoPlayActivity on the downloaded set,
 * swipes between pages and reads the played-video map the checker keeps in DbCache.
 */
package com.duowan.orz.freedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.duowan.filedownloadengine.core.DownloadTaskHelper;
import com.duowan.filedownloadengine.services.DownloadService;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.v110.LocalVideoPlayActivity;
import com.duowan.orz.video.v110.VideoItem;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.funbox.lang.db.cache.DbCache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.FileEndpoint;
import standin.StandInServer;
import standin.WupBackend;

/**
 * The free download round on a (shadowed) Wi-Fi network, from the stand-in's video list to the
 * cache folder and the task database, and the offline player on the downloaded videos.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeDownloadTest {
    /**
     * Number of videos seeded and waited for; their oids run from 9000 to 9009.
     */
    private static final int COUNT = 10;
    /**
     * Source URLs in seed order, so index i holds the URL of oid 9000 + i; the played-map checks
     * compare against these.
     */
    private final List<String> urls = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Before
    public void seedTheStandInAndJoinWifi() throws Exception {
        WupBackend.reset();
        for (int i = 0; i < COUNT; i++) {
            VideoProfile video = new VideoProfile();
            video.base = new VideoBase();
            video.base.oid = 9000 + i;
            video.base.title = "free video " + i;
            // Each file's body is "frames of video i" in UTF-8, so a downloaded file can be
            // matched to its video by content.
            video.base.sourceUrl = FileEndpoint.put("free_" + i + ".mp4", ("frames of video " + i).getBytes("UTF-8"));
            urls.add(video.base.sourceUrl);
            video.base.width = 640;
            video.base.height = 480;
            video.base.viewNum = COUNT - i; // the stand-in lists the most viewed first
            WupBackend.get().videos.add(video);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager reports an active, connected TYPE_WIFI network for the
        // round to see.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The task database outlives each test's application (and its cache folder): start empty.
        FreeVideoChecker.getInstance().clearVideoProfiles();
        // Each earlier task is removed from DownloadService and deleted from the records, so
        // loadTasks later sees only this round's ten.
        List<DownloadTaskManager.TaskEntity> earlier = DownloadTaskManager.getInstance().loadTasks();
        for (DownloadTaskManager.TaskEntity task : earlier) {
            DownloadService.getInstance().remove(task.getTaskId());
            DownloadTaskManager.getInstance().deleteTask(task.getUrl(), task.getPath());
        }
    }

    /** What MainActivity starts with: the played-video purge, then the download round. */
    private static void downloadRound() throws Exception {
        FreeVideoChecker.getInstance().startDeleteFreeVideoCheck();
        // The round is over once the completed count reaches exactly COUNT.
        waitFor(() -> FreeVideoChecker.getInstance().getCompletedDownloadCount() == COUNT);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 30 s wall-clock limit; past it the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper on each pass runs callbacks posted by background work, and
            // the 20 ms sleep gives worker threads time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void wifiRoundDownloadsTheStandInsVideosIntoTheCacheAndRecordsTheTasks() throws Exception {
        downloadRound();

        List<DownloadTaskManager.TaskEntity> tasks = DownloadTaskManager.getInstance().loadTasks();
        assertEquals(COUNT, tasks.size());
        for (DownloadTaskManager.TaskEntity task : tasks) {
            // The vid string is turned back into the seed index: vid "9003" gives i = 3, which
            // names the expected title and content.
            int i = (int) (Long.parseLong(task.getVid()) - 9000);
            assertEquals("free video " + i, task.getName());
            File file = new File(task.getPath());
            // Every file must sit directly in the download engine's default save folder.
            assertEquals(new File(DownloadTaskHelper.getDefaultSavePath()), file.getParentFile());
            // The bytes read back must equal the seeded text of that same index, so no file was
            // mixed up with another.
            assertEquals("frames of video " + i, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        List<VideoItem> items = FreeVideoChecker.getInstance().getVideoItems();
        assertEquals(COUNT, items.size());
        for (VideoItem item : items) {
            // Each video item's local path must name an existing file.
            assertTrue(new File(item.localPath).isFile());
        }
    }

    @Test
    public void offlinePlayerSwipesToTheNextAndThePreviousVideo() throws Exception {
        downloadRound();
        // The played id is set to 9000 before opening, and the assertions below show the player
        // starting on page 1 with video 0.
        AppPrefs.setLocalVideoPlayedId(9000);
        waitFor(Fresco::hasBeenInitialized); // the app sets Fresco up in the background
        ActivityController<LocalVideoPlayActivity> controller = Robolectric.buildActivity(LocalVideoPlayActivity.class).setup();
        final LocalVideoPlayActivity activity = controller.get();
        final TextView page = (TextView) activity.findViewById(R.id.page_indicator_tv);
        // The page layout becomes visible only after the player has loaded its list, so the test
        // waits for it.
        waitFor(() -> activity.findViewById(R.id.page_layout).getVisibility() == View.VISIBLE);
        controller.windowFocusChanged(true);
        assertEquals("1 / " + COUNT, page.getText().toString());
        assertEquals("free video 0", ((TextView) activity.findViewById(R.id.video_title_tv)).getText().toString());

        // The finger moves from y 3000 to 2800, 200 px upward.
        swipe(activity, 3000, 2800); // up: next
        assertEquals("2 / " + COUNT, page.getText().toString());
        assertEquals("free video 1", ((TextView) activity.findViewById(R.id.video_title_tv)).getText().toString());
        // The stored played id follows the page the player is on.
        assertEquals(9001, AppPrefs.getLocalVideoPlayedId());
        // the player checks the file on a thread before it starts: a swipe back before then drops the start
        waitFor(() -> played().containsKey(9001L));

        swipe(activity, 2800, 3000); // down: previous
        assertEquals("1 / " + COUNT, page.getText().toString());
        assertEquals(9000, AppPrefs.getLocalVideoPlayedId());

        // each video that started playing is recorded with its download URL, for the purge
        waitFor(() -> played().size() == 2);
        // The played map is keyed by oid and holds each video's download URL.
        assertEquals(urls.get(0), played().get(9000L));
        assertEquals(urls.get(1), played().get(9001L));
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, String> played() throws Exception {
        byte[] data = DbCache.getInstance().getBytes("played_local_video");
        // When nothing is stored yet an empty map is returned, so the waits on its size or keys
        // keep polling instead of throwing.
        return data == null ? new HashMap<Long, String>() : (Map<Long, String>) FreeVideoChecker.deserialize(data);
    }

    private static void swipe(LocalVideoPlayActivity activity, float fromY, float toY) {
        View pages = activity.findViewById(R.id.page_layout);
        long t = SystemClock.uptimeMillis();
        // Down at x 300, a move 50 ms later and an up at 60 ms; the vertical travel between fromY
        // and toY makes the swipe.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, toY, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, toY, 0));
        // the switch animation: fade out, slide, fade in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
