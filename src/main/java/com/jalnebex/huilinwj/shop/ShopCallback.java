/*
 * Handles the all-shops response. On a successful status it groups the shop data into the app-wide
 * categories and saves them to disk. On a failed status or a transport error it restores
 * categories from the last saved file, which leaves them null when no file exists.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

class ShopCallback implements ApiClient.ApiCallback {

	private final Context context;

	ShopCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(JSONObject response, List<Cookie> cookies) {
		if (ApiClient.isSuccess(response)) {
			// 解析所有卖场信息
			JSONArray array = ApiClient.getDataArray(response);
			HuiLinApp.getInstance().categories = ShopInfo.parseShopGroups(context, array);

			ShopInfo.saveShopGroups(context, HuiLinApp.getInstance().categories);
		} else {
			HuiLinApp.getInstance().categories = ShopInfo.loadShopGroups(context);
		}
	}

	@Override
	public void onError(String message) {
		HuiLinApp.getInstance().categories = ShopInfo.loadShopGroups(context);
	}

}
