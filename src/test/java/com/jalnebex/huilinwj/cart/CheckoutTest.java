/*
 * Walks the order check screen and order placing against the test server, as lilei, except where
 * hanmei tests a missing address. openCheckout and openOrderCheck fill the cart, open the cart
 * screen and tap checkout. checkoutFromCart keeps the cart screen and the intent it started in
 * fields, so a test can later hand the order screen's result back to that same cart. Totals are
 * checked as shown text, while placed orders, balance and points are checked as the server stored
 * them. The h3000dp screen keeps every row laid out for CartSupport.row.
 */
package com.jalnebex.huilinwj.cart;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.cart.CartSupport.choose;
import static com.jalnebex.huilinwj.cart.CartSupport.fillCart;
import static com.jalnebex.huilinwj.cart.CartSupport.row;
import static com.jalnebex.huilinwj.cart.CartSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.alipay.sdk.h.a_2;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.AddressManageActivity;
import com.jalnebex.huilinwj.activity.OrderCheckActivity;
import com.jalnebex.huilinwj.activity.OrderCheckBalancePayActivity;
import com.jalnebex.huilinwj.activity.ShoppingCartActivity;
import com.jalnebex.huilinwj.shop.CheckoutInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;
import shopserver.Shop;

/** The order check screen: address, goods, shipping, red packets, points, and placing the order with each payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CheckoutTest {

    private Shop shop;
    /**
     * The cart screen opened last by openCart.
     */
    private Activity cart;
    /**
     * The intent the cart started the order check with, kept so receiveResult answers that same
     * request.
     */
    private Intent checkIntent;

    @Before
    public void setUp() {
        shop = server().shop;
    }

    @Test
    public void showsAddressGoodsShippingAndTotals() throws Exception {
        // The same cart as in the cart test: 139.60 of goods across two shops.
        Activity check = openCheckout(1, 1, 2, 3, 1, 1, 2, 2, 1);
        ExpandableListView list = check.findViewById(R.id.order_list);
        assertEquals("李雷", text(check.getWindow().getDecorView(), R.id.name));
        assertEquals("北京北京市东城区和平里街道3号楼201", text(check.getWindow().getDecorView(), R.id.address));
        assertEquals("东城店", text(row(list, 0, -1), R.id.store_name));
        assertEquals("黄油曲奇 408g", text(row(list, 0, 0), R.id.product_name));
        assertEquals("￥12.80×2", text(row(list, 0, 0), R.id.product_price));
        assertEquals("东北长粒香米 5kg", text(row(list, 0, 1), R.id.product_name));
        assertEquals("示例快递 ￥10.00", text(row(list, 0, 2), R.id.freight));
        assertEquals("中心仓", text(row(list, 1, -1), R.id.store_name));
        assertEquals("示例快递 ￥10.00", text(row(list, 1, 1), R.id.freight));
        assertEquals("￥139.60", text(check.getWindow().getDecorView(), R.id.product_price_txt));
        assertEquals("￥20.00", text(check.getWindow().getDecorView(), R.id.freight_txt));
        // 139.60 + 20.00 of freight (10.00 per shop) = 159.60.
        assertEquals("应付款：￥159.60", text(check.getWindow().getDecorView(), R.id.need_payment));
        // 138 points are offered for 13.80.
        assertEquals("可使用138积分抵用13.80元", text(check.getWindow().getDecorView(), R.id.use_point_txt));

        // the shop that is no general store may be picked up at: free
        row(list, 0, 2).findViewById(R.id.send_btn).performClick();
        assertArrayEquals(new CharSequence[] {"上门自提(免运费)", "示例快递(￥10.00)"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        choose(0);
        settle(1000);
        assertEquals("上门自提 免运费", text(row(list, 0, 2), R.id.freight));
        // Shop 1 now ships free, so freight falls to 10.00 and the amount due to 149.60.
        assertEquals("￥10.00", text(check.getWindow().getDecorView(), R.id.freight_txt));
        assertEquals("应付款：￥149.60", text(check.getWindow().getDecorView(), R.id.need_payment));
        row(list, 1, 1).findViewById(R.id.send_btn).performClick();
        // The general store offers only the courier.
        assertArrayEquals(new CharSequence[] {"示例快递(￥10.00)"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void noneSelectedOrNoAddressIsRefused() throws Exception {
        signIn("lilei", "123456");
        fillCart(1, 1, 1);
        openCart();
        // All lines start ticked, so this unticks them all and checkout has nothing to send.
        cart.findViewById(R.id.all_select).performClick();
        settle(1000);
        cart.findViewById(R.id.checkout_btn).performClick();
        settle(1000);
        assertEquals("您还没有选择要结算的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        signIn("hanmei", "abc12345");
        // hanmei has no address, so checkout sends her to the address list in checkout pick mode
        // (open_type 1), started for a result.
        fillCart(2, 2, 1);
        openCart();
        cart.findViewById(R.id.checkout_btn).performClick();
        settle(1000);
        assertEquals("请先设置收货地址", ShadowToast.getTextOfLatestToast());
        Intent address = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(AddressManageActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(1, address.getIntExtra("open_type", 0));
    }

    @Test
    public void redPacketAndPointsLowerTheAmount() throws Exception {
        Activity check = openCheckout(1, 1, 2, 3, 1, 1, 2, 2, 1);
        check.findViewById(R.id.use_red_packet_btn).performClick();
        // The first list's item 1 opens the list of red packets.
        choose(1);
        ListAdapter packets = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(2, packets.getCount());
        assertTrue(packets.isEnabled(0));
        assertFalse(packets.isEnabled(1)); // 满200减30: the goods don't reach 200
        choose(0);
        settle(1000);
        assertEquals("满50减5 ￥5.00", text(check.getWindow().getDecorView(), R.id.select_red_packet));
        assertEquals("-￥5.00", text(check.getWindow().getDecorView(), R.id.use_red_packet_txt));
        // 159.60 − 5.00 = 154.60.
        assertEquals("应付款：￥154.60", text(check.getWindow().getDecorView(), R.id.need_payment));

        check.findViewById(R.id.use_point_btn).performClick();
        settle(1000);
        assertTrue(((CheckBox) check.findViewById(R.id.use_point_icon)).isChecked());
        assertEquals("-￥13.80", text(check.getWindow().getDecorView(), R.id.use_points_txt));
        // 154.60 − 13.80 = 140.80.
        assertEquals("应付款：￥140.80", text(check.getWindow().getDecorView(), R.id.need_payment));

        check.findViewById(R.id.use_red_packet_btn).performClick();
        // Item 0 of the first list drops the packet: 140.80 + 5.00 = 145.80.
        choose(0);
        settle(1000);
        assertEquals("不使用", text(check.getWindow().getDecorView(), R.id.select_red_packet));
        assertEquals("应付款：￥145.80", text(check.getWindow().getDecorView(), R.id.need_payment));
    }

    @Test
    public void cashOnDeliveryPlacesOneOrderPerShopAndEmptiesTheCart() throws Exception {
        signIn("lilei", "123456");
        // Adds goods 7 from shop 1 to the usual cart; it is unticked next, so it stays in the cart
        // after ordering.
        fillCart(1, 1, 2, 3, 1, 1, 2, 2, 1, 7, 1, 1);
        openCart();
        row(cart.findViewById(R.id.shopping_list), 0, 2).findViewById(R.id.product).performClick(); // 原木抽纸 stays
        settle(1000);
        Activity check = checkoutFromCart();
        check.findViewById(R.id.use_point_btn).performClick();
        settle(1000);
        ((EditText) check.findViewById(R.id.message)).setText("放门口");
        check.findViewById(R.id.submit_order_btn).performClick();
        assertArrayEquals(new CharSequence[] {"余额支付", "在线支付", "扫码支付", "货到付款"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // Item 3 is 货到付款. The orders are placed at once and the screen finishes with RESULT_OK.
        choose(3);
        settle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        List<Map<String, Object>> placed = placed();
        // One order per shop: shop 1's order holds goods 1 and 3, and shop 2's holds the nuts.
        assertEquals(2, placed.size());
        assertEquals("await_ship", placed.get(0).get("state"));
        assertEquals("放门口", placed.get(0).get("postscript"));
        assertEquals(2, ((List<?>) placed.get(0).get("goods_list")).size());
        assertEquals("cod", ((Map<?, ?>) placed.get(1).get("order_info")).get("pay_code"));
        // Shop 2's order: 69.00 of nuts + 10.00 of freight = 79.00.
        assertEquals("￥79.00", placed.get(1).get("total_fee"));
        // Handing RESULT_OK back to the cart makes it reload, leaving only the unticked 原木抽纸.
        shadowOf(cart).receiveResult(checkIntent, Activity.RESULT_OK, null);
        settle(1500);
        ExpandableListView list = cart.findViewById(R.id.shopping_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("原木抽纸 10包", text(row(list, 0, 0), R.id.product_name));
        assertEquals(1, shop.account("lilei").cart.size());
        assertEquals(7, shop.account("lilei").cart.get(0).get("goods_id"));
        // The 138 points used at checkout are taken from lilei's 200.
        assertEquals(200 - 138, shop.account("lilei").user.get("points"));
    }

    @Test
    public void balancePayNeedsTheTextedCode() throws Exception {
        // Goods 1 ×2 from shop 1 and goods 7 ×1 from shop 2.
        Activity check = openCheckout(1, 1, 2, 7, 2, 1);
        check.findViewById(R.id.submit_order_btn).performClick();
        choose(0);
        settle(1500);
        // Balance pay (item 0) opens the code screen with request code 1.
        IntentForResult started = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(OrderCheckBalancePayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        Activity pay = Robolectric.buildActivity(OrderCheckBalancePayActivity.class, started.intent).setup().get();
        assertEquals("支付金额：￥71.50", text(pay.getWindow().getDecorView(), R.id.pay_money));
        assertEquals("请输入手机13800000001收到的短信验证码", text(pay.getWindow().getDecorView(), R.id.tips));

        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入余额支付验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.code_input)).setText("12345");
        // A wrong code is refused by the server, and the pay screen stays open.
        pay.findViewById(R.id.pay_btn).performClick();
        settle(1000);
        assertEquals("余额支付验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // after the countdown a new code may be asked for
        assertFalse(pay.findViewById(R.id.code_btn).isEnabled());
        // 61 s run the code countdown out, and the button becomes usable again as 点击发送.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("点击发送", text(pay.getWindow().getDecorView(), R.id.code_btn));
        pay.findViewById(R.id.code_btn).performClick();
        settle(1500);
        assertFalse(pay.findViewById(R.id.code_btn).isEnabled());
        ((EditText) pay.findViewById(R.id.code_input)).setText(AccountApi.sentCode(shop, "13800000001"));
        // The code typed is the one the server sent to lilei's phone.
        pay.findViewById(R.id.pay_btn).performClick();
        settle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Paying 71.50 leaves 28.5 of balance, and every placed order gets pay_status 2.
        assertEquals(28.5, (Double) shop.account("lilei").user.get("balance"), 0.001);
        for (Map<String, Object> order : placed())
            assertEquals(2, order.get("pay_status"));
    }

    @Test
    public void onlinePaymentStandInsAnswerUnpaidUnlessATestPays() throws Exception {
        Activity check = openCheckout(1, 1, 2);
        check.findViewById(R.id.submit_order_btn).performClick();
        // 在线支付 without payment leaves the order at await_pay; the screen still closes, with 支付失败.
        choose(1);
        settle(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        assertEquals("await_pay", placed().get(0).get("state"));

        // Fresh goods go in for each round, so each round places its own order.
        fillCart(2, 2, 1);
        check = openOrderCheck();
        check.findViewById(R.id.submit_order_btn).performClick();
        choose(2);
        settle(1500);
        assertFalse(check.isFinishing()); // the code shows nothing for WeChat Pay's answer
        assertEquals(2, placed().size());

        fillCart(3, 1, 1);
        check = openOrderCheck();
        // The flag is static, so the finally block clears it even if a step fails, keeping it from
        // carrying into other tests.
        a_2.paid = true;
        try {
            check.findViewById(R.id.submit_order_btn).performClick();
            choose(1);
            settle(1500);
        } finally {
            a_2.paid = false;
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }

    /** Signs lilei in, fills the cart (goods id, shop id, number, ...) and opens the order check from the cart. */
    private Activity openCheckout(int... goodsShopNumber) throws Exception {
        signIn("lilei", "123456");
        fillCart(goodsShopNumber);
        return openOrderCheck();
    }

    private Activity openOrderCheck() throws Exception {
        openCart();
        return checkoutFromCart();
    }

    /**
     * Taps checkout and checks that it started OrderCheckActivity for a result with a CheckoutInfo
     * extra. It then builds that screen from the same intent and waits for its data to load.
     */
    private Activity checkoutFromCart() throws Exception {
        cart.findViewById(R.id.checkout_btn).performClick();
        settle(1000);
        IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        checkIntent = started.intent;
        assertEquals(OrderCheckActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getSerializableExtra("order_info") instanceof CheckoutInfo);
        Activity check = Robolectric.buildActivity(OrderCheckActivity.class, started.intent).setup().get();
        settle(1500);
        return check;
    }

    private void openCart() throws Exception {
        cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle(1500);
    }

    /** lilei's orders placed by this test (the seed's have lower ids), oldest first. */
    private List<Map<String, Object>> placed() {
        List<Map<String, Object>> out = new ArrayList<>();
        // Orders are picked by the order_parent_sn key, not by id, and kept in stored order.
        for (Map<String, Object> order : shop.account("lilei").orders)
            if (order.containsKey("order_parent_sn"))
                out.add(order);
        return out;
    }
}
