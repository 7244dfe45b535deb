/*
 * Handles one page of the points-product list and always dismisses the loading indicator first. On
 * success it records whether more pages exist, parses the items with Goods.parseIntegralList,
 * replaces or extends the adapter's contents and advances the page counter. Server and network
 * errors are toasted, and page and canLoad stay unchanged.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

class PointListResponseCallback implements ApiClient.ApiCallback {

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(response)) {
            // More pages load only while the server reports "more" as 1.
            JSONObject paginated = response.optJSONObject("paginated");
            activity.canLoad = paginated != null && paginated.optInt("more") == 1;
            JSONArray products = ApiClient.getDataArray(response);
            ArrayList<Goods> infos = Goods.parseIntegralList(products);

            // Page 1 replaces the rows so a reload starts clean, and later pages append; for
            // example, page 2 with 20 items grows a 20-row list to 40.
            if (activity.page == 1) {
                activity.adapter.setItems(infos);
            }
            else {
                activity.adapter.appendItems(infos);
            }
            activity.adapter.notifyDataSetChanged();
            activity.page++;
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

    PointListResponseCallback(PointProductListActivity activity)
    {
        this.activity = activity;
    }

    final PointProductListActivity activity;
}
