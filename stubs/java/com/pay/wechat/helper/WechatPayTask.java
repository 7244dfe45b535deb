// Stand-in for the WeChat payment task (the SDK cannot be had): a payment is not made; pay answers
// unpaid (false) unless a test has set paid.
package com.pay.wechat.helper;

import android.app.Activity;
import android.util.Log;

public class WechatPayTask {

    /** Only a test sets this, to have payments answer paid. */
    public static boolean paid = false;

    private final Activity activity;

    private WechatPayTask(Activity activity) {
        this.activity = activity;
    }

    public static WechatPayTask getInstance(Activity activity) {
        return new WechatPayTask(activity);
    }

    /** Pays an order: order number, subject, amount in fen, server notify URL. True when paid. */
    public boolean pay(String orderSn, String subject, int fen, String notifyUrl) {
        Log.d("wechatpay", "pay " + orderSn + " " + subject + " " + fen + " fen from "
                + activity.getClass().getSimpleName() + ", paid " + paid);
        return paid;
    }
}
