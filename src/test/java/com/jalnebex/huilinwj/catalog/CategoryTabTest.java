/*
 * Opens the main screen, switches to its category tab and checks both levels. The left list holds
 * the hot group followed by the seed's first-level categories. The right list holds the chosen
 * category's second levels, each with a grid of its third levels. Second-level categories without
 * goods are dropped. Tapping a third-level cell starts the goods list with that category's id. A
 * settle after each tap lets the tab load before its lists are read.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.activity.ProductListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category tab: first level on the left, the chosen one's second and third levels on the right. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void choosingACategoryShowsItsLevelsAndOpensItsGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(1000);
        // btn3 is the category tab of the main screen's bottom bar.
        main.findViewById(R.id.btn3).performClick();
        AppTestSupport.settle(1500);

        ListView first = (ListView) main.findViewById(R.id.first_level_category_list);
        ListView second = (ListView) main.findViewById(R.id.second_level_category_list);
        // the hot group the app puts first, then the three first-level categories of the seed
        assertEquals(4, first.getAdapter().getCount());
        assertEquals("热门分类", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("食品饮料", ((TextView) first.getChildAt(1)).getText().toString());

        // choosing 食品饮料: its three second levels, 白酒 (no goods) pruned from 酒水饮料
        shadowOf(first).performItemClick(1);
        AppTestSupport.settle(300);
        assertEquals(3, second.getAdapter().getCount());
        // Passing a null convertView builds the third row fresh, so it can be checked whether or
        // not it is laid out.
        View drinks = second.getAdapter().getView(2, null, second);
        assertEquals("酒水饮料(1)", ((TextView) drinks.findViewById(R.id.name)).getText().toString());
        GridView thirds = (GridView) drinks.findViewById(R.id.third_level_category_list);
        assertEquals(1, thirds.getAdapter().getCount());

        // a third-level cell opens the goods of that category
        View snacks = second.getChildAt(0);
        GridView snackGrid = (GridView) snacks.findViewById(R.id.third_level_category_list);
        assertEquals("坚果炒货", ((TextView) ((ViewGroup) snackGrid.getChildAt(1)).findViewById(R.id.name)).getText().toString());
        shadowOf(snackGrid).performItemClick(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ProductListActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the tapped category's id, 32 for 坚果炒货, under "category_id".
        assertEquals(32, open.getIntExtra("category_id", -1));
    }
}
