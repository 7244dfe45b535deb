/*
 * Starts the service category screen and the service list screen straight from intents. The
 * category test checks that first-level and second-level categories without goods are pruned. It
 * also checks that the third-level grid follows the chosen first level, starting on the hot group.
 * The list test pages through category 500's 32 services, then re-sorts by price, which reloads
 * from the first page. The local names helper joins the grid's category names, as
 * ProductListTest.names does for goods.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ServiceCategoryActivity;
import com.jalnebex.huilinwj.activity.ServiceListActivity;
import com.jalnebex.huilinwj.shop.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens the service screens yet: they are started as Android would start them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void serviceCategoriesPruneEmptyOnes() throws Exception {
        ServiceCategoryActivity screen = Robolectric.buildActivity(ServiceCategoryActivity.class).setup().get();
        AppTestSupport.settle(1500);
        ListView first = (ListView) screen.findViewById(R.id.first_level_category_list);
        GridView third = (GridView) screen.findViewById(R.id.third_level_category_list);
        // 搬家服务 has no goods at all and is gone; the hot group leads
        assertEquals(3, first.getAdapter().getCount());
        assertEquals("热门分类", ((TextView) first.getChildAt(0)).getText().toString());
        // The grid first shows the hot group's entries.
        assertEquals("日常保洁, 家电清洗", names(third));

        shadowOf(first).performItemClick(2); // 维修安装: 开锁换锁 (no goods) pruned
        AppTestSupport.settle(300);
        // The chosen first-level entry keeps its place in the list after the tap.
        assertEquals("维修安装", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("水电维修, 家具安装", names(third));
    }

    @Test
    public void serviceListPagesAndSorts() throws Exception {
        Intent intent = new Intent().putExtra("category_id", 500);
        ServiceListActivity screen = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
        AppTestSupport.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter counts a header row, so it holds 30 services plus the header on the first
        // page and 32 plus the header after the second.
        assertEquals(30, list.getAdapter().getCount() - 1);
        ProductListTest.scrollToEnd(list);
        AppTestSupport.settle(1500);
        assertEquals(32, list.getAdapter().getCount() - 1);

        screen.findViewById(R.id.sort_btn2).performClick(); // price ascending, from page 1 again
        AppTestSupport.settle(1500);
        // Re-sorting drops the loaded second page, so the count returns to 30.
        assertEquals(30, list.getAdapter().getCount() - 1);
        // Position 1 is the first row after the header; its service1 slot holds the cheapest
        // service, at ￥30.00.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("开关插座更换 单个", ((TextView) row.findViewById(R.id.service1).findViewById(R.id.name)).getText().toString());
        assertEquals("￥30.00", ((TextView) row.findViewById(R.id.service1).findViewById(R.id.price)).getText().toString());

        screen.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lists every item of the grid's adapter by name, comma-separated, with no header to skip.
     */
    private static String names(GridView grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            sb.append(sb.length() > 0 ? ", " : "").append(((Category) grid.getAdapter().getItem(i)).name);
        return sb.toString();
    }
}
