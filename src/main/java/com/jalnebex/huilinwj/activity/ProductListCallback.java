/*
 * Fills the product list one page at a time. Page 1 replaces the adapter's products and scrolls
 * the list back to the top, while later pages are appended. canLoad follows the server's more
 * flag, and the page counter advances only after a page parses, so a JSON error leaves the same
 * page to be requested again.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Goods;

class ProductListCallback implements ApiClient.ApiCallback {
  final ProductListActivity activity;

  ProductListCallback(ProductListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    this.activity.dismissLoading();
    if (ApiClient.isSuccess(rspJson)) {
      JSONArray goodsArray = ApiClient.getDataArray(rspJson);
      try {
        JSONObject pageObj = rspJson.getJSONObject("paginated");
        this.activity.canLoad = pageObj.getInt("more") == 1;
        ArrayList<Goods> goodsList = Goods.parseGoodsList(goodsArray);
        if (this.activity.page == 1) {
          this.activity.adapter.setProducts(goodsList);
        } else {
          this.activity.adapter.addProducts(goodsList);
        }
        this.activity.adapter.notifyDataSetChanged();
        if (this.activity.page == 1) {
          // The selection resets after notifyDataSetChanged, so the list jumps to the first row of
          // the new data.
          this.activity.list.setSelection(0);
        }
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
