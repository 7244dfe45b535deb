/*
 * Second stage of the SMS code flow started by CheckoutInfo.requestSmsCode. It turns the first
 * response into a send request and passes the final outcome to the wrapped callback. The mobile
 * number, session id and context are captured when it is built.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeCallback implements ApiClient.ApiCallback {

    private final String mobile;
    private final String sessionId;
    private final Context context;
    private final ApiClient.ApiCallback callback;

    SmsCodeCallback(String mobile, String sessionId, Context ctx, ApiClient.ApiCallback callbk) {
        this.mobile = mobile;
        this.sessionId = sessionId;
        this.context = ctx;
        this.callback = callbk;
    }

    /**
     * Reads sms_code, builds the send URL from mobile, that code and sid, and forwards the first
     * response's cookies through AppUtils.cookiesToMap. If sms_code is missing, the trace is
     * printed and the wrapped callback is never called.
     */
    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        try {
            String smsCode = json.getString("sms_code");
            String rootUrl = "http://www.mall.example/sms/sms.php?act=send";
            String url = rootUrl + "&mobile=" + mobile + "&smscode=" + smsCode + "&getkeyback=0&app=1&sid=" + sessionId;
            new ApiClient(context, url, callback).sendRequest((HashMap) null, AppUtils.cookiesToMap(cookies));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from the first request go straight to the wrapped callback.
     */
    @Override
    public void onError(String reason) {
        callback.onError(reason);
    }
}
