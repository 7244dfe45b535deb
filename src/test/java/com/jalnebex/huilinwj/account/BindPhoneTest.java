/*
 * Walks the phone-binding flow for an account that has no phone. Login is refused with a prompt
 * and an intent to BindPhoneActivity that carries the user name. A number already taken is
 * refused, while a free one leads to BindPhoneDetailActivity, whose code button counts down. A
 * wrong code is refused and the code the server recorded binds the number. The results are then
 * passed back down the chain by hand so the login screen can sign in again.
 */
package com.jalnebex.huilinwj.account;

import static com.jalnebex.huilinwj.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.BindPhoneActivity;
import com.jalnebex.huilinwj.activity.BindPhoneDetailActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;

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
public class BindPhoneTest {

    /**
     * The server's data. The test edits it in setUp and reads the sent code and the stored phone
     * from it, and the server's answers follow those edits.
     */
    private Shop shop;

    @Before
    public void setUp() {
        shop = AppTestSupport.server().shop;
        // hanmei's account predates phone numbers: it has none bound yet.
        shop.account("hanmei").user.put("mobile", "");
    }

    @Test
    public void aCodeToTheNewPhoneBindsItAndTheUserSignsInWithIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_input, "hanmei");
        type(login, R.id.password_input, "abc12345");
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.settle(1500);
        assertEquals("请先绑定手机号码", ShadowToast.getTextOfLatestToast());
        // Login was refused, so no session exists yet.
        assertNull(HuiLinApp.getInstance().settings);
        Intent toBind = shadowOf(login).getNextStartedActivity();
        assertEquals("hanmei", toBind.getStringExtra("user_name"));

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        type(bind, R.id.phone_input, "13800000001");
        bind.findViewById(R.id.next_btn).performClick();
        AppTestSupport.settle(1500);
        assertEquals("该手机号码已绑定其他账号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone_input, "13900000006");
        bind.findViewById(R.id.next_btn).performClick();
        AppTestSupport.settle(1500);
        Intent toDetail = shadowOf(bind).getNextStartedActivity();

        BindPhoneDetailActivity detail = Robolectric.buildActivity(BindPhoneDetailActivity.class, toDetail).setup().get();
        // After 2.5 s of looper time the code button is still disabled and shows the seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Button codeBtn = detail.findViewById(R.id.code_btn);
        assertFalse(codeBtn.isEnabled());
        assertEquals("57秒", codeBtn.getText().toString());
        String code = AccountApi.sentCode(shop, "13900000006");
        // The wrong code is built so it always differs from the real one: 111111 if the sent code
        // happens to be 000000, otherwise 000000.
        type(detail, R.id.code_input, "000000".equals(code) ? "111111" : "000000");
        detail.findViewById(R.id.bind_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.code_input, code);
        detail.findViewById(R.id.bind_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("绑定成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000006", shop.account("hanmei").user.get("mobile"));

        // Robolectric does not pass results between these hand-built activities, so each result
        // intent is delivered by hand. Detail goes to bind first, then bind to login, in the order
        // the stack would unwind.
        shadowOf(bind).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(login).receiveResult(toBind, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // The fields still hold the name and password typed at the start, so this second click
        // signs in with them.
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.settle(1500);
        assertEquals("hanmei", HuiLinApp.getInstance().settings.userName);
    }
}
