/*
 * Handles the server reply to an add-to-cart request from the home page product list. It first
 * closes the loading dialog. On success it copies the cart total into the app and shows a
 * confirmation toast. Otherwise it shows the server's error text, opening login first when the
 * token has expired.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.Navigator;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class CartAddCallback implements ApiCallback {

    final HomePageFragment.ProductListAdapter owner;

    CartAddCallback(HomePageFragment.ProductListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        owner.fragment.hideLoading();
        if (ApiClient.isSuccess(response)) {
            JSONObject data = ApiClient.getDataObject(response);
            try {
                // If total_number is missing, the exception is only logged, so the old count stays
                // but the success toast is still shown.
                owner.fragment.getApp().cartCount = data.getInt("total_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            owner.fragment.showToast("已加入购物车");
        } else {
            if (ApiClient.isTokenExpired(response)) {
                Navigator.openLogin(owner.fragment.getActivity());
            }
            String errmsg = ApiClient.getErrorDesc(response);
            owner.fragment.showToast(errmsg);
        }
    }

    @Override
    public void onError(String reason) {
        owner.fragment.hideLoading();
        owner.fragment.showToast(reason);
    }
}
