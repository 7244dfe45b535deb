/*
 * Handles the server reply to saving an address. On success it returns the edited address and its
 * list position to the caller with RESULT_OK and closes the screen. Otherwise it shows the
 * server's error text, or the transport error.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class ModifyAddressResponseHandler implements ApiCallback
{
    final ModifyAddressActivity activity;

    ModifyAddressResponseHandler(ModifyAddressActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        if (ApiClient.isSuccess(response))
        {
            Intent i = new Intent();
            // The caller's onActivityResult receives these two extras.
            i.putExtra("position", activity.position);
            i.putExtra("address", activity.address);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            // The toast still shows after finish() because finish only schedules the activity to
            // close.
            activity.showShortToast("保存成功");
        }
        else
        {
            String desc = ApiClient.getErrorDesc(response);
            activity.showShortToast(desc);
        }
    }

    @Override
    public void onError(String error)
    {
        activity.showShortToast(error);
    }
}
