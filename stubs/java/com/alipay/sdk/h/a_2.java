// Stand-in for the Alipay payment SDK's pay task (the SDK cannot be had): a payment is not made;
// the listener is told "unpaid" (2) unless a test has set paid, then "paid" (0).
package com.alipay.sdk.h;

import android.app.Activity;
import android.util.Log;

public class a_2 {

    /** Result listener: 0 paid, 1 being confirmed, 2 failed. */
    public interface a_3 {
        void a(int resultCode);
    }

    /** Only a test sets this, to have payments answer paid. */
    public static boolean paid = false;

    private final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** A pay task for the activity. */
    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /** Pays an order: order number, subject, body, price in yuan, server notify URL, listener. */
    public void a(String orderSn, String subject, String body, String price, String notifyUrl,
                  a_3 listener) {
        Log.d("alipay", "pay " + orderSn + " " + subject + " " + price + " from "
                + activity.getClass().getSimpleName() + ", paid " + paid);
        listener.a(paid ? 0 : 2);
    }
}
