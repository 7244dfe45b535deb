/*
 * Loads a return's details. A successful reply is parsed into a ReturnOrder, its status is copied
 * to the activity's returnStatus, and the status and detail views are bound in that order.
 * Failures show a toast.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.ReturnOrder;

class ReturnDetailCallback implements ApiCallback {
    final ReturnDetailActivity activity;

    ReturnDetailCallback(ReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONObject data = ApiClient.getDataObject(response);
            activity.returnInfo = ReturnOrder.parseReturn(data);
            // ReturnDetailOperationCallback later reads this returnStatus to choose the status it
            // sends back.
            activity.returnStatus = activity.returnInfo.returnStatus;
            activity.bindStatus();
            activity.bindDetail();
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }
}
