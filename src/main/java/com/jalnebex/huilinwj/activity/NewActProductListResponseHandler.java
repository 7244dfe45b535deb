/*
 * Handles the activity-detail reply. It hides the loading indicator, then on success parses the
 * data object into Activity2, stores it on the activity and builds the sections. A refusal or
 * network error only shows a message.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Activity2;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

class NewActProductListResponseHandler implements ApiCallback
{
    final NewActProductListActivity activity;

    NewActProductListResponseHandler(NewActProductListActivity activity)
    {
        this.activity = activity;
    }

    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        activity.dismissLoading();
        if (ApiClient.isSuccess(response))
        {
            JSONObject data = ApiClient.getDataObject(response);
            // This must be stored before setupSections runs, because that method works from the
            // activity's activityInfo.
            activity.activityInfo = Activity2.parse(data);
            activity.setupSections();
        }
        else
        {
            String desc = ApiClient.getErrorDesc(response);
            activity.showShortToast(desc);
        }
    }

    public void onError(String error)
    {
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
