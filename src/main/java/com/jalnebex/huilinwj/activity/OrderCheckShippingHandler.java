/*
 * Hides the loading indicator on every path. On success it parses and redraws the payment summary,
 * stores the requested ids as the order's selection and redraws the group list. On a refusal or
 * error the earlier selection stays.
 */
package com.jalnebex.huilinwj.activity;

import android.util.Log;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.Arrays;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Applies the shipping choices sent for the order groups after the server recalculates the totals.
 */
class OrderCheckShippingHandler implements ApiCallback
{
    final OrderCheckActivity activity;
    private final int[] shippingIds;

    OrderCheckShippingHandler(OrderCheckActivity activity, int[] shippingIds) {
        this.activity = activity;
        this.shippingIds = shippingIds;

    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response))
        {
            JSONObject data = ApiClient.getDataObject(response);
            activity.orderInfo.parseSummary(data);
            activity.refreshPaymentSummary();
            Log.e("kke", "selectShipping succ shippingIds = "+Arrays.toString(shippingIds));
            // The ids are stored only after the server accepts them, so the adapter never draws a
            // refused choice.
            activity.orderInfo.selectedShippingIds = shippingIds;
            // The adapter is refreshed after the ids change so each group shows its new shipping
            // choice.
            activity.adapter.notifyDataSetChanged();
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
