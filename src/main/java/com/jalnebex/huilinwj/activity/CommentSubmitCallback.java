package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

/**
 * Handles the comment submission and marks the commented goods on the order row.
 */
class CommentSubmitCallback implements ApiClient.ApiCallback {

	final OrderManageActivity activity;
	private final int starIndex;
	private final int position;

	CommentSubmitCallback(OrderManageActivity activity, int starIndex,
			int position) {
		this.activity = activity;
		this.starIndex = starIndex;
		this.position = position;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			activity.hideCommentView();
			// The goods is marked commented before the refresh so the row redraws with it.
			// submitComment passes the order id as starIndex and the goods id as position.
			activity.adapter.markGoodsCommented(starIndex, position);

			activity.adapter.notifyDataSetChanged();
			activity.showShortToast("评价成功");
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
