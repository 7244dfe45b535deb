/*
 * Handles the reply to a phone-binding request from BindPhoneActivity. It always ends the loading
 * state and clears the phone input. It then either opens BindPhoneDetailActivity with the phone,
 * the account name and password, and the response cookies, or it toasts the server's message.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class BindPhoneCallback implements ApiCallback {

	final BindPhoneActivity activity;
	private final String phone;

	BindPhoneCallback(BindPhoneActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		activity.phoneInput.setText("");
		// A code of 2 is the only value that continues to the detail screen. A missing code or msg
		// field throws JSONException, which is only printed, so the user then sees no message.
		try {
			int code = json.getInt("code");
			if (code == 2) {
				Intent intent = new Intent(activity, BindPhoneDetailActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("user_name", activity.userName);
				intent.putExtra("password", activity.password);
				intent.putExtra("cookie_map", AppUtils.cookiesToMap(cookies));
				activity.startActivityForResult(intent, 0);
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
		activity.phoneInput.setText("");
		activity.showShortToast(errorMessage);
	}

}
