/*
 * Tests lilei's order list against the shop server. It covers rows found by order number, payment,
 * cancelling with a server-supplied reason, confirming receipt, deletion, paging within one state,
 * an expired session, and the fen amount asked of WeChat Pay. The static helpers open, row, text,
 * order and tap are shared with OrderCommentTest and BalancePointsTest, so changes to them reach
 * those tests too. Each action taps a row's button, answers the dialog it shows and settles. It
 * then checks the toast and the order map in the server account, which the tests also rewrite
 * directly to set up cases.
 */
package com.jalnebex.huilinwj.order;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.OrderManageActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** The order list (OrderManageActivity): orders by state, paging, cancel, receive, delete, goods page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class OrderManageTest {

    Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = server().shop;
        signIn("lilei", "123456");
    }

    /** Opens the list as the "my" tab does: the type extra picks the state (4 all). */
    static OrderManageActivity open(int type) throws Exception {
        Intent intent = new Intent().putExtra("type", type);
        OrderManageActivity activity = Robolectric.buildActivity(OrderManageActivity.class, intent).setup().get();
        // Waits for the list request, so the rows reflect the server when open returns.
        settle(1500);
        return activity;
    }

    /** The shown row of the order with this number, or null. */
    static View row(OrderManageActivity activity, String sn) {
        ListView list = activity.findViewById(R.id.list);
        for (int pass = 0; pass < 2; pass++) { // the second lays out the goods lists the first filled
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        // Only laid-out rows are searched. An order beyond the 4000 pixel height is not found, and
        // null comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.order_sn);
            // Rows are matched on the whole displayed label, prefix included.
            if (text.getText().toString().equals("订单编号：" + sn))
                return list.getChildAt(i);
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Map<String, Object> order(Shop shop, int orderId) {
        // Always looks in lilei's account of the given shop. It returns null once an order is
        // deleted, which the delete step relies on.
        for (Map<String, Object> o : shop.account("lilei").orders)
            if (((Number) o.get("order_id")).intValue() == orderId)
                return o;
        return null;
    }

    static void tap(AlertDialog dialog, int button) throws Exception {
        // Settles after the click, so the server's answer and its toast are in place for the
        // caller's checks.
        dialog.getButton(button).performClick();
        settle(1500);
    }

    @Test
    public void listsOrdersAndCancelsReceivesDeletesThem() throws Exception {
        OrderManageActivity activity = open(4);
        ListView list = activity.findViewById(R.id.list);
        // All-state list: six seeded orders.
        assertEquals(6, list.getAdapter().getCount());
        View unpaid = row(activity, "2024050310101");
        assertEquals("已确认,未付款,未发货", text(unpaid, R.id.order_status));
        // Order total with the currency sign and two decimals.
        assertEquals("￥94.60", text(unpaid, R.id.totle_money));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_btn).getVisibility());
        ListView goods = unpaid.findViewById(R.id.goods_list);
        // Two goods lines. The second carries quantity 2 and a loaded thumbnail.
        assertEquals(2, goods.getChildCount());
        assertEquals("每日坚果 750g", text(goods.getChildAt(0), R.id.name));
        assertEquals("￥12.80 × 2", text(goods.getChildAt(1), R.id.price));
        assertNotNull(((ImageView) goods.getChildAt(1).findViewById(R.id.thumb)).getDrawable());
        assertEquals("订单已完成", text(row(activity, "2024042810104"), R.id.order_status));
        assertEquals("待退货", text(row(activity, "2024042010105"), R.id.return_status_btn));

        // a goods item opens its product page
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // The product extra is a serialized Goods whose goodsId matches the tapped line.
        assertEquals(2, ((Goods) product.getSerializableExtra("product")).goodsId);

        // paying offers the online methods; the payment service answers unpaid here
        unpaid.findViewById(R.id.pay_btn).performClick();
        settle(1500);
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        // Two online methods are offered. Item 0 fails here, and the server order stays await_pay.
        assertEquals(2, methods.getListView().getAdapter().getCount());
        shadowOf(methods).clickOnItem(0);
        settle(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("await_pay", order(shop, 101).get("state"));

        // cancelling asks for one of the server's reasons
        unpaid.findViewById(R.id.cancel_btn).performClick();
        settle(1500);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // The server supplies five reasons. The text of item 1 is stored verbatim as
        // cancel_reason.
        assertEquals(5, reasons.getListView().getAdapter().getCount());
        shadowOf(reasons).clickOnItem(1);
        settle(1500);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", order(shop, 101).get("state"));
        assertEquals("信息填写有误，重新下单", order(shop, 101).get("cancel_reason"));
        // The row is looked up again because the list redrew after the cancel.
        assertEquals("订单已取消", text(row(activity, "2024050310101"), R.id.order_status));

        // confirming receipt moves a shipped order on to finished
        row(activity, "2024050110103").findViewById(R.id.ensure_shipped_btn).performClick();
        // The positive button confirms receipt.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("finished", order(shop, 103).get("state"));
        assertEquals("订单已完成", text(row(activity, "2024050110103"), R.id.order_status));

        // deleting asks first; "cancel" keeps the order, "ok" removes it
        row(activity, "2024041510106").findViewById(R.id.delete_order).performClick();
        // The negative button leaves order 106 on the server.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(order(shop, 106));
        row(activity, "2024041510106").findViewById(R.id.delete_order).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertNull(order(shop, 106));
        // The list drops from 6 rows to 5 without being reopened.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void showsOneStatePagedAndRefusesAnExpiredSession() throws Exception {
        // 40 more orders to receive: the first page holds 30, scrolling to its end loads the rest
        List<Map<String, Object>> orders = shop.account("lilei").orders;
        // Copies of order 103 with ids 200 to 239 and distinct order numbers. With the one seeded
        // order in state 2, that makes 41.
        for (int i = 0; i < 40; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(order(shop, 103));
            copy.put("order_id", 200 + i);
            copy.put("order_sn", "20240401" + (200 + i));
            orders.add(copy);
        }
        OrderManageActivity activity = open(2);
        ListView list = activity.findViewById(R.id.list);
        assertEquals(30, list.getAdapter().getCount());
        list.setSelection(29);
        // Called only for its layout passes, so the list has children before the scroll calls. The
        // result is ignored.
        row(activity, "2024050110103");
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reporting 30 items in all with the last row visible tells the listener the end is
        // reached. The idle state then loads page two.
        scroll.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), 30);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(1500);
        // 30 on the first page plus 11 on the second.
        assertEquals(41, list.getAdapter().getCount());

        // the server forgot the session: the list says so
        shop.reset();
        // Type 0 lists unpaid orders, among them order 101.
        open(0);
        assertEquals("您的登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // No dialog is left showing after the failed load.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void weChatIsAskedForTheOrderTotalInWholeFen() throws Exception {
        // 39.80 yuan, which times 100 is just under 3980 as a double
        ((Map<String, Object>) order(shop, 101).get("order_info")).put("order_amount", "39.80");
        // The list loads the rewritten amount of order 101 from the server.
        OrderManageActivity activity = open(0);
        row(activity, "2024050310101").findViewById(R.id.pay_btn).performClick();
        settle(1500);
        // Item 1 is WeChat Pay, whose request is logged under the wechatpay tag.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Truncating 39.80 times 100 would give 3979. The assertion passes only if the amount is
        // rounded to 3980.
        assertTrue(ShadowLog.getLogsForTag("wechatpay").get(0).msg.contains(" 3980 fen "));
    }
}
