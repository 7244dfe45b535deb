/*
 * Applies one page of BrandActivity's product listing. It records whether the server has more
 * pages, then replaces the adapter's products on page 1 or appends them on later pages. Finally it
 * refreshes the list and advances the page counter.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrandListCallback implements ApiCallback {

	final BrandActivity activity;

	BrandListCallback(BrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			JSONArray dataArray = ApiClient.getDataArray(json);
			try {
				JSONObject paginatedObject = json.getJSONObject("paginated");
				// Only a more value of exactly 1 allows another page; any other number ends
				// paging.
				activity.hasMore = (paginatedObject.getInt("more") == 1) ? true : false;
				ArrayList<Goods> list = Goods.parseGoodsList(dataArray);
				if (activity.page == 1) {
					activity.productAdapter.setProducts(list);
				} else {
					activity.productAdapter.addProducts(list);
				}
				activity.productAdapter.notifyDataSetChanged();
				// The counter advances only after a page was applied. A failed reply or a
				// JSONException leaves page unchanged, so the next load asks for the same page
				// again.
				activity.page += 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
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
