/*
 * Opens the product page for the tapped row in CollectionActivity's list.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class CollectionItemClickListener implements AdapterView.OnItemClickListener {

	final CollectionActivity activity;

	CollectionItemClickListener(CollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used as the adapter index unchanged, which matches the right
		// product only while the list has no header rows.
		Goods goods = activity.productAdapter.getProduct(position);
		Navigator.openProduct(activity, goods);
	}

}
