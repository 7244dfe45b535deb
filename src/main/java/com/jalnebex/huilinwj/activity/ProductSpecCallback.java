/*
 * On success, parses the data object into activity.brand and shows it. A server-reported failure,
 * including an expired token, is ignored without a toast, while a network error is toasted.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Brand;

class ProductSpecCallback implements ApiClient.ApiCallback
{
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONObject info = ApiClient.getDataObject(response);


            activity.brand = Brand.parseBrand(info);
            activity.showBrand();
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }


    ProductSpecCallback(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
