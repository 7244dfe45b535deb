/*
 * Handles the recharge order reply, reaching the activity through the payment method listener that
 * created it. On success the data object starts the payment. Otherwise the error text, or a
 * transport error, appears in a short toast. No loading indicator is dismissed here.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class RechargeOrderCallback implements ApiClient.ApiCallback {
  final RechargePaymentMethodClickListener listener;

  RechargeOrderCallback(RechargePaymentMethodClickListener paymentMethodClickListener2) {
    this.listener = paymentMethodClickListener2;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    if (ApiClient.isSuccess(rspJson)) {
      this.listener.activity.startPayment(ApiClient.getDataObject(rspJson));
    } else {
      this.listener.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
    }
  }

  @Override
  public void onError(String err) {
    this.listener.activity.showShortToast(err);
  }
}
