/*
 * Dialog button listener that calls Navigator.openRedPacket with LuckTableActivity as the context,
 * whichever button index is passed.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.common.Navigator;

class LuckTableSettingsDialogListener implements DialogInterface.OnClickListener {
    final LuckTableActivity activity;

    LuckTableSettingsDialogListener(LuckTableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Navigator.openRedPacket(activity);
    }
}
