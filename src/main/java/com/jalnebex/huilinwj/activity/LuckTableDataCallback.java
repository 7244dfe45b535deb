/*
 * Loads the lottery activity's data into LuckTableActivity. A successful reply is parsed into a
 * new Lottery, its count is set to the activity's activityId, and onInfoUpdated is called. Only on
 * the first successful load are the winners, the wheel, the rule text and the scrolling text also
 * set up. Failures close the loading indicator and show a toast.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.shop.Lottery;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * 获取抽奖活动信息的回调
 */
class LuckTableDataCallback implements ApiClient.ApiCallback {
    final LuckTableActivity activity;

    LuckTableDataCallback(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, List<Cookie> cookies) {
        activity.dismissLoading();

        if (ApiClient.isSuccess(json)) {
            /* 解析json 获取抽奖活动信息 */
            JSONObject data = ApiClient.getDataObject(json);
            activity.luckActivity = Lottery.parse(data);

            activity.luckActivity.count = activity.activityId;
            // 只在第一次加载时初始化界面
            if (activity.firstResume) {
                // The flag is cleared before the setup calls, so a later reply never builds the
                // wheel again.
                activity.firstResume = false;
                activity.refreshWinners();
                activity.setupLuckTable();

                activity.loadRuleText();
                activity.updateScrollText();
            }
            activity.onInfoUpdated();
        } else {
            String errorDesc = ApiClient.getErrorDesc(json);
            activity.showShortToast(errorDesc);
        }
    }

    @Override
    public void onError(String errorMsg) {
        activity.dismissLoading();

        activity.showShortToast(errorMsg);
    }
}
