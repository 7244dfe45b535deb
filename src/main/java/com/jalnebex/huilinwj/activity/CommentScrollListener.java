/*
 * Loads the next comment page when CommentActivity's list comes to rest with its last comment row
 * as the last visible position; onScroll stores that position in pendingId.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.AbsListView;

class CommentScrollListener implements AbsListView.OnScrollListener {

	final CommentActivity activity;

	CommentScrollListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.commentAdapter.notifyDataSetChanged();
			// With 2 headers and 15 comments, the last comment sits at position 15 - 1 + 2 = 16.
			int productTail = activity.commentAdapter.getCount() - 1 + activity.commentList.getHeaderViewsCount();
			if (activity.pendingId == productTail) {
				activity.loadComments();
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.pendingId = firstVisibleItem + visibleItemCount - 1;
	}
	
}
