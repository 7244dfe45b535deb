/*
 * Handles the server reply to removing one item from the cart. On success the item is dropped from
 * the local cart by its recId, the list is redrawn, and the totals are taken from the reply's data
 * object. On failure the server's error text is shown, and an expired token also clears the cart
 * so the empty state appears.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class CartItemRemoveCallback implements ApiClient.ApiCallback {
        final ShoppingCartFragment.CartAdapter holder;
        private final CartItem item;

        CartItemRemoveCallback(ShoppingCartFragment.CartAdapter holder, CartItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            // The loading dialog is hidden before branching, so it closes on success and failure
            // alike.
            this.holder.fragment.hideLoading();
            if (ApiClient.isSuccess(json)) {
                JSONObject data = ApiClient.getDataObject(json);
                this.holder.fragment.cart.removeItem(this.item.recId);
                this.holder.fragment.refreshList();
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
