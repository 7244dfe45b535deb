/*
 * Scroll listener that tracks the index of the last visible row. Once scrolling stops, it redraws
 * the list and requests more orders if that row is the adapter's last item.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.AbsListView;

class OrderManageScrollListener implements AbsListView.OnScrollListener {

	final OrderManageActivity activity;

	OrderManageScrollListener(OrderManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 10 with 6 visible rows gives 15.
		activity.selectedIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.adapter.notifyDataSetChanged();
			if (activity.selectedIndex == activity.adapter.getCount() - 1) {
				activity.loadOrders();
			}
		}
	}

}
