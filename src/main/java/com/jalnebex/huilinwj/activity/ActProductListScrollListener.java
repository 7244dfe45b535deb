/*
 * Watches the product list as it scrolls and keeps the scroll-to-top button in step with it. Once
 * scrolling stops on the final row, it asks the activity to load more. onScroll writes
 * activity.pendingId and onScrollStateChanged reads it.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ActProductListScrollListener implements OnScrollListener
{
    final ActProductListActivity activity;

    ActProductListScrollListener(ActProductListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        int lastPosition;
        switch (scrollState)
        {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Rows are redrawn each time scrolling stops, whether or not more data is loaded.
                activity.adapter.notifyDataSetChanged();
                // The list's count includes any banner header, so this is the list position of the
                // last row, as onScroll records it.
                lastPosition = view.getCount() - 1;
                // A fetch starts only if the last row was visible in the latest onScroll.
                if (activity.pendingId == lastPosition)
                    activity.loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount)
    {
        // This is the position of the last visible row. For example, first row 8 with 5 rows
        // visible gives 12.
        activity.pendingId = firstVisibleItem + visibleItemCount - 1;
        // The button shows once more than ten rows have scrolled past. A first row of 11 shows it;
        // 10 hides it.
        if (firstVisibleItem > 10)
            activity.scrollUpButton.setVisibility(View.VISIBLE);
        else
            activity.scrollUpButton.setVisibility(View.GONE);
    }
}
