/*
 * Second step of the region picker: the tapped city is stored on the activity, and its region id
 * is passed on to open the district dialog.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

import com.jalnebex.huilinwj.shop.Region;

class AddAddressCityDialogListener implements DialogInterface.OnClickListener {
    final AddAddressActivity activity;
    private final ArrayList items;

    AddAddressCityDialogListener(AddAddressActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes items, so the list must be the same one the dialog displayed.
        activity.city = (Region) items.get(which);
        activity.showDistrictDialog(activity.city.regionId);
    }
}
