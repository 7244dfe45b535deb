/*
 * Handles the reply to a submitted consult question. Success hides the consult view and confirms
 * with a toast. A refusal keeps the view open, opens the login screen first if the token expired,
 * and then shows the server's error text. No loading indicator is closed here.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.Navigator;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class SubmitConsultCallback implements ApiClient.ApiCallback {
    final ConsultBeforeBuyActivity activity;

    SubmitConsultCallback(ConsultBeforeBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            activity.hideConsultView();
            activity.showShortToast("提交咨询成功");
        } else {
            if (ApiClient.isTokenExpired(json)) {
                Navigator.openLogin(activity);
            }
            String errorDesc = ApiClient.getErrorDesc(json);
            activity.showShortToast(errorDesc);
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.showShortToast(errorMsg);
    }
}
