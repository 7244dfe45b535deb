/*
 * Handles the reply to lowering an item's quantity by one. The local count changes by -1 only
 * after the server confirms, so a failed request leaves the shown quantity as it was. After the
 * change, the list is redrawn and the prices come from the reply. Failures show the error text,
 * and an expired token also clears the cart.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class CartQuantityDecreaseCallback implements ApiClient.ApiCallback {
        final ShoppingCartFragment.CartAdapter holder;
        private final CartItem item;

        CartQuantityDecreaseCallback(ShoppingCartFragment.CartAdapter holder, CartItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            this.holder.fragment.hideLoading();
            if (ApiClient.isSuccess(json)) {
                JSONObject data = ApiClient.getDataObject(json);
                // The local change mirrors the server's one-step decrement and is not recomputed
                // from the reply.
                this.holder.fragment.cart.changeNumber(this.item.recId, -1);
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
