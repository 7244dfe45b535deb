/*
 * Receives the product-list response for ActProductListActivity and dismisses the loading
 * indicator first on every path. A success parses the data array with Goods.parseCollectList,
 * replaces the adapter's items and refreshes the list. A server-reported failure or a network
 * error is shown as a short toast.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

class ActProductCallback implements ApiClient.ApiCallback {
    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(response)) {
            // Every success clears hasMore, so no further page is requested after this response.
            activity.hasMore = false;
            JSONArray products = ApiClient.getDataArray(response);
            ArrayList<Goods> infos = Goods.parseCollectList(products);

            activity.adapter.setItems(infos);
            activity.adapter.notifyDataSetChanged();
        }
        else {
            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    @Override
    public void onError(String error) {
        activity.dismissLoading();
        activity.showShortToast(error);
    }


    ActProductCallback(ActProductListActivity activity)
    {
        this.activity = activity;
    }

    final ActProductListActivity activity;
}
