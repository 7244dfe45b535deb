/*
 * Handles the server reply to saving a new address. On success it records the returned address id
 * on the activity's address and hands the address back as the "address" extra with RESULT_OK. It
 * then shows a toast and closes the screen. On failure it shows only the server's error text.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

class AddAddressResultCallback implements ApiCallback {
    final AddAddressActivity activity;

    AddAddressResultCallback(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response,
                          List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONObject data = ApiClient.getDataObject(response);
            try {
                // If address_id cannot be read, the exception is only printed, and the address is
                // still returned with its previous id.
                activity.address.addressId = data.getInt("address_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("address", activity.address);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.showShortToast("添加成功");
            activity.finish();
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }
}
