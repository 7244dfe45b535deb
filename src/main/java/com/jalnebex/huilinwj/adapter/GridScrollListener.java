/*
 * Keeps a BaseItemAdapter's scroll fields current from list scroll events, then forwards each
 * event to the adapter's own scrollListener if one is set. The adapters read scrollState to decide
 * whether to start image loads.
 */
package com.jalnebex.huilinwj.adapter;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener
{
    final BaseItemAdapter owner;

    GridScrollListener(BaseItemAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(
            AbsListView view, int scrollState)
    {
        owner.scrollState = scrollState;

        if (owner.scrollListener != null)
            owner.scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {
        // While a header row is on screen this is 0; otherwise it is two less than
        // firstVisibleItem, so a first visible item of 5 gives 3.
        owner.firstVisible = firstVisibleItem < owner.headerCount ? 0 : firstVisibleItem - 2;

        // Subtracts the header rows still on screen: with headerCount 2, firstVisibleItem 1 and 8
        // visible, 8 - 2 + 1 = 7. Zero or negative results keep the previous count.
        int updateVisibleCount = firstVisibleItem < owner.headerCount ? visibleItemCount - owner.headerCount + firstVisibleItem : visibleItemCount;
        if (updateVisibleCount > 0)
            owner.visibleCount = updateVisibleCount;

        if (owner.scrollListener != null)
            owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
};
