/*
 * Reports the outcome of an order delete request. Success shows a toast and calls the static
 * OrderManageActivity.refresh(). Server or network errors only show their description.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class OrderDeleteCallback implements ApiClient.ApiCallback {

	final OrderManageActivity activity;

	OrderDeleteCallback(OrderManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			activity.showShortToast("删除订单成功");
			OrderManageActivity.refresh();
		} else {
			final String errorDesc = ApiClient.getErrorDesc(json);
			activity.showShortToast(errorDesc);
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.showShortToast(errorDesc);
	}

}
