/*
 * Maps a tap on the product list to its Goods by reading the activity's adapter and listView
 * fields, then passes that Goods and the activity to Navigator.openProduct. Both fields are read
 * on every tap, so they must be set before the first one.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

/**
 * Opens the product page for the tapped row of the product list.
 */
class ActProductListItemClickListener implements AdapterView.OnItemClickListener {

	final ActProductListActivity activity;

	ActProductListItemClickListener(ActProductListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions count header views, so the header count is subtracted to get the adapter
		// index; with one header, position 1 maps to goods 0.
		final Goods item = activity.adapter
				.getItemAt(position - activity.listView.getHeaderViewsCount());
		Navigator.openProduct(activity, item);
	}

}
