/*
 * Handles the reply to a verification code request. Reply code 2 stores the reply's cookies as a
 * map on the activity and starts the countdown. Any other code shows the msg text, and the loading
 * indicator is dismissed in every path.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

class RegisterVerifyCallback implements ApiClient.ApiCallback {
  final RegisterDetailActivity activity;

  RegisterVerifyCallback(RegisterDetailActivity registerDetailActivity) {
    this.activity = registerDetailActivity;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    this.activity.dismissLoading();
    try {
      if (rspJson.getInt("code") == 2) {
        // This replaces any cookie map the activity held before.
        this.activity.cookieMap = AppUtils.cookiesToMap(cookies);
        this.activity.startCountdown();
      } else {
        this.activity.showShortToast(rspJson.getString("msg"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String err) {
    this.activity.dismissLoading();
    this.activity.showShortToast(err);
  }
}
