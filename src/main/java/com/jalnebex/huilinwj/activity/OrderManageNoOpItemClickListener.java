/*
 * Item click listener for the order screen whose handler is empty, so item taps have no effect.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

class OrderManageNoOpItemClickListener implements AdapterView.OnItemClickListener {

	final OrderManageActivity activity;

	OrderManageNoOpItemClickListener(OrderManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
