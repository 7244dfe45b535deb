/*
 * Exercises ProductActivity, opened with a Goods extra, against the test server. It covers the
 * details and image dots, the store selector and its delivery texts, related-goods chips, the
 * browse track, adding to the cart with its sign-in, stock and limit checks, collecting and
 * sharing, and the pull-up detail tabs with paged comments. Helpers open a page and wait for it,
 * read a view's text or the resource its background came from, and pick a store with two item
 * clicks. drag imitates a finger fling and then runs a second of frames, so scrolls and layouts
 * complete. The tests share only the server's Shop, which they read back to check what the app
 * sent.
 */
package com.jalnebex.huilinwj.product;

import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.CommentActivity;
import com.jalnebex.huilinwj.activity.ConsultBeforeBuyActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.activity.ShoppingCartActivity;
import com.jalnebex.huilinwj.shop.Goods;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** The product page (ProductActivity) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    /**
     * Read after cart and collect actions to check what reached the server.
     */
    private Shop shop;

    @Before
    public void setUp() {
        shop = AppTestSupport.server().shop;
    }

    /** Opens the page as Navigator.openProduct does, with the goods a list row carries, and waits for the details. */
    private static ProductActivity open(int id, String name, String price) throws InterruptedException {
        // The extra holds only id, name and price, as a list row knows them. Everything else on
        // the page comes from the server within the settle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product", new Goods(id, name, price));
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        settle(2000);
        return page;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(View v) {
        // getCreatedFromResId gives the drawable resource a background was made from, so the tests
        // compare R.drawable ids instead of pixels.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** In the store selector: a region row, then a store row of that region. */
    private static void chooseStore(ProductActivity page, int region, int store) {
        ListView rows = (ListView) page.findViewById(R.id.select_list);
        // The list shows regions first, and clicking a region fills it with that region's stores.
        // The second position therefore counts within the region: (1, 0) is 中心仓, the first store
        // of region 1.
        shadowOf(rows).performItemClick(region);
        shadowOf(rows).performItemClick(store);
    }

    /** A finger drawn up the view by dy pixels and lifted; then a second of screen frames, in which layouts and glides run. */
    static void drag(View v, int dy) {
        long t0 = SystemClock.uptimeMillis();
        // Every event shares downTime t0. Moves come 10 ms apart at y = 300 - dy*i/5; for dy 2000
        // that runs -100, -500 … -1700, and the lift at t0+60 is at -1700. The short span gives a
        // high velocity, so the view flings.
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - dy * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 60, MotionEvent.ACTION_UP, 100, 300 - dy, 0));
        // A 1×1 canvas is enough. Drawing is needed only because View.draw is what calls
        // computeScroll, so the fling advances on each frame.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 50; frame++) {
            // 50 frames of 20 ms advance the main looper by one second, in step with the draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            v.getRootView().draw(screen);
        }
    }

    @Test
    public void showsTheGoodsAndItsDeliveryForTheChosenStore() throws Exception {
        ProductActivity page = open(1, "黄油曲奇 408g", "￥12.80");
        assertEquals("黄油曲奇 408g", text(page, R.id.product_name));
        assertEquals("￥12.80", text(page, R.id.now_price));
        assertEquals("12积分抵1.20元", text(page, R.id.exchange_txt));
        assertEquals("(31)", text(page, R.id.comment_num));
        assertEquals("80%", text(page, R.id.good_comment_rate));
        ViewPager pager = (ViewPager) page.findViewById(R.id.image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page 2 should move the highlight to the third dot and leave the first
        // unselected.
        pager.setCurrentItem(2);
        ViewGroup dots = (ViewGroup) page.findViewById(R.id.image_point_layout);
        assertEquals(R.drawable.point_unselected, background(dots.getChildAt(0)));
        assertEquals(R.drawable.point_selected, background(dots.getChildAt(2)));

        // No store chosen yet: the selector is up, and tapping beside it does not close it.
        View selector = page.findViewById(R.id.select_list);
        // Climbs from the list to its ancestor that is a direct child of root, the selector's
        // overlay, so the tap lands beside the list.
        while (selector.getParent() != page.findViewById(R.id.root))
            selector = (View) selector.getParent();
        // With no store chosen yet the overlay ignores the tap, and the selector stays shown.
        selector.performClick();
        assertTrue(selector.isShown());
        chooseStore(page, 0, 0);
        // Choosing a store removes the selector from the view tree.
        assertNull(page.findViewById(R.id.select_list));
        assertEquals("东城店", text(page, R.id.store_select_btn));
        assertEquals("有货", text(page, R.id.have_goods));
        assertEquals("东城店地址：东城区和平路12号", text(page, R.id.store_info));
        assertEquals("门店配送：3公里内当日送达，也可到店自提", text(page, R.id.send_info));

        page.findViewById(R.id.store_select_btn).performClick();
        chooseStore(page, 1, 0);
        assertEquals("中心仓", text(page, R.id.store_select_btn));
        assertEquals("总仓统一配送，不限距离", text(page, R.id.store_info));
        assertEquals("总仓发货：满99元包邮，不满收运费10元", text(page, R.id.send_info));

    }

    @Test
    public void aRelatedChipLoadsThatGoodsAndTheBrowseTrackLeadsBack() throws Exception {
        ProductActivity page = open(1, "黄油曲奇 408g", "￥12.80");
        chooseStore(page, 0, 0);
        ViewGroup chips = (ViewGroup) page.findViewById(R.id.relation_product);
        assertEquals("每日坚果 750g", ((TextView) chips.getChildAt(0)).getText().toString());
        // The chip reloads the same page in place rather than starting another activity; settle
        // waits for the new details.
        chips.getChildAt(0).performClick();
        settle(1500);

        assertEquals("每日坚果 750g", text(page, R.id.product_name));
        assertEquals("秒杀", text(page, R.id.seckill_icon));
        assertEquals("￥49.9", text(page, R.id.now_price));
        assertEquals("￥69.00", text(page, R.id.ori_price));
        // The original price is struck through by the paint flag, not by text.
        assertTrue((((TextView) page.findViewById(R.id.ori_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("每人限购2件", text(page, R.id.num_limit));
        assertTrue(text(page, R.id.rest_time).startsWith("距结束"));
        assertEquals("有货", text(page, R.id.have_goods));
        assertEquals("总仓统一配送，不限距离", text(page, R.id.store_info));
        // This seckill goods ships from the central warehouse, so the store button is disabled.
        assertFalse(page.findViewById(R.id.store_select_btn).isEnabled());

        page.findViewById(R.id.add_btn).performClick();
        // Starting at 1, one plus gives 2. Two minuses then stop at 1, not 0, and a cleared field
        // is reset to 1.
        assertEquals("2", text(page, R.id.num_input));
        page.findViewById(R.id.minus_btn).performClick();
        page.findViewById(R.id.minus_btn).performClick();
        assertEquals("1", text(page, R.id.num_input));
        ((TextView) page.findViewById(R.id.num_input)).setText("");
        assertEquals("1", text(page, R.id.num_input));

        page.findViewById(R.id.more_btn).performClick();
        page.findViewById(R.id.track_btn).performClick();
        ListView track = (ListView) page.findViewById(R.id.track_list);
        // Track row 0 is the goods viewed before, built through getView without layout.
        View row = track.getAdapter().getView(0, null, track);
        assertEquals("黄油曲奇 408g", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("￥12.80", ((TextView) row.findViewById(R.id.price)).getText().toString());
        shadowOf(track).performItemClick(0);
        // A track row starts a new ProductActivity with that Goods as the extra, rather than
        // reloading the page.
        Goods back = (Goods) shadowOf(page).getNextStartedActivity().getSerializableExtra("product");
        assertEquals(1, back.goodsId);
        assertEquals("￥12.80", back.shopPrice);
    }

    @Test
    public void addToCartAsksForSignInThenFillsTheServersCart() throws Exception {
        ProductActivity page = open(1, "黄油曲奇 408g", "￥12.80");
        chooseStore(page, 0, 0);
        page.findViewById(R.id.add_to_shopping_cart).performClick();
        settle(300);
        // Signed out, adding to the cart starts LoginActivity; nothing is sent.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        signIn("lilei", "123456");
        // A new page with no store chosen still reports 东城店, so the store chosen earlier is kept
        // across pages.
        page = open(5, "鲜榨橙汁 1L", "￥9.90");
        assertEquals("缺货", text(page, R.id.have_goods));
        page.findViewById(R.id.add_to_shopping_cart).performClick();
        assertEquals("东城店缺货", ShadowToast.getTextOfLatestToast());

        page = open(2, "每日坚果 750g", "￥69.00");
        ((TextView) page.findViewById(R.id.num_input)).setText("3");
        page.findViewById(R.id.add_to_shopping_cart).performClick();
        // 3 is above the per-person limit of 2, so the request is refused before any call.
        assertEquals("每人最多仅允许购买2件此商品", ShadowToast.getTextOfLatestToast());

        page = open(1, "黄油曲奇 408g", "￥12.80");
        // One plus makes 2 units, which become goods_number 2 on the server and the badge 2.
        page.findViewById(R.id.add_btn).performClick();
        page.findViewById(R.id.add_to_shopping_cart).performClick();
        settle(1500);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = shop.account("lilei").cart.get(0);
        assertEquals(1, ((Number) row.get("goods_id")).intValue());
        assertEquals(1, ((Number) row.get("shop_id")).intValue());
        // shop_id 1 comes from the store kept from before, as no store was chosen on this page.
        assertEquals(2, ((Number) row.get("goods_number")).intValue());
        assertEquals("2", text(page, R.id.shopping_cart_num));
        assertTrue(page.findViewById(R.id.shopping_cart_num).isShown());

        page.findViewById(R.id.shopping_cart_btn).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectIsKeptOnTheServerAndShareOffersTheLink() throws Exception {
        ProductActivity page = open(1, "黄油曲奇 408g", "￥12.80");
        page.findViewById(R.id.collect_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        signIn("hanmei", "abc12345");
        page = open(1, "黄油曲奇 408g", "￥12.80");
        // 12.16 is 95% of 12.80, the price given to this signed-in account.
        assertEquals("VIP会员:￥12.16", text(page, R.id.rank_price));
        assertEquals(R.drawable.collect_btn_unselected, background(page.findViewById(R.id.collect_btn)));
        // The button toggles: the first tap adds goods 1 to the collection and the second removes
        // it, each with its toast and background.
        page.findViewById(R.id.collect_btn).performClick();
        settle(1000);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.account("hanmei").collection.containsKey(1));
        assertEquals(R.drawable.collect_btn_selected, background(page.findViewById(R.id.collect_btn)));
        page.findViewById(R.id.collect_btn).performClick();
        settle(1000);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.account("hanmei").collection.isEmpty());
        assertEquals(R.drawable.collect_btn_unselected, background(page.findViewById(R.id.collect_btn)));

        page.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser; the real intent is inside EXTRA_INTENT, carrying the
        // name and the goods link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("黄油曲奇 408g http://www.mall.example/goods.php?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pullingPastTheEndShowsTheDetailTabsAndCommentsComeInPages() throws Exception {
        ProductActivity page = open(1, "黄油曲奇 408g", "￥12.80");
        chooseStore(page, 0, 0);
        View scroll = page.findViewById(R.id.scroll_view);
        // The first drag of 2000 px flings to the end and shows bottom_view. The second, 300 px
        // past the end, opens the detail part, whose tip then reads 下拉收起图文详情.
        drag(scroll, 2000);
        assertTrue(page.findViewById(R.id.bottom_view).isShown());
        drag(scroll, 300);
        assertEquals("下拉收起图文详情", text(page, R.id.scroll_tips));
        WebView web = (WebView) page.findViewById(R.id.image_detail_content);
        // The WebView gets its content as data; the default tab carries the goods images.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("images/goods/1_2.png"));
        // Looked up inside btn_bar2, so that bar's tab is the one tapped. It swaps the WebView
        // data for the parameter table.
        page.findViewById(R.id.btn_bar2).findViewById(R.id.format_params).performClick();
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<td>净含量</td><td>408g</td>"));

        page.findViewById(R.id.consult_btn).performClick();
        Intent consult = shadowOf(page).getNextStartedActivity();
        assertEquals(ConsultBeforeBuyActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals(1, consult.getIntExtra("product_id", -1));
        page.findViewById(R.id.comment_btn).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Built from the started intent so the comments screen gets the extras the product page
        // set.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        settle(1500);
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // Comments come 30 to a page, like the questions, and the drag to the end loads the 31st.
        assertEquals(30, list.getAdapter().getCount());
        drag(list, 6000);
        settle(1500);
        assertEquals(31, list.getAdapter().getCount());
    }
}
