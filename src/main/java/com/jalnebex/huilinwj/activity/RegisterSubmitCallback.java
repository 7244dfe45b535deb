/*
 * Handles the reply to the final registration submit. On success it toasts, puts the activity's
 * phone and the password given at construction in a result intent with RESULT_OK, and closes the
 * screen. Otherwise it toasts the error, and the loading indicator is dismissed in every path.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class RegisterSubmitCallback implements ApiClient.ApiCallback {
  private final String password;
  final RegisterDetailActivity activity;

  RegisterSubmitCallback(RegisterDetailActivity registerDetailActivity, String str) {
    this.activity = registerDetailActivity;
    this.password = str;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    this.activity.dismissLoading();
    if (ApiClient.isSuccess(rspJson)) {
      this.activity.showShortToast("注册成功");
      Intent data = new Intent();
      data.putExtra("phone", this.activity.phone);
      data.putExtra("password", this.password);
      // The phone and password are returned to the activity that started this one.
      this.activity.setResult(Activity.RESULT_OK, data);
      // setResult must come before finish for the result to reach the caller.
      this.activity.finish();
      return;
    }
    this.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
  }

  @Override
  public void onError(String err) {
    this.activity.dismissLoading();
    this.activity.showShortToast(err);
  }
}
