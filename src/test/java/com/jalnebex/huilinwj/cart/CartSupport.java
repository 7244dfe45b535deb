/*
 * Static helpers shared by the cart and checkout tests. fillCart adds goods through
 * ShoppingCart.addToCart with a callback that ignores the answer, and row finds the on-screen view
 * for a group or child of an expandable list. choose and confirm answer the latest dialog.
 */
package com.jalnebex.huilinwj.cart;

import static com.jalnebex.huilinwj.AppTestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.ShoppingCart;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the cart and checkout tests share: filling the cart as the product page does, reading rows, answering dialogs. */
final class CartSupport {

    private CartSupport() {
    }

    /** Puts goods in the signed-in user's cart, in this order, through the app's add-to-cart call: goods id, shop id, number, ... */
    static void fillCart(int... goodsShopNumber) throws InterruptedException {
        // Results are dropped; the tests check the cart through the screen or the server instead.
        ApiClient.ApiCallback ignore = new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject json, List<Cookie> cookies) {
            }

            @Override
            public void onError(String reason) {
            }
        };
        // The arguments are read as triples, so their count must be a multiple of three or
        // goodsShopNumber[i + 2] runs past the end. Each add waits 0.5 s so the adds land in
        // order.
        for (int i = 0; i < goodsShopNumber.length; i += 3) {
            ShoppingCart.addToCart(HuiLinApp.getInstance(), goodsShopNumber[i], "", goodsShopNumber[i + 1],
                    goodsShopNumber[i + 2], ignore);
            settle(500);
        }
    }

    /** The shown row of a group (child -1) or of a child of an expandable list. */
    static View row(ExpandableListView list, int group, int child) {
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // getChildAt counts only the rows on screen, so a row scrolled out of view gives null.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the item of the latest list dialog. */
    static void choose(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Taps the latest dialog's OK button. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
