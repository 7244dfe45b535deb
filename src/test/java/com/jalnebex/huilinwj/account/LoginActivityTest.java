/*
 * Tests signing in through LoginActivity against the test server. The login helper opens a fresh
 * screen, fills both fields and waits for the reply. A success finishes the screen with RESULT_OK
 * and fills HuiLinApp's settings. Clearing settings and calling onCreate then shows what was
 * restored from storage. Empty fields and a wrong password leave the screen open and no session.
 */
package com.jalnebex.huilinwj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private static LoginActivity login(String name, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_input)).setText(name);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.settle(1500);
        return login;
    }

    @Test
    public void signsInAndTheSessionSurvivesARestart() throws Exception {
        // The first account signs in by phone, and its uid is 1.
        LoginActivity login = login("13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        HuiLinApp app = HuiLinApp.getInstance();
        // The session id is kept so it can be compared after the restart.
        String sid = app.settings.sid;
        assertEquals("1", app.settings.uid);

        // The app is started again: only what saveSession stored is left.
        app.settings = null;
        app.onCreate();
        assertEquals(sid, app.settings.sid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // btn5 opens the user tab, which loads the profile using the restored session; the name
        // shown means the server accepted that session.
        main.findViewById(R.id.btn5).performClick();
        AppTestSupport.settle(1500);
        assertEquals("lilei", ((TextView) main.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
        // Each empty field gets its own prompt; only the wrong password needs the server's answer.
        login("", "123456");
        assertEquals("请输入用户名/手机!", ShadowToast.getTextOfLatestToast());
        login("lilei", "");
        assertEquals("请输入登录密码!", ShadowToast.getTextOfLatestToast());
        LoginActivity login = login("lilei", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login leaves settings null.
        assertNull(HuiLinApp.getInstance().settings);
    }
}
