/*
 * Applies the recalculated totals after a request to toggle point use. checked is the box's state
 * when the request went out.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class OrderCheckPointHandler implements ApiCallback
{
    final OrderCheckActivity activity;
    private final boolean checked;

    OrderCheckPointHandler(OrderCheckActivity activity, boolean checked)
    {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response))
        {
            JSONObject data = ApiClient.getDataObject(response);
            activity.orderInfo.parseSummary(data);
            // The box flips only after the server accepts, so on a refusal or error it keeps its
            // old state.
            activity.usePointIcon.setChecked(!checked);
            // The summary is parsed first so this redraw shows the new totals.
            activity.refreshPaymentSummary();
        }
        else
        {
            String desc = ApiClient.getErrorDesc(response);
            activity.showShortToast(desc);
        }
    }

    @Override
    public void onError(String error)
    {
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
