/*
 * Applies the result of saving a gender. On success the app settings keep the new code and the
 * label shows 男 for 1, 女 for 2 and nothing for any other value; failures only close the loading
 * indicator and show a toast.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class GenderSaveCallback implements ApiClient.ApiCallback {
    final InfoSettingActivity activity;
    private final int gender;

    GenderSaveCallback(InfoSettingActivity activity, int gender) {
        this.activity = activity;
        this.gender = gender;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(json)) {
            activity.showShortToast("设置成功");
            // Settings change only after the server confirms, so a rejected save leaves the old
            // value.
            activity.getHuiLinApp().settings.sex = gender;
            activity.sexTxt.setText((gender == 1 ? "男" : (gender == 2 ? "女" : "")));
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
