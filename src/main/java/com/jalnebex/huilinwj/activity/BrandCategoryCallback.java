/*
 * Builds BrandActivity's category list from the server reply and then opens the category panel; a
 * failed reply or a network error only shows a toast.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Category;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class BrandCategoryCallback implements ApiCallback {
	
	final BrandActivity activity;

	BrandCategoryCallback(BrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			JSONObject dataObject = ApiClient.getDataObject(json);
			// A fresh list replaces any earlier one. It is framed by fixed entries: id 0 comes
			// first, the parsed categories sit in between, and ids -1 and -2 come last. A
			// successful reply therefore never yields an empty list, even when the category map is
			// empty. BrandTabClickListener handles position 0 and the last two positions as
			// special cases.
			activity.categories = new ArrayList<Category>();
			activity.categories.add(new Category(0, "全部分类", null));
			activity.categories.addAll(Category.parseCategoryMap(dataObject));
			activity.categories.add(new Category(-1, "国产", null));
			activity.categories.add(new Category(-2, "进口", null));
			activity.showCategoryPanel();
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
