/*
 * Tracks the last visible row while the product list scrolls and shows the scroll-up button once
 * more than ten rows have passed the top. When scrolling stops on the last row, it asks the
 * activity to load more data.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AbsListView;

class ProductListScrollListener implements AbsListView.OnScrollListener {
  final ProductListActivity activity;

  ProductListScrollListener(ProductListActivity productListActivity) {
    this.activity = productListActivity;
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    // The next page loads when the last visible row is the last adapter item, with header rows
    // counted.
    if (scrollState == SCROLL_STATE_IDLE) {
      // The adapter is refreshed on every idle state, before the end-of-list check.
      this.activity.adapter.notifyDataSetChanged();
      if (this.activity.lastVisibleIndex == (this.activity.adapter.getCount() - 1)
          + this.activity.list.getHeaderViewsCount()) {
        this.activity.loadData();
      }
    }
  }

  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // The index counts header rows too; for example, first 20 with 8 visible gives 27.
    this.activity.lastVisibleIndex = (firstVisibleItem + visibleItemCount) - 1;
    if (firstVisibleItem > 10) {
      this.activity.scrollUpBtn.setVisibility(View.VISIBLE);
    } else {
      this.activity.scrollUpBtn.setVisibility(View.GONE);
    }
  }
}
