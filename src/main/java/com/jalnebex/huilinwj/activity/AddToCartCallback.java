/*
 * Handles the add-to-cart response for ProductActivity. On success it stores the server's
 * total_number as the app-wide cart count, redraws the cart badge and confirms with a toast. On
 * failure it opens login when the token has expired, and it still toasts the server's error text.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.Navigator;

class AddToCartCallback implements ApiClient.ApiCallback
{
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(response)) {
            JSONObject info = ApiClient.getDataObject(response);

            // If total_number is missing, the exception is only printed and the old cartCount
            // stays; the badge refresh and the toast still follow.
            try {
                activity.getHuiLinApp().cartCount = info.getInt("total_number");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            activity.refreshCartBadge();
            activity.showShortToast("已加入购物车");
        }
        else {
            if (ApiClient.isTokenExpired(response)) {
                Navigator.openLogin(activity);
            }

            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    public void onError(String error) {
        activity.dismissLoading();
        activity.showShortToast(error);
    }


    AddToCartCallback(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
