/*
 * Handles the product-detail response. The parsed data object replaces activity.product, then the
 * screen refreshes the track history, the details and the store selection, and the product is
 * saved to the history. An expired token calls loadProductInfo again, and other errors are
 * toasted.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

class ProductDetailCallback implements ApiClient.ApiCallback
{
    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONObject info = ApiClient.getDataObject(response);
            activity.product = Goods.parseGoodsDetail(info);

            // These four calls run only after product has been replaced, so they all see the newly
            // parsed detail.
            activity.showTrackHistory();
            activity.refreshProductDetails();
            activity.refreshStoreSelection();
            activity.saveToTrackHistory();
        }
        else {
            if (ApiClient.isTokenExpired(response)) {
                activity.loadProductInfo();
            }
            else {
                String error = ApiClient.getErrorDesc(response);
                activity.showShortToast(error);
            }
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }


    ProductDetailCallback(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
