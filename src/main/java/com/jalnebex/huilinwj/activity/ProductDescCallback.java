/*
 * Reads the "desc" and "readme" strings from the data object. If "readme" is missing,
 * detailContent is still updated and the exception is printed. An expired token makes the callback
 * call loadProductExtras again instead of opening login, and other failures and network errors are
 * toasted.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

/**
 * Stores the product's description and specification HTML in detailContent and descContent.
 */
class ProductDescCallback implements ApiClient.ApiCallback
{
    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONObject info = ApiClient.getDataObject(response);
            try {
                activity.detailContent = info.getString("desc");
                activity.descContent = info.getString("readme");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            if (ApiClient.isTokenExpired(response)) {
                // Reissues the request through the activity; no toast is shown on this path.
                activity.loadProductExtras();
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


    ProductDescCallback(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
