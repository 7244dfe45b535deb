/*
 * Handles the verification-code request in BindPhoneDetailActivity. On code 2 it stores the
 * response cookies in the activity's cookieMap and starts the countdown; any other code toasts the
 * msg field.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class CookieResultCallback implements ApiCallback {

	final BindPhoneDetailActivity activity;

	CookieResultCallback(BindPhoneDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		try {
			// A missing code or msg field throws JSONException, which is only printed, so the user
			// gets no feedback.
			int code = json.getInt("code");
			if (code == 2) {
				activity.cookieMap = AppUtils.cookiesToMap(cookies);
				activity.startCountdown();
			} else {
				String message = json.getString("msg");
				activity.showShortToast(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String errorMessage) {
		activity.dismissLoading();
		activity.showShortToast(errorMessage);
	}

}
