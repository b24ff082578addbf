/*
 * Drives EditUserProfileActivity, opened from the me tab of MainActivity, and checks the user
 * record in WupBackend. Each test registers a fresh phone account, logs in, opens the me tab and
 * then the editor through openEditor, which waits until background work is idle and the nickname
 * field shows the default name built from the uid. The first test fills every field, adds an
 * avatar through a faked picker result and saves. It then checks the backend user, the uploaded
 * avatar bytes and the me tab, and reopens the editor to find the gender locked. The second test
 * gives another user a nickname, checks that a save with it is refused, then saves a free one.
 */
package com.duowan.orz.login;

import static com.duowan.orz.login.LoginTests.click;
import static com.duowan.orz.login.LoginTests.finishing;
import static com.duowan.orz.login.LoginTests.next;
import static com.duowan.orz.login.LoginTests.toastIs;
import static com.duowan.orz.login.LoginTests.type;
import static com.duowan.orz.TestSupport.waitInRealTime;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.R;
import com.duowan.orz.TestSupport;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.TestOrzApplication;
import com.duowan.orz.user.EditUserProfileActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WupBackend;

/** The profile editor, opened from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        TestSupport.closeScreens();
    }

    /**
     * Returns only once the editor has its final loaded state, so text typed afterwards is not
     * overwritten.
     */
    private static EditUserProfileActivity openEditor(MainActivity main, final long uid) throws Exception {
        click(main, R.id.user_edit_tv);
        final EditUserProfileActivity edit = next(EditUserProfileActivity.class);
        // The profile comes from the cache, then from the server: the user types after both.
        waitInRealTime("the loaded profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: idle background work means the server load is done,
                // and the default nickname means the profile has reached the field.
                return TestOrzApplication.backgroundIdle()
                        && ("用户" + uid).equals(((TextView) edit.findViewById(R.id.nickname_et)).getText().toString());
            }
        });
        return edit;
    }

    @Test
    public void editNicknameGenderRemarkAndAvatar() throws Exception {
        String phone = LoginTests.newPhone();
        // Registration returns a JSON object whose uid the later checks use.
        final long uid = LoginTests.registerEarlier(phone, "abc123456").getLong("uid");
        LoginTests.logIn(phone, "abc123456");
        MainActivity main = MeTabTest.openMeTab();
        EditUserProfileActivity edit = openEditor(main, uid);

        // The avatar comes from the picker and is uploaded on save.
        click(edit, R.id.icon_rl);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The avatar is a seven-byte file in the app's cache directory, and the same bytes are
        // compared with the served copy below.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        FileOutputStream out = new FileOutputStream(image);
        out.write(bytes);
        out.close();
        // The result carries a one-element path list under "select_result".
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(image.getPath())));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        type(edit, R.id.nickname_et, "新的昵称");
        click(edit, R.id.woman_rb);
        type(edit, R.id.remark_et, "新的签名");
        click(edit, R.id.save_tv);
        waitInRealTime("the saved profile", finishing(edit));

        UserBase user = WupBackend.get().users.get(uid);
        assertEquals("新的昵称", user.nickName);
        // Choosing woman_rb is stored as gender 2.
        assertEquals(2, user.gender);
        assertEquals("新的签名", user.remark);
        // The icon URL points at the server's /files/ endpoint, which shows the avatar was
        // uploaded rather than stored as a local path.
        assertTrue(user.iconUrl, user.iconUrl.startsWith(StandInServer.start() + "/files/"));
        InputStream in = new URL(user.iconUrl).openStream();
        byte[] served = new byte[bytes.length];
        // A single read must return all seven bytes before the contents are compared.
        assertEquals(bytes.length, in.read(served));
        in.close();
        assertArrayEquals(bytes, served);
        // The me tab shows the edit.
        waitInRealTime("the me tab", MeTabTest.shows(main, R.id.nickname_tv, "新的昵称"));
        assertEquals("新的签名", ((TextView) main.findViewById(R.id.desc_tv)).getText().toString());

        // Once set, the gender cannot be changed.
        click(main, R.id.user_edit_tv);
        final EditUserProfileActivity again = next(EditUserProfileActivity.class);
        waitInRealTime("the loaded profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RadioButton) again.findViewById(R.id.woman_rb)).isChecked();
            }
        });
        // After reopening, the other gender's button is gone, so a set gender cannot be switched.
        assertEquals(View.GONE, again.findViewById(R.id.man_rb).getVisibility());
    }

    @Test
    public void aTakenNicknameIsRefused() throws Exception {
        String phone = LoginTests.newPhone();
        long uid = LoginTests.registerEarlier(phone, "abc123456").getLong("uid");
        LoginTests.logIn(phone, "abc123456");
        UserBase other = new UserBase();
        // The offset of 100000 gives the other user a uid different from the registered one.
        other.uid = uid + 100000;
        other.nickName = "有人用了";
        // The backend's map is written while holding its monitor, as the other tests do when they
        // touch it.
        synchronized (WupBackend.get()) {
            WupBackend.get().users.put(other.uid, other);
        }
        EditUserProfileActivity edit = openEditor(MeTabTest.openMeTab(), uid);

        type(edit, R.id.nickname_et, "有人用了");
        click(edit, R.id.save_tv);
        waitInRealTime("the refusal", toastIs("保存失败，昵称已被占用"));
        // The refused save leaves the editor open for another try.
        assertFalse(edit.isFinishing());
        // The server still holds the default nickname, so nothing was saved.
        assertEquals("用户" + uid, WupBackend.get().users.get(uid).nickName);

        // No gender was picked, so a save leaves it unset.
        type(edit, R.id.nickname_et, "没人用");
        click(edit, R.id.save_tv);
        waitInRealTime("the saved profile", finishing(edit));
        // Gender 0 is the unset value, kept because no gender button was clicked.
        assertEquals(0, WupBackend.get().users.get(uid).gender);
    }
}
