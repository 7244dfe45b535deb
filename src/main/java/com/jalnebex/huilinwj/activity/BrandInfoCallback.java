/*
 * Parses the brand details from the server reply into BrandActivity.brand and shows the brand name
 * in the title view. A failed reply or a network error only shows a toast, and the previously
 * parsed brand stays in place.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Brand;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class BrandInfoCallback implements ApiCallback {
	
	final BrandActivity activity;

	BrandInfoCallback(BrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			JSONObject dataObject = ApiClient.getDataObject(json);
			activity.brand = Brand.parseBrand(dataObject);
			activity.brandNameView.setText(activity.brand.name);
		} else {
			String message = ApiClient.getErrorDesc(json);
			activity.showShortToast(message);
		}
	}

	@Override
	public void onError(String errorMessage) {
		activity.showShortToast(errorMessage);
	}

}
