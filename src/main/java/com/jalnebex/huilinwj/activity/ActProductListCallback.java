/*
 * Handles the server reply for one page of the activity's product list. On success it reads the
 * page info and the goods array, fills the adapter and advances the activity's page counter. On
 * failure or a transport error it shows the message in a short toast, after dismissing the loading
 * indicator.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

class ActProductListCallback implements ApiClient.ApiCallback {
  final ActProductListActivity activity;

  ActProductListCallback(ActProductListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> list) {
    this.activity.dismissLoading();
    if (ApiClient.isSuccess(rspJson)) {
      JSONObject dataObj = ApiClient.getDataObject(rspJson);
      try {
        // hasMore compares against the page just requested, before the page++ below; for example,
        // last 3 and page 2 gives true.
        this.activity.hasMore = dataObj.getJSONObject("page").getInt("last") > this.activity.page;
        ArrayList<Goods> goodsList = Goods.parseBrandGoods(dataObj
            .getJSONArray("goods_list"));
        // Page 1 replaces the items, so a reload drops old rows, and later pages append.
        if (this.activity.page == 1) {
          this.activity.adapter.setItems(goodsList);
        } else {
          this.activity.adapter.addItems(goodsList);
        }
        this.activity.adapter.notifyDataSetChanged();
        // A JSON error skips this line, so the page counter is left unchanged.
        this.activity.page++;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      this.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
    }
  }

  @Override
  public void onError(String err) {
    this.activity.dismissLoading();
    this.activity.showShortToast(err);
  }
}
