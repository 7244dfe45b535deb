/*
 * Tests the user tab of MainActivity, which btn5 opens. Signed out, the tab offers login and sends
 * its entries to the login screen. Signed in, it shows the server's profile, order counts, avatar
 * and entries, and logging out clears the session. The helpers build the tab, read texts, click a
 * view and return the intent it started, and count orders by state. The second test edits the
 * account's order list in the Shop before signing in, so the expected badges come from the same
 * list the server answers with.
 */
package com.jalnebex.huilinwj.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.AboutActivity;
import com.jalnebex.huilinwj.activity.AddressManageActivity;
import com.jalnebex.huilinwj.activity.BalancePointsActivity;
import com.jalnebex.huilinwj.activity.CollectionActivity;
import com.jalnebex.huilinwj.activity.InfoSettingActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.activity.ModifyPasswordActivity;
import com.jalnebex.huilinwj.activity.OrderManageActivity;
import com.jalnebex.huilinwj.activity.RedPacketActivity;
import com.jalnebex.huilinwj.activity.WinningRecordActivity;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.Shop;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    private Shop shop;

    @Before
    public void setUp() {
        shop = AppTestSupport.server().shop;
    }

    private static MainActivity myInfoTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn5).performClick();
        AppTestSupport.settle(1500);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next started activity after the click, or null if there was none. Callers that
     * read getComponent need one to have started.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Counts the orders whose state equals the given one; equals is called on the argument, so an
     * order with no state never matches.
     */
    private static long count(List<Map<String, Object>> orders, String state) {
        return orders.stream().filter(o -> state.equals(o.get("state"))).count();
    }

    @Test
    public void signedOutItOffersLoginAndShowsTheUserOnceSignedIn() throws Exception {
        MainActivity main = myInfoTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_txt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logout_btn).getVisibility());
        // Signed out, the favourites entry leads to login instead of its own screen.
        assertEquals(LoginActivity.class.getName(), click(main, R.id.collect_btn).getComponent().getClassName());
        Intent login = click(main, R.id.login_btn);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        AppTestSupport.signIn("hanmei", "abc12345");
        // The login screen's result is delivered by hand after signing in, and the tab reloads on
        // it.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        AppTestSupport.settle(1000);
        assertEquals("hanmei", text(main, R.id.username));
        assertEquals("会员等级：VIP会员", text(main, R.id.level));
        assertEquals("邀请码：2", text(main, R.id.invite_code));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout_btn).getVisibility());
    }

    @Test
    public void signedInItShowsTheServersDataOpensItsEntriesAndLogsOut() throws Exception {
        List<Map<String, Object>> orders = shop.account("lilei").orders;
        // Adds one more unpaid order and drops every awaiting-shipment one. The unpaid badge must
        // count the added order, and with zero the awaiting-shipment badge is INVISIBLE rather
        // than showing 0.
        orders.add(new HashMap<>(Map.of("state", "await_pay")));
        orders.removeIf(o -> "await_ship".equals(o.get("state")));
        AppTestSupport.signIn("lilei", "123456");
        MainActivity main = myInfoTab();
        assertEquals("lilei", text(main, R.id.username));
        assertEquals("会员等级：普通会员", text(main, R.id.level));
        assertEquals("邀请码：1", text(main, R.id.invite_code));
        assertEquals(String.valueOf(count(orders, "await_pay")), text(main, R.id.await_pay_order_num));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.await_ship_order_num).getVisibility());
        assertEquals(String.valueOf(count(orders, "shipped")), text(main, R.id.shipped_order_num));
        assertEquals("0件商品", text(main, R.id.collect_btn_txt));
        // The avatar was decoded from the cached file that ApiClient.getImageFile names for its
        // URL, so the image came through that cache.
        BitmapDrawable avatar = (BitmapDrawable) ((ImageView) main.findViewById(R.id.login_icon)).getDrawable();
        assertEquals(ApiClient.getImageFile(main, "http://www.mall.example/images/avatars/1.png", ApiClient.ImageType.avatar).getPath(),
                shadowOf(avatar.getBitmap()).getCreatedFromPath());

        // Each row pairs a view id with the screen its click must start.
        Object[][] entries = {
                {R.id.my_info_layout, InfoSettingActivity.class}, {R.id.collect_btn, CollectionActivity.class},
                {R.id.address_btn, AddressManageActivity.class}, {R.id.balance_score_btn, BalancePointsActivity.class},
                {R.id.red_packet_btn, RedPacketActivity.class}, {R.id.winning_record_btn, WinningRecordActivity.class},
                {R.id.modify_password_btn, ModifyPasswordActivity.class}, {R.id.about_btn, AboutActivity.class}};
        for (Object[] entry : entries)
            assertEquals(((Class<?>) entry[1]).getName(), click(main, (Integer) entry[0]).getComponent().getClassName());
        // Every order entry opens OrderManageActivity, and the type extra picks its tab: 0, 1 and
        // 2, or 4 for all orders. The -1 default shows up if the extra is missing.
        int[][] orderTabs = {{R.id.await_pay_order_btn, 0}, {R.id.await_ship_order_btn, 1}, {R.id.shipped_order_btn, 2}, {R.id.all_order_btn, 4}};
        for (int[] tab : orderTabs) {
            Intent orders4 = click(main, tab[0]);
            assertEquals(OrderManageActivity.class.getName(), orders4.getComponent().getClassName());
            assertEquals(tab[1], orders4.getIntExtra("type", -1));
        }
        // The service entry opens the dialer with the number filled in, without placing a call.
        Intent dial = click(main, R.id.official_cs_btn);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0000", dial.getDataString());

        main.findViewById(R.id.logout_btn).performClick();
        // Clicking the dialog's positive button and then idling the main looper runs the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(HuiLinApp.getInstance().settings);
        // The stored sid reads back empty, so a restart has no session to restore.
        assertEquals("", AppUtils.getString(main, "sid"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_txt).getVisibility());
        // The invite-code row keeps its label but shows no value.
        assertEquals("邀请码：", text(main, R.id.invite_code));
    }
}
