/*
 * Handles the balance payment submission result, dismissing loading in both paths. On success it
 * closes the screen with RESULT_OK; otherwise it shows the server or transport error as a toast.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class BalancePaySubmitCallback implements ApiClient.ApiCallback {

	final OrderCheckBalancePayActivity activity;

	BalancePaySubmitCallback(OrderCheckBalancePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			activity.showShortToast("提交成功");
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
			// Returning here stops the error toast below from running after the activity has been
			// finished.
			return;
		}

		final String errorDesc = ApiClient.getErrorDesc(json);
		activity.showShortToast(errorDesc);
	}

	@Override
	public void onError(String errorDesc) {
		activity.dismissLoading();
		activity.showShortToast(errorDesc);
	}

}
