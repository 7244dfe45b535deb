/*
 * Exercises the cart screen against the test server, signed in as lilei with goods from two shops,
 * and also the signed-out and empty cart states. Each tap on a line is followed by settle so the
 * server's change and the reloaded totals are in place. The line helper reads lilei's cart
 * straight from the shop to check what the server stored. The tall h1600dp screen keeps every row
 * laid out for CartSupport.row.
 */
package com.jalnebex.huilinwj.cart;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.cart.CartSupport.confirm;
import static com.jalnebex.huilinwj.cart.CartSupport.fillCart;
import static com.jalnebex.huilinwj.cart.CartSupport.row;
import static com.jalnebex.huilinwj.cart.CartSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.activity.ShoppingCartActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.Shop;

/** The cart tab: lines by shop, quantity, selection and totals, deleting; the empty and signed-out cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CartTest {

    private Shop shop;

    @Before
    public void setUp() {
        shop = server().shop;
    }

    @Test
    public void linesByShopChangeQuantitySelectionAndGoAway() throws Exception {
        signIn("lilei", "123456");
        // Goods 1 ×2 and goods 3 ×1 come from shop 1, goods 2 ×1 from shop 2. 去结算 counts pieces: 2
        // + 1 + 1 = 4.
        fillCart(1, 1, 2, 3, 1, 1, 2, 2, 1);
        Activity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle(1500);
        ExpandableListView list = screen.findViewById(R.id.shopping_list);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back_btn).getVisibility());
        assertEquals("东城店", text(row(list, 0, -1), R.id.store_name_txt));
        assertEquals("黄油曲奇 408g", text(row(list, 0, 0), R.id.product_name));
        assertEquals("2", text(row(list, 0, 0), R.id.num_input));
        assertEquals("东北长粒香米 5kg", text(row(list, 0, 1), R.id.product_name));
        assertEquals("中心仓", text(row(list, 1, -1), R.id.store_name_txt));
        assertEquals("每日坚果 750g", text(row(list, 1, 0), R.id.product_name));
        assertTotals(screen, "合计 :￥139.60", "去结算(4)");
        assertEquals("总额 :￥173.00", text(screen.getWindow().getDecorView(), R.id.total_price));
        // The three figures fit 173.00 − 139.60 = 33.40.
        assertEquals("返现 :￥33.40", text(screen.getWindow().getDecorView(), R.id.cash_back));

        // plus, then minus; minus stops at 1
        click(list, 0, 0, R.id.add_btn);
        assertEquals(3, line(1).get("goods_number"));
        assertEquals("3", text(row(list, 0, 0), R.id.num_input));
        // One more 12.80 cookie: 139.60 + 12.80 = 152.40, and five pieces.
        assertTotals(screen, "合计 :￥152.40", "去结算(5)");
        click(list, 0, 0, R.id.minus_btn);
        assertEquals(2, line(1).get("goods_number"));
        // Goods 3 is already at 1, so minus leaves it there.
        click(list, 0, 1, R.id.minus_btn);
        assertEquals(1, line(3).get("goods_number"));
        assertEquals("1", text(row(list, 0, 1), R.id.num_input));

        // ticking an item, a shop, all
        click(list, 1, 0, R.id.product);
        assertEquals(0, line(2).get("is_select"));
        // Unticking goods 2 takes off its 69.00: 139.60 − 69.00 = 70.60 over three pieces. The
        // shop box and the all box clear with it.
        assertTotals(screen, "合计 :￥70.60", "去结算(3)");
        assertFalse(((CheckBox) screen.findViewById(R.id.all_select)).isChecked());
        assertFalse(((CheckBox) row(list, 1, -1).findViewById(R.id.store_name)).isChecked());
        // Ticking the shop reselects its only line, so everything is ticked again.
        click(list, 1, -1, R.id.store_name);
        assertEquals(1, line(2).get("is_select"));
        assertTrue(((CheckBox) screen.findViewById(R.id.all_select)).isChecked());
        // With all lines ticked, the all box unticks every line, bringing the totals down to 0.00
        // and 0.
        screen.findViewById(R.id.all_select).performClick();
        settle(1000);
        assertEquals(0, line(1).get("is_select"));
        assertEquals(0, line(3).get("is_select"));
        assertTotals(screen, "合计 :￥0.00", "去结算(0)");

        // deleting asks first
        click(list, 0, 1, R.id.delete_btn);
        confirm();
        settle(1500);
        // Goods 3 leaves the server's cart, and shop 1 keeps only the cookies.
        assertNull(line(3));
        assertEquals(2, shop.account("lilei").cart.size());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("黄油曲奇 408g", text(row(list, 0, 0), R.id.product_name));
    }

    @Test
    public void signedOutTabOffersLoginAndAnEmptyCartSaysSo() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1500);
        // btn4 opens the cart tab. Signed out, it shows the empty view and a login button instead
        // of the checkout bar.
        main.findViewById(R.id.btn4).performClick();
        settle(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.checkout_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.go_login_layout).getVisibility());
        main.findViewById(R.id.go_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // hanmei is signed in but has no cart lines.
        signIn("hanmei", "abc12345");
        Activity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        settle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.go_login_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shopping_list).getVisibility());
    }

    private void click(ExpandableListView list, int group, int child, int id) throws InterruptedException {
        row(list, group, child).findViewById(id).performClick();
        settle(1000);
    }

    private static void assertTotals(Activity screen, String sum, String button) {
        assertEquals(sum, text(screen.getWindow().getDecorView(), R.id.result_price));
        assertEquals(button, text(screen.getWindow().getDecorView(), R.id.checkout_btn));
    }

    /** lilei's cart line of these goods, or null. */
    private Map<String, Object> line(int goodsId) {
        // Ids are compared through Number because the stored values are untyped.
        for (Map<String, Object> row : shop.account("lilei").cart)
            if (((Number) row.get("goods_id")).intValue() == goodsId)
                return row;
        return null;
    }
}
