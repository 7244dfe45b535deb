/*
 * Handles the reply to loading the whole cart. A successful reply replaces the fragment's cart
 * with one parsed from the data object, then redraws the list, the select-all box and the empty
 * view, in that order. Any failed reply shows the server's error text, and an expired token also
 * sets the cart to null first.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.ShoppingCart;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class CartLoadCallback implements ApiClient.ApiCallback {
        final ShoppingCartFragment fragment;

        CartLoadCallback(ShoppingCartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            if (ApiClient.isSuccess(json)) {
                JSONObject data = ApiClient.getDataObject(json);
                this.fragment.cart = ShoppingCart.fromJson(data);
                this.fragment.refreshAll();
                this.fragment.updateAllSelected();
                this.fragment.updateEmptyState();
            } else {
                if (ApiClient.isTokenExpired(json)) {
                    this.fragment.cart = null;
                    this.fragment.updateEmptyState();
                }
                String error = ApiClient.getErrorDesc(json);
                this.fragment.showToast(error);
            }
        }

        /**
         * Unlike the other cart callbacks here, no loading dialog is hidden, either here or in
         * onSuccess.
         */
        @Override
        public void onError(String message) {
            this.fragment.showToast(message);
        }
    }
