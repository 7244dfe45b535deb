/*
 * Drives the red packet screen against the test shop server and checks three things: the order and
 * labels of the listed packets, the refusal of an empty or foreign code, and the addition of a
 * packet by its serial. Each call to the add helper clicks the right button, types into the
 * dialog, confirms and settles, so the toast and list checks after it see the outcome. The final
 * step reads the server's seed data to confirm that the added packet was assigned to user 1. The
 * tall-screen qualifier keeps all five rows laid out, because assertRows reads rows through
 * getChildAt.
 */
package com.jalnebex.huilinwj.cart;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.cart.CartSupport.confirm;
import static com.jalnebex.huilinwj.cart.CartSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.RedPacketActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** My red packets: usable first, then expired, then used; adding one by its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RedPacketTest {

    /**
     * The server's shop, kept so the test can read its seed data once the add has gone through.
     */
    private Shop shop;

    @Before
    public void setUp() {
        shop = server().shop;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsSortedAndAddsByCode() throws Exception {
        signIn("lilei", "123456");
        // setup() takes the activity through create, start and resume, and the settle lets the
        // list load before any rows are read.
        Activity screen = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        settle(1500);
        ListView list = screen.findViewById(R.id.list);
        assertRows(list, "满200减30 可使用", "满50减5 可使用", "新人红包 已过期", "满50减5 已使用");
        assertEquals("满￥200.00可用（不含运费）", text(list.getChildAt(0), R.id.min_money));

        // An empty code is refused with a toast before anything is sent.
        add(screen, "");
        assertEquals("请输入红包序列号", ShadowToast.getTextOfLatestToast());
        // This serial belongs to another account, so it is refused and the list keeps its four
        // rows.
        add(screen, "1000000006"); // hanmei's
        assertEquals("红包序列号无效", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());

        add(screen, "1000000005");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new packet is usable, so it joins the usable group at the top, ahead of the older
        // usable ones; the list now has five rows.
        assertRows(list, "满50减5 可使用", "满200减30 可使用", "满50减5 可使用", "新人红包 已过期", "满50减5 已使用");
        Map<String, Object> added = null;
        for (Map<String, Object> b : (List<Map<String, Object>>) shop.seed().get("bonuses"))
            if ("1000000005".equals(b.get("bonus_sn")))
                added = b;
        assertEquals(1, ((Number) added.get("user_id")).intValue());
    }

    /**
     * The dialog is taken as the latest one shown, so the click must come first; its content view
     * is the code field.
     */
    private static void add(Activity screen, String code) throws InterruptedException {
        screen.findViewById(R.id.right_btn).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(code);
        confirm();
        settle(1000);
    }

    /**
     * The row count is compared first, so a missing or extra row fails before any text is read.
     * Each row is its name, a space, then its status, as in "满50减5 已使用".
     */
    private static void assertRows(ListView list, String... rows) {
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], text(list.getChildAt(i), R.id.name) + " " + text(list.getChildAt(i), R.id.usable));
    }
}
