/*
 * Drives RechargeActivity under Robolectric against the test server's Shop, signed in as lilei. It
 * checks the shown balance and that an empty "other" amount is refused. It then makes two
 * recharges whose outcome depends only on the static a_2.paid flag, reading the recharge orders
 * back from the server account. The recharge helper holds the fixed sequence: tap an amount cell,
 * confirm, pick the first of exactly two payment methods, with a settle after each step that waits
 * on the app.
 */
package com.jalnebex.huilinwj.order;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.order.OrderCommentTest.layout;
import static com.jalnebex.huilinwj.order.OrderManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.alipay.sdk.h.a_2;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.RechargeActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** Recharging: an amount and an online payment make a recharge order; the payment service answers. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    Shop shop;

    @Before
    public void setUp() throws Exception {
        // Kept so the test can read, after each payment, the recharge orders the app left on the
        // server for lilei.
        shop = server().shop;
        signIn("lilei", "123456");
    }

    @After
    public void unpaid() {
        // paid is static and so outlives the test instance. The stub's listener gets 0 (paid)
        // while it is set and 2 otherwise, so resetting it here keeps a paid answer from reaching
        // later tests.
        a_2.paid = false;
    }

    /** Taps an amount cell, then the recharge button, then the first offered payment method. */
    static void recharge(RechargeActivity activity, GridView amounts, int cell) throws Exception {
        amounts.performItemClick(amounts.getChildAt(cell), cell, 0);
        activity.findViewById(R.id.ensure_recharge_btn).performClick();
        settle(1500);
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly two payment methods are expected. Item 0 is the one taken, and the test below
        // finds it recorded on the order as pay_code alipay.
        assertEquals(2, methods.getListView().getAdapter().getCount());
        shadowOf(methods).clickOnItem(0);
        settle(1500);
    }

    @Test
    public void makesARechargeOrderAndShowsThePaymentResult() throws Exception {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle(1500);
        View screen = activity.getWindow().getDecorView();
        assertEquals("余额：￥100.00", text(screen, R.id.balance));
        GridView amounts = activity.findViewById(R.id.money_btn_gridview);
        layout(screen);

        // "other" with no amount typed is refused on the spot
        amounts.performItemClick(amounts.getChildAt(5), 5, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.other_money_layout).getVisibility());
        activity.findViewById(R.id.ensure_recharge_btn).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        recharge(activity, amounts, 3);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> orders = (List<Map<String, Object>>) shop.account("lilei").user.get("recharges");
        // Cell 3 gave 50.00 here and cell 1 gives 20.00 below, so the order amount comes from the
        // tapped cell. The order stays on the server although the payment answered failed, and it
        // is at index 0 as the first recharge.
        assertEquals("50.00", orders.get(0).get("order_amount"));
        assertEquals("alipay", orders.get(0).get("pay_code"));

        // a payment the service answers paid
        a_2.paid = true;
        recharge(activity, amounts, 1);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // orders is the list read after the first recharge. The test relies on the second order
        // being appended to that same list, at index 1, without reading the account again.
        assertEquals("20.00", orders.get(1).get("order_amount"));
    }
}
