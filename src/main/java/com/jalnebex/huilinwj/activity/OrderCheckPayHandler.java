/*
 * Handles the reply to starting a payment. Code 2 opens the balance payment screen with the order
 * info, whether points are used, the reply's cookies as a map and the typed message. Its result
 * returns under request code 1. Any other code shows the server's msg.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;

import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class OrderCheckPayHandler implements ApiCallback
{
    final OrderCheckActivity activity;

    OrderCheckPayHandler(OrderCheckActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        activity.dismissLoading();
        try
        {
            int code = response.getInt("code");
            // Only code 2 continues to payment. Every other code, success or not, just shows msg.
            if (code == 2)
            {
                // The cookie map stays on the activity in extras as well as going out in the
                // intent.
                activity.extras = AppUtils.cookiesToMap(cookies);
                String msg = activity.messageEdit.getText().toString();
                Intent i = new Intent(activity, OrderCheckBalancePayActivity.class);
                i.putExtra("order_info", activity.orderInfo);
                i.putExtra("is_use_point", activity.usePointIcon.isChecked());
                i.putExtra("cookie", activity.extras);
                i.putExtra("msg", msg);
                activity.startActivityForResult(i, 1);
            }
            else
            {
                String msg = response.getString("msg");
                activity.showShortToast(msg);
            }
        }
        catch (JSONException e)
        {
            // A reply missing code or msg is only logged. Loading was already hidden above.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error)
    {
        activity.dismissLoading();
        activity.showShortToast(error);
    }
}
