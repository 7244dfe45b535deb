/*
 * Handles the reply to the checkout check started from the cart. Success parses the data into a
 * CheckoutInfo and opens OrderCheckActivity with request code 0, passing the info as the
 * order_info extra. On failure the status error_code is read, and code 10001 opens
 * AddressManageActivity with request code 1 and open_type 1. Every failure then shows the server's
 * error text.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.Intent;

import com.jalnebex.huilinwj.activity.AddressManageActivity;
import com.jalnebex.huilinwj.activity.OrderCheckActivity;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.CheckoutInfo;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class OrderCheckCallback implements ApiClient.ApiCallback {
        private final ShoppingCartFragment fragment;

        OrderCheckCallback(ShoppingCartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(JSONObject json, List<Cookie> cookies) {
            this.fragment.hideLoading();
            if (ApiClient.isSuccess(json)) {
                CheckoutInfo info = CheckoutInfo.fromJson(ApiClient.getDataObject(json));

                Intent intent = new Intent(this.fragment.getActivity(), OrderCheckActivity.class);
                intent.putExtra("order_info", info);
                this.fragment.startActivityForResult(intent, 0);
            } else {
                // A missing status object or error_code only prints the stack trace, and the error
                // toast below still appears.
                try {
                    JSONObject status = json.getJSONObject("status");
                    int errorCode = status.getInt("error_code");
                    // Only this one code opens another screen; any other code falls through to the
                    // toast.
                    if (errorCode == 10001) {
                        // 打开地址管理页
                        Intent intent = new Intent(fragment.getActivity(), AddressManageActivity.class);
                        intent.putExtra("open_type", 1);
                        this.fragment.startActivityForResult(intent, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
