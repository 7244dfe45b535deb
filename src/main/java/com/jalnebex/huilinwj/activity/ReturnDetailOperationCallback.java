/*
 * Handles the reply to an action on a return. The loading indicator is dismissed on every path. On
 * success the caller receives RESULT_OK with the order id and a new return_status, and the screen
 * closes. Failures only show a toast.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

class ReturnDetailOperationCallback implements ApiCallback {
    final ReturnDetailActivity activity;

    ReturnDetailOperationCallback(ReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response)) {
            activity.showShortToast("操作成功");
            // set result
            Intent data = new Intent();
            data.putExtra("order_id", activity.orderId);
            // The status sent back depends on returnStatus as loaded by ReturnDetailCallback: 1
            // maps to 0, and any other value maps to 7.
            if (activity.returnStatus == 1) {
                data.putExtra("return_status", 0);
            } else {
                data.putExtra("return_status", 7);
            }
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
