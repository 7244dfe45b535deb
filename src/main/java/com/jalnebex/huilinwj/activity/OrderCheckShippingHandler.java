package com.jalnebex.huilinwj.activity;

import android.util.Log;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Applies a shipping choice for one order group after the server recalculates the totals.
 */
class OrderCheckShippingHandler implements ApiCallback
{
    final OrderCheckActivity activity;
    private final int groupPosition;
    private final int shippingId;

    OrderCheckShippingHandler(OrderCheckActivity activity, int groupPosition, int shippingId) {
        this.activity = activity;
        this.groupPosition = groupPosition;
        this.shippingId = shippingId;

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
            Log.e("kke", "selectShipping succ groupPosition = "+groupPosition+"; shippingId = "+shippingId);
            // The selection is stored only after the server accepts it. On failure the previous
            // choice stays.
            activity.orderInfo.selectedShippingIds[groupPosition] = shippingId;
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
