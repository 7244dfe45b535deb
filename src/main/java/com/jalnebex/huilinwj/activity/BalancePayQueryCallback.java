/*
 * Handles the balance-payment query response, dismissing loading first in every outcome. Code 2
 * stores the returned cookies on the activity and starts its countdown. Any other code shows the
 * server's msg.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

class BalancePayQueryCallback implements ApiClient.ApiCallback {

	final OrderCheckBalancePayActivity activity;

	BalancePayQueryCallback(OrderCheckBalancePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		try {
			final int code = json.getInt("code");
			if (code == 2) {
				// The cookies are stored before the countdown starts, and they replace any map
				// saved by an earlier response.
				activity.cookies = AppUtils.cookiesToMap(cookies);

				activity.startCountdown();
			} else {
				final String msg = json.getString("msg");
				activity.showShortToast(msg);
			}
		} catch (JSONException e) {
			// A missing code or msg field only prints the trace, so no toast is shown and the
			// countdown does not start.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.dismissLoading();
		activity.showShortToast(errorDesc);
	}

}
