/*
 * Drives MainActivity's home tab against the test server's Shop seed. home() builds the window and
 * waits out the delayed loads, and each test then taps banners, buttons or rows and checks the
 * Intent started, the latest toast or the Shop account's state. Tests that edit shop.seed() do it
 * before calling home(), because the window fetches as it is built. Signing in between two home()
 * calls gives a fresh window that is bound with the signed-in state. The scan and update tests
 * pass results back to the window by hand through Robolectric shadows.
 */
package com.jalnebex.huilinwj.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ActProductListActivity;
import com.jalnebex.huilinwj.activity.AdWebViewActivity;
import com.jalnebex.huilinwj.activity.BrandActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.LuckTableActivity;
import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.activity.NewActProductListActivity;
import com.jalnebex.huilinwj.activity.PointProductListActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.activity.ProductListActivity;
import com.jalnebex.huilinwj.activity.SearchActivity;
import com.jalnebex.huilinwj.activity.TrackActivity;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.fragment.HomePageFragment;
import com.jalnebex.huilinwj.shop.Brand;
import com.jalnebex.huilinwj.shop.Goods;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scanner.ScanActivity;
import shopserver.Shop;

/** The home tab: what it loads, where its taps lead, cart and collect, daily sign-in, scan and update check. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Set in setUp so a test can edit the seed before opening screens and can read accounts after
     * the app's requests.
     */
    private Shop shop;

    @Before
    public void setUp() {
        shop = AppTestSupport.server().shop;
    }

    /** The main window with the home tab loaded. */
    private static MainActivity home() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loads are posted with a delay, so looper time is advanced first, then settle gives
        // the server answers time to land.
        awaitHomeLoads();
        AppTestSupport.settle(1000);
        return main;
    }

    /** The home page's loads are posted 0.5 to 2 s after its view is made. */
    private static void awaitHomeLoads() throws InterruptedException {
        // Five rounds of 500 ms looper time cover the 2 s upper bound (5 × 500 = 2500 ms), each
        // round followed by a real-time settle.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            AppTestSupport.settle(500);
        }
    }

    private static HomePageFragment fragment(MainActivity main) {
        // The tag joins the pager id with the page index, as the pager's fragment adapter names
        // its pages, so index 0 is the home tab; null if that page has not been made.
        return (HomePageFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":0");
    }

    private static Intent tap(Activity a, int id) {
        // Returns null when the click starts nothing, which tests use to check taps that should do
        // nothing.
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Pages the banner pager to banner k (of the 8 the taps test serves) and taps it. */
    private static Intent tapBanner(MainActivity main, int k) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.ad_pager);
        // Stays in the current cycle of 8 and lands on the index whose remainder is k: at item
        // 803, 803 − 3 + 5 = 805 and 805 % 8 = 5.
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % 8 + k);
        // Only children tagged with k are clicked; if no child carries the tag, nothing is clicked
        // and the method returns null.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (Integer.valueOf(k).equals(pager.getChildAt(i).getTag()))
                pager.getChildAt(i).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static File cached(Activity a, String path) {
        // Cached images keep their server path under the cache's image folder, so a test can check
        // the file and look it up in DrawableCache by its absolute path.
        return new File(a.getCacheDir(), "image/" + path);
    }

    /** The row the home grid shows for its product at this position. */
    private static View productRow(MainActivity main, int position) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.product_list);
        // The grid's adapter is a WrapperListAdapter, so the inner adapter is asked directly and
        // positions count products only; a null convertView makes a fresh row.
        return ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getView(position, null, (ViewGroup) grid);
    }

    @Test
    public void loadsBannersIconsAndListsAndPagesOn() throws Exception {
        MainActivity main = home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.ad_pager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ad_point_layout);
        // Six dots match the six banners in the default seed, and the first dot starts selected.
        assertEquals(6, dots.getChildCount());
        assertSame(main.getResources().getDrawable(R.drawable.home_page_ad_point_selected).getConstantState(),
                dots.getChildAt(0).getBackground().getConstantState());
        // Paging one step moves the selected drawable to the next dot.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertSame(main.getResources().getDrawable(R.drawable.home_page_ad_point_selected).getConstantState(),
                dots.getChildAt(1).getBackground().getConstantState());
        // Five seconds of looper time let the pager advance on its own by one banner, from dot 1
        // to dot 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, pager.getCurrentItem() % 6);
        // Banner images are written to the cache as they load, so the file must be non-empty.
        assertTrue(cached(main, "ad/1.png_").length() > 0);

        assertEquals("主推", ((TextView) main.findViewById(R.id.fresh_btn_text)).getText().toString());
        assertTrue(main.findViewById(R.id.sign_in_btn_icon).getBackground() instanceof StateListDrawable);
        // assertSame passes only if DrawableCache returns the very instance the view holds for
        // that cached path.
        assertSame(DrawableCache.getInstance().getDrawable(cached(main, "icon/title.png_").getAbsolutePath()),
                fragment(main).getView().findViewById(R.id.title_bar).getBackground());
        assertSame(DrawableCache.getInstance().loadThumbnail(cached(main, "icon/home_on.png_").getAbsolutePath()),
                ((ImageView) main.findViewById(R.id.btn1)).getDrawable());
        assertSame(DrawableCache.getInstance().getDrawable(cached(main, "icon/bottom_bar.png_").getAbsolutePath()),
                ((ImageView) main.findViewById(R.id.bottom_bar_bg)).getDrawable());
        assertSame(DrawableCache.getInstance().getDrawable(cached(main, "ad/ad1.png_").getAbsolutePath()),
                ((ImageView) main.findViewById(R.id.ad_view1)).getDrawable());
        // Counts follow the default seed: six hot entries and four fresh entries.
        assertEquals(6, ((AdapterView<?>) main.findViewById(R.id.hot_list)).getAdapter().getCount());
        assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.fresh_list)).getAdapter().getCount());

        // Best goods come 6 a page, the best sellers first; a page past the end stops the paging.
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.product_list);
        // The first page holds six rows, with the best seller first.
        assertEquals("鲜榨橙汁 1L", ((TextView) productRow(main, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(6, ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount());
        // Each loadProductPage call asks for the next page of six, so row 6 is the first row of
        // page two.
        fragment(main).loadProductPage();
        AppTestSupport.settle(1000);
        assertEquals("压榨花生油 5L", ((TextView) productRow(main, 6).findViewById(R.id.name)).getText().toString());
        // This third request comes back past the end; scrolling to the last row then has nothing
        // left to load, so the progress bar stays GONE.
        fragment(main).loadProductPage();
        AppTestSupport.settle(1000);
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        // Two tabs away the pager drops the home page; made again, its grid pages from the start.
        tap(main, R.id.btn4);
        // Returning to the home tab makes the fragment again, so its loads must be awaited again
        // before the grid is read.
        tap(main, R.id.btn1);
        awaitHomeLoads();
        grid = (AdapterView<?>) main.findViewById(R.id.product_list);
        assertEquals(6, ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("鲜榨橙汁 1L", ((TextView) productRow(main, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void tapsOpenWhatTheirLinkOrTypeSays() throws Exception {
        // The seed already has six banners; these two make eight, which is the cycle tapBanner
        // counts in.
        List<Map<String, Object>> ads = (List<Map<String, Object>>) shop.seed().get("flash_ads");
        // The seventh banner, index 6, has no url and an empty type, so tapping it must start
        // nothing.
        ads.add(Map.of("src", "images/banners/7.png", "url", "", "app_icon_id", 67, "app_icon_name", "",
                "app_icon_type", "", "lottery_id", 0));
        // The eighth banner, index 7, has the zhuanpan type with lottery_id 0, which the app
        // refuses with a toast.
        ads.add(Map.of("src", "images/banners/8.png", "url", "", "app_icon_id", 68, "app_icon_name", "转盘",
                "app_icon_type", "zhuanpan", "lottery_id", 0));
        MainActivity main = home();

        // Banners 0 to 5 come from the default seed, and each link or type leads to its own screen
        // and extras.
        Intent i = tapBanner(main, 0);
        assertEquals(ActProductListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("act_type", 0));
        assertEquals("http://www.mall.example/images/banners/1.png", i.getStringExtra("top_img"));
        assertEquals(83, tapBanner(main, 1).getIntExtra("category_id", 0));
        assertEquals(3, ((Brand) tapBanner(main, 2).getSerializableExtra("brand")).id);
        assertEquals(PointProductListActivity.class.getName(), tapBanner(main, 3).getComponent().getClassName());
        i = tapBanner(main, 4);
        assertEquals(LuckTableActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        i = tapBanner(main, 5);
        assertEquals(AdWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://www.shop.example/article.php?id=5&app=1", i.getStringExtra("url"));
        // A banner with neither link nor type does nothing; a lottery without its id says so.
        assertNull(tapBanner(main, 6));
        assertNull(tapBanner(main, 7));
        // Only the latest toast is read, so it is the one from the lottery banner tapped last.
        assertEquals("无效的转盘活动", ShadowToast.getTextOfLatestToast());

        assertEquals(10, tap(main, R.id.fresh_btn).getIntExtra("act_type", 0));
        // Signed out, the collection button leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.collection_btn).getComponent().getClassName());
        assertEquals(TrackActivity.class.getName(), tap(main, R.id.track_btn).getComponent().getClassName());
        i = tap(main, R.id.activity_right_top_btn);
        assertEquals(NewActProductListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("aid", 0));
        // The ad view opens its goods directly, here goods 7.
        assertEquals(7, ((Goods) tap(main, R.id.ad_view1).getSerializableExtra("product")).goodsId);
        assertEquals(SearchActivity.class.getName(), tap(main, R.id.search_bar).getComponent().getClassName());

        AdapterView<?> hot = (AdapterView<?>) main.findViewById(R.id.hot_list);
        // performItemClick with a null view still calls the list's item listener, and position 0
        // is the first hot entry.
        hot.performItemClick(null, 0, 0);
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(30, i.getIntExtra("category_id", 0));
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.product_list);
        // Written as 2 + 1 because item positions run two ahead of the wrapped adapter: in the
        // collect test, wrapped row 1 is goods 7, and that is the goods this click must open.
        grid.performItemClick(null, 2 + 1, 0);
        i = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(7, ((Goods) i.getSerializableExtra("product")).goodsId);
    }

    @Test
    public void addToCartAndCollectFromTheList() throws Exception {
        MainActivity main = home();
        // Signed out, rows hide the collect button but keep add-to-cart, which leads to login.
        assertEquals(View.GONE, productRow(main, 0).findViewById(R.id.collect_btn).getVisibility());
        productRow(main, 0).findViewById(R.id.add_product_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // home() runs again after sign-in so the new window's rows are bound as signed in.
        AppTestSupport.signIn("lilei", "123456");
        main = home();
        productRow(main, 0).findViewById(R.id.add_product_btn).performClick();
        AppTestSupport.settle(1500);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        Shop.Account lilei = shop.account("lilei");
        // Row 0 is goods 5 from shop 2; the cart line is read from the server account, and
        // cartCount shows that the app's own count went up too.
        assertEquals(5, ((Number) lilei.cart.get(0).get("goods_id")).intValue());
        assertEquals(2, ((Number) lilei.cart.get(0).get("shop_id")).intValue());
        assertEquals(1, HuiLinApp.getInstance().cartCount);

        View collect = productRow(main, 1).findViewById(R.id.collect_btn);
        assertEquals(View.VISIBLE, collect.getVisibility());
        collect.performClick();
        AppTestSupport.settle(1500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(lilei.collection.containsKey(7));
        // productRow binds the row again, so its selected state has to come from the adapter's
        // data and not from the clicked view.
        assertTrue(productRow(main, 1).findViewById(R.id.collect_btn).isSelected());
    }

    @Test
    public void dailySignInIsRecordedOncePerDay() throws Exception {
        MainActivity main = home();
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.sign_in_btn).getComponent().getClassName());
        assertEquals("请登录账号后再签到", ShadowToast.getTextOfLatestToast());

        AppTestSupport.signIn("lilei", "123456");
        main = home();
        main.findViewById(R.id.sign_in_btn).performClick();
        AppTestSupport.settle(1500);
        // Points go from 200 to 205, the 5 named in the toast.
        assertEquals("签到成功，您获得了5积分", ShadowToast.getTextOfLatestToast());
        Shop.Account lilei = shop.account("lilei");
        assertEquals(1, lilei.signIns.size());
        assertEquals(205, ((Number) lilei.user.get("points")).intValue());
        // A second tap on the same day is refused and no points are added.
        main.findViewById(R.id.sign_in_btn).performClick();
        AppTestSupport.settle(1500);
        assertEquals("您今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals(205, ((Number) lilei.user.get("points")).intValue());
    }

    /** Taps the scan button, lets the scanner stand-in answer and hands its result back to the main window. */
    private static Intent scan(MainActivity main, String code) {
        // The code is set before the tap because the scan screen built below is what answers the
        // request.
        ScanActivity.code = code;
        main.findViewById(R.id.right_btn).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        // Resolving the request through the package manager checks that ScanActivity is the screen
        // the intent resolves to.
        String scanner = main.getPackageManager().resolveActivity(request, 0).activityInfo.name;
        assertEquals(ScanActivity.class.getName(), scanner);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent(request)).setup().get();
        // Passes the scan screen's result code and data back to the main window as if the scan had
        // finished, which runs its result handling.
        shadowOf(main).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Null when the result leads nowhere.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scanOpensTheScannedGoodsOrLink() throws Exception {
        MainActivity main = home();
        // A bare number is read as a goods id.
        Intent i = scan(main, "3");
        assertEquals(ProductActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, ((Goods) i.getSerializableExtra("product")).goodsId);
        i = scan(main, "http://www.shop.example/goods.php?id=4");
        assertEquals(AdWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://www.shop.example/goods.php?id=4", i.getStringExtra("url"));
        // A cancelled scan or a code that names nothing opens nothing.
        assertNull(scan(main, null));
        assertNull(scan(main, "not a code"));
    }

    @Test
    public void updateCheckComparesTheServersVersion() throws Exception {
        // Same version as the app: the home page stays quiet, the check in the user tab says so.
        MainActivity main = home();
        // No dialog appears on load while the server's version equals the app's.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // btn5 opens the user tab, where check_update_btn is.
        main.findViewById(R.id.btn5).performClick();
        AppTestSupport.settle(1500);
        main.findViewById(R.id.check_update_btn).performClick();
        AppTestSupport.settle(1500);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        ((Map<String, Object>) shop.seed().get("version")).put("v", 2);
        main = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The positive button opens the download link with ACTION_VIEW.
        assertEquals("http://www.mall.example/app/huilin.apk", i.getDataString());
    }
}
