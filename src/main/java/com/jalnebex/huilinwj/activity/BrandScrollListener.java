/*
 * Drives paging and the scroll-to-top button for BrandActivity's list. onScroll records the last
 * visible position. When scrolling stops with that position on the last product row, it asks the
 * activity for more products.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AbsListView;

class BrandScrollListener implements AbsListView.OnScrollListener {

	final BrandActivity activity;

	BrandScrollListener(BrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.productAdapter.notifyDataSetChanged();
			// This is the list position of the last product, counting header rows: with 1 header
			// and 20 products it is 20 - 1 + 1 = 20.
			int productTail = activity.productAdapter.getCount() - 1 + activity.list.getHeaderViewsCount();
			if (activity.selectedIndex == productTail) {
				activity.loadProducts();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.selectedIndex = firstVisibleItem + visibleItemCount - 1;
		// The scroll-up button appears only once the first visible position is past 10.
		if (firstVisibleItem > 10) {
			activity.scrollUpBtn.setVisibility(View.VISIBLE);
		} else {
			activity.scrollUpBtn.setVisibility(View.GONE);
		}
	}

}
