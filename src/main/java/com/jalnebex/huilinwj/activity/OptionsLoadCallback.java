/*
 * Fetches the cancel reasons for the order at position and passes them to showCancelReasons as a
 * String array in server order. A server failure or a network error is toasted instead.
 */
package com.jalnebex.huilinwj.activity;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;

class OptionsLoadCallback implements ApiClient.ApiCallback {

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {

            JSONArray resons = ApiClient.getDataArray(response);
            // If any element can't be read as a string, the exception is printed and no dialog is
            // shown, so a partial list never reaches the activity.
            try {
                // The array is sized from the data array, so an empty data array yields an empty
                // options array.
                String[] options = new String[resons.length()];
                for (int i = 0; i < resons.length(); ++i) {
                    options[i] = resons.getString(i);
                }
                activity.showCancelReasons(options, position);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else {
            String info = ApiClient.getErrorDesc(response);
            activity.showShortToast(info);
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }


    OptionsLoadCallback(OrderManageActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    final OrderManageActivity activity;
    private final int position;
}
