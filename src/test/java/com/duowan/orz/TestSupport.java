package com.duowan.orz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.orz.login.LoginClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SignInEndpoint;

/** What the tests of several packages share: waits on the main looper, a phone account signed up and in, the last toast. */
public final class TestSupport {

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
        wait.until("a sign-in answer", () -> list.size() >= size);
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
