/*
 * Handles the reply to a return request. The loading indicator is dismissed first on every path.
 * On success the caller gets RESULT_OK with the order id and a return_status of 1, and the screen
 * closes. A failed or unreachable request only shows a toast.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

class RequestReturnCallback implements ApiCallback {
    final RequestReturnActivity activity;

    RequestReturnCallback(RequestReturnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response)) {
            activity.showShortToast("操作成功");
            Intent data = new Intent();
            // The result extras are read from activity.order, which must already be set when the
            // reply arrives.
            data.putExtra("order_id", activity.order.orderId);
            data.putExtra("return_status", 1);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
