/*
 * Reads the serial number typed into the dialog's field and rejects an empty entry with a toast.
 * Otherwise it shows a loading indicator and sends the number for checking, and
 * RedPacketAddCallback handles the reply.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalnebex.huilinwj.shop.Bonus;

class RedPacketAddDialogClickListener implements DialogInterface.OnClickListener {
  private final EditText input;
  final RedPacketActivity activity;

  RedPacketAddDialogClickListener(RedPacketActivity activity, EditText editText) {
    this.activity = activity;
    this.input = editText;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String sn = this.input.getText().toString();
    // The text is not trimmed, so a value of only spaces passes this check.
    if (sn.length() == 0) {
      this.activity.showShortToast("请输入红包序列号");
      return;
    }
    this.activity.showLoading("处理中");
    Bonus.checkBonusSn(this.activity, sn, new RedPacketAddCallback(this));
  }
}
