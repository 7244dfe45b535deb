/*
 * Walks an order's return request from end to end against the in-process shop server. The orders
 * list's after-sale button starts a request screen, whose submission is checked on the server's
 * order. The same button then opens the request's detail screen, where the request is withdrawn.
 * Screens started for a result are built from the recorded intents, and their results are handed
 * back to the orders list with receiveResult, so the list's button follows the server's state.
 * Helpers from the other order tests open lists, find rows by order number, lay views out and pick
 * photos.
 */
package com.jalnebex.huilinwj.order;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.order.OrderCommentTest.layout;
import static com.jalnebex.huilinwj.order.OrderCommentTest.pickPhoto;
import static com.jalnebex.huilinwj.order.OrderManageTest.open;
import static com.jalnebex.huilinwj.order.OrderManageTest.order;
import static com.jalnebex.huilinwj.order.OrderManageTest.row;
import static com.jalnebex.huilinwj.order.OrderManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.OrderManageActivity;
import com.jalnebex.huilinwj.activity.RequestReturnActivity;
import com.jalnebex.huilinwj.activity.ReturnDetailActivity;
import com.jalnebex.huilinwj.adapter.ImageGridAdapter;
import com.jalnebex.huilinwj.shop.Order;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** Asking to return goods of a received order (RequestReturnActivity), its state and withdrawing it (ReturnDetailActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ReturnTest {

    /**
     * The shared server's shop, read after each step to see what the screens' requests changed.
     */
    Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = server().shop;
        signIn("lilei", "123456");
    }

    /** Taps the order's after-sale button; returns the screen it starts, with the request code 1. */
    static ShadowActivity.IntentForResult afterSale(OrderManageActivity orders, String sn) {
        // The button starts the request screen while no request exists and the detail screen once
        // one does. Either way it must be started for result code 1.
        row(orders, sn).findViewById(R.id.return_status_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return started;
    }

    @Test
    public void asksForAReturnShowsItAndWithdrawsIt() throws Exception {
        OrderManageActivity orders = open(3);
        // A received order with no request offers to ask for one.
        assertEquals("申请退货", text(row(orders, "2024042810104"), R.id.return_status_btn));
        ShadowActivity.IntentForResult started = afterSale(orders, "2024042810104");
        RequestReturnActivity request = Robolectric.buildActivity(RequestReturnActivity.class, started.intent).setup().get();
        ListView goods = request.findViewById(R.id.goods_list);
        // The goods list is laid out so that its rows exist as child views.
        layout(goods);

        // nothing chosen, then no explanation: both refused on the spot
        request.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择退货商品", ShadowToast.getTextOfLatestToast());
        // Child 2 is the row that is checked; its quantity field is enabled afterwards.
        View orangeJuice = goods.getChildAt(2);
        orangeJuice.findViewById(R.id.check).performClick();
        request.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入申请说明", ShadowToast.getTextOfLatestToast());

        // one of the two, with two photos
        layout(goods);
        EditText number = goods.getChildAt(2).findViewById(R.id.num);
        assertTrue(number.isEnabled());
        number.setText(""); // a cleared number is not taken, and the screen stays
        number.requestFocus();
        number.setText("1");
        EditText msg = request.findViewById(R.id.msg);
        msg.requestFocus();
        msg.setText("包装破损");
        // Child 3 carries the refund total for the one piece chosen, with freight excluded.
        assertEquals("退款金额：￥9.9（不含运费）", text(goods.getChildAt(3), R.id.total_return_money));
        layout(request.getWindow().getDecorView());
        GridView photos = request.findViewById(R.id.img);
        pickPhoto(request, photos, 0);
        layout(request.getWindow().getDecorView());
        pickPhoto(request, photos, 1);
        // each camera photo stands in a file of its own, not in one that the next photo overwrites
        List<String> paths = ((ImageGridAdapter) photos.getAdapter()).getPaths();
        // Two photos must leave two distinct paths in the grid's adapter.
        assertEquals(2, new HashSet<>(paths).size());
        request.findViewById(R.id.submit_btn).performClick();
        // The wait comes before the server's order is read.
        settle(1500);

        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(request.isFinishing());
        @SuppressWarnings("unchecked")
        Map<String, Object> back = (Map<String, Object>) order(shop, 104).get("goodsback");
        Map<String, Object> item = ((List<Map<String, Object>>) back.get("goods_list")).get(0);
        assertEquals(5, ((Number) item.get("goods_id")).intValue());
        assertEquals(1, ((Number) item.get("return_number")).intValue());
        assertEquals(2, ((List<?>) back.get("image")).size());

        // the list takes the new state back, and its button now opens the request's details
        shadowOf(orders).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(request).getResultIntent());
        assertEquals("申请中", text(row(orders, "2024042810104"), R.id.return_status_btn));
        started = afterSale(orders, "2024042810104");
        ReturnDetailActivity detail = Robolectric.buildActivity(ReturnDetailActivity.class, started.intent).setup().get();
        settle(1500);
        layout(detail.getWindow().getDecorView());
        assertEquals("退货申请已提交", text(detail.getWindow().getDecorView(), R.id.return_msg1));
        assertEquals("申请理由：包装破损", text(detail.getWindow().getDecorView(), R.id.return_msg4));
        ListView returned = detail.findViewById(R.id.goods_list);
        // The returned-goods row at child 1 shows the pending return state.
        assertEquals("申请退货中", text(returned.getChildAt(1), R.id.status));
        assertEquals(2, ((GridView) detail.findViewById(R.id.img)).getAdapter().getCount());

        // withdrawing it asks first, then the order may be returned again
        detail.findViewById(R.id.cancel_request_btn).performClick();
        // Confirming the dialog withdraws the request. The order then has no goodsback, and the
        // detail screen's result carries return_status 0 for the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1500);
        assertNull(order(shop, 104).get("goodsback"));
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("return_status", -1));

        // an agreed return names the store to bring the goods to
        detail = Robolectric.buildActivity(ReturnDetailActivity.class, afterSale(orders, "2024042010105").intent).setup().get();
        settle(1500);
        assertEquals("退货门店：中心仓\n详细地址：朝阳区物流园8号", text(detail.getWindow().getDecorView(), R.id.return_msg4));

        // on a shipped order the after-sale button confirms receipt first, then asks for the return
        orders = open(2);
        row(orders, "2024050110103").findViewById(R.id.return_status_btn).performClick();
        // Receipt is confirmed first: the order becomes finished on the server, and only then is
        // the request screen started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1500);
        assertEquals("finished", order(shop, 103).get("state"));
        started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(RequestReturnActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request screen gets the same order as a serialized extra, matched here by its order
        // number.
        assertEquals("2024050110103", ((Order) started.intent.getSerializableExtra("order")).orderSn);
    }
}
