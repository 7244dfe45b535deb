/*
 * Fills the fragment's three bannerItems slots from the home data reply, then tells the fragment
 * through onHomeDataReady. The ms, tg and tj objects are parsed in that order into slots 0, 1 and
 * 2. Server error descriptions become a toast.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class StatsCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    StatsCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            JSONObject data = ApiClient.getDataObject(json);
            this.fragment.bannerItems[0] = Goods.parseGoodsInfo(AppUtils.getJsonObject(data, "ms"));
            this.fragment.bannerItems[1] = Goods.parseGoodsInfo(AppUtils.getJsonObject(data, "tg"));
            this.fragment.bannerItems[2] = Goods.parseGoodsInfo(AppUtils.getJsonObject(data, "tj"));
            // onHomeDataReady runs only after all three slots are assigned.
            this.fragment.onHomeDataReady();
            return;
        }
        String errorDesc = ApiClient.getErrorDesc(json);
        this.fragment.showToast(errorDesc);
    }

    /**
     * Transport errors are dropped with no toast, and onHomeDataReady is not called.
     */
    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
    }
}
