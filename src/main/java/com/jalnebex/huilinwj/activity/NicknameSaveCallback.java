/*
 * Applies the reply to saving this value. After the server confirms, the value goes into
 * settings.birthday and is shown in birthdayTxt; refusals and transport errors close the loading
 * indicator and show a toast.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class NicknameSaveCallback implements ApiClient.ApiCallback {
    final InfoSettingActivity activity;
    private final String nickname;

    NicknameSaveCallback(InfoSettingActivity activity, String nickname) {
        this.activity = activity;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(json)) {
            activity.showShortToast("设置成功");
            // Nothing is stored before success, so a refused save keeps the old value.
            activity.getHuiLinApp().settings.birthday = nickname;
            activity.birthdayTxt.setText(nickname);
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
