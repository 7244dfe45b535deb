/*
 * Last step of the province, city and district picker: the tapped district completes the
 * selection, then the ids and names of all three levels are copied into the address and joined for
 * display.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

import com.jalnebex.huilinwj.shop.Region;

class AddAddressDistrictDialogListener implements DialogInterface.OnClickListener {
    final AddAddressActivity activity;
    private final ArrayList items;

    AddAddressDistrictDialogListener(AddAddressActivity activity,
                                     ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.district = (Region) items.get(which);
        // Reads the province and city set by the earlier dialogs, so both must have been picked
        // before this dialog is shown.
        activity.address.provinceId = activity.province.regionId;
        activity.address.province = activity.province.regionName;
        activity.address.cityId = activity.city.regionId;
        activity.address.city = activity.city.regionName;
        activity.address.districtId = activity.district.regionId;
        activity.address.district = activity.district.regionName;
        // The three region names are joined with single spaces into one line for the region field.
        activity.regionEdit.setText(activity.province.regionName + " "
                + activity.city.regionName + " "
                + activity.district.regionName);
    }
}
