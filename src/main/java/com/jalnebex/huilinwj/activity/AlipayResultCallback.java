/*
 * Turns an integer payment result code into a toast on the order management screen, then calls the
 * static OrderManageActivity.refresh().
 */
package com.jalnebex.huilinwj.activity;

import com.alipay.sdk.h.a_2;

class AlipayResultCallback implements a_2.a_3 {

	final PaymentMethodClickListener clickListener;

	AlipayResultCallback(PaymentMethodClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void a(int resultCode) {
		// Code 0 is success, 1 is awaiting confirmation and 2 is failure. Any other code shows no
		// toast but still reaches the refresh below.
		switch (resultCode) {
		case 0:
			clickListener.activity.showLongToast("支付成功");
			break;
		case 1:
			clickListener.activity.showLongToast("支付结果确认中");
			break;
		case 2:
			clickListener.activity.showLongToast("支付失败");
			break;
		default:
			break;
		}

		OrderManageActivity.refresh();
	}

}
