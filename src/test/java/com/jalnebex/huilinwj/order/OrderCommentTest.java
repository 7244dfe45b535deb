/*
 * Tests commenting on a goods item of lilei's received orders, then the product's comment list. It
 * reuses OrderManageTest's open, row, text and order helpers. The comment test taps a row's
 * comment button, which shows a comment form inside the same activity. It rates, writes, attaches
 * a camera photo through pickPhoto and submits. It then checks both the redrawn order list and the
 * comment stored in the server seed. comments opens the comment screen for a product id, and
 * paging is checked on product 1. layout is static and shared with BalancePointsTest.
 */
package com.jalnebex.huilinwj.order;

import static com.jalnebex.huilinwj.AppTestSupport.server;
import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static com.jalnebex.huilinwj.AppTestSupport.signIn;
import static com.jalnebex.huilinwj.order.OrderManageTest.open;
import static com.jalnebex.huilinwj.order.OrderManageTest.order;
import static com.jalnebex.huilinwj.order.OrderManageTest.row;
import static com.jalnebex.huilinwj.order.OrderManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.CommentActivity;
import com.jalnebex.huilinwj.activity.OrderManageActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

/** Commenting on a goods item of a received order (the order list's comment view), then its comments list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class OrderCommentTest {

    Shop shop;

    @Before
    public void setUp() throws Exception {
        shop = server().shop;
        signIn("lilei", "123456");
    }

    /** Taps a grid cell, chooses the camera in the picker and returns a photo as the camera app does. */
    static void pickPhoto(Activity activity, GridView grid, int cell) throws Exception {
        // The cell must already exist as a child view, so the caller lays out the window before
        // calling.
        grid.performItemClick(grid.getChildAt(cell), cell, 0);
        // Item 0 of the picker dialog is the camera. The next assertion checks the started intent
        // is an image capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera's answer carries the bitmap in the "data" extra, as an image capture returns
        // it when no output location is given. The 40 by 30 size is arbitrary.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        settle(1500);
    }

    static void layout(View view) {
        // Exact 480 by 4000 specs match the w480dp-h4000dp qualifier, so every row fits and gets a
        // child view.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    @Test
    public void ratesWritesAndUploadsThenListsTheComment() throws Exception {
        // Type 3 shows a state whose orders include order 104, the one commented on here.
        OrderManageActivity activity = open(3);
        ListView goods = row(activity, "2024042810104").findViewById(R.id.goods_list);
        View commentButton = goods.getChildAt(0).findViewById(R.id.comment_btn);
        // The first goods line of order 104 can still be commented on.
        assertEquals("评价", text(goods.getChildAt(0), R.id.comment_btn));
        commentButton.performClick();

        // an empty comment is refused on the spot
        activity.findViewById(R.id.submit_comment_btn).performClick();
        settle(1000);
        // An empty text is refused with a toast, and the form stays open for the next steps.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        // Tapping star 3 rates 3. Star 4 stays unselected, and 3 is the comment_point the server
        // stores below.
        activity.findViewById(R.id.star3).performClick();
        assertFalse(activity.findViewById(R.id.star4).isSelected());
        ((EditText) activity.findViewById(R.id.comment_et)).setText("油很香，包装完好");
        GridView grid = activity.findViewById(R.id.img);
        // The whole window is laid out so the grid has cells for pickPhoto to tap.
        layout(activity.getWindow().getDecorView());
        pickPhoto(activity, grid, 0);
        // One photo gives two grid cells, so the grid keeps a cell beside the photo.
        assertEquals(2, grid.getAdapter().getCount());
        activity.findViewById(R.id.submit_comment_btn).performClick();
        settle(1500);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // After success the form is gone and comment_et no longer exists.
        assertNull(activity.findViewById(R.id.comment_et));
        goods = row(activity, "2024042810104").findViewById(R.id.goods_list);
        assertEquals("已评价", text(goods.getChildAt(0), R.id.comment_btn));
        // A commented item shows the done text, and its button is disabled.
        assertFalse(goods.getChildAt(0).findViewById(R.id.comment_btn).isEnabled());
        @SuppressWarnings("unchecked")
        Map<String, Object> item = ((List<Map<String, Object>>) order(shop, 104).get("goods_list")).get(0);
        // The server's copy of order 104 now marks its first item as commented.
        assertEquals(1, ((Number) item.get("is_comment")).intValue());

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> comments = (List<Map<String, Object>>) shop.seed().get("comments");
        // The new comment is the last one in the seed list. It is tied to goods 4, with 3 points
        // and one image.
        Map<String, Object> mine = comments.get(comments.size() - 1);
        assertEquals(4, ((Number) mine.get("goods_id")).intValue());
        assertEquals(3, ((Number) mine.get("comment_point")).intValue());
        assertEquals(1, ((List<?>) mine.get("img")).size());

        // the product's comments, opened as the product page opens them
        ListView shown = comments(4);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("lilei", text(shown.getChildAt(0), R.id.username));
        assertEquals("油很香，包装完好", text(shown.getChildAt(0), R.id.comment));
        assertTrue(shown.getChildAt(0).findViewById(R.id.star3).isSelected());
        assertFalse(shown.getChildAt(0).findViewById(R.id.star4).isSelected());
        assertEquals(1, ((GridView) shown.getChildAt(0).findViewById(R.id.img)).getAdapter().getCount());

        // 31 comments come 30 a page; scrolling to the end of the list loads the rest
        shown = comments(1);
        assertEquals(30, shown.getAdapter().getCount());
        shown.setSelection(29);
        layout(shown);
        // Same end-of-list scroll as in BalancePointsTest. The idle state with row 29 selected
        // asks for page two.
        shadowOf(shown).getOnScrollListener().onScrollStateChanged(shown, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle(1500);
        assertEquals(31, shown.getAdapter().getCount());
    }

    /**
     * Opens the comment screen as a product page does, settles, and lays out the list so its rows
     * exist for getChildAt.
     */
    static ListView comments(int productId) throws Exception {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("product_id", productId)).setup().get();
        settle(1500);
        ListView shown = activity.findViewById(R.id.comment_list);
        layout(shown);
        return shown;
    }
}
