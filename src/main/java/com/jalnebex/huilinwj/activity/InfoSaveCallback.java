/*
 * Handles the reply to saving profile info with an avatar. On success it builds the avatar address
 * from a fixed site prefix plus the returned logo path, stores it in settings, calls
 * settings.uploadAvatar with a LogoLoadCallback that holds this callback so a loaded image can
 * reach headerImage, and sets the result to OK without closing the screen.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class InfoSaveCallback implements ApiClient.ApiCallback {
    final InfoSettingActivity activity;

    InfoSaveCallback(InfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(json)) {
            JSONObject obj = ApiClient.getDataObject(json);
            try {
                // If the reply has no logo, the exception skips uploadAvatar, but the success
                // toast and result below still run.
                activity.getHuiLinApp().settings.avatarUrl = "http://www.mall.example/" + obj.getString("logo");
                activity.getHuiLinApp().settings.uploadAvatar(activity, new LogoLoadCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.showShortToast("设置成功");
            activity.setResult(Activity.RESULT_OK);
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
