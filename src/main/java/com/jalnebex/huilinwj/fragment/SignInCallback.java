/*
 * Handles the sign-in reply. Success shows a toast with the sign-in message and, when the data
 * carries a points value, the points earned. An expired token opens the login screen and shows a
 * prompt to log in before signing in. Other server errors and transport errors are shown as
 * toasts.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.Navigator;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class SignInCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    SignInCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            JSONObject object = ApiClient.getDataObject(json);
            String message = "签到成功";
            try {
                // If points is missing or not a number, getInt throws, and the toast shows only
                // the base message.
                int points = object.getInt("points");
                message = String.valueOf(message) + "，您获得了" + points + "积分";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.fragment.showToast(message);
        } else if (ApiClient.isTokenExpired(json)) {
            // The login screen is opened before the toast, and the sign-in is not retried after
            // logging in.
            Navigator.openLogin(this.fragment.getActivity());
            this.fragment.showToast("请登录账号后再签到");
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            this.fragment.showToast(errorDesc);
        }
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
        this.fragment.showToast(error);
    }
}
