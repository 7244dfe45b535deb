/*
 * First step of the region picker: the tapped province is stored on the activity, and its region
 * id opens the city dialog, which chains on to the district dialog.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

import com.jalnebex.huilinwj.shop.Region;

class AddAddressProvinceDialogListener implements DialogInterface.OnClickListener {
    final AddAddressActivity activity;
    private final ArrayList items;

    AddAddressProvinceDialogListener(AddAddressActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.province = (Region) items.get(which);
        activity.showCityDialog(activity.province.regionId);
    }
}
