/*
 * Loads the red packet list. On success it parses the packets from the data object, orders them
 * with sortPackets, hands them to the adapter and refreshes the view. On failure or a transport
 * error it shows the message in a short toast. No loading indicator is dismissed here.
 */
package com.jalnebex.huilinwj.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Bonus;

class RedPacketCallback implements ApiClient.ApiCallback {
  final RedPacketActivity activity;

  RedPacketCallback(RedPacketActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject rspJson, List<Cookie> cookies) {
    if (ApiClient.isSuccess(rspJson)) {
      ArrayList<Bonus> packets = Bonus.listFromResponse(ApiClient.getDataObject(rspJson));
      this.activity.sortPackets(packets);
      this.activity.adapter.setPackets(packets);
      this.activity.adapter.notifyDataSetChanged();
    } else {
      this.activity.showShortToast(ApiClient.getErrorDesc(rspJson));
    }
  }

  @Override
  public void onError(String err) {
    this.activity.showShortToast(err);
  }
}
