/*
 * Applies the server's answer to a user name change. The name cached in the app settings is
 * replaced only after the server reports success, and then the activity returns RESULT_OK and
 * closes. A refusal or a transport error keeps the screen open and shows the message as a toast.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class EditUserNameCallback implements ApiClient.ApiCallback {
    final EditUserNameActivity activity;
    private final String newName;

    EditUserNameCallback(EditUserNameActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(json)) {
            activity.showShortToast("提交成功");
            activity.getHuiLinApp().settings.userName = newName;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            activity.showShortToast(errorDesc);
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();
        activity.showShortToast(errorMsg);
    }
}
