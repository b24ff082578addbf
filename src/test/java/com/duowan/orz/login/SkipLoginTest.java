/*
 * Opens the guide, taps through to the login choice screen and takes its skip option. The test
 * expects MainActivity to be started with no user logged in.
 */
package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.click;
import static com.duowan.orz.login.LoginTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.GuideActivity;
import com.duowan.orz.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SkipLoginTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    @Test
    public void theFirstStartOffersLoginAndSkippingItOpensHomeLoggedOut() throws Exception {
        GuideActivity guide = TestSupport.open(GuideActivity.class, null);
        // The guide's click handler is called directly with a null view.
        guide.onClick(null);
        LoginMainActivity main = next(LoginMainActivity.class);

        click(main, R.id.random_tv);
        // Checked at once, with no wait: the skip click is expected to finish the screen within
        // the click itself.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), LoginTests.peekStarted().getComponent().getClassName());
        assertEquals(false, LoginClient.getInstance().isLoggedIn());
    }
}
