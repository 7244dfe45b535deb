/*
 * Detects when the product scroll view has stopped. Each message with what 0 carries the previous
 * scrollY in arg1, and the handler compares it with the current value. It posts itself again every
 * 100 ms until two readings match, then updates the top bar.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProductScrollHandler extends Handler
{

    @Override
    public void dispatchMessage(Message msg) {
        // The superclass dispatch runs first, so normal message handling still happens before the
        // stop check.
        super.dispatchMessage(msg);
        if (msg.what == 0) {
            int y = activity.scrollView.getScrollY();
            Log.e("kke", "y = " + y);
            Log.e("kke", "msg.arg1 = " + msg.arg1);

            if (msg.arg1 == y) { // 如果两次获得的y值相同，表示已停止滚动
                activity.updateTopBarByScroll(y);
            }
            else { // 如果没停止就继续检测
                Message message = new Message();
                message.what = 0;
                message.arg1 = y;
                activity.handler.sendMessageDelayed(message, 100);
            }
        }
    }

    ProductScrollHandler(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;

}
