/*
 * Handles the reply to the first registration step. In every outcome it dismisses the loading
 * indicator and clears the phone field. Reply code 2 opens the detail registration screen for a
 * result, passing the phone and the reply's cookies as a map, and any other code shows the msg
 * text.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

class RegisterCallback implements ApiClient.ApiCallback {
  private final String phone;
  final RegisterActivity activity;

  RegisterCallback(RegisterActivity registerActivity, String str) {
    this.activity = registerActivity;
    this.phone = str;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    this.activity.dismissLoading();
    this.activity.phoneInput.setText("");
    try {
      // A missing code or msg key ends in the catch, and nothing is shown to the user.
      if (rspJson.getInt("code") == 2) {
        Intent intent = new Intent(this.activity, RegisterDetailActivity.class);
        intent.putExtra("phone", this.phone);
        intent.putExtra("cookie_map", AppUtils.cookiesToMap(cookies));
        this.activity.startActivityForResult(intent, 0);
        return;
      }
      this.activity.showShortToast(rspJson.getString("msg"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(String err) {
    this.activity.dismissLoading();
    this.activity.phoneInput.setText("");
    this.activity.showShortToast(err);
  }
}
