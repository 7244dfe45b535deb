/*
 * Triggers loading of the next collection page when CollectionActivity's list comes to rest with
 * its last product row as the last visible position. onScroll keeps that position in selectedId
 * for this check.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.AbsListView;

class CollectionScrollListener implements AbsListView.OnScrollListener {

	final CollectionActivity activity;

	CollectionScrollListener(CollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.productAdapter.notifyDataSetChanged();
			// This is the last product row counting header rows: 10 products and no header give 9.
			int productTail = activity.productAdapter.getCount() - 1 + activity.list.getHeaderViewsCount();
			if (activity.selectedId == productTail) {
				activity.loadCollections();
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.selectedId = firstVisibleItem + visibleItemCount - 1;
	}
	
}
