package com.duowan.orz.user;

import static com.duowan.orz.user.ListScreens.addVideo;
import static com.duowan.orz.user.ListScreens.rows;
import static com.duowan.orz.user.ListScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.duowan.orz.Orz.ReportEvilReq;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.StandInServer;
import standin.WupBackend;

/** A long press on someone else's video, the report menu, a reason: the stand-in gets the report. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        TestSupport.closeScreens();
    }

    /** Taps the row of the latest dialog that shows label. */
    private static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches the text views, and their parent is the clickable row, so the
        // click goes to getParent(); with no match, get(0) throws and fails the test.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void aReportReachesTheStandInWithItsReason() throws Exception {
        final WupBackend backend = ListScreens.freshStandIn();
        addVideo(5, 9, "");
        Activity activity = TestSupport.open(OrzDailyRecommListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrzDailyRecommListActivity.class));
        final ListView list = activity.findViewById(R.id.refresh_from_bottom_lv);
        // Both checks are needed: the adapter can hold the row before the ListView has laid out a
        // child view that can be long-pressed.
        waitFor(() -> rows(list) == 1 && list.getChildCount() > 0);

        list.getChildAt(0).findViewById(R.id.video_cover_sdv).performLongClick();
        // The first choice opens a second dialog, which the next call then reads as the latest
        // dialog.
        choose("举报");
        choose("低俗色情");
        // The report arrives on the server's thread, so the list is read under the backend's lock,
        // the same monitor the other tests hold when they touch its fields.
        waitFor(() -> {
            synchronized (backend) {
                return !backend.reports.isEmpty();
            }
        });
        ReportEvilReq report = backend.reports.get(0);
        assertEquals(5, report.oid);
        // For the second label chosen, the test expects reason code 2 on the recorded request.
        assertEquals(2, report.reason);
    }
}
