/*
 * Handles the favorite-toggle response for ProductActivity. The local collected flag is flipped
 * only after the server reports success, and then a matching toast and a redraw of the collect
 * state follow. A failure leaves the flag unchanged and opens login first when the token has
 * expired.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.Navigator;

class FavoriteCallback implements ApiClient.ApiCallback
{
    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            // The new state is derived locally, so a product with collected false becomes true
            // here and the add toast is shown.
            activity.product.collected = !activity.product.collected;
            if (activity.product.collected) {
                activity.showShortToast("收藏成功");
            }
            else {
                activity.showShortToast("取消收藏成功");
            }
            activity.refreshCollectState();
        }
        else {
            if (ApiClient.isTokenExpired(response)) {
                Navigator.openLogin(activity);
            }

            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }


    FavoriteCallback(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
