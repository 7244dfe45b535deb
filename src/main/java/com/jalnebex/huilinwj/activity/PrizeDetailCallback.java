/*
 * Handles the prize-detail response for PrizeDetailActivity. The data object is parsed into a
 * LotteryRecord tied to the activity's recordId, stored as prize and bound to the views. An
 * expired token opens login instead of a toast, and other failures and network errors show the
 * error text; every path dismisses the loading indicator first.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.LotteryRecord;

class PrizeDetailCallback implements ApiClient.ApiCallback {
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(response)) {
            JSONObject info = ApiClient.getDataObject(response);
            activity.prize = LotteryRecord.parseLottery(info, activity.recordId);
            activity.bindData();
        }
        else if (ApiClient.isTokenExpired(response)) {
            Navigator.openLogin(activity);
        }
        else {
            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    public void onError(String error) {
        activity.dismissLoading();
        activity.showShortToast(error);
    }


    PrizeDetailCallback(PrizeDetailActivity activity)
    {
        this.activity = activity;
    }

    final PrizeDetailActivity activity;
}
