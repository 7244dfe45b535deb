/*
 * Consumes every group click on the order list. Returning true stops the list's default expand or
 * collapse on tap.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;

class OrderCheckGroupClickListener implements OnGroupClickListener
{
    final OrderCheckActivity activity;

    OrderCheckGroupClickListener(OrderCheckActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent,
                                View v, int groupPosition, long id)
    {
        return true;
    }
}
