/*
 * Drives loading of further pages and the scroll-to-top button. onScroll records the index of the
 * last visible row in lastCategoryId. When scrolling comes to rest, more rows are loaded if that
 * index is the adapter's last row.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AbsListView;

class ServiceListScrollListener implements AbsListView.OnScrollListener {
    final ServiceListActivity activity;

    ServiceListScrollListener(ServiceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.productAdapter.notifyDataSetChanged();
            // load more?
            int position = activity.productAdapter.getCount() - 1
                    + activity.list.getHeaderViewsCount();
            if (activity.lastCategoryId == position) {
                activity.loadProducts();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, first visible row 12 with 8 rows visible records 19.
        activity.lastCategoryId = firstVisibleItem + visibleItemCount - 1;
        // set scroll to top button visibility
        if (firstVisibleItem > 10) {
            activity.scrollUpBtn.setVisibility(View.VISIBLE);
        } else {
            activity.scrollUpBtn.setVisibility(View.GONE);
        }
    }

}
