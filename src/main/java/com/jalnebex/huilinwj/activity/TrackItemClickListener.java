/*
 * Opens the product page for a tapped row in the track list. The Goods is looked up in the adapter
 * by the tapped position and handed to the Navigator.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class TrackItemClickListener implements AdapterView.OnItemClickListener {
    final TrackActivity activity;

    TrackItemClickListener(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int position, long id) {
        Goods goods = activity.trackAdapter.getProduct(position);
        Navigator.openProduct(activity, goods);
    }
}
