/*
 * Handles one page of the paginated service list. The loading indicator is dismissed first. On
 * success the paginated.more flag sets needLoad, and the goods either replace the adapter's list
 * on page 1 or are appended on later pages. page is then advanced for the next request.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Goods;

class ServiceListCallback implements ApiCallback {
    final ServiceListActivity activity;

    ServiceListCallback(ServiceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response)) {
            JSONArray data = ApiClient.getDataArray(response);
            try {
                JSONObject paginated = response
                        .getJSONObject("paginated");
                int more = paginated.getInt("more");
                // needLoad is true only when more equals 1; any other value turns it off.
                activity.needLoad = more == 1 ? true : false;

                ArrayList<Goods> items = Goods
                        .parseGoodsList(data);
                // Page 1 also scrolls the list back to the top. If any JSON read throws, the
                // adapter is not touched on that path, and page stays unchanged.
                if (activity.page == 1) {
                    activity.productAdapter.setServices(items);
                } else {
                    activity.productAdapter.addServices(items);
                }
                activity.productAdapter.notifyDataSetChanged();

                if (activity.page == 1)
                    activity.list.setSelection(0);

                activity.page++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
