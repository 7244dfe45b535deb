/*
 * Handles the final binding request from BindPhoneDetailActivity. On success it returns the phone
 * and password to the calling activity in a RESULT_OK intent and closes the screen; otherwise it
 * toasts the server's error text.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class BindPhoneResultCallback implements ApiCallback {

	final BindPhoneDetailActivity activity;

	BindPhoneResultCallback(BindPhoneDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			Intent intent = new Intent();
			intent.putExtra("phone", activity.phone);
			intent.putExtra("password", activity.password);
			activity.showShortToast("绑定成功，请重新登录");
			// The result is set before finish so that the calling activity receives the phone and
			// password extras.
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			String message = ApiClient.getErrorDesc(json);
			activity.showShortToast(message);
		}
	}

	@Override
	public void onError(String errorMessage) {
		activity.dismissLoading();
		activity.showShortToast(errorMessage);
	}

}
