/*
 * Handles the reply to a password change. The loading indicator is hidden first on every path.
 * Success confirms and closes the screen, while a refusal or network error only shows a message
 * and leaves the screen open for another try.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class ModifyPasswordResponseHandler implements ApiCallback
{
    final ModifyPasswordActivity activity;

    ModifyPasswordResponseHandler(ModifyPasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response))
        {
            activity.showShortToast("修改成功");
            activity.finish();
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
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
