/*
 * Handles the config response: on a success status it parses the data object into a ShopConfig and
 * stores it in the application's userInfo field; errors are ignored.
 */
package com.jalnebex.huilinwj.shop;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class ConfigCallback implements ApiCallback{
	@Override
	public void onSuccess(JSONObject root, List<Cookie> cookies) {
		if (ApiClient.isSuccess(root)){
			JSONObject config = ApiClient.getDataObject(root);
			ShopConfig shopConfig = ShopConfig.parse(config);
			// ShopConfig.parse returns null on missing keys, so null can be stored here.
			HuiLinApp.getInstance().userInfo = shopConfig;
		}
	}

	@Override
	public void onError(String error) {
	}
	
}
