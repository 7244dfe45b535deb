/*
 * Handles an add-to-cart reply on behalf of the adapter's activity. Success stores the server's
 * total_number as the app-wide cart count and confirms with a toast. A refusal caused by an
 * expired token opens login, and every refusal shows the server's error text.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.activity.NewActProductListActivity.ProductAdapter;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.Navigator;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class ProductAdapterAddToCartHandler implements ApiCallback
{
    final ProductAdapter adapter;

    ProductAdapterAddToCartHandler(ProductAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        adapter.activity.dismissLoading();
        if (ApiClient.isSuccess(response))
        {
            JSONObject data = ApiClient.getDataObject(response);
            try
            {
                // The server's total replaces the count rather than adding to it. For example,
                // total_number 5 sets cartCount to 5.
                int totalNumber = data.getInt("total_number");
                adapter.activity.getHuiLinApp().cartCount = totalNumber;
            }
            catch (JSONException e)
            {
                // If total_number is missing, cartCount keeps its old value, but the confirmation
                // still shows.
                e.printStackTrace();
            }
            adapter.activity.showShortToast("已加入购物车");
        }
        else
        {
            // Other refusals skip login and only show the error text below.
            if (ApiClient.isTokenExpired(response))
                Navigator.openLogin(adapter.activity);
            String desc = ApiClient.getErrorDesc(response);
            adapter.activity.showShortToast(desc);
        }
    }

    @Override
    public void onError(String error)
    {
        adapter.activity.dismissLoading();
        adapter.activity.showShortToast(error);
    }
}
