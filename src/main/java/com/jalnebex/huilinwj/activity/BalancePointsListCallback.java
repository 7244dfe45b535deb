/*
 * Handles one page of the balance and points log list. BalancePointsActivity owns the paging state
 * that this callback reads and updates: page, hasMore, the adapter and the list view. A reply for
 * page 1 replaces the adapter's logs and scrolls to the top, while later pages are appended.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.AccountLog;

/**
 * 获取用户余额和积分请求列表的接口
 */
class BalancePointsListCallback implements ApiClient.ApiCallback {
    final BalancePointsActivity activity;

    BalancePointsListCallback(BalancePointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookieList) {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response)) {
            JSONArray dataArray = ApiClient.getDataArray(response);
            try {
                JSONObject paginated = response.getJSONObject("paginated");
                // A value of 1 means more pages exist; any other value, such as 0, sets hasMore to
                // false.
                activity.hasMore = paginated.getInt("more") == 1;
                ArrayList<AccountLog> logs = AccountLog.parseLogs(dataArray);
                if (activity.page == 1) {
                    activity.adapter.setLogs(logs);
                } else {
                    activity.adapter.appendLogs(logs);
                }
                activity.adapter.notifyDataSetChanged();
                if (activity.page == 1) {
                    activity.logList.setSelection(0);
                }
                // This is reached only when parsing succeeded. After a JSONException, page is not
                // advanced, so the next load asks for the same page again.
                activity.page++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String error = ApiClient.getErrorDesc(response);
            activity.showShortToast(error);
        }
    }

    @Override
    public void onError(String description) {
        activity.dismissLoading();
        activity.showShortToast(description);
    }
}
