/*
 * Acts on a tapped address according to the activity's openType: 1 calls setDefaultAddress with 0,
 * the address and true, 2 passes the address to onAddressAdded, and any other value ignores the
 * tap.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.shop.Address;

class AddressManageItemClickListener implements AdapterView.OnItemClickListener {
    final AddressManageActivity activity;

    AddressManageItemClickListener(AddressManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Address address = activity.adapter.getAddress(position);
        if (activity.openType == 1) {
            activity.setDefaultAddress(0, address, true);
        } else if (activity.openType == 2) {
            activity.onAddressAdded(address);
        }
    }
}
