/*
 * Pauses banner auto-scroll while the pager is touched. A down action removes pending code 4
 * messages; an up, cancel or outside action posts code 4 again after 5000 ms, but only when the
 * banner adapter holds more than one real item.
 */
package com.jalnebex.huilinwj.fragment;

import android.util.Log;
import android.view.MotionEvent;

import com.jalnebex.huilinwj.view.MyViewPager;

class PagerTouchListener implements MyViewPager.PagerTouchCallback {
    final HomePageFragment fragment;

    PagerTouchListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.jalnebex.huilinwj.view.MyViewPager.PagerTouchCallback
    public boolean onTouchIntercept(MotionEvent event) {
        int action = event.getAction();
        Log.e("kke", "action = " + action);
        // Pause auto-scrolling while touched, resume when released
        if (action == 0) {
            this.fragment.messageHandler.removeMessages(4);
            // Each branch returns false, so the touch is not consumed here and the pager still
            // handles it.
            return false;
        } else if ((action != 1 && action != 3 && action != 4) || this.fragment.bannerAdapter.getRealCount() <= 1) {
            return false;
        } else {
            this.fragment.messageHandler.sendEmptyMessageDelayed(4, 5000);
            return false;
        }
    }
}
