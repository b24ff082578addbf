/*
 * Registers an ActivityTracker on the application and checks that its top activity follows resume
 * and pause. The last activity resumed is on top, pausing it exposes the one resumed before, and
 * pausing both leaves none.
 */
package com.duowan.orz.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.duowan.orz.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The top activity is the one resumed last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackerTest {

    @Test
    public void topActivityIsTheLastResumed() {
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application configured above runs none of the app's start-up, so AppPrefs is
        // initialised by hand.
        AppPrefs.init(app);
        ActivityTracker tracker = new ActivityTracker();
        app.registerActivityLifecycleCallbacks(tracker);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // setup resumes each activity, so the second one is the last resumed.
        assertSame(second.get(), tracker.getTopActivity());

        second.pause();
        assertSame(first.get(), tracker.getTopActivity());
        first.pause();
        assertNull(tracker.getTopActivity());
    }
}
