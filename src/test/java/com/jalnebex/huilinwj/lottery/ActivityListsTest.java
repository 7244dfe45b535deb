/*
 * Exercises the activity goods lists and the ad web page against the in-process shop server. Each
 * test opens a screen through LotterySupport's helpers, reads its rows, drives paging or taps, and
 * checks what the server stored or which screen was started next. Paging goes through scrollToEnd,
 * which plays a fling to the last row and waits for the next page. Countdown rows are compared
 * through seconds, which turns the trailing HH:MM:SS into a number. Section grids are only
 * reachable after openActivity gives the content a 480-wide layout; grids then collects them in
 * order.
 */
package com.jalnebex.huilinwj.lottery;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.lottery.LotterySupport.intent;
import static com.jalnebex.huilinwj.lottery.LotterySupport.open;
import static com.jalnebex.huilinwj.lottery.LotterySupport.row;
import static com.jalnebex.huilinwj.lottery.LotterySupport.started;
import static com.jalnebex.huilinwj.lottery.LotterySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ActProductListActivity;
import com.jalnebex.huilinwj.activity.AdWebViewActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.NewActProductListActivity;
import com.jalnebex.huilinwj.activity.PointProductListActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.shop.Goods;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** The activity goods lists (flash sale, an activity's sections, points goods) and the ad web page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListsTest {

    private Shop shop;

    @Before
    public void setUp() {
        // No sign-in here: tests that need an account sign in themselves, so the first section
        // test sees the signed-out behaviour.
        shop = server().shop;
    }

    @Test
    public void flashSalesArePagedCountDownAndOpen() throws Exception {
        // 30 more sales like the running one: the first page holds 30 of the 32
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> acts = (List<Map<String, Object>>) shop.seed().get("activities");
        for (int i = 0; i < 30; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(acts.get(0));
            copy.put("act_id", 100 + i);
            acts.add(copy);
        }
        ActProductListActivity screen = open(ActProductListActivity.class, intent(ActProductListActivity.class,
                "act_type", 1, "top_img", "http://www.mall.example/images/acts/miaosha_top.png"));
        ListView list = screen.findViewById(R.id.list);
        // One header holds position 0, so 31 items are the header plus the 30 sales of the first
        // page.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(31, list.getCount());
        // a row as the window laid it out (laying it out again would bind it anew)
        View running = list.getChildAt(1);
        assertEquals("每日坚果 750g", text(running, R.id.name));
        assertEquals("￥49.9", text(running, R.id.price));
        // the sale ends 23 hours after the server's seeding
        String left = text(running, R.id.count_down);
        // The hour is 22 or 23 because some time has passed since seeding; minutes and seconds are
        // only checked to be in range.
        assertTrue(left, left.matches("距结束2[23]:[0-5]\\d:[0-5]\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of main-looper time must take exactly one second off. For example, 22:59:58
        // is 82798 seconds and must become 82797.
        assertEquals(seconds(left) - 1, seconds(text(running, R.id.count_down)));
        // Position 1 because the header holds position 0; the tapped sale's product is goods 2.
        list.performItemClick(running, 1, 0);
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(2, ((Goods) product.getSerializableExtra("product")).goodsId);

        // scrolling stops on the last row: page 2 ends with the sale that starts 2 hours after the seeding
        scrollToEnd(list);
        // The second page adds the remaining 2 sales: one header plus 32 rows.
        assertEquals(33, list.getCount());
        View coming = row(list, 32);
        // Row 32 is the last sale; idle() runs pending main-looper work before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("秒杀价 ￥6.9", text(coming, R.id.sub_price));
        // A sale not yet started counts down to its start with a day field: 0 days and 1 or 2
        // hours.
        assertTrue(text(coming, R.id.count_down).matches("距开始0天0[12]:[0-5]\\d:[0-5]\\d"));
    }

    @Test
    public void aLinkListThatLoadsNothingClosesItsLoading() throws Exception {
        // Links of several shapes, the empty one included. Whatever each one leads the screen to
        // do, the loading dialog must not stay open.
        for (String link : new String[] {"", "http://www.other.example/category.php?id=3",
                "http://www.shop.example/article.php?id=5", "http://www.shop.example/category.php?cat=3",
                "http://www.shop.example/search.php?encode=xx"}) {
            open(ActProductListActivity.class, intent(ActProductListActivity.class, "act_type", 20, "link", link));
            // The link is the assertion message, so a failing case names itself.
            assertFalse(link, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void activitySectionsShowTheirGoodsAndAddToCart() throws Exception {
        NewActProductListActivity signedOut = openActivity(1);
        // Signed out, adding to the cart starts the login screen.
        grids(signedOut).get(0).getChildAt(0).findViewById(R.id.add_product_btn).performClick();
        settle(1000);
        assertEquals(LoginActivity.class.getName(), started(signedOut));

        signIn("lilei", "123456");
        NewActProductListActivity screen = openActivity(1);
        // The activity ends 12 to 13 days ahead, shown as days, hours, minutes and seconds.
        assertTrue(text(screen, R.id.count_down).matches("距离活动结束还剩1[23]天\\d\\d时\\d\\d分\\d\\d秒"));
        List<GridView> grids = grids(screen);
        // One grid per section, in the order of the content layout.
        assertEquals(2, grids.size());
        View cookies = grids.get(0).getChildAt(0);
        assertEquals("黄油曲奇 408g", text(cookies, R.id.name));
        assertEquals("每日坚果 750g", text(grids.get(1).getChildAt(0), R.id.name));
        cookies.findViewById(R.id.add_product_btn).performClick();
        settle(1000);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        Map<String, Object> line = shop.account("lilei").cart.get(0);
        // The cart line joins goods id, shop id and count: goods 1 from shop 2, one piece.
        assertEquals("1|2|1", line.get("goods_id") + "|" + line.get("shop_id") + "|" + line.get("goods_number"));

        grids.get(1).performItemClick(grids.get(1).getChildAt(0), 0, 0);
        assertEquals(2, ((Goods) shadowOf(screen).getNextStartedActivity().getSerializableExtra("product")).goodsId);

        // An id the server has no activity for is answered with a toast.
        openActivity(9);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointGoodsArePagedAndOpen() throws Exception {
        PointProductListActivity screen = open(PointProductListActivity.class, intent(PointProductListActivity.class));
        ListView list = screen.findViewById(R.id.list);
        // Header views are subtracted, so 30 counts the first page's goods alone.
        assertEquals(30, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View first = row(list, 1);
        // The shown price is the original less the points deduction: 12.80 - 1.20 = 11.60.
        assertEquals("12积分抵扣￥1.20", text(first, R.id.exchange_txt));
        assertEquals("￥11.60", text(first, R.id.price));
        assertEquals("￥12.80", text(first, R.id.sub_price));

        // scrolling stops on the last row: the next page comes
        scrollToEnd(list);
        // The second page adds 10 goods, 40 in all.
        assertEquals(40, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // Row 1 is the first goods because a header holds position 0; it opens goods 1.
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals(1, ((Goods) shadowOf(screen).getNextStartedActivity().getSerializableExtra("product")).goodsId);
    }

    @Test
    public void adPageLoadsItsLink() throws Exception {
        String link = "http://www.shop.example/article.php?id=5&app=1";
        AdWebViewActivity screen = open(AdWebViewActivity.class, intent(AdWebViewActivity.class, "url", link));
        WebView web = screen.findViewById(R.id.webview);
        // The web view is asked for the exact link, query included.
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the page finishes (Robolectric's web view loads nothing): the loading dialog goes
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Scrolls the list to its last row and lets it stop there, as a user's fling does; waits for the next page. */
    private static void scrollToEnd(ListView list) throws InterruptedException {
        // Selecting the last position and then fetching that row lays the list out, so the visible
        // range is real before the listener is told.
        list.setSelection(list.getCount() - 1);
        row(list, list.getCount() - 1);
        // The list's own listener gets the visible range first and then the idle state, as at the
        // end of a fling. The wait afterwards gives the next page time to arrive.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(1500);
    }

    /** The seconds of a countdown text ending in HH:MM:SS. */
    private static int seconds(String countdown) {
        // Takes the last 8 characters, HH:MM:SS, whatever comes before them. For example, a text
        // ending in 22:59:58 gives 22*3600 + 59*60 + 58 = 82798. A text shorter than 8 characters
        // throws.
        String[] parts = countdown.substring(countdown.length() - 8).split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** Opens an activity's list as its home icon does. */
    private static NewActProductListActivity openActivity(int aid) throws InterruptedException {
        // The intent carries the activity id with a title and top image.
        NewActProductListActivity screen = open(NewActProductListActivity.class, intent(NewActProductListActivity.class,
                "aid", aid, "title", "零食节", "top_img", "http://www.mall.example/images/acts/huodong_top.png"));
        View content = screen.findViewById(R.id.content_layout);
        // A GridView only creates its cell views during layout. The content is therefore measured
        // at exactly 480 px wide with unbounded height and laid out at full height; without this,
        // getChildAt on the grids finds no cells.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 480, content.getMeasuredHeight());
        return screen;
    }

    private static List<GridView> grids(NewActProductListActivity screen) {
        // Collects only the direct children of the content layout that are GridViews, in their
        // order.
        List<GridView> grids = new ArrayList<>();
        ViewGroup content = screen.findViewById(R.id.content_layout);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof GridView)
                grids.add((GridView) content.getChildAt(i));
        return grids;
    }
}
