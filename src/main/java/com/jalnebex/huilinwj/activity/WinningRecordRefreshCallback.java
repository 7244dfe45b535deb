/*
 * Handles the reply when the winning record list is refreshed. The loading indicator is dismissed
 * on every path. On success the data object is parsed into lottery records, which are set on the
 * adapter before a redraw. Failures and network errors only show a toast.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.LotteryRecord;

class WinningRecordRefreshCallback implements ApiCallback {
    final WinningRecordActivity activity;

    WinningRecordRefreshCallback(WinningRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        // Dismissed before the status check, so the indicator is cleared even when the reply
        // reports a failure.
        activity.dismissLoading();
        if (ApiClient.isSuccess(response)) {
            JSONObject data = ApiClient.getDataObject(response);
            ArrayList<LotteryRecord> items = LotteryRecord
                    .parseRecords(data);
            activity.adapter.setItems(items);
            activity.adapter.notifyDataSetChanged();
        } else {
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
