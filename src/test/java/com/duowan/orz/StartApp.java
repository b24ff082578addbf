package com.duowan.orz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.orz.user.EditUserProfileActivity;
import com.duowan.orz.login.LoginActivity;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.login.LoginMainActivity;
import com.duowan.orz.login.RegisterStep1Activity;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.MainTabHomeFragment;
import com.duowan.orz.upload.OrzSendVideoActivity;
import com.duowan.orz.view.OrzActionbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.SignInEndpoint;
import standin.StandInServer;
import standin.WupBackend;

/**
 * The start command: runs the app with Robolectric as its host. It does the host's part only: it
 * starts the stand-in server (which points the setting orz.server at it), lets Robolectric create
 * the application the manifest names, launches the manifest's launcher activity and prints what
 * the screen shows, then what the stand-in has received. Past the guide it plays a first-time
 * user: it taps the screens the app opens (Robolectric only records a started screen, so the host
 * builds it), registers a phone account on the stand-in, logs in, posts two videos by link from
 * the "+" menu and prints the home feed that lists them. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "abc123456";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startStandIn() {
        System.out.println("stand-in server: " + StandInServer.start());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's network is this machine's: Wi-Fi-like, not a metered mobile one (Robolectric's default).
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");

        // The start reports go out in the background.
        WupBackend backend = WupBackend.get();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && (backend.launches.isEmpty() || backend.events.isEmpty())) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        synchronized (backend) {
            System.out.println("stand-in received: " + backend.launches.size() + " launch report(s), "
                    + backend.events.size() + " event report(s), " + backend.browses.size() + " browse report(s)");
        }

        // Past the guide: the first pass while logged out leads to the login screen.
        find(activity.getWindow().getDecorView(), Button.class).performClick();
        Activity loginMain = next(LoginMainActivity.class);
        loginMain.findViewById(R.id.register_tv).performClick();
        Activity register = next(RegisterStep1Activity.class);
        type(register, R.id.phone_et, PHONE);
        register.findViewById(R.id.send_code_tv).performClick();
        waitUntil("the SMS code", () -> SignInEndpoint.lastSmsCode(PHONE) != null);
        // The code the stand-in "texted" (it prints it too).
        type(register, R.id.code_et, SignInEndpoint.lastSmsCode(PHONE));
        type(register, R.id.password_et, PASSWORD);
        register.findViewById(R.id.register_tv).performClick();
        Activity profile = next(EditUserProfileActivity.class);
        type(profile, R.id.nickname_et, "新用户");
        profile.findViewById(R.id.save_tv).performClick();
        waitUntil("the saved profile", profile::isFinishing);
        loginMain.findViewById(R.id.login_tv).performClick();
        Activity login = next(LoginActivity.class);
        type(login, R.id.phone_et, PHONE);
        type(login, R.id.password_et, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil("the login", login::isFinishing);
        System.out.println("logged in: uid " + LoginClient.getInstance().getUid());

        // Two videos posted by link from the "+" menu; the link is taken from the clipboard.
        MainActivity main = next(MainActivity.class);
        for (int i = 1; i <= 2; i++) {
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("link", StandInServer.start() + "/files/clip" + i + ".mp4"));
            main.findViewById(R.id.main_tab_upload_iv).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            main.findViewById(R.id.main_tab_extlink_menu_iv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            Activity send = next(OrzSendVideoActivity.class);
            type(send, R.id.input_et, "视频 " + i);
            ((OrzActionbar) send.findViewById(R.id.orz_actionbar)).getRightView().performClick();
            waitUntil("the post", send::isFinishing);
        }
        synchronized (backend) {
            System.out.println("stand-in holds " + backend.videos.size() + " video(s)");
        }

        // The home feed, as the home tab lists it from the stand-in.
        final ListView list = ((MainTabHomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag("tab_home")).listView;
        main.findViewById(R.id.main_tab_home_rl).performClick();
        waitUntil("the home feed", () -> list.getAdapter() != null && list.getChildCount() > 0
                && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        System.out.println("home feed:");
        print(list, "  ");

        // The first row plays in the curtain.
        list.getChildAt(0).findViewById(R.id.video_cover_sdv).performClick();
        waitUntil("the curtain", main.curtainLayout::isCurtainShown);
        System.out.println("curtain shown: " + ((TextView) list.getChildAt(0).findViewById(R.id.video_title_tv)).getText());
    }

    private static <T extends Activity> T next(Class<T> type) throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil("the screen " + type.getSimpleName(), () -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getName());
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, the clock a frame at a time, until the condition holds (at most 20 s). */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        TestSupport.waitFrameByFrame(what, condition, 20000);
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
