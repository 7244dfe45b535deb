/*
 * Tests the password reset. A phone number asks the server for a code, and the detail screen takes
 * that code, a new password and, when the account has a consignee, the consignee's name. askCode
 * builds the first screen from a given intent, or from none, and submits a phone. The tests read
 * the sent code straight from the Shop, pass results back down the stack by hand, and check that
 * only the new password signs in. A wrong code leaves the stored password unchanged and sets no
 * result.
 */
package com.jalnebex.huilinwj.account;

import static com.jalnebex.huilinwj.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.HuiLinCore;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ForgetPasswordActivity;
import com.jalnebex.huilinwj.activity.ForgetPasswordDetailActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;
import shopserver.Shop;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private Shop shop;

    @Before
    public void setUp() {
        shop = AppTestSupport.server().shop;
    }

    /**
     * Builds ForgetPasswordActivity from intent, which may be null for a screen opened without a
     * caller. It types the phone, submits and waits 1.5 s for the reply; the caller then reads the
     * toast or the started intent.
     */
    private static ForgetPasswordActivity askCode(Intent intent, String phone) throws InterruptedException {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(forget, R.id.phone_input, phone);
        forget.findViewById(R.id.next_btn).performClick();
        AppTestSupport.settle(1500);
        return forget;
    }

    /**
     * Clicks with whatever the fields already hold, so callers type first.
     */
    private static void login(LoginActivity login) throws InterruptedException {
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.settle(1500);
    }

    @Test
    public void theCodeAndTheConsigneeSetANewPasswordAndTheOldOneNoLongerWorks() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = askCode(toForget, "13800000001");
        Intent toDetail = shadowOf(forget).getNextStartedActivity();
        // The server reports a consignee for this account, so the detail screen must show the
        // receiver row.
        assertTrue(toDetail.getBooleanExtra("has_consignee", false));

        ForgetPasswordDetailActivity detail = Robolectric.buildActivity(ForgetPasswordDetailActivity.class, toDetail).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.receiver_layout).getVisibility());
        type(detail, R.id.code_input, AccountApi.sentCode(shop, "13800000001"));
        type(detail, R.id.password_input, "newpass88");
        type(detail, R.id.receiver_input, "韩梅");
        detail.findViewById(R.id.ensure_btn).performClick();
        AppTestSupport.settle(1000);
        // A wrong consignee name is refused even though the code is correct, and the password
        // stays as it was until the name matches.
        assertEquals("收货人姓名不正确", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.receiver_input, "李雷");
        detail.findViewById(R.id.ensure_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The server stores the encoded form, so the comparison goes through
        // HuiLinCore.encodePassword.
        assertEquals(HuiLinCore.encodePassword("newpass88"), shop.account("lilei").user.get("password"));

        // Results are handed back in stack order: detail to forget, then forget to login.
        shadowOf(forget).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        shadowOf(login).receiveResult(toForget, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        // No user name is ever typed on this login screen. The result passed back fills its user
        // field, and only the password differs between the two attempts.
        type(login, R.id.password_input, "123456");
        login(login);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_input, "newpass88");
        login(login);
        assertEquals("lilei", HuiLinApp.getInstance().settings.userName);
    }

    @Test
    public void anUnknownPhoneAndAWrongCodeAreRefused() throws Exception {
        // A null intent opens the screen without a caller.
        askCode(null, "13900000005");
        assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());
        ForgetPasswordActivity forget = askCode(null, "13800000002");
        Intent toDetail = shadowOf(forget).getNextStartedActivity();
        ForgetPasswordDetailActivity detail = Robolectric.buildActivity(ForgetPasswordDetailActivity.class, toDetail).setup().get();
        // This account has no consignee, so the receiver row is GONE and no name is typed.
        assertEquals(View.GONE, detail.findViewById(R.id.receiver_layout).getVisibility());
        type(detail, R.id.code_input, "000000".equals(AccountApi.sentCode(shop, "13800000002")) ? "111111" : "000000");
        type(detail, R.id.password_input, "newpass88");
        detail.findViewById(R.id.ensure_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(HuiLinCore.encodePassword("abc12345"), shop.account("hanmei").user.get("password"));
        // A refused reset sets no result intent, so a caller receives no data back.
        assertNull(shadowOf(detail).getResultIntent());
    }
}
