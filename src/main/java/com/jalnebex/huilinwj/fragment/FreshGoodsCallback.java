/*
 * ApiClient callback for HomePageFragment's fresh-goods request. On a successful status it parses
 * the data array and swaps it into freshAdapter; on a transport error it shows the message as a
 * toast.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Replaces the fresh-goods list with the parsed collection and refreshes the adapter.
 */
class FreshGoodsCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    FreshGoodsCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        // A failed status is dropped without a toast; only transport errors are shown.
        if (ApiClient.isSuccess(json)) {
            ArrayList<Goods> goodsList = Goods.parseCollectList(ApiClient.getDataArray(json));
            this.fragment.freshAdapter.setProducts(goodsList);
            // Without this call the grid keeps showing the old rows.
            this.fragment.freshAdapter.notifyDataSetChanged();
        }
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
        this.fragment.showToast(error);
    }
}
