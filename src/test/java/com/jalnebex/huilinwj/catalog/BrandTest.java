/*
 * Opens a brand screen that carries only the brand id and checks that the screen fills its title
 * and goods from the server. It then narrows the goods with a tab of the category panel, re-sorts
 * them by price, narrows them again, and opens a goods page from a row. Every step that goes to
 * the server is followed by settle before the list is read. Names are read through
 * ProductListTest.names, which skips the list's header, so clicked row positions start at 1.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.BrandActivity;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.shop.Brand;
import com.jalnebex.huilinwj.shop.Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A brand's page: its name from the server, its goods, narrowed by the category panel's tabs, each opening the goods page. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @Before
    public void setUp() {
        // Starts the shop test server that this screen loads from.
        AppTestSupport.server();
    }

    @Test
    public void brandGoodsByCategoryTab() throws Exception {
        // as the home page opens a brand.php?id=1 link: the id alone, the name left to the server
        Intent intent = new Intent().putExtra("brand", new Brand(1, "", ""));
        BrandActivity screen = Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
        AppTestSupport.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The title comes back from the server, because the brand in the intent had an empty name.
        assertEquals("田园坊", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("黄油曲奇 408g, 每日坚果 750g, 鲜榨橙汁 1L", ProductListTest.names(list));

        screen.findViewById(R.id.category_btn).performClick();
        AppTestSupport.settle(1500);
        ListView tabs = (ListView) screen.findViewById(R.id.category_list);
        ListAdapter tabAdapter = tabs.getAdapter();
        // The panel has six entries. Position 2 is a category shown with its goods count, and
        // position 4 is the 国产 origin filter.
        assertEquals(6, tabAdapter.getCount());
        assertEquals("坚果炒货(1)", ((TextView) tabAdapter.getView(2, null, tabs)).getText().toString());
        assertEquals("国产", ((TextView) tabAdapter.getView(4, null, tabs)).getText().toString());

        shadowOf(tabs).performItemClick(4); // 国产
        AppTestSupport.settle(1500);
        // Choosing a tab closes the panel, which removes its list from the view tree, and reloads
        // the goods.
        assertNull(screen.findViewById(R.id.category_list));
        assertEquals("每日坚果 750g, 鲜榨橙汁 1L", ProductListTest.names(list));

        screen.findViewById(R.id.sort_btn2).performClick(); // price ascending
        AppTestSupport.settle(1500);
        // The two goods left are re-ordered by price, cheaper first.
        assertEquals("鲜榨橙汁 1L, 每日坚果 750g", ProductListTest.names(list));

        screen.findViewById(R.id.category_btn).performClick(); // the panel again, from what was loaded
        shadowOf((ListView) screen.findViewById(R.id.category_list)).performItemClick(2); // 坚果炒货
        AppTestSupport.settle(1500);
        assertEquals("每日坚果 750g", ProductListTest.names(list));

        // Position 1 is the first goods row after the header; the started intent carries that
        // row's Goods under "product", here goods 2.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, ((Goods) open.getSerializableExtra("product")).goodsId);
    }
}
