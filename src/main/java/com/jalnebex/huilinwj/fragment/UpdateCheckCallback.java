/*
 * Handles the version-check reply for MyInfoFragment. On success it builds a VersionInfo from the
 * data object, reads the installed package info, and passes both to AppUtils to compare and act
 * on. A server error or a network error is shown as a toast.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.pm.PackageInfo;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.activity.BaseSupportActivity;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.shop.VersionInfo;

class UpdateCheckCallback implements ApiClient.ApiCallback {
	
	final MyInfoFragment fragment;
	
	UpdateCheckCallback(final MyInfoFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(JSONObject json, List<Cookie> cookies) {
		if (ApiClient.isSuccess(json)) {
			VersionInfo vInfo = VersionInfo.fromJson(ApiClient
					.getDataObject(json));
			PackageInfo pInfo = AppUtils.getPackageInfo(fragment.getActivity());
			// The cast requires the fragment to be hosted by a BaseSupportActivity, or it throws
			// ClassCastException.
			AppUtils.checkVersionUpdate((BaseSupportActivity)fragment.getActivity(), vInfo, pInfo, true);
		} else {
			String message = ApiClient.getErrorDesc(json);
			fragment.showToast(message);
		}
	}

	@Override
	public void onError(String error) {
		// Unlike the other callbacks here, network errors are shown to the user, because this
		// check is started by a tap.
		fragment.showToast(error);
	}
};
