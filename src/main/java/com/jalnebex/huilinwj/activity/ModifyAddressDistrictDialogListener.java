/*
 * Last step of the region picker. It stores the chosen district and writes the province, city and
 * district names onto the region button.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.Region;

import java.util.ArrayList;

class ModifyAddressDistrictDialogListener implements DialogInterface.OnClickListener
{
    final ModifyAddressActivity activity;
    private final ArrayList items;

    ModifyAddressDistrictDialogListener(ModifyAddressActivity activity, ArrayList items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.district = (Region)items.get(which);
        // Province and city must already be set by the earlier dialogs. For example, names A, B
        // and C show as "A B C".
        activity.regionBtn.setText(activity.province.regionName + " " + activity.city.regionName
                + " " + activity.district.regionName);
    }
}
