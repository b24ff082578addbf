/*
 * Robolectric tests that drive AppNavigator and WebViewActivity, then check what each screen
 * started and what the WebView shadow loaded. The first test opens a page as a logged-in user and
 * checks its extra headers, the error page after a failure, and a link with an action that is
 * dispatched instead of loaded. The second test feeds one URL at a time to openSchemeUrl through
 * the open helper, which pops the single intent each call starts. The third test starts
 * MainActivity with an action extra and drains the intents it starts until the topic list appears.
 */
package com.duowan.orz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.duowan.orz.R;
import com.duowan.orz.login.LoginActivity;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.WebViewActivity;
import com.duowan.orz.main.notices.NoticeCenterActivity;
import com.duowan.orz.user.OrzTopicVideoListActivity;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.view.OrzWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

/** The web view screen, and the scheme links the app dispatches by their action. */
@RunWith(RobolectricTestRunner.class)
public class WebAndSchemeTest {
    /**
     * Carries no action parameter, so the web screen loads it as a page.
     */
    private static final String PAGE = "http://page.example/a?x=1";

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void aWebPageOpensWithItsHeadersAndAnErrorPageOnFailure() {
        // Uid and credit are saved for the same user; the Dw-Uid and Dw-Token headers checked
        // below come from this pair.
        AppPrefs.setLoggedUid(31);
        AppPrefs.saveCredit(31, "credit31");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records started intents, so the next line takes the host's intent and
        // builds WebViewActivity from it by hand.
        AppNavigator.openWebView(host, PAGE, "标题");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        WebViewActivity screen = controller.get();
        OrzWebView webView = screen.findViewById(R.id.content_wv);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("31", headers.get("Dw-Uid"));
        assertEquals("credit31", headers.get("Dw-Token"));
        // Only checked to be present and non-empty; its exact value is not pinned.
        assertFalse(headers.get("Dw-Ua").isEmpty());
        // Who is logged in is read again on each load.
        AppPrefs.setLoggedUid(32);
        AppPrefs.saveCredit(32, "credit32");
        // Reloading the same URL after switching users must send credit32, which shows the headers
        // are not kept from the first load.
        webView.loadUrl(PAGE);
        assertEquals("credit32", shadow.getLastAdditionalHttpHeaders().get("Dw-Token"));

        // Simulates a failed load through the client the screen installed; the screen must then
        // load the bundled error asset.
        shadow.getWebViewClient().onReceivedError(webView, -2, "host not found", PAGE);
        assertEquals("file:///android_asset/web_error.html", shadow.getLastLoadedUrl());

        // A link in the page that carries an action is dispatched, not loaded.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://page.example/b?action=pushOpenTopicVideos&topicId=9");
        // The WebViewActivity, not the host, starts this screen, so the intent is read from the
        // screen's shadow.
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrzTopicVideoListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(9L, topic.getLongExtra("topic_id", 0));
        // The last loaded URL is still the error page, which proves the action link was never
        // loaded.
        assertEquals("file:///android_asset/web_error.html", shadow.getLastLoadedUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void eachSchemeActionOpensItsScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // exweb hands the whole URL, action parameter included, to an outside viewer as
        // ACTION_VIEW data.
        Intent exweb = open(host, "http://out.example/p?action=exweb");
        assertEquals(Intent.ACTION_VIEW, exweb.getAction());
        assertEquals("http://out.example/p?action=exweb", exweb.getDataString());

        assertWeb(open(host, "http://in.example/p?action=interweb"), "http://in.example/p?action=interweb");
        // For push and lolboxAction=pushOpenWeb the target sits percent-encoded in the url
        // parameter, and the web screen must get it decoded; a URL with no action falls back to
        // the web screen.
        assertWeb(open(host, "orz://x?action=push&url=http%3A%2F%2Fin.example%2Fn"), "http://in.example/n");
        assertWeb(open(host, "orz://x?lolboxAction=pushOpenWeb&url=http%3A%2F%2Fin.example%2Fw"), "http://in.example/w");
        assertWeb(open(host, "http://in.example/plain"), "http://in.example/plain");

        Intent login = open(host, "orz://x?action=login&redirectType=main");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // redirectType travels on as the redirect_type extra.
        assertEquals("main", login.getStringExtra("redirect_type"));
        assertEquals(NoticeCenterActivity.class.getName(), open(host, "orz://x?action=pushOpenNoticeCenter").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), open(host, "orz://x?action=pushOpenHome").getComponent().getClassName());
        Intent topic = open(host, "orz://x?action=pushOpenTopicVideos&topicId=12");
        assertEquals(OrzTopicVideoListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(12L, topic.getLongExtra("topic_id", 0));

        // tryOpenScheme refuses a URL with no action and starts nothing, so the fallback to the
        // web screen seen above lives in openSchemeUrl; the null check also shows every earlier
        // open consumed exactly its own intent.
        assertFalse(AppNavigator.tryOpenScheme(host, "http://in.example/plain"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aPushLinkOpensItsScreenThroughTheMainScreen() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("action", "orz://x?action=pushOpenTopicVideos&topicId=5");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, push).setup();
        // Runs main-looper work due within 100 ms so the screen can act on its action extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started;
        // MainActivity may start other screens first, so intents are popped until the topic list;
        // if the queue runs dry, started is null and the loop throws, failing the test.
        do {
            started = shadowOf(main.get()).getNextStartedActivity();
        } while (!OrzTopicVideoListActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(5L, started.getLongExtra("topic_id", 0));
        main.pause().stop().destroy();
    }

    private static Intent open(Activity host, String url) {
        AppNavigator.openSchemeUrl(host, url);
        return shadowOf(host).getNextStartedActivity();
    }

    private static void assertWeb(Intent intent, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }
}
