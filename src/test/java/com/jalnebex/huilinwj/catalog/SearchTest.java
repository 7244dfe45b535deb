/*
 * Checks the search screen end to end. It loads the hot words from the server, refuses an empty
 * keyword, and starts the goods list with a typed or tapped keyword under "key_word". The typed
 * intent is then launched as the list screen to see what the server matched. The screen is paused
 * and resumed so that it rebuilds its history from what both searches stored. The history is then
 * cleared through the confirm dialog, and the test checks that both the list and the database are
 * empty.
 */
package com.jalnebex.huilinwj.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.ProductListActivity;
import com.jalnebex.huilinwj.activity.SearchActivity;
import com.jalnebex.huilinwj.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen: hot words from the server, a typed or tapped keyword searched and kept in the history, the history cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void searchKeepsHistoryAndClearsIt() throws Exception {
        // The controller is kept so the screen can later be paused and resumed in place.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity screen = controller.get();
        AppTestSupport.settle(1500);
        LinearLayout hot = (LinearLayout) screen.findViewById(R.id.hot_search_layout);
        // Each hot word is a child view of the layout, three in all.
        assertEquals(3, hot.getChildCount());
        assertEquals("坚果", ((TextView) hot.getChildAt(0)).getText().toString());

        screen.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // No keyword means only a toast, and no activity is started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.keyword_et)).setText("油");
        screen.findViewById(R.id.search_btn).performClick();
        Intent typed = shadowOf(screen).getNextStartedActivity();
        assertEquals("油", typed.getStringExtra("key_word"));
        // Tapping a hot word searches it at once, without filling the box.
        hot.getChildAt(0).performClick();
        assertEquals("坚果", shadowOf(screen).getNextStartedActivity().getStringExtra("key_word"));

        // the list opened for "油" shows what the server matched
        ProductListActivity results = Robolectric.buildActivity(ProductListActivity.class, typed).setup().get();
        AppTestSupport.settle(1500);
        assertEquals("黄油曲奇 408g, 压榨花生油 5L, 油烟机清洗 中式, 油烟机清洗 欧式", ProductListTest.names((ListView) results.findViewById(R.id.list)));

        // back on the search screen: the history, newest first
        controller.pause().resume();
        ListView history = (ListView) screen.findViewById(R.id.search_history_list);
        assertEquals(2, history.getAdapter().getCount() - 1);
        assertEquals("坚果", history.getAdapter().getItem(1));
        assertEquals("油", history.getAdapter().getItem(2));

        screen.findViewById(R.id.clear_search_history_btn).performClick();
        // Clearing waits for the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(100);
        assertEquals(0, history.getAdapter().getCount() - 1);
        // The stored history is emptied too, not only the adapter.
        assertEquals(0, DatabaseHelper.getInstance(screen).getSearchHistory().size());
    }
}
