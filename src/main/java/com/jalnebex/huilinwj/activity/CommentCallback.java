/*
 * Applies one page of product comments to CommentActivity. It reads the more flag, sets the
 * adapter's comments on page 1 or appends them afterwards, refreshes the list and advances page.
 * Both outcomes end the loading state, and errors show a toast.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.GoodsComment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentCallback implements ApiCallback {

	final CommentActivity activity;

	CommentCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		activity.dismissLoading();
		if (ApiClient.isSuccess(json)) {
			JSONArray dataArray = ApiClient.getDataArray(json);
			try {
				JSONObject paginatedObject = json.getJSONObject("paginated");
				// Any more value other than 1 marks this as the last page.
				activity.hasMore = (paginatedObject.getInt("more") == 1) ? true : false;
				ArrayList<GoodsComment> list = GoodsComment.parseList(dataArray);
				if (activity.page == 1) {
					activity.commentAdapter.setComments(list);
				} else {
					activity.commentAdapter.appendComments(list);
				}
				activity.commentAdapter.notifyDataSetChanged();
				// This step is skipped when parsing throws, so the same page is fetched again on
				// the next load.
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
