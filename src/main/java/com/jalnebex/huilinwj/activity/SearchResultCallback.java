/*
 * Handles the reply for the search screen's keyword tags. On success, HotSearchApi parses the data
 * array into the activity's historyItems, and addHotSearchTags then turns them into tags.
 * Otherwise the error text is shown as a toast.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.HotSearchApi;

class SearchResultCallback implements ApiCallback {
    final SearchActivity activity;

    SearchResultCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONArray data = ApiClient
                    .getDataArray(response);
            // historyItems is replaced by the parsed list rather than extended, and it must be set
            // before addHotSearchTags runs.
            activity.historyItems = HotSearchApi
                    .parseList(data);
            activity.addHotSearchTags();
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String msg) {
        activity.showShortToast(msg);
    }
}
