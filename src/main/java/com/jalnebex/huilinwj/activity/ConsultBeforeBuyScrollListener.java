/*
 * Pages the consult list as the user scrolls: onScroll keeps pendingId at the last visible
 * position, and when scrolling stops the listener compares it with the last adapter row and asks
 * the activity for more.
 */
package com.jalnebex.huilinwj.activity;

import android.widget.AbsListView;

class ConsultBeforeBuyScrollListener implements AbsListView.OnScrollListener {
    final ConsultBeforeBuyActivity activity;

    ConsultBeforeBuyScrollListener(ConsultBeforeBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.adapter.notifyDataSetChanged();
            // Header views shift positions, so the last row is count - 1 + headers: with 2 headers
            // and 10 items it is 11, matched when item 5 is first and 7 rows are shown.
            int lastPos = activity.adapter.getCount() - 1 + activity.consultList.getHeaderViewsCount();
            // load the next page once the last item is visible
            if (activity.pendingId == lastPos) {
                activity.loadQuestions();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.pendingId = firstVisibleItem + visibleItemCount - 1;
    }
}
