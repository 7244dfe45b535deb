/*
 * Handles one page of the order list and dismisses loading in every outcome. It sets the
 * activity's canLoad flag from the paginated block. It replaces the list on page 1 and appends on
 * later pages, then advances the page counter.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Order;

class OrderListCallback implements ApiClient.ApiCallback {

	final OrderManageActivity activity;

	OrderListCallback(OrderManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {

			activity.dismissLoading();

			final JSONArray array = ApiClient.getDataArray(json);
			try {
				final JSONObject paginated = json.getJSONObject("paginated");
				// A more value of 1 allows another load; any other value stops further loading.
				activity.canLoad = paginated.getInt("more") == 1;

				final ArrayList<Order> orders = Order.parseList(array);
				if (activity.page == 1) {
					activity.adapter.setOrders(orders);
				} else {
					activity.adapter.addOrders(orders);
				}
				activity.adapter.notifyDataSetChanged();
				// The page only advances after a page has been parsed, so a JSONException above
				// leaves page unchanged.
				activity.page++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			final String errorDesc = ApiClient.getErrorDesc(json);

			activity.dismissLoading();
			activity.showShortToast(errorDesc);
		}
	}

	@Override
	public void onError(String errorDesc) {
		activity.dismissLoading();
		activity.showShortToast(errorDesc);
	}

}
