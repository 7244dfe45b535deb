/*
 * Handles one page of product results for the home grid. On the first page a non-empty result
 * replaces the grid; later pages are appended, and pageIndex then grows by the number of items
 * received. An empty page sets hasMore to false and hides the progress bar. An expired token
 * refreshes the login state and reissues the request for the same pageIndex with this same
 * callback.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class PagedLoadCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    PagedLoadCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            ArrayList<Goods> goodsList = Goods.parseCollectList(ApiClient.getDataArray(json));
            if (goodsList.size() == 0) {
                this.fragment.hasMore = false;
                this.fragment.progressBar.setVisibility(View.GONE);
                return;
            }
            // Resetting to 0 keeps ListScrollListener's end-of-list check false until the next
            // onScroll reports a real position.
            this.fragment.lastVisibleIndex = 0;
            if (this.fragment.pageIndex == 1) {
                this.fragment.productAdapter.setProducts(goodsList);
            } else {
                this.fragment.productAdapter.addProducts(goodsList);
            }
            this.fragment.productAdapter.notifyDataSetChanged();
            HomePageFragment homePageFragment = this.fragment;
            // pageIndex counts items, not pages: starting at 1, a page of 20 items makes it 21,
            // and the next request uses 21.
            homePageFragment.pageIndex = goodsList.size() + homePageFragment.pageIndex;
        } else if (ApiClient.isTokenExpired(json)) {
            // Refresh the login state and retry the same page
            this.fragment.refreshLoginState();
            Goods.loadBestGoods(this.fragment.getActivity(), this.fragment.pageIndex, this);
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            this.fragment.showToast(errorDesc);
        }
        this.fragment.requesting = false;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
        // Clearing requesting before the toast allows a later scroll to try the load again.
        this.fragment.requesting = false;
        this.fragment.showToast(error);
    }
}
