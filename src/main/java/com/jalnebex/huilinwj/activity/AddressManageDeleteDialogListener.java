/*
 * Confirm handler for deleting an address. It ignores which button was pressed and passes the row
 * position and address captured when the dialog was built to the activity's delete routine.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.Address;

class AddressManageDeleteDialogListener implements DialogInterface.OnClickListener {
    final AddressManageActivity activity;
    private final int position;
    private final Address address;

    AddressManageDeleteDialogListener(AddressManageActivity activity, int position,
                                      Address address) {
        this.activity = activity;
        this.position = position;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteAddress(position, address);
    }
}
