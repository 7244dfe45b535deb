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
	private final int orderId;
	private final int goodsId;

	CommentSubmitCallback(OrderManageActivity activity, int orderId,
			int goodsId) {
		this.activity = activity;
		this.orderId = orderId;
		this.goodsId = goodsId;
	}

	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			activity.hideCommentView();
			// The goods is marked commented before the refresh so the row redraws with it.
			activity.adapter.markGoodsCommented(orderId, goodsId);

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
