/*
 * Second step of the region picker. It stores the tapped city and opens the district dialog for
 * that city's regionId.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.Region;

import java.util.ArrayList;

class ModifyAddressCityDialogListener implements DialogInterface.OnClickListener
{
    final ModifyAddressActivity activity;
    private final ArrayList items;

    ModifyAddressCityDialogListener(ModifyAddressActivity activity, ArrayList items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which indexes items, so items must be in the same order as the dialog's entries.
        activity.city = (Region)items.get(which);
        activity.showDistrictDialog(activity.city.regionId);
    }
}
