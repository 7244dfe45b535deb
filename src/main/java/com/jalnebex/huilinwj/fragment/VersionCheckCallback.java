/*
 * Handles the version check reply. A VersionInfo is built from the data object and passed, with
 * the installed package info, to AppUtils.checkVersionUpdate on the fragment's activity. Server
 * error descriptions and transport errors are shown as toasts.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.pm.PackageInfo;

import com.jalnebex.huilinwj.activity.BaseSupportActivity;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.shop.VersionInfo;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class VersionCheckCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    VersionCheckCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            JSONObject object = ApiClient.getDataObject(json);
            VersionInfo remoteVersion = VersionInfo.fromJson(object);
            PackageInfo info = AppUtils.getPackageInfo(this.fragment.getActivity());
            // The activity is cast to BaseSupportActivity, so hosting this fragment in another
            // activity type throws ClassCastException here.
            AppUtils.checkVersionUpdate((BaseSupportActivity) this.fragment.getActivity(), remoteVersion, info, false);
            return;
        }
        String errorDesc = ApiClient.getErrorDesc(json);
        this.fragment.showToast(errorDesc);
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
        this.fragment.showToast(error);
    }
}
