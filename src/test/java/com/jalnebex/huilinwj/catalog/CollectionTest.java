/*
 * Covers the collection screen in two cases. Signed out, the screen sends the user to login and
 * closes itself. Signed in, it lists the account's collected goods from the server, newest first,
 * thirty to a page, and a tapped row opens the goods page. The collected test fills the account's
 * collection map on the server directly before the screen is built, so the first load already sees
 * all forty entries.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.CollectionActivity;
import com.jalnebex.huilinwj.activity.LoginActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The collection: the signed-in user's collected goods from the server, the last collected first, paged. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Reset for each test by setUp, giving access to the shop's accounts.
     */
    ShopServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @Test
    public void signedOutGoesToLogin() throws Exception {
        // Nobody has signed in, so the screen starts login and finishes.
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AppTestSupport.settle(300);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void collectedGoodsPaged() throws Exception {
        AppTestSupport.signIn("lilei", "123456");
        // lilei has collected every goods of the shop (40), goods 1 first
        Map<Integer, Integer> collection = server.shop.account("lilei").collection;
        // Eight shop goods plus thirty-two service goods make forty. Each value is 1000 plus the
        // id, so goods 232 holds the highest value, 1232, and is listed first, while goods 1, at
        // 1001, comes last.
        for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8})
            collection.put(id, 1000 + id);
        for (int id = 201; id <= 232; id++)
            collection.put(id, 1000 + id);

        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AppTestSupport.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Only the first page of 30 arrives at first.
        assertEquals(30, list.getAdapter().getCount());
        assertEquals("家具安装 床", ((Goods) list.getAdapter().getItem(0)).name);
        ProductListTest.scrollToEnd(list);
        AppTestSupport.settle(1500);
        // Scrolling to the end fetches the remaining 10 rows.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("黄油曲奇 408g", ((Goods) list.getAdapter().getItem(39)).name);

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(232, ((Goods) open.getSerializableExtra("product")).goodsId);
    }
}
