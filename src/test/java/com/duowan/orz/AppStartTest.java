/*
 * Before the class runs, it prepares a database holding one browse record for the application to
 * find at start. Robolectric then creates the application, and the test polls the backend until
 * launch, event and browse reports have all arrived. It checks that the device info went out as an
 * event and that the old record was reported once with its stored fields and then removed. Last,
 * the manifest's launcher activity (the guide) must open the login screen from its enter button.
 */
package com.duowan.orz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.duowan.orz.Orz.ReportEventReq;
import com.duowan.orz.Orz.UserVideoBrowseInfo;
import com.duowan.orz.Orz.VideoBrowseInfo;
import com.duowan.orz.dao.DaoManager;
import com.duowan.orz.dao.schema.DbSchema;
import com.duowan.orz.main.OrzApplication;
import com.duowan.orz.main.TestOrzApplication;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.DeviceInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.WupBackend;

/**
 * The app's start, through the application and the launcher activity the manifest names, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final long OID = 4242L;

    @BeforeClass
    public static void earlierRun() {
        StandInServer.start();
        WupBackend.reset();
        // An earlier run left one browse record in the app's database.
        TestOrzApplication.earlierRun = new TestOrzApplication.EarlierRun() {
            @Override
            public void leave(Context context) {
                // Written directly through SQLite with the schema's own CREATE_SQL and table name,
                // so the record has the layout the app reads.
                SQLiteDatabase db = context.openOrCreateDatabase("com.duowan.orz.db", 0, null);
                db.execSQL(DbSchema.CREATE_SQL);
                db.setVersion(2);
                ContentValues record = new ContentValues();
                // These are the values asserted after the report: deliver time 7, browse time
                // 1000, duration 12 and source 3.
                record.put("oid", OID);
                record.put("deliver_time", 7);
                record.put("browse_time", 1000);
                record.put("browse_duration", 12);
                record.put("flag", false);
                record.put("deliver_source", 3);
                db.insert(DbSchema.TABLE, null, record);
                db.close();
            }
        };
    }

    @Test
    public void startSendsItsReportsOnceAndTheGuideOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OrzApplication);
        WupBackend backend = WupBackend.get();
        // Reports go out on other threads, so the test checks every 50 ms, for at most 20 s, until
        // each of the three lists has an entry.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline && (backend.launches.isEmpty() || backend.events.isEmpty() || backend.browses.isEmpty())) {
            Thread.sleep(50);
        }
        // The extra pause gives a second browse report time to arrive, so the size check of 1
        // below would catch it.
        Thread.sleep(300);
        synchronized (backend) {
            assertFalse(backend.launches.isEmpty());
            boolean deviceReported = false;
            for (ReportEventReq event : backend.events) {
                // With |=, a true stays once found, so any one matching event among many passes.
                deviceReported |= "DeviceOptionalInfo".equals(event.type) && DeviceInfo.getDeviceInfo().equals(event.content);
            }
            assertTrue(deviceReported);

            List<VideoBrowseInfo> reported = new ArrayList<VideoBrowseInfo>();
            for (UserVideoBrowseInfo browse : backend.browses) {
                for (VideoBrowseInfo info : browse.browseInfos) {
                    // Only entries for OID count; other browse infos in the same reports are
                    // ignored.
                    if (info.oid == OID) {
                        reported.add(info);
                    }
                }
            }
            assertEquals(1, reported.size());
            assertEquals(7, reported.get(0).deliverTime);
            assertEquals(1000, reported.get(0).browseTime);
            assertEquals(12, reported.get(0).browseDuration);
            assertEquals(3, reported.get(0).deliverSource);
        }
        // Reported records leave the table, so no later report sends this one again.
        assertTrue(DaoManager.getInstance().getSchema().queryAll().isEmpty());

        // On the first run the guide sends a logged-out user to the login screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent, so the test follows
        // whichever activity the manifest names.
        Activity guide = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Checked before the tap, so the assertion after it shows that the click is what records
        // the guide as shown.
        assertFalse(AppPrefs.isGuideShown());
        ArrayList<View> enter = new ArrayList<View>();
        // The button is found by its visible text, the string orz_guide_enter, not by id.
        guide.getWindow().getDecorView().findViewsWithText(enter, app.getString(R.string.orz_guide_enter), View.FIND_VIEWS_WITH_TEXT);
        enter.get(0).performClick();
        // Robolectric records the started intent rather than starting the activity, so the intent
        // is read back here.
        assertEquals("com.duowan.orz.login.LoginMainActivity", shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPrefs.isGuideShown());
        assertTrue(guide.isFinishing());
    }
}
