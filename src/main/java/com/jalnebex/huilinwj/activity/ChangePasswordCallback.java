/*
 * Handles the server's reply to a password change. The loading indicator is closed first on every
 * path. A success hands the phone and the new password back to the caller as the activity result
 * and closes the screen, while a refusal or a transport error only shows a toast.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class ChangePasswordCallback implements ApiClient.ApiCallback {
    final ForgetPasswordDetailActivity activity;
    private final String password;

    ChangePasswordCallback(ForgetPasswordDetailActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(json)) {
            activity.showShortToast("修改密码成功");
            Intent data = new Intent();
            data.putExtra("phone", activity.phone);
            // The password is the value given to the constructor, while the phone is read from the
            // activity when the reply arrives.
            data.putExtra("password", password);
            activity.setResult(Activity.RESULT_OK, data);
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
