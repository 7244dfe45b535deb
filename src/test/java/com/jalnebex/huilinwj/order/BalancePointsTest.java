/*
 * Checks the balance-and-points screen against the shop server, with lilei signed in by setUp.
 * open builds the activity through its whole lifecycle and settles, so each call shows the
 * server's state at that moment. The test opens it three times: with the seeded entries, after
 * adding 30 entries to lilei's account log, and after the server is reset. The tall screen
 * qualifier lets one layout pass hold every row of a page.
 */
package com.jalnebex.huilinwj.order;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.order.OrderCommentTest.layout;
import static com.jalnebex.huilinwj.order.OrderManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.BalancePointsActivity;
import com.jalnebex.huilinwj.activity.RechargeActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** The balance and points screen: the amounts and the account entries from the server, paged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class BalancePointsTest {

    Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = server().shop;
        signIn("lilei", "123456");
    }

    /**
     * Shared as a helper. It returns only after settle(1500), so the amounts and the first page
     * are loaded.
     */
    static BalancePointsActivity open() throws Exception {
        BalancePointsActivity activity = Robolectric.buildActivity(BalancePointsActivity.class).setup().get();
        settle(1500);
        return activity;
    }

    @Test
    public void showsBalancePointsAndEntriesPaged() throws Exception {
        BalancePointsActivity activity = open();
        assertEquals("余额：￥100.00", text(activity.getWindow().getDecorView(), R.id.balance));
        assertEquals("积分：200", text(activity.getWindow().getDecorView(), R.id.points));
        ListView logs = activity.findViewById(R.id.balance_log_list);
        // A ListView creates row views only when laid out, so getChildAt needs this pass.
        layout(logs);
        assertEquals(3, logs.getAdapter().getCount());
        assertEquals("抽奖收入", text(logs.getChildAt(0), R.id.type));
        assertEquals("购买支出", text(logs.getChildAt(1), R.id.type));
        assertEquals("订单号：2024050110103", text(logs.getChildAt(1), R.id.desc));
        // A spending entry shows as a negative amount with two decimals.
        assertEquals("-55.80", text(logs.getChildAt(1), R.id.money));
        assertEquals("充值收入", text(logs.getChildAt(2), R.id.type));
        assertEquals("2024-04-26", text(logs.getChildAt(2), R.id.time));

        // the recharge button opens the recharge screen
        activity.findViewById(R.id.recharge_btn).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 30 older entries more: 30 a page, the rest when scrolled to the end
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> entries = (List<Map<String, Object>>) shop.account("lilei").user.get("account_log");
        for (int i = 0; i < 30; i++) {
            // Each copy clones the first entry and changes only change_time, which runs from
            // 1700000000 to 1700000029.
            Map<String, Object> old = new LinkedHashMap<>(entries.get(0));
            old.put("change_time", 1700000000L + i);
            entries.add(old);
        }
        // A fresh screen is opened because the first one loaded before these entries existed.
        activity = open();
        logs = activity.findViewById(R.id.balance_log_list);
        layout(logs);
        // 3 seeded plus 30 added makes 33, and the first page stops at 30.
        assertEquals(30, logs.getAdapter().getCount());
        logs.setSelection(29);
        layout(logs);
        // With the last row selected, an idle scroll state tells the list it has reached the end,
        // so it asks for the next page.
        shadowOf(logs).getOnScrollListener().onScrollStateChanged(logs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(1500);
        // 30 plus the remaining 3.
        assertEquals(33, logs.getAdapter().getCount());

        // the server forgot the session: the screen says so
        shop.reset();
        // Only the toast matters, so the returned screen is not kept.
        open();
        assertEquals("您的登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
