/*
 * Scroll listener for the account entries list. onScroll records the index of the last visible
 * row, and onScrollStateChanged checks that index once scrolling settles to decide whether to ask
 * the activity for the next page.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.AbsListView;

/**
 * Loads the next page of account entries when scrolling stops with the last entry visible and the
 * server said more exist.
 */
class BalancePointsScrollListener implements AbsListView.OnScrollListener {

	final BalancePointsActivity activity;
	int lastVisible = -1;

	BalancePointsScrollListener(BalancePointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 20 entries, a load starts only if lastVisible is 19 when the list goes
		// idle.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.hasMore
				&& lastVisible == activity.adapter.getCount() - 1) {
			activity.loadLogs();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first row 10 with 8 rows visible gives 17. The value stays -1 until the first
		// scroll callback.
		lastVisible = firstVisibleItem + visibleItemCount - 1;
	}

}
