/*
 * Dialog listener for choosing a payment method at checkout. It stores the chosen code and refuses
 * non-balance methods when the amount due is zero. Otherwise it requests an SMS code for balance
 * payment or starts payment directly.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.CheckoutInfo;

import java.util.ArrayList;

class OrderCheckPaymentClickListener implements android.content.DialogInterface.OnClickListener {

	final OrderCheckActivity activity;
	private final ArrayList paymentMethods;

	OrderCheckPaymentClickListener(OrderCheckActivity activity,
			ArrayList paymentMethods) {
		this.activity = activity;
		this.paymentMethods = paymentMethods;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final CheckoutInfo.PaymentMethod method = (CheckoutInfo.PaymentMethod) paymentMethods.get(which);
		// The code is saved before the zero-amount check, so a rejected choice still remains in
		// payMethodCode.
		activity.payMethodCode = method.payCode;
		// For example, amount 0 with wxpay shows the prompt and returns, while amount 0 with
		// balance falls through to sendSmsCode.
		if (activity.orderInfo.amount == 0 && !activity.payMethodCode.equals("balance")) {
			activity.showShortToast("当前应付款为￥0，"
					+ "请选择余额支付");
			return;
		} 
		if (activity.payMethodCode.equals("balance")) {
			activity.sendSmsCode();
		} else {
			activity.pay();
		}
	}

}
