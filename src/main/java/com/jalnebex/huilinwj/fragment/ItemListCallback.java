/*
 * Handles the banner list reply. On success the data array is parsed into FlashAd items, which
 * replace the banner adapter's contents; the pager is then refreshed and its position indicators
 * rebuilt. Server error descriptions and transport errors are shown as toasts.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.FlashAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class ItemListCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    ItemListCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            ArrayList<FlashAd> banners = FlashAd.parseFlashAds(ApiClient.getDataArray(json));
            // An empty list returns without touching the adapter, so banners already shown stay in
            // place.
            if (banners.size() > 0) {
                this.fragment.bannerAdapter.setBanners(banners);
                this.fragment.bannerAdapter.notifyDataSetChanged();
                // setupBannerPoints is called only after the adapter holds the new list.
                this.fragment.setupBannerPoints();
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
