/*
 * Handles the reply to the balance and points query for BalancePointsActivity. On success it
 * passes the reply's data object to showBalance; otherwise it shows the server's error text or the
 * transport error as a short toast. Unlike the list callback, it never dismisses the loading
 * dialog.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

/**
 * 获取用户积分和余额的请求结果回调接口
 */
class BalancePointsInfoCallback implements ApiClient.ApiCallback {
    final BalancePointsActivity activity;

    BalancePointsInfoCallback(BalancePointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookieList) {
        if (ApiClient.isSuccess(response)) {
            JSONObject data = ApiClient.getDataObject(response);
            activity.showBalance(data);
        } else {
            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    @Override
    public void onError(String description) {
        activity.showShortToast(description);
    }
}
