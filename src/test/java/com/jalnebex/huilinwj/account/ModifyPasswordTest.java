/*
 * Tests changing the password of a signed-in account. submit fills the old, new and repeat fields,
 * taps the button and waits for the reply. The mismatch check, the length check and then the
 * server's check of the old password each refuse the change and leave the stored encoded password
 * as it was. The screen finishes only after a successful change.
 */
package com.jalnebex.huilinwj.account;

import static com.jalnebex.huilinwj.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinCore;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    /**
     * Retypes all three fields on every call, so earlier values never carry over.
     */
    private static void submit(ModifyPasswordActivity screen, String old, String password, String again) throws InterruptedException {
        type(screen, R.id.old_password_input, old);
        type(screen, R.id.new_password_input, password);
        type(screen, R.id.new_password_ensure_input, again);
        screen.findViewById(R.id.modify_btn).performClick();
        AppTestSupport.settle(1000);
    }

    @Test
    public void theOldPasswordAndANewOneChangeItAndMistakesAreRefused() throws Exception {
        Shop shop = AppTestSupport.server().shop;
        AppTestSupport.signIn("hanmei", "abc12345");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        submit(screen, "abc12345", "newpass88", "newpass89");
        assertEquals("请确认密码相同!", ShadowToast.getTextOfLatestToast());
        // short has 5 characters, under the 8 to 16 range.
        submit(screen, "abc12345", "short", "short");
        assertEquals("请确保密码长度在8-16位之间!", ShadowToast.getTextOfLatestToast());
        // Both device-side checks pass here, so this refusal comes from the server.
        submit(screen, "wrong000", "newpass88", "newpass88");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The stored password is still the original, in encoded form.
        assertEquals(HuiLinCore.encodePassword("abc12345"), shop.account("hanmei").user.get("password"));

        submit(screen, "abc12345", "newpass88", "newpass88");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(HuiLinCore.encodePassword("newpass88"), shop.account("hanmei").user.get("password"));
    }
}
