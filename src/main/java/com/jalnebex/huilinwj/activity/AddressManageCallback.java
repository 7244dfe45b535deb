/*
 * Fills the address list from the server reply: a successful response is parsed into Address
 * objects, which are set on the adapter before it is redrawn.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Address;

class AddressManageCallback implements ApiCallback {
    final AddressManageActivity activity;

    AddressManageCallback(AddressManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies) {
        if (ApiClient.isSuccess(response)) {
            JSONArray data = ApiClient.getDataArray(response);
            ArrayList<Address> addr = Address.parseAddressList(data);
            activity.adapter.setAddresses(addr);
            activity.adapter.notifyDataSetChanged();
        } else {
            // An expired token opens the login screen and closes this one; the error toast below
            // is still shown in that case, and for any other failure the toast is the only
            // reaction.
            if (ApiClient.isTokenExpired(response)) {
                // jump to login page
                Navigator.openLogin(activity);
                activity.finish();
            }
            String msg = ApiClient.getErrorDesc(response);
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onError(String error) {
        activity.showShortToast(error);
    }
}
