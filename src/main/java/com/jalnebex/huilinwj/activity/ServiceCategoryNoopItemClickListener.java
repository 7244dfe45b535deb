/*
 * Item click listener whose handler is empty, so a tap on the list it is attached to has no
 * effect.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

class ServiceCategoryNoopItemClickListener implements AdapterView.OnItemClickListener {
    final ServiceCategoryActivity activity;

    ServiceCategoryNoopItemClickListener(ServiceCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
    }
}
