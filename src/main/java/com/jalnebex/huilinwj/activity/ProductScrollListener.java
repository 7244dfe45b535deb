package com.jalnebex.huilinwj.activity;

import android.util.Log;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.view.MyScrollView;

/**
 * Drives the two-page product layout from the scroll position. All of its state lives on the
 * activity.
 */
class ProductScrollListener implements MyScrollView.OnScrollChangedListener {
  final ProductActivity activity;

  ProductScrollListener(ProductActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    Log.e("kke", "t = " + t + "; oldt = " + oldt);

    // 首次滚动时记录各视图高度
    if (this.activity.scrollLimit == 0) {
      this.activity.scrollOffset = this.activity.scrollView.getHeight();
      this.activity.scrollLimit = this.activity.topView.getHeight();
      // The content text is sized to one full viewport so the second page fills the screen.
      this.activity.paramsContentText.getLayoutParams().height = this.activity.scrollOffset;
    }
    // Once either bar is hidden, the tip text and collapse logic below are skipped.
    if (!this.activity.isTopViewVisible || !this.activity.isBottomBarVisible) {
      return;
    }
    // t equal to scrollLimit means the top view is scrolled fully out. A currentTab of -1 means no
    // tab is chosen yet.
    if (t == this.activity.scrollLimit) {
      this.activity.scrollTipsText.setText(R.string.scroll_down_gone_image_detail);
      this.activity.scrollIcon.setBackgroundResource(R.drawable.scroll_down_icon);
      if (this.activity.currentTab == -1) {
        this.activity.showDetailTab();
      }
    } else if (t == this.activity.scrollLimit - this.activity.scrollOffset) {
      this.activity.scrollTipsText.setText(R.string.scroll_up_show_image_detail);
      this.activity.scrollIcon.setBackgroundResource(R.drawable.scroll_up_icon);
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
      if (this.activity.isFullBarShown && this.activity.scrollOffset + t < this.activity.scrollLimit) {
        Log.e("kke", "1");
        this.activity.isBottomBarVisible = false;
        this.activity.bottomView.setVisibility(8);
      }
      if (!this.activity.isFullBarShown && t > this.activity.scrollLimit) {
        Log.e("kke", "2222 ====");
        this.activity.isTopViewVisible = false;
        this.activity.topView.setVisibility(8);
        // Scrolling back by scrollLimit keeps the visible content in place after the top view's
        // height disappears.
        this.activity.scrollView.scrollBy(0, -this.activity.scrollLimit);
      }
      if (this.activity.isFullBarShown) {
        // isLoaded marks a fast move of more than scrollHideDistance per event in the current
        // direction. Reversing clears it.
        int scrollDistance = t - oldt;
        if (scrollDistance > this.activity.scrollHideDistance) {
          this.activity.isLoaded = true;
        } else if (scrollDistance < 0) {
          this.activity.isLoaded = false;
        }
      } else {
        int scrollDistance2 = t - oldt;
        if (scrollDistance2 < (-this.activity.scrollHideDistance)) {
          this.activity.isLoaded = true;
        } else if (scrollDistance2 > 0) {
          this.activity.isLoaded = false;
        }
      }
    }
  }
}
