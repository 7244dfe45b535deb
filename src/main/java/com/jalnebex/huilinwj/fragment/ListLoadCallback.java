/*
 * Handles the advertisement list reply by parsing the data array into the fragment's adList and
 * showing floating ads when the list has entries. Server error descriptions and transport errors
 * are shown as toasts.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Advertisement;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

class ListLoadCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    ListLoadCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            JSONArray array = ApiClient.getDataArray(json);
            // adList is replaced even when the parsed list is empty, so an empty reply clears
            // earlier ads from the field without calling showFloatingAds.
            this.fragment.adList = Advertisement.parseList(array);
            if (this.fragment.adList.size() > 0) {
                this.fragment.showFloatingAds();
                return;
            }
            return;
        }
        String errorDesc = ApiClient.getErrorDesc(json);
        this.fragment.showToast(errorDesc);
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
        this.fragment.showToast(error);
    }
}
