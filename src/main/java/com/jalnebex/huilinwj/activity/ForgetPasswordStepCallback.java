/*
 * Handles the reply to a verification-code request on the detail screen. With code 2 the reply's
 * cookies replace the activity's cookieMap and the button countdown starts; other codes show the
 * server's msg, and transport errors show their text.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class ForgetPasswordStepCallback implements ApiClient.ApiCallback {
    final ForgetPasswordDetailActivity activity;

    ForgetPasswordStepCallback(ForgetPasswordDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();

        try {
            if (json.getInt("code") == 2) {
                activity.cookieMap = AppUtils.cookiesToMap(cookies);
                activity.startCountDown();
            } else {
                String msg = json.getString("msg");
                activity.showShortToast(msg);
            }
        } catch (JSONException e) {
            // A field missing from the reply ends here, with no toast and no countdown.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();

        activity.showShortToast(errorMsg);
    }
}
