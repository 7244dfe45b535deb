/*
 * Fills one section of the product list with the goods fetched for it. The position given at
 * construction picks both the adapter slot and the section view. A non-empty list goes to the
 * adapter and the list is redrawn. An empty list hides that section, while server refusals and
 * network errors change nothing.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;

import com.jalnebex.huilinwj.activity.NewActProductListActivity.ProductAdapter;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

class NewActProductListSubItemsHandler implements ApiCallback
{
    final NewActProductListActivity activity;
    private final ProductAdapter adapter;
    private final int position;

    NewActProductListSubItemsHandler(NewActProductListActivity activity,
                                     ProductAdapter adapter, int position)
    {
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    public void onSuccess(JSONObject response, List<Cookie> cookies)
    {
        if (ApiClient.isSuccess(response))
        {
            JSONArray array = ApiClient.getDataArray(response);
            ArrayList<Goods> products = Goods.parseGoodsList(array);
            // For example, an empty data array gives size 0, so that section is hidden instead of
            // showing an empty slot.
            if (products.size() > 0)
            {
                adapter.setData(position, products);
                adapter.notifyDataSetChanged();
            }
            else
            {
                activity.sectionViews[position].setVisibility(View.GONE);
            }
        }
    }

    public void onError(String error)
    {
        /* no-op */
    }
}
