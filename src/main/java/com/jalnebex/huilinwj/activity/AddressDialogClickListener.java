/*
 * Dialog click listener that asks AddressManageActivity to make the held address the default at
 * its list position, passing false as the third argument. The which argument is ignored, so any
 * button of the dialog triggers it.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.Address;

/**
 * 地址操作中点击设置默认地址操作时显示的对话框的点击监听器
 */
class AddressDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AddressManageActivity activity;

    private final int position;
    private final Address address;

    AddressDialogClickListener(AddressManageActivity activity, int position, Address address) {
        this.activity = activity;
        this.position = position;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setDefaultAddress(position, address, false);
    }
}
