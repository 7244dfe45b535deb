/*
 * Turns one page of consult questions from the server into list rows. The first page replaces the
 * adapter's data and later pages are appended. The activity's page counter advances only after a
 * page parses, and hasMore records whether the server reports another page.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Consult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConsultListCallback implements ApiClient.ApiCallback {
    final ConsultBeforeBuyActivity activity;

    ConsultListCallback(ConsultBeforeBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(json)) {
            JSONArray dataArray = ApiClient.getDataArray(json);

            try {
                JSONObject paginated = json.getJSONObject("paginated");
                // The server flags more pages with more == 1; any other value, such as 0, ends
                // paging.
                activity.hasMore = paginated.getInt("more") == 1;

                ArrayList<Consult> consultList = Consult.parseList(dataArray);
                if (activity.page == 1) {
                    activity.adapter.setQuestions(consultList);
                } else {
                    activity.adapter.appendQuestions(consultList);
                }
                activity.adapter.notifyDataSetChanged();
                // If getJSONObject or parsing throws above, this step is skipped and page keeps
                // its value, so the next load asks for the same page again.
                activity.page++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            activity.showShortToast(errorDesc);
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();

        activity.showShortToast(errorMsg);
    }

}
