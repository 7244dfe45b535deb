/*
 * Maps a dialog choice to the option string at the same index and asks the activity for that
 * option's payment methods.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

class RechargeOptionClickListener implements DialogInterface.OnClickListener {
  private final String[] options;
  final RechargeActivity activity;

  RechargeOptionClickListener(RechargeActivity activity, String[] strArr) {
    this.activity = activity;
    this.options = strArr;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The array order must match the dialog's item order.
    this.activity.requestPayMethods(this.options[which]);
  }
}
