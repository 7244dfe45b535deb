/*
 * Receives the reply for one page of the product list and updates the state it shares with
 * ActProductListActivity. The page field chooses between replacing and appending rows and moves
 * forward after each parsed page, and hasMore records whether the server offers another page. Both
 * paths first hide the loading indicator. They then either update the adapter or show a short
 * toast with the server's error text or the transport error.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of the product list. It uses the same paging rules as the consult list.
 */
class ActProductListLinkCallback implements ApiClient.ApiCallback {
    final ActProductListActivity activity;

    ActProductListLinkCallback(ActProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        // This runs first, so the indicator also goes away when the reply is an error or fails to
        // parse.
        activity.dismissLoading();

        if (ApiClient.isSuccess(json)) {
            JSONArray dataArray = ApiClient.getDataArray(json);

            try {
                // A missing "paginated" object or "more" key throws before any row changes, so the
                // rows, hasMore and page all stay as they were.
                JSONObject paginated = json.getJSONObject("paginated");
                // A "more" value of 1 means more pages exist. Anything else ends paging.
                activity.hasMore = paginated.getInt("more") == 1;

                ArrayList<Goods> goodsList = Goods.parseGoodsList(dataArray);
                // Page 1 replaces the current rows and later pages append to them.
                if (activity.page == 1) {
                    activity.adapter.setItems(goodsList);
                } else {
                    activity.adapter.addItems(goodsList);
                }

                activity.adapter.notifyDataSetChanged();
                // The page advances only after a successful parse. A JSONException keeps the
                // current page number.
                activity.page++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            activity.showShortToast(errorDesc);
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();

        activity.showShortToast(errorMsg);
    }
}
