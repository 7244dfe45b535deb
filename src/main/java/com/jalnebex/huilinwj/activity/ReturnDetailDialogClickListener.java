/*
 * Dialog button handler that reloads the return detail through loadDetailBySn, whichever button
 * was pressed.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class ReturnDetailDialogClickListener implements DialogInterface.OnClickListener {
    final ReturnDetailActivity activity;

    ReturnDetailDialogClickListener(ReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.loadDetailBySn();
    }
}
