package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tracks the last visible row, reloads when scrolling stops on the final row, and toggles the
 * back-to-top button.
 */
class PointListScrollListener implements AbsListView.OnScrollListener
{

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.adapter.notifyDataSetChanged();

            // The list's count includes the banner header, so with 20 items lastItem is 20, the
            // list position of the last row when scrolling stops on it.
            int lastItem = view.getCount() - 1;
            if (activity.lastPosition == lastItem) {
                activity.loadData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 5 and 8 visible gives 12.
        activity.lastPosition = firstVisibleItem + visibleItemCount - 1;

        // The button shows once more than ten rows have scrolled past the top.
        if (firstVisibleItem > 10) {
            activity.scrollUpBtn.setVisibility(View.VISIBLE);
        }
        else {
            activity.scrollUpBtn.setVisibility(View.GONE);
        }
    }


    PointListScrollListener(PointProductListActivity activity)
    {
        this.activity = activity;
    }

    final PointProductListActivity activity;
}
