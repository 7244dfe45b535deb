/*
 * Click handler for the recharge payment dialog. It takes the chosen PaymentMethod from the list
 * the dialog was built from and asks UserAccount.addCard to create a recharge order with that
 * method's payId. The reply goes to a RechargeOrderCallback built around this listener.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

import com.jalnebex.huilinwj.shop.CheckoutInfo;
import com.jalnebex.huilinwj.shop.UserAccount;

class RechargePaymentMethodClickListener implements DialogInterface.OnClickListener {
  /**
   * Elements are PaymentMethod objects, in the order that filled the dialog.
   */
  private final ArrayList methods;
  /**
   * Passed unchanged to UserAccount.addCard.
   */
  private final String sid;
  final RechargeActivity activity;

  RechargePaymentMethodClickListener(RechargeActivity activity, ArrayList arrayList, String str) {
    this.activity = activity;
    this.methods = arrayList;
    this.sid = str;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which indexes methods in the order the dialog shows them.
    CheckoutInfo.PaymentMethod method = (CheckoutInfo.PaymentMethod) this.methods.get(which);
    String payCode = method.payCode;
    int payId = method.payId;
    // Creates the order with payId. The result goes to RechargeOrderCallback.
    UserAccount.addCard(this.activity, this.sid, "充值", payId, new RechargeOrderCallback(this));
  }
}
