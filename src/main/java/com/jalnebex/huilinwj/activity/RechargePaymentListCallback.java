/*
 * Handles the server's payment-method list for a recharge. It parses the "payment_list" array from
 * the response data and drops every method whose code is not one of the two the recharge accepts.
 * It then opens RechargeActivity's chooser dialog with the remaining methods under the title given
 * at construction. A failed response or a transport error shows a short toast instead.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.CheckoutInfo;

class RechargePaymentListCallback implements ApiClient.ApiCallback {
  /**
   * Passed unchanged to showPayMethodDialog as the dialog title.
   */
  private final String dialogTitle;
  final RechargeActivity activity;

  RechargePaymentListCallback(RechargeActivity activity, String str) {
    this.activity = activity;
    this.dialogTitle = str;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    // No loading indicator is dismissed on this path.
    if (ApiClient.isSuccess(rspJson)) {
      JSONObject dataObj = ApiClient.getDataObject(rspJson);
      try {
        // A missing "payment_list" array throws JSONException, so no dialog opens and the error is
        // only printed.
        ArrayList<CheckoutInfo.PaymentMethod> paymentMethods = CheckoutInfo.PaymentMethod.listFromJson(dataObj
            .getJSONArray("payment_list"));
        // 只保留支付宝和微信支付
        for (int i = paymentMethods.size() - 1; i >= 0; i--) {
          // Iterating from the end keeps the indices of unvisited items valid while removing.
          CheckoutInfo.PaymentMethod payment = paymentMethods.get(i);
          // The match is exact and case-sensitive, and payCode must not be null here.
          if (!payment.payCode.equals("alipay") && !payment.payCode.equals("wxpay")) {
            // Example: for codes [alipay, cod, wxpay], only index 1 is removed, and the dialog
            // gets [alipay, wxpay] in the server's order.
            paymentMethods.remove(i);
          }
        }
        // If neither code is offered, the dialog receives an empty list.
        this.activity.showPayMethodDialog(paymentMethods, this.dialogTitle);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      this.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
    }
  }

  @Override
  public void onError(String err) {
    this.activity.showShortToast(err);
  }
}
