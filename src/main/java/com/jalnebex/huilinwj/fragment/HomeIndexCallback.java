/*
 * ApiClient callback for the home page request. The success path writes homeData, reports to
 * MainActivity and binds the page; both a failed status and a transport error end in a toast.
 */
package com.jalnebex.huilinwj.fragment;

import com.jalnebex.huilinwj.activity.MainActivity;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.IndexPage;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Handles the home index response: parses it into the fragment's homeData, hands icon and
 * background lists to the hosting activity, then binds the page.
 */
class HomeIndexCallback implements ApiClient.ApiCallback {
    final HomePageFragment fragment;

    HomeIndexCallback(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        if (ApiClient.isSuccess(json)) {
            // The fragment must still be attached to a MainActivity when the reply arrives. The
            // casts below fail on any other host and on a detached fragment's null activity.
            JSONObject object = ApiClient.getDataObject(json);
            // homeData must be set before the activity calls and bindHomeData, since both read
            // from it.
            this.fragment.homeData = IndexPage.parse(object);
            ((MainActivity) this.fragment.getActivity()).onTabInfoLoaded(this.fragment.homeData.bottomIcons);
            ((MainActivity) this.fragment.getActivity()).onBottomInfoLoaded(this.fragment.homeData.backgroundPics);
            this.fragment.bindHomeData();
            // Returns so that the error toast below is skipped.
            return;
        }
        // A failed status shows the server's error text, and homeData stays unchanged.
        String errorDesc = ApiClient.getErrorDesc(json);
        this.fragment.showToast(errorDesc);
    }

    @Override // com.jalnebex.huilinwj.common.ApiClient.ApiCallback
    public void onError(String error) {
        this.fragment.showToast(error);
    }
}
