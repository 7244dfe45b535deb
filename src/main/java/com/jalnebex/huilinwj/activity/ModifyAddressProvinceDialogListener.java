/*
 * First step of the region picker. It keeps the tapped province and opens the city dialog for its
 * regionId.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.Region;

import java.util.ArrayList;

class ModifyAddressProvinceDialogListener 
    implements DialogInterface.OnClickListener
{
    final ModifyAddressActivity activity;
    private final ArrayList items;

    ModifyAddressProvinceDialogListener(ModifyAddressActivity activity, ArrayList items)
    {
        this.activity = activity;
        this.items = items;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The district listener reads province later to build the button text, so it must be
        // stored here.
        activity.province = (Region)items.get(which);
        activity.showCityDialog(activity.province.regionId);
    }
}
