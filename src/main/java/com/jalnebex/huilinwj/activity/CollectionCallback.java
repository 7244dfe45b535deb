/*
 * Applies one page of CollectionActivity's saved products. It records whether more pages exist,
 * replaces the adapter's products on page 1 or appends them otherwise, refreshes the list and
 * advances the page. A failed reply whose token has expired also opens the login screen and
 * finishes this activity before the error toast is shown.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectionCallback implements ApiCallback {

	final CollectionActivity activity;

	CollectionCallback(CollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			JSONArray dataArray = ApiClient.getDataArray(json);
			try {
				JSONObject paginatedObject = json.getJSONObject("paginated");
				// Only a more value of exactly 1 allows another page.
				activity.hasMore = (paginatedObject.getInt("more") == 1) ? true : false;
				ArrayList<Goods> list = Goods.parseGoodsList(dataArray);
				if (activity.page == 1) {
					activity.productAdapter.setProducts(list);
				} else {
					activity.productAdapter.addProducts(list);
				}
				activity.productAdapter.notifyDataSetChanged();
				// page moves on only after a page was applied, so a parse failure makes the next
				// load fetch the same page again.
				activity.page += 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (ApiClient.isTokenExpired(json)) {
				Navigator.openLogin(activity);
				activity.finish();
			}
			String message = ApiClient.getErrorDesc(json);
			activity.showShortToast(message);
		}
	}

	@Override
	public void onError(String errorMessage) {
		activity.dismissLoading();
		activity.showShortToast(errorMessage);
	}

}
