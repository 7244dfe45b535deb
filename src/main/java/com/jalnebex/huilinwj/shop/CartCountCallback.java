/*
 * Handles the reply to a cart-total request by storing the data object's total_number into the
 * app-wide cartCount; errors and unparsable replies leave cartCount unchanged.
 */
package com.jalnebex.huilinwj.shop;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class CartCountCallback implements ApiClient.ApiCallback {

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		// Only a reply whose status passes ApiClient.isSuccess updates the count.
		if (ApiClient.isSuccess(json)) {
			JSONObject dataObj = ApiClient.getDataObject(json);
			try {
				HuiLinApp.getInstance().cartCount = dataObj.getInt("total_number");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String message) {
	}

}
