package com.duowan.orz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.orz.login.LoginClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SignInEndpoint;

/**
 * What the tests of several packages share: waits on the main looper, the screens a test builds, a
 * phone account signed up and in, the last toast.
 */
public final class TestSupport {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A way of running the main looper until a condition holds; the tests of each package have theirs. */
    public interface Waiter {
        void until(String what, Callable<Boolean> cond) throws Exception;
    }

    private TestSupport() {
    }

    /** Runs the main looper, its clock included, until cond holds: replies come from worker threads. */
    public static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs the main looper until the condition holds: the stand-in answers on other threads. The
     * clock moves on a frame at a time between turns, so that scrolls which post themselves again
     * (pull-to-refresh) see time pass.
     */
    public static void waitFrameByFrame(String what, Callable<Boolean> condition, long timeoutMillis) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper while real time passes, at most 10 s (the player and the requests work on threads). */
    public static void waitInRealTime(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain: " + what, condition.call());
    }

    /** The application sets Fresco up in the background: waits until its views can be made. */
    public static void waitForFrescoViews() throws Exception {
        waitUntil("Fresco", () -> {
            try {
                new SimpleDraweeView(RuntimeEnvironment.getApplication());
                return true;
            } catch (NullPointerException e) {
                return false;
            }
        });
    }

    /**
     * Signs a phone account up (password abc123456) through LoginClient, as the register screens
     * do, without logging in; its two answers (the check, the registration).
     */
    public static List<LoginClient.LoginResult> signUp(String phone, Waiter wait) throws Exception {
        List<LoginClient.LoginResult> results = new ArrayList<>();
        AsyncUtils.ResultCallback<LoginClient.LoginResult> collect = results::add;
        LoginClient.getInstance().checkMobile(phone, collect);
        waitForAnswers(results, 1, wait);
        LoginClient.getInstance().registerMobile(phone, "abc123456", SignInEndpoint.lastSmsCode(phone), collect);
        waitForAnswers(results, 2, wait);
        return results;
    }

    /** Logs the phone account in with password abc123456 through LoginClient, as the login screen does; its answer. */
    public static LoginClient.LoginResult logIn(String phone, Waiter wait) throws Exception {
        List<LoginClient.LoginResult> results = new ArrayList<>();
        AsyncUtils.ResultCallback<LoginClient.LoginResult> collect = results::add;
        LoginClient.getInstance().loginWithPassword(phone, "abc123456", collect);
        waitForAnswers(results, 1, wait);
        return results.get(0);
    }

    private static void waitForAnswers(final List<?> list, final int size, Waiter wait) throws Exception {
        wait.until("a sign-in answer", () -> list.size() == size);
    }

    /** Builds a screen (from its class alone when intent is null); closeScreens destroys it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type,
                intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type));
        opened.add(controller);
        return controller.setup().get();
    }

    /** Builds the next screen from whom started it, after checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys the screens open built, the last first, so that none hears the next test's events. */
    public static void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // A screen that is gone already.
            }
        }
        opened.clear();
    }

    /** The text of the last toast ToastHelper showed (plain, or its icon toast). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return text != null ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
