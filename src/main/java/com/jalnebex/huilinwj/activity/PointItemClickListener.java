/*
 * Opens the product screen for a tapped row in the points-product list.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class PointItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has header views, so the click position is shifted by the header count; with
        // one header, position 1 maps to adapter item 0.
        Goods product = activity.adapter.getItemAt(position - activity.list
                .getHeaderViewsCount());
        Navigator.openProduct(activity, product);
    }


    PointItemClickListener(PointProductListActivity activity)
    {
        this.activity = activity;
    }

    final PointProductListActivity activity;
}
