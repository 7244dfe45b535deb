/*
 * Handles the reply after a red packet serial number is checked. On success it parses the packet
 * with its dates and adds it to the adapter's list. It then re-sorts that list, refreshes the view
 * and confirms with a toast. A failed reply shows the error text instead.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Bonus;

class RedPacketAddCallback implements ApiClient.ApiCallback {
  final RedPacketAddDialogClickListener listener;

  RedPacketAddCallback(RedPacketAddDialogClickListener redPacketAddDialogClickListener) {
    this.listener = redPacketAddDialogClickListener;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    // Dismissing before the success check clears the indicator in both outcomes.
    this.listener.activity.dismissLoading();
    if (ApiClient.isSuccess(rspJson)) {
      Bonus bonus = Bonus.fromJsonWithDates(ApiClient.getDataObject(rspJson));
      ArrayList<Bonus> packets = this.listener.activity.adapter.getPackets();
      packets.add(bonus);
      this.listener.activity.sortPackets(packets);
      this.listener.activity.adapter.notifyDataSetChanged();
      this.listener.activity.showShortToast("添加成功");
      return;
    }
    this.listener.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
  }

  @Override
  public void onError(String err) {
    this.listener.activity.dismissLoading();
    this.listener.activity.showShortToast(err);
  }
}
