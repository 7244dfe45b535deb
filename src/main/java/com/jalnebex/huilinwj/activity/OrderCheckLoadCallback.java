/*
 * Handles the checkout order response, dismissing loading first. A successful data object is
 * passed to payWithOrder. A server error shows its description, and it also reveals the balance
 * code layout when isErrorCode10019 matches.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class OrderCheckLoadCallback implements ApiClient.ApiCallback {

	final OrderCheckActivity activity;

	OrderCheckLoadCallback(OrderCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			final JSONObject order = ApiClient.getDataObject(json);

			activity.payWithOrder(order);
		} else {
			// The layout is made visible before the toast and stays visible, since nothing here
			// hides it again.
			if (ApiClient.isErrorCode10019(json)) {
				activity.balanceCodeLayout.setVisibility(View.VISIBLE);
			}
			final String errorDesc = ApiClient.getErrorDesc(json);

			activity.showShortToast(errorDesc);
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.dismissLoading();
		activity.showShortToast(errorDesc);
	}

}
