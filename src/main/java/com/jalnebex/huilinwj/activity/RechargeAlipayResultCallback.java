/*
 * Turns a recharge payment result code into a long toast on RechargeActivity, then refreshes the
 * balance through the static RechargeActivity.refreshBalance.
 */
package com.jalnebex.huilinwj.activity;

class RechargeAlipayResultCallback implements com.alipay.sdk.h.a_2.a_3 {
  final RechargeActivity activity;

  RechargeAlipayResultCallback(RechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(int payResultCode) {
    // Codes other than 0, 1 and 2 show no toast.
    switch (payResultCode) {
      case 0:
        this.activity.showLongToast("支付成功");
        break;
      case 1:
        this.activity.showLongToast("支付结果确认中");
        break;
      case 2:
        this.activity.showLongToast("支付失败");
        break;
    }
    // The balance is refreshed after every result, including failure.
    RechargeActivity.refreshBalance();
  }
}
