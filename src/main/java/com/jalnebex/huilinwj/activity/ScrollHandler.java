/*
 * Scrolls scrollText 3 pixels per message and posts the next message 100 ms later, so one message
 * keeps it moving in an endless loop.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 滚动文字的Handler
 */
class ScrollHandler extends Handler {
    final LuckTableActivity activity;

    ScrollHandler(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        if (activity.spareIndex == 0) {
            activity.spareIndex = activity.scrollText.getHeight();
        }

        // spareIndex holds the view height: with 60 and scrollTextHeight 300, scrollY 240 steps to
        // 243, then 303 > 300 jumps back to the top.
        if (activity.scrollText.getScrollY() + activity.spareIndex > activity.scrollTextHeight) {
            activity.scrollText.scrollTo(0, 0);
        } else {
            activity.scrollText.scrollBy(0, 3);
        }
        sendEmptyMessageDelayed(0, 100L);
    }
}
