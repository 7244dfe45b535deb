/*
 * Handles the invite-code reply for MyInfoFragment, caching the code on the fragment and showing
 * it with its label. A failed reply shows the server's error text as a toast instead.
 */
package com.jalnebex.huilinwj.fragment;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class InviteCodeCallback implements ApiClient.ApiCallback {
	
	final MyInfoFragment fragment;
	
	InviteCodeCallback(final MyInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			JSONObject data = ApiClient.getDataObject(json);
			try {
				// The code is stored on the fragment before it is displayed, so a later
				// loadUserData sees it as non-null and skips another fetch.
				fragment.inviteCode = data.getString("invite_code");
				fragment.inviteCodeText.setText("邀请码：" + fragment.inviteCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The boolean result is not used here, and the error description is shown either way.
			ApiClient.isTokenExpired(json);
			String message = ApiClient.getErrorDesc(json);
			fragment.showToast(message);
		}
	}

	@Override
	public void onError(String error) {
		
	}
};
