/*
 * Handles a login reply. Success replaces the app's settings with a UserAccount built from the
 * reply data, saves that session and closes the screen with RESULT_OK. A refusal shows the
 * server's message, and when isErrorCode7 matches the reply, BindPhoneActivity is opened with the
 * same user name and password under request code 2.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.UserAccount;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class LoginCallback implements ApiClient.ApiCallback {
    final LoginActivity activity;
    private final String username;
    private final String password;

    LoginCallback(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(json)) {
            JSONObject data = ApiClient.getDataObject(json);
            // The whole settings object is replaced, so fields from any earlier account are
            // dropped rather than merged.
            activity.getHuiLinApp().settings = UserAccount.fromJson(data);
            activity.getHuiLinApp().settings.saveSession(activity);
            activity.showShortToast("登录成功");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            activity.showShortToast(errorDesc);

            if (ApiClient.isErrorCode7(json)) {
                Intent intent = new Intent(activity, BindPhoneActivity.class);
                intent.putExtra("user_name", username);
                intent.putExtra("password", password);
                // The error toast above still shows, and this screen stays open under the bind
                // screen.
                activity.startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();
        activity.showShortToast(errorMsg);
    }
}
