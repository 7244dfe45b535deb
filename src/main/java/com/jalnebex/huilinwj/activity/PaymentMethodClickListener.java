/*
 * Starts payment for one order once a method is picked. It reads the order number, description and
 * amount from the adapter, then starts the SDK payment for alipay or WechatPayTask for wxpay. Any
 * other code does nothing.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.alipay.sdk.h.a_2;
import com.pay.wechat.helper.WechatPayTask;
import com.jalnebex.huilinwj.shop.CheckoutInfo;
import com.jalnebex.huilinwj.shop.Order;

import java.util.ArrayList;

class PaymentMethodClickListener implements
		android.content.DialogInterface.OnClickListener {

	final OrderManageActivity activity;
	private final ArrayList paymentMethods;
	private final int orderPosition;

	PaymentMethodClickListener(OrderManageActivity activity,
			ArrayList paymentMethods, int orderPosition) {
		this.activity = activity;
		this.paymentMethods = paymentMethods;
		this.orderPosition = orderPosition;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which index selects from paymentMethods, so the list must match the dialog's item
		// order.
		final String payCode = ((CheckoutInfo.PaymentMethod) paymentMethods.get(which)).payCode;
		final Order order = activity.adapter.getOrder(orderPosition);
		final String orderSn = order.orderSn;
		final String title = order.description;
		final String price = order.orderAmount;
		if (payCode.equals("alipay")) {
			// The SDK result comes back through AlipayResultCallback, which shows a toast and
			// refreshes the order list.
			a_2.a(activity).a(orderSn, title, title,
					price,
					"http://www.shop.example/api/alipay_notify_url.php",
					new AlipayResultCallback(this));
		} else if (payCode.equals("wxpay")) {

			// The amount string is converted to hundredths with rounding, so "12.34" becomes 1234.
			// A non-numeric amount throws NumberFormatException.
			WechatPayTask.getInstance(activity)
					.pay(orderSn,
							title,
							(int) Math.round(Double.parseDouble(price) * 100),
							"http://www.shop.example/api/weixin_notify_url.php");
		}
	}

}
