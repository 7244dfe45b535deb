/*
 * Handles the response to exchanging a prize for delivery to the chosen address. On success the
 * address is written onto the prize only at this point, record_id is returned to the caller as an
 * OK result and the views are rebound. An expired token opens login, and other failures are
 * toasted.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Address;

class PrizeExchangeCallback implements ApiClient.ApiCallback {
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(response)) {
            activity.prize.address = address;

            Intent intent = new Intent();
            intent.putExtra("record_id", activity.prize.id);
            // The result is only set and the activity is not finished, so it stays open and the
            // caller receives record_id when the user leaves.
            activity.setResult(Activity.RESULT_OK, intent);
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

    PrizeExchangeCallback(PrizeDetailActivity activity, Address address)
    {
        this.activity = activity;
        this.address = address;
    }

    final PrizeDetailActivity activity;
    private final Address address;
}
