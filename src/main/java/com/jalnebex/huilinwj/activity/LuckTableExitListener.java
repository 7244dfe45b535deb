/*
 * Dialog button listener that finishes LuckTableActivity when pressed, whichever button index is
 * passed.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class LuckTableExitListener implements DialogInterface.OnClickListener {
    final LuckTableActivity activity;

    LuckTableExitListener(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }
}
