/*
 * Maps the chosen row of the gender dialog to a gender code and passes it to updateSex: row 0
 * gives 1, any other row gives 2.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class GenderDialogClickListener implements DialogInterface.OnClickListener {
    final InfoSettingActivity activity;

    GenderDialogClickListener(InfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int gender = (which == 0 ? 1 : 2);
        activity.updateSex(gender);
    }
}
