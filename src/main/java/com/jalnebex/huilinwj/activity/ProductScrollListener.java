/*
 * Reacts to scroll changes of the product page's custom scroll view, which moves between a top
 * part holding the top bar and a detail part. The first call records the scroll view height as
 * curOffset and the top bar height as maxOffset. While both the top view and the bottom bar are
 * shown, it swaps the hint text and icon at the two snap positions. During a touch (isCollapsed,
 * which the touch listener sets on press), it hides a bar at set thresholds and records fast moves
 * in isLoaded, which the touch listener reads on release.
 */
package com.jalnebex.huilinwj.activity;

import android.util.Log;
import android.view.View;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.view.MyScrollView;

class ProductScrollListener implements MyScrollView.OnScrollChangedListener {
  final ProductActivity activity;

  ProductScrollListener(ProductActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    Log.e("kke", "t = " + t + "; oldt = " + oldt);

    // 首次滚动时记录各视图高度
    if (this.activity.maxOffset == 0) {
      // maxOffset of 0 is the first-call marker, so if the top bar still measures 0 this block
      // runs again on the next call.
      this.activity.curOffset = this.activity.scrollView.getHeight();
      this.activity.maxOffset = this.activity.topBar.getHeight();
      this.activity.paramsText.getLayoutParams().height = this.activity.curOffset;
    }
    // Once either flag is false, the rest of this method is skipped.
    if (!this.activity.isTopViewVisible || !this.activity.isBottomBarVisible) {
      return;
    }
    // t equal to maxOffset means the top view is scrolled fully out. A curTab of -1 means no
    // tab is chosen yet.
    if (t == this.activity.maxOffset) {
      this.activity.resumeTxt.setText(R.string.scroll_down_gone_image_detail);
      this.activity.resumeImg.setBackgroundResource(R.drawable.scroll_down_icon);
      if (this.activity.curTab == -1) {
        this.activity.showDetailTab();
      }
    } else if (t == this.activity.maxOffset - this.activity.curOffset) {
      this.activity.resumeTxt.setText(R.string.scroll_up_show_image_detail);
      this.activity.resumeImg.setBackgroundResource(R.drawable.scroll_up_icon);
    }

    Log.e("kke", "mCanMove = " + this.activity.isCollapsed);
    if (!this.activity.isCollapsed) {
      if (this.activity.isFullBarShown) {
        Log.e("kke", "mIsTopViewModel");
      } else {
        Log.e("kke", "!mIsTopViewModel");
      }
    } else {
      Log.e("kke", "1111 ====");
      // For example, with curOffset 800 and maxOffset 1000, the bottom bar hides once t drops
      // below 200.
      if (this.activity.isFullBarShown && this.activity.curOffset + t < this.activity.maxOffset) {
        Log.e("kke", "1");
        this.activity.isBottomBarVisible = false;
        this.activity.bottomBar.setVisibility(View.GONE);
      }
      // The top bar hides only in the detail state, once the scroll passes the top bar's height.
      if (!this.activity.isFullBarShown && t > this.activity.maxOffset) {
        Log.e("kke", "2222 ====");
        this.activity.isTopViewVisible = false;
        this.activity.topBar.setVisibility(View.GONE);
        // Scrolling back by maxOffset keeps the visible content in place after the top view's
        // height disappears.
        this.activity.scrollView.scrollBy(0, -this.activity.maxOffset);
      }
      if (this.activity.isFullBarShown) {
        // isLoaded marks a fast move of more than controlOffset per event in the current
        // direction. Reversing clears it.
        int scrollDistance = t - oldt;
        if (scrollDistance > this.activity.controlOffset) {
          this.activity.isLoaded = true;
        } else if (scrollDistance < 0) {
          this.activity.isLoaded = false;
        }
      } else {
        // In the detail state the test is mirrored. With controlOffset 30, oldt 500 and t 460 the
        // move is -40, which sets isLoaded, and any downward move clears it.
        int scrollDistance2 = t - oldt;
        if (scrollDistance2 < (-this.activity.controlOffset)) {
          this.activity.isLoaded = true;
        } else if (scrollDistance2 > 0) {
          this.activity.isLoaded = false;
        }
      }
    }
  }
}
