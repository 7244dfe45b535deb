/*
 * Handles the reply to a set-default-address request, first dismissing the activity's loading
 * dialog on every path. On success it either reports RESULT_OK and closes the activity, or marks
 * the held Address as default, puts it back at its position in the adapter, refreshes the list and
 * shows a toast. A rejected reply or a transport error only shows the error text.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Address;

/*
 * 设置默认地址的请求结果的回调接口
 */
class AddressSetDefaultCallback implements ApiClient.ApiCallback {
    final AddressManageActivity activity;

    private final boolean returnResult;
    private final Address address;
    private final int position;

    AddressSetDefaultCallback(AddressManageActivity activity, boolean returnResult, Address address, int position) {
        this.activity = activity;
        this.returnResult = returnResult;
        this.address = address;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookieList) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response)) {
            // returnResult chooses between handing the outcome back to the calling screen and
            // staying here to update the list in place.
            if (returnResult) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                address.isDefault = true;
                activity.adapter.replaceAddress(position, address);
                activity.adapter.notifyDataSetChanged();
                activity.showShortToast("设置成功");
            }
        } else {
            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    @Override
    public void onError(String description) {
        activity.dismissLoading();
        activity.showShortToast(description);
    }
}
