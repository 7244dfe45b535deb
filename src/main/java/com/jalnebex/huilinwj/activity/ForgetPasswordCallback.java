/*
 * Handles the reply to the first password-reset step for a phone number. The phone input is
 * cleared on every reply, success or failure. A code of 2 opens ForgetPasswordDetailActivity for a
 * result, passing the phone, whether a consignee exists and the reply's cookies as a map; any
 * other code shows the server's msg.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class ForgetPasswordCallback implements ApiClient.ApiCallback {
    final ForgetPasswordActivity activity;
    private final String phone;

    ForgetPasswordCallback(ForgetPasswordActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();

        activity.phoneInput.setText("");
        try {
            if (json.getInt("code") == 2) {
                // Any nonzero consignee value counts as true, so 1 and 3 both give has_consignee =
                // true.
                boolean hasConsignee = json.getInt("consignee") != 0;
                Intent intent = new Intent(activity, ForgetPasswordDetailActivity.class);
                intent.putExtra("has_consignee", hasConsignee);
                intent.putExtra("phone", phone);
                intent.putExtra("cookie_map", AppUtils.cookiesToMap(cookies));
                activity.startActivityForResult(intent, 0);
            } else {
                String msg = json.getString("msg");
                activity.showShortToast(msg);
            }
        } catch (JSONException e) {
            // A missing code, consignee or msg field lands here with no toast; loading is already
            // closed, so the screen stays as it is.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();

        activity.phoneInput.setText("");
        activity.showShortToast(errorMsg);
    }
}
