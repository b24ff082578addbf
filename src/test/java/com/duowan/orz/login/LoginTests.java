package com.duowan.orz.login;

import static com.duowan.orz.TestSupport.open;
import static com.duowan.orz.TestSupport.toast;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.duowan.common.utils.CommUtils;
import com.duowan.orz.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.SignInEndpoint;
import standin.StandInServer;

/** What the login tests share: the stand-ins, the main looper, the screens the app starts. */
final class LoginTests {
    /**
     * Counter mixed into each phone number, so two calls within the same microsecond still give
     * different numbers.
     */
    private static int phones;

    private LoginTests() {
    }

    /** A phone number no test has used yet. */
    static String newPhone() {
        // Builds "139" plus eight zero-padded digits from the microsecond clock plus the counter,
        // modulo 10^8; a clock of 1234567890123 µs and a counter of 0 give 13967890123.
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000L);
    }

    static Intent peekStarted() {
        // Only looks at the next started activity and leaves it queued, unlike next.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Waits for the next screen the app starts, checks it, and builds it from its intent. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        // Waits until some activity is queued, since getNextStartedActivity would otherwise return
        // null and the assertion below would throw.
        waitInRealTime("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return peekStarted() != null;
            }
        });
        // Takes the intent off the queue, so a later call to next sees the screen after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        };
    }

    static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Makes a phone account on the sign-in stand-in as an earlier run of the app did; returns its
     * reply (uid, access_token, credit).
     */
    static JSONObject registerEarlier(String phone, String password) throws Exception {
        post("/login/regmobile/check", new JSONObject().put("mobile", phone));
        JSONObject reg = new JSONObject().put("mobile", phone).put("password", CommUtils.encryptPassword(password))
                .put("sms_code", SignInEndpoint.lastSmsCode(phone))
                .put("callback", registerCallback);
        return post("/login/regmobile/register", reg);
    }

    private static String registerCallback;

    /** Logs in through the phone login screen, opened as a screen that wants the result does. */
    static void logIn(String phone, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("redirect_type", "source");
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        // Finishing is the only sign of success checked here; a login that leaves the screen open
        // leaves this wait unmet.
        waitInRealTime("the phone login", finishing(login));
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // StandInServer.start returns the base URL that the path is appended to; execute blocks
        // until the reply arrives.
        Request request = new Request.Builder().url(StandInServer.start() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        Response response = new OkHttpClient().newCall(request).execute();
        JSONObject reply = new JSONObject(response.body().string());
        if (reply.has("callback")) {
            registerCallback = reply.getString("callback");
        }
        return reply;
    }
}
