/*
 * Reloads the whole checkout. Success replaces orderInfo with a freshly parsed CheckoutInfo, drops
 * shipping choices it marks invalid and rebuilds the screen. A refusal or error closes the screen
 * and shows the reason.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.CheckoutInfo;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class OrderRefreshCallback implements ApiCallback
{
    final OrderCheckActivity activity;

    OrderRefreshCallback(OrderCheckActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response))
        {
            JSONObject data = ApiClient.getDataObject(response);
            activity.orderInfo = CheckoutInfo.fromJson(data);
            // This runs before refreshView so the rebuilt screen is drawn without the dropped
            // choices.
            activity.orderInfo.clearInvalidShipping();
            activity.refreshView();
        }
        else
        {
            String desc = ApiClient.getErrorDesc(response);
            // With no valid checkout to show, the screen is closed rather than left empty.
            activity.finish();
            activity.showShortToast(desc);
        }
    }

    @Override
    public void onError(String error)
    {
        activity.dismissLoading();
        activity.finish();
        activity.showShortToast(error);
    }
}
