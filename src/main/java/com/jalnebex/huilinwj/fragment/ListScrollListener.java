/*
 * Load-more for the product grid. onScroll records the last visible position in the fragment; when
 * scrolling stops, that position is compared with the grid's last position, and the next product
 * page is requested once the end is reached.
 */
package com.jalnebex.huilinwj.fragment;

import android.util.Log;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final HomePageFragment fragment;

    ListScrollListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("kke", "onScrollStateChanged scrollState = " + scrollState);
        if (scrollState == SCROLL_STATE_IDLE) {
            this.fragment.productAdapter.notifyDataSetChanged();
            int itemsLastIndex = this.fragment.productAdapter.getCount() - 1;
            // Header and footer count times columns plus the adapter's last index; with 1 header,
            // no footers, 2 columns and 10 items this gives 2 + 9 = 11.
            int lastIndex = ((this.fragment.productList.getHeaderViewCount() + this.fragment.productList.getFooterViewCount()) * this.fragment.productList.getNumColumns()) + itemsLastIndex;
            Log.e("kke", "itemsLastIndex = " + itemsLastIndex);
            Log.e("kke", "lastIndex = " + lastIndex);
            Log.e("kke", "mLastVisibleIndex = " + this.fragment.lastVisibleIndex);
            if (this.fragment.lastVisibleIndex >= lastIndex) {
                this.fragment.loadProductPage();
            }
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 8 with 4 visible items gives 11, which meets that
        // threshold.
        this.fragment.lastVisibleIndex = (firstVisibleItem + visibleItemCount) - 1;
        Log.e("kke", "onScroll mLastVisibleIndex = " + this.fragment.lastVisibleIndex);
    }
}
