/*
 * Fetches the payment methods for one order and keeps only the alipay and wxpay codes. It passes
 * the filtered list and the order position to showPayMethods. Server or network errors only show a
 * toast.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.CheckoutInfo;

class PaymentListCallback implements ApiClient.ApiCallback {

	final OrderManageActivity activity;
	private final int orderPosition;

	PaymentListCallback(OrderManageActivity activity, int position) {
		this.activity = activity;
		this.orderPosition = position;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			final JSONObject data = ApiClient.getDataObject(json);
			try {
				final ArrayList<CheckoutInfo.PaymentMethod> allPayments = CheckoutInfo.PaymentMethod
						.listFromJson(data.getJSONArray("payment_list"));
				// Iterating from the end lets remove(i) run without shifting entries that are
				// still unchecked. For example, removing index 3 leaves indexes 0 to 2 in place.
				for (int i = allPayments.size() - 1; i >= 0; i--) {
					final CheckoutInfo.PaymentMethod payment = allPayments
							.get(i);
					if (!payment.payCode.equals("alipay")
							&& !payment.payCode.equals("wxpay")) {
						allPayments.remove(i);
					}
				}
				activity.showPayMethods(allPayments, orderPosition);
			} catch (JSONException e) {
				// A missing payment_list only prints the trace, so no method dialog appears.
				e.printStackTrace();
			}
		} else {
			final String errorDesc = ApiClient.getErrorDesc(json);

			activity.showShortToast(errorDesc);
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.showShortToast(errorDesc);
	}

}
