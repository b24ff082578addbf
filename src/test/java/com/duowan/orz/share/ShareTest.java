package com.duowan.orz.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bigger.share.ShareListener;
import com.bigger.share.ShareManager;
import com.bigger.share.entity.ShareEntity;
import com.bigger.share.entity.ShareResult;
import com.duowan.openshare.ResIds;
import com.duowan.orz.Orz.UserVideoShareInfo;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.event.LongValueEvent;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.video.curtain.VCurtainParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WupBackend;

/** Sharing a video from the screen its curtain's share button opens, to each of the five targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final long OID = 7301;
    private static String server;

    @BeforeClass
    public static void startStandIn() {
        server = StandInServer.start();
    }

    public static class ListCounter {
        final List<Long> shared = new ArrayList<>();

        @Subscribe
        public void onShared(LongValueEvent event) {
            shared.add(event.value);
        }
    }

    @Test
    public void eachTargetSharesTheVideoLinkAndTheShareIsReported() throws Exception {
        VideoProfile profile = new VideoProfile();
        profile.base = new VideoBase();
        profile.base.oid = OID;
        profile.base.title = "跪着看完";
        profile.base.coverUrl = server + "/files/cover.png";
        synchronized (WupBackend.get()) {
            WupBackend.get().videos.add(profile);
        }
        // The application sets up the share manager in the background.
        waitUntil(() -> ShareManager.getInstance().isWeiboInstalled());

        Activity curtainHost = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.shareCurtain(curtainHost, VCurtainParam.fromProfile(VCurtainParam.Mode.INDEPENDENT, profile));
        Intent shareScreen = shadowOf(curtainHost).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shareScreen.getComponent().getClassName());

        final List<ShareEntity> entities = new ArrayList<>();
        final List<ShareResult> results = new ArrayList<>();
        ShareListener listener = (entity, result) -> {
            entities.add(entity);
            results.add(result);
        };
        // Entities and results are appended per callback, so index i belongs to the i-th tap.
        ShareManager.getInstance().register(listener);
        ListCounter lists = new ListCounter();
        EventBus.getDefault().register(lists);

        // The order here fixes which row of targets below each share must match.
        int[] icons = {ResIds.Id.weixin_friend_iv, ResIds.Id.weixin_moment_iv, ResIds.Id.weibo_iv,
                ResIds.Id.qq_friend_iv, ResIds.Id.qq_zone_iv};
        for (int i = 0; i < icons.length; i++) {
            // A new screen per tap, because a successful share finishes the screen, as the
            // isFinishing check shows.
            ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, shareScreen).setup();
            controller.get().findViewById(icons[i]).performClick();
            final int answered = i + 1;
            // Waiting for exactly i + 1 results ties result i to this tap; answered is a final
            // copy so the lambda can read it.
            waitUntil(() -> results.size() == answered);
            assertEquals(ShareResult.ResultCode.SUCCESS, results.get(i).getResultCode());
            // The toast uses its own layout, so its text is read from the R.id.toast_text view.
            assertEquals("分享成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
        }
        ShareManager.getInstance().unregister(listener);
        EventBus.getDefault().unregister(lists);

        // Row i holds the expected app, Weixin and QQ target codes for icon i; for example, the
        // second row {2, 1, 0} is what the Weixin moments icon must produce.
        int[][] targets = {{2, 0, 0}, {2, 1, 0}, {3, 0, 0}, {1, 0, 2}, {1, 0, 1}};
        for (int i = 0; i < targets.length; i++) {
            ShareEntity entity = entities.get(i);
            assertEquals(targets[i][0], entity.getAppTarget());
            assertEquals(targets[i][1], entity.getWeixinTarget());
            assertEquals(targets[i][2], entity.getQqTarget());
            // With OID 7301 the shared link must end in "lOid=7301".
            assertTrue(entity.getUrl(), entity.getUrl().endsWith("lOid=" + OID));
            assertEquals("跪着看完", entity.getTitle());
            assertEquals(profile.base.coverUrl, entity.getImageUrl());
            assertEquals(Long.valueOf(OID), lists.shared.get(i));
        }

        final WupBackend backend = WupBackend.get();
        // Shares reach the backend after the taps return, so the test polls until all five are
        // counted.
        waitUntil(() -> {
            synchronized (backend) {
                return backend.shares.size() == 5;
            }
        });
        synchronized (backend) {
            for (UserVideoShareInfo share : backend.shares) {
                assertEquals(OID, share.oid);
            }
            assertEquals(5, backend.video(OID).base.shareNum);
        }
    }

    /**
     * Fails after 10 s; each pass sleeps 20 ms and then idles the main looper so posted results
     * become visible.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
