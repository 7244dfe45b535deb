/*
 * Handles the reply to one lottery draw. A success finds the prize's slot from its goods id, hands
 * the record and the hint title to the wheel, spins to that slot, decrements userFrequency and
 * refreshes the top text. A refusal or transport error shows an alert and forces the wheel to
 * stop.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.LotteryRecord;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

class LuckDrawCallback implements ApiClient.ApiCallback {
    final LuckTableActivity activity;

    LuckDrawCallback(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        // This callback closes no loading indicator on any path.
        if (ApiClient.isSuccess(json)) {
            try {
                // 获取中奖信息
                JSONObject data = ApiClient.getDataObject(json);
                // The prize goes to the wheel first; the wheel's end listener shows the result
                // dialog once the spin stops on the prize's slot.
                LotteryRecord record = LotteryRecord.parseAward(data);
                String title = data.getString("hint");

                // 中了第几个奖
                int currentPrizeId = activity.luckActivity.indexOfGoods(record.goodsId);

                // 显示中奖信息
                activity.luckTableView.setPrize(record, title);

                activity.luckTableView.spinToItem(currentPrizeId);

                // 用户的抽奖机会减1
                activity.luckActivity.userFrequency --;
                // For type 2, using the last chance starts the wait: with userFrequency at 1
                // before the draw, it drops to 0 and toNextTime becomes waitTime.
                if (activity.luckActivity.userFrequency <= 0 && activity.luckActivity.type == 2) {
                    activity.luckActivity.toNextTime = activity.luckActivity.waitTime;
                }
                activity.updateTopText();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A token-expired reply gets neither an alert nor forceStop here.
            if (!ApiClient.isTokenExpired(json)) {
                String errorDesc = ApiClient.getErrorDesc(json);
                activity.showAlert(errorDesc);
                activity.luckTableView.forceStop();
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.showAlert(errorMsg);
        activity.luckTableView.forceStop();
    }
}
