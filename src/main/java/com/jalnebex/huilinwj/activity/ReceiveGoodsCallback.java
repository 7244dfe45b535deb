/*
 * Handles the confirm-receipt response. On success it toasts, refreshes the order list through the
 * static OrderManageActivity.refresh and, when confirmingReceipt is set, opens
 * RequestReturnActivity for pendingOrder with request code 1. Server failures and network errors
 * are toasted.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class ReceiveGoodsCallback implements ApiClient.ApiCallback {
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            activity.showShortToast("确认收货成功");
            OrderManageActivity.refresh();

            if (activity.confirmingReceipt) { // 跳转到退货页面
                Intent intent = new Intent(activity, RequestReturnActivity.class);
                intent.putExtra("order", activity.pendingOrder);
                activity.startActivityForResult(intent, 1);
                // pendingOrder is cleared once it has been placed in the intent.
                activity.pendingOrder = null;
            }
        }
        else {
            String info = ApiClient.getErrorDesc(response);
            activity.showShortToast(info);
        }
    }

    public void onError(String error) {
        activity.showShortToast(error);
    }



    ReceiveGoodsCallback(OrderManageActivity activity)
    {
        this.activity = activity;
    }

    final OrderManageActivity activity;
}
