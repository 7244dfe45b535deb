/*
 * Handles the user-info reply for MyInfoFragment. It merges the returned data into the app's
 * shared account object and redraws the page. On a server error it redraws only when the token has
 * expired, and it always shows the error text.
 */
package com.jalnebex.huilinwj.fragment;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.UserAccount;

class UserInfoCallback implements ApiClient.ApiCallback {
	
	final MyInfoFragment fragment;
	
	UserInfoCallback(final MyInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			JSONObject data = ApiClient.getDataObject(json);
			UserAccount user = fragment.getApp().settings;
			// The account object is updated in place, so the new counts and names are what
			// refreshUserInfo reads right after.
			user.updateFromJson(data);
			fragment.refreshUserInfo();
		} else {
			boolean tokenExpired = ApiClient.isTokenExpired(json);
			// The redraw depends on the expiry check, so other server errors leave the page as it
			// was.
			if (tokenExpired) {
				fragment.refreshUserInfo();
			}
			String message = ApiClient.getErrorDesc(json);
			fragment.showToast(message);
		}
	}

	@Override
	public void onError(String error) {
		
	}
};
