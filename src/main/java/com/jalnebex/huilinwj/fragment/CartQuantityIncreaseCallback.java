/*
 * Handles the reply to raising an item's quantity by one. The local count is bumped by +1 only
 * once the server reports success, then the list is redrawn and the totals are taken from the
 * reply's data. Otherwise the server's error text is shown, and an expired token also sets the
 * cart to null and shows the empty state.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class CartQuantityIncreaseCallback implements ApiClient.ApiCallback {
        final ShoppingCartFragment.CartAdapter holder;
        private final CartItem item;

        CartQuantityIncreaseCallback(ShoppingCartFragment.CartAdapter holder, CartItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            // Hiding the loading dialog before branching closes it on both outcomes, and onError
            // does the same.
            this.holder.fragment.hideLoading();
            if (ApiClient.isSuccess(json)) {
                JSONObject data = ApiClient.getDataObject(json);
                this.holder.fragment.cart.changeNumber(this.item.recId, 1);
                this.holder.fragment.adapter.notifyDataSetChanged();
                this.holder.fragment.updatePricesFrom(data);
            } else {
                if (ApiClient.isTokenExpired(json)) {
                    this.holder.fragment.cart = null;
                    this.holder.fragment.updateEmptyState();
                }
                String error = ApiClient.getErrorDesc(json);
                this.holder.fragment.showToast(error);
            }
        }

        @Override
        public void onError(String message) {
            this.holder.fragment.hideLoading();
            this.holder.fragment.showToast(message);
        }
    }
