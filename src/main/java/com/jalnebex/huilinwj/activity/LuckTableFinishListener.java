/*
 * Closes LuckTableActivity when its dialog button is pressed; neither the dialog nor the button
 * index is checked.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class LuckTableFinishListener implements DialogInterface.OnClickListener {
    final LuckTableActivity activity;

    LuckTableFinishListener(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }
}
