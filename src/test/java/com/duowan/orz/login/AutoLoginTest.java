/*
 * Checks that an app start with kept login data logs in again by itself. Before the class, an
 * account is registered on the server and TestOrzApplication.earlierRun is set to write the guide
 * flag, the uid, the access token and the credit into AppPrefs. The test moves from the guide to
 * MainActivity and waits, holding the backend's lock, until the backend has a session for that
 * uid. It then checks LoginClient's uid and that the session's token is the one kept in AppPrefs.
 */
package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.next;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.duowan.orz.TestSupport;
import com.duowan.orz.main.GuideActivity;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.TestOrzApplication;
import com.duowan.orz.utils.AppPrefs;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WupBackend;

/** The next start of an app that was left logged in by phone logs in again with the kept credit. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }
    private static long uid;

    @BeforeClass
    public static void anEarlierRunLoggedIn() throws Exception {
        StandInServer.start();
        final JSONObject account = LoginTests.registerEarlier(LoginTests.newPhone(), "abc123456");
        uid = account.getLong("uid");
        TestOrzApplication.earlierRun = new TestOrzApplication.EarlierRun() {
            @Override
            public void leave(Context context) {
                AppPrefs.init(context);
                AppPrefs.setGuideShown();
                AppPrefs.setLoggedUid(uid);
                try {
                    AppPrefs.saveAccessToken(uid, account.getString("access_token"));
                    AppPrefs.saveCredit(uid, account.getString("credit"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    @Test
    public void theNextStartLogsInAgain() throws Exception {
        GuideActivity guide = TestSupport.open(GuideActivity.class, null);
        // The click on the guide is made with a null view; next then waits for MainActivity to
        // open.
        guide.onClick(null);
        next(MainActivity.class);
        waitInRealTime("the automatic login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sessions are read while holding the backend's monitor, the same lock the tests
                // use when they touch it.
                synchronized (WupBackend.get()) {
                    return WupBackend.get().sessions.containsKey(uid);
                }
            }
        });
        assertEquals(uid, LoginClient.getInstance().getUid());
        // The session the backend holds must carry the token that was kept in AppPrefs.
        assertEquals(AppPrefs.getAccessToken(uid), WupBackend.get().sessions.get(uid));
    }
}
