/*
 * Opens a category's goods list from a bare category id and checks the sort bar, the 国产 filter,
 * opening a row, and the screen's own keyword search. The two static helpers are shared with the
 * other catalog tests. names reads goods rows after the header. scrollToEnd imitates a fling to
 * the bottom so the screen asks for the next page. Counts subtract one because the list's adapter
 * includes the header.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.activity.ProductListActivity;
import com.jalnebex.huilinwj.shop.Goods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A category's goods, sorted and filtered by the sort bar, searched from the screen's own box, paged by scrolling. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void categoryGoodsSortFilterSearchAndPage() throws Exception {
        // as the category tab opens it for 休闲零食 (goods 1 曲奇 12.80, imported, and 2 坚果 69.00)
        Intent intent = new Intent().putExtra("category_id", 30);
        ProductListActivity screen = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        AppTestSupport.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals("黄油曲奇 408g, 每日坚果 750g", names(list));

        // The same button toggles direction. The first click sorts by price ascending and the
        // second flips it to descending.
        screen.findViewById(R.id.sort_btn2).performClick(); // price ascending
        AppTestSupport.settle(1000);
        screen.findViewById(R.id.sort_btn2).performClick(); // price descending
        AppTestSupport.settle(1000);
        assertEquals("每日坚果 750g, 黄油曲奇 408g", names(list));
        // Child 1 is the first goods row after the header; prices show ￥ and two decimals.
        assertEquals("￥69.00", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());

        screen.findViewById(R.id.category_btn).performClick(); // 国产 only
        AppTestSupport.settle(1000);
        assertEquals("每日坚果 750g", names(list));

        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, ((Goods) open.getSerializableExtra("product")).goodsId);

        // an empty keyword is refused; a keyword search (still 国产 only) pages 30 at a time
        screen.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.keyword_et)).setText("上门服务");
        screen.findViewById(R.id.search_btn).performClick();
        AppTestSupport.settle(1500);
        // The header is counted by the adapter, hence the minus one: 30 goods on the first page,
        // out of 32 matches.
        assertEquals(30, list.getAdapter().getCount() - 1);
        scrollToEnd(list);
        AppTestSupport.settle(1500);
        assertEquals(32, list.getAdapter().getCount() - 1);
    }

    /** Scrolls the list to its last row and lets it come to rest, as a fling would. */
    static void scrollToEnd(ListView list) throws InterruptedException {
        // setSelection jumps to the last adapter position. Without the settle, the list would not
        // have laid out the new position before the scroll state is reported.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppTestSupport.settle(300);
        // Setting a selection reports no scroll state change, so IDLE is delivered by hand to the
        // screen's scroll listener.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The names of the goods rows after the header. */
    static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        // The loop starts after the header views, so the header is never cast to Goods. An empty
        // list yields an empty string.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
            sb.append(sb.length() > 0 ? ", " : "").append(((Goods) list.getAdapter().getItem(i)).name);
        return sb.toString();
    }
}
