/*
 * Dialog button listener whose click does nothing beyond what the dialog itself does when the
 * button is pressed.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class LuckTableDialogIgnoreListener implements DialogInterface.OnClickListener {
    final LuckTableActivity activity;

    LuckTableDialogIgnoreListener(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // do nothing
    }

}
