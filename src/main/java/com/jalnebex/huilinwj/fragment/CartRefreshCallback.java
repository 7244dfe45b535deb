/*
 * Handles the reply to a selection change in the cart. On success the cart reads its totals from
 * the data object and applySelection brings the local selection into line. Then the list, the
 * prices and the select-all box are redrawn, in that order. Failures show the error, and an
 * expired token also clears the cart.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class CartRefreshCallback implements ApiClient.ApiCallback {
        final ShoppingCartFragment fragment;

        CartRefreshCallback(ShoppingCartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            this.fragment.hideLoading();
            if (ApiClient.isSuccess(json)) {
                JSONObject obj = ApiClient.getDataObject(json);
                // parseTotal updates the existing cart object, so a cart must already be loaded
                // when this reply arrives.
                this.fragment.cart.parseTotal(obj);
                this.fragment.applySelection();
                this.fragment.adapter.notifyDataSetChanged();
                fragment.updatePrices();
                fragment.updateAllSelected();
            } else {
                if (ApiClient.isTokenExpired(json)) {
                    this.fragment.cart = null;
                    this.fragment.updateEmptyState();
                }
                String error = ApiClient.getErrorDesc(json);
                this.fragment.showToast(error);
            }
        }

        @Override
        public void onError(String message) {
            this.fragment.hideLoading();
            this.fragment.showToast(message);
        }
    }
