/*
 * Dialog click listener that confirms receipt of the order at the captured position. The which
 * argument is ignored, so any button this listener is attached to triggers receiveOrder.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class OrderCancelListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.receiveOrder(position);
    }

    OrderCancelListener(OrderManageActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    final OrderManageActivity activity;
    private final int position;
}
