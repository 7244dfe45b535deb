/*
 * Dialog button listener with an empty click handler, so pressing the button runs no code of its
 * own on LuckTableActivity.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class LuckTableDialogNoopListener implements DialogInterface.OnClickListener {
    final LuckTableActivity activity;

    LuckTableDialogNoopListener(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // do nothing
    }
}
