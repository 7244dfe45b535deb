/*
 * Second step of sending a binding SMS code. It reads sms_code from the code reply and sends a
 * follow-up request with the account as username and getkeyback=2. It differs from the reset flow
 * only in that value. The caller's callback is handed to the new ApiClient, and errors from the
 * first request are forwarded to it.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class SmsUsernameCallback implements ApiClient.ApiCallback {

	SmsUsernameCallback(String account, Context context,
			ApiClient.ApiCallback callback) {
		this.account = account;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject jo, List<Cookie> cookies) {
		try {
			// A missing or non-string sms_code throws here, before any follow-up request is built.
			String smsCode = jo.getString("sms_code");
			String url = "http://www.mall.example/sms/sms.php?act=send"
					+ "&username=" + account
					+ "&smscode=" + smsCode
					+ "&getkeyback=2&app=1";

			ApiClient client = new ApiClient(context, url, callback);
			// The cookies returned with the code are converted and sent along, so the follow-up
			// request carries the same cookies.
			client.sendRequest((HashMap<String, Object>) null,
					AppUtils.cookiesToMap(cookies));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String error) {
		callback.onError(error);
	}

	private final String account;
	private final Context context;
	private final ApiClient.ApiCallback callback;
}
