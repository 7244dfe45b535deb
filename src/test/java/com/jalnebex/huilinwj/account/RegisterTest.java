/*
 * Drives sign-up end to end under Robolectric against the test shop server. The phone screen asks
 * for a texted code, and the detail screen takes the code, the password and an invite code. The
 * result then travels back through the register and login screens so the new user signs in. The
 * shop field is read both to learn the code the server sent and to check the stored account. Every
 * step that reaches the server is followed by AppTestSupport.settle so its answer lands before the
 * asserts.
 */
package com.jalnebex.huilinwj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.HuiLinCore;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.RegisterActivity;
import com.jalnebex.huilinwj.activity.RegisterDetailActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;
import shopserver.Shop;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Shop shop;

    @Before
    public void setUp() {
        shop = AppTestSupport.server().shop;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Builds the phone screen (the intent may be null when a test starts it directly), types the
     * number and taps next. It then waits 1.5 s so the code request and any toast or next screen
     * are in place before the caller checks them.
     */
    private static RegisterActivity askCode(Intent intent, String phone) throws InterruptedException {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.phone_input, phone);
        register.findViewById(R.id.next_btn).performClick();
        AppTestSupport.settle(1500);
        return register;
    }

    @Test
    public void theTextedCodeAndAPasswordRegisterTheUserWhoThenSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_btn).performClick();
        // The login screen's register button starts the phone screen; this intent is kept so the
        // result can be handed back to login at the end.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = askCode(toRegister, "13900000003");
        Intent toDetail = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("13900000003", toDetail.getStringExtra("phone"));

        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, toDetail).setup().get();
        Button codeBtn = detail.findViewById(R.id.code_btn);
        // 1.5 s of the countdown pass, so the button is disabled and reads 58秒.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(codeBtn.isEnabled());
        assertEquals("58秒", codeBtn.getText().toString());
        // A code sure to be wrong: if the server sent 000000 the test types 111111, otherwise it
        // types 000000.
        type(detail, R.id.code_input, "000000".equals(AccountApi.sentCode(shop, "13900000003")) ? "111111" : "000000");
        type(detail, R.id.password_input, "secret123");
        type(detail, R.id.password_ensure_input, "secret123");
        detail.findViewById(R.id.register_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code must leave no account behind.
        assertNull(shop.account("13900000003"));

        type(detail, R.id.code_input, AccountApi.sentCode(shop, "13900000003"));
        // Invite code 1 becomes the new account's up_id, checked below.
        type(detail, R.id.invite_code_input, "1");
        detail.findViewById(R.id.register_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The stored password is what HuiLinCore.encodePassword makes of the typed one, not the
        // plain text.
        assertEquals(HuiLinCore.encodePassword("secret123"), shop.account("13900000003").user.get("password"));
        assertEquals(1, shop.account("13900000003").user.get("up_id"));

        // The result goes back through the register screen to the login form, which the user sends.
        shadowOf(register).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Receiving the detail screen's OK result makes the register screen finish as well,
        // passing its own result on.
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.settle(1500);
        // Nothing is typed into the login form, so the user name only matches if the result filled
        // it.
        assertEquals("13900000003", HuiLinApp.getInstance().settings.userName);
    }

    @Test
    public void aWrongOrTakenPhoneAndShortPasswordsAreRefused() throws Exception {
        // Seven digits are refused at once with a toast.
        askCode(null, "1390000");
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        // A number the seeded shop already holds is refused by the server, and no detail screen
        // starts.
        RegisterActivity register = askCode(null, "13800000002");
        assertEquals("该手机号码已注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        Intent intent = new Intent().putExtra("phone", "13900000004");
        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, intent).setup().get();
        // 61 s of idling run the whole countdown out, so the button offers 重新获取 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Button codeBtn = detail.findViewById(R.id.code_btn);
        assertEquals("重新获取", codeBtn.getText().toString());
        codeBtn.performClick();
        AppTestSupport.settle(1500);
        // Tapping it asks for a new code and restarts the countdown, which disables the button.
        assertFalse(codeBtn.isEnabled());
        type(detail, R.id.code_input, AccountApi.sentCode(shop, "13900000004"));
        // Five characters, below the 8 to 16 the screen asks for; the toast comes without waiting
        // for the server.
        type(detail, R.id.password_input, "short");
        type(detail, R.id.password_ensure_input, "short");
        detail.findViewById(R.id.register_btn).performClick();
        assertEquals("请确保密码长度在8-16位之间!", ShadowToast.getTextOfLatestToast());
    }
}
