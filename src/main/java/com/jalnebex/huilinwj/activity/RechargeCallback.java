/*
 * Handles the balance reply for the recharge screen. It dismisses the loading indicator, then
 * passes the reply's data object to showBalance on success. Otherwise it shows the error text in a
 * short toast, and a transport error is shown the same way.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class RechargeCallback implements ApiClient.ApiCallback {
  final RechargeActivity activity;

  RechargeCallback(RechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    this.activity.dismissLoading();
    if (ApiClient.isSuccess(rspJson)) {
      this.activity.showBalance(ApiClient.getDataObject(rspJson));
    } else {
      this.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
    }
  }

  @Override
  public void onError(String err) {
    this.activity.dismissLoading();
    this.activity.showShortToast(err);
  }
}
