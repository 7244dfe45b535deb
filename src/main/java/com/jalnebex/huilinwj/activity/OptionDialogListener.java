/*
 * Click listener for the cancel-reason dialog: the clicked index picks a string from options, and
 * that string is submitted together with the order position captured at construction.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class OptionDialogListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.submitCancel(position, options[which]);
    }

    OptionDialogListener(OrderManageActivity activity, int position, String[] options)
    {
        this.activity = activity;
        this.position = position;
        this.options = options;
    }

    final OrderManageActivity activity;
    private final int position;
    private final String[] options;

}
