/*
 * Handles the server reply to an address deletion started from AddressManageActivity. On success
 * it shows a toast, removes the row at the stored position from the activity's adapter and
 * refreshes the list; otherwise it shows the error text.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

/**
 * 删除地址的返回结果回调接口
 */
class AddressDeleteCallback implements ApiClient.ApiCallback {
    final AddressManageActivity activity;

    // 要删除的地址的位置
    private final int position;

    AddressDeleteCallback(AddressManageActivity activty, int position) {
        this.activity = activty;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookieList) {
        if (ApiClient.isSuccess(response)) {
            activity.showShortToast("删除成功");
            // Removes by the index captured when the request was made, so the list must not have
            // shifted in the meantime or a different row goes.
            activity.adapter.removeAddress(position);
            activity.adapter.notifyDataSetChanged();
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
