/*
 * Intercepts touches on the product page's scroll view to drive a snap between the full-bar view
 * and the detail view. A press resets isLoaded, marks a touch in progress through isCollapsed,
 * cancels pending handler message 0 and moves focus to the root layout. On release with a bar
 * hidden, it asks the activity to update the top bar from the current scroll. If that returns
 * false, it sends message 0 carrying that scroll, delayed by 100 ms. Otherwise it picks a snap
 * target, toggles isFullBarShown and posts a smooth scroll. The method always returns false.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.jalnebex.huilinwj.view.MyScrollView;

class ProductTouchListener implements MyScrollView.ScrollTouchListener {
  final ProductActivity activity;

  ProductTouchListener(ProductActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouchIntercept(MotionEvent event) {
    // Masking with 255 keeps the action code and drops the pointer index bits. Here 0 is a press
    // and 1 is a release, and other actions do nothing.
    int i = event.getAction() & 255;
    Log.e("kke", "action = " + i);
    switch (i) {
      case 0:
        Log.e("kke", "mScrollView ACTION_DOWN");
        this.activity.isLoaded = false;
        this.activity.isCollapsed = true;
        // Drops any delayed message 0 from an earlier release before the new touch goes on.
        this.activity.handler.removeMessages(0);
        this.activity.rootLayout.requestFocus();
        break;
      case 1:
        Log.e("kke", "mScrollView ACTION_UP");
        if (!this.activity.isTopViewVisible || !this.activity.isBottomBarVisible) {
          int nowScroll = this.activity.scrollView.getScrollY();
          if (!this.activity.updateTopBarByScroll(nowScroll)) {
            Message msg = new Message();
            msg.what = 0;
            // arg1 holds the scroll sampled at release, not the value when the message is handled.
            msg.arg1 = nowScroll;
            this.activity.handler.sendMessageDelayed(msg, 100);
          }
        } else {
          this.activity.isCollapsed = false;
          int scrollHeight;
          // A fast move or a drag past minOffset flips the page, otherwise the view snaps
          // back. For example, with limit 1200, offset 800 and max 100, a scrollY above 500 on the
          // first page goes to 1200.
          if (this.activity.isFullBarShown) {
            if (this.activity.isLoaded
                || this.activity.scrollView.getScrollY() + this.activity.curOffset > this.activity.maxOffset
                    + this.activity.minOffset) {
              Log.e("kke", "3 " + this.activity.maxOffset);
              scrollHeight = this.activity.maxOffset;
              this.activity.isFullBarShown = false;
            } else {
              Log.e("kke", "7 " + (this.activity.maxOffset - this.activity.curOffset));
              scrollHeight = this.activity.maxOffset - this.activity.curOffset;
            }
          } else if (this.activity.isLoaded
              || this.activity.scrollView.getScrollY() < this.activity.maxOffset - this.activity.minOffset) {
            Log.e("kke", "4 " + (this.activity.maxOffset - this.activity.curOffset));
            scrollHeight = this.activity.maxOffset - this.activity.curOffset;
            this.activity.isFullBarShown = true;
          } else {
            Log.e("kke", "8 " + this.activity.maxOffset);
            scrollHeight = this.activity.maxOffset;
          }
          // Posting to the view's queue runs the smooth scroll after this touch handling returns.
          this.activity.scrollView.post(new SmoothScrollRunnable(this, scrollHeight));
        }
        break;
    }
    return false;
  }
}
