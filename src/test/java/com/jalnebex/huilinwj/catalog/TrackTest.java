/*
 * Checks the browse-history screen: it starts with no rows, then lists goods written straight into
 * the database through addTrack, shows a repeated goods id only once and at the top, and a tapped
 * row starts ProductActivity with that goods as a Goods extra.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ProductActivity;
import com.jalnebex.huilinwj.activity.TrackActivity;
import com.jalnebex.huilinwj.database.DatabaseHelper;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The browse track: the goods opened, as ProductActivity records them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Before
    public void setUp() {
        // Called only for its effect of making the test server available; the returned value is
        // not used here.
        AppTestSupport.server();
    }

    @Test
    public void trackListsOpenedGoodsNewestFirst() throws Exception {
        TrackActivity empty = Robolectric.buildActivity(TrackActivity.class).setup().get();
        // This screen is built before any addTrack call, so its list must have zero rows.
        assertEquals(0, ((ListView) empty.findViewById(R.id.list)).getAdapter().getCount());

        // recorded as ProductActivity.saveToTrackHistory does: id, name, price, thumbnail URL
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addTrack(new Product(2, "每日坚果 750g", "￥69.00", "http://www.shop.example/images/goods/2.png"));
        db.addTrack(new Product(6, "薰衣草洗衣液 2kg", "￥29.90", "http://www.shop.example/images/goods/6.png"));
        // Goods 2 is added again after goods 6, so newest-first puts it on top, and the expected
        // names hold it once, not twice.
        db.addTrack(new Product(2, "每日坚果 750g", "￥69.00", "http://www.shop.example/images/goods/2.png"));

        TrackActivity screen = Robolectric.buildActivity(TrackActivity.class).setup().get();
        // Rows are filled after setup, so the test waits half a second before reading the list.
        AppTestSupport.settle(500);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals("每日坚果 750g, 薰衣草洗衣液 2kg", ProductListTest.names(list));
        // Row 1 is goods 6, and its price text is shown as it was stored.
        assertEquals("￥29.90", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
        // Position 1 is the second row, goods 6, so the started Intent must carry goods id 6.
        assertEquals(6, ((Goods) open.getSerializableExtra("product")).goodsId);
    }
}
