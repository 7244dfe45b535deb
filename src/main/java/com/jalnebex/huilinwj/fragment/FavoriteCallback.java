/*
 * Handles the reply to a favorite toggle for one product: on success it flips the product's
 * collected flag, shows a toast for the new state and redraws the list.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class FavoriteCallback implements ApiCallback {

    final HomePageFragment.ProductListAdapter owner;
    private final Goods product;

    FavoriteCallback(HomePageFragment.ProductListAdapter owner, Goods product) {
        this.owner = owner;
        this.product = product;
    }

    @Override
    public void onError(String reason) {
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            // The flag is flipped locally rather than read from the response, so it stays right
            // only if it matched the server before the request.
            product.collected = !product.collected;
            if (product.collected) {
                owner.fragment.showToast("收藏成功");
            } else {
                owner.fragment.showToast("取消收藏成功");
            }
            owner.notifyDataSetChanged();
        } else {
            // For this error code the product is marked collected and redrawn before the error
            // text is shown.
            if (ApiClient.isErrorCode10007(response)) {
                product.collected = true;
                owner.notifyDataSetChanged();
            }
            String errmsg = ApiClient.getErrorDesc(response);
            owner.fragment.showToast(errmsg);
        }
    }
}
