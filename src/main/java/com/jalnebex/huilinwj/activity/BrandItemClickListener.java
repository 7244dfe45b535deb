/*
 * Opens the product page for the tapped row of BrandActivity's product list.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class BrandItemClickListener implements AdapterView.OnItemClickListener {
	
	final BrandActivity activity;

	BrandItemClickListener(BrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows, so the header count is subtracted to get the adapter
		// index. With one header, position 1 maps to product 0.
		int productIndex = position - activity.list.getHeaderViewsCount();
		Goods goods = activity.productAdapter.getProduct(productIndex);
		Navigator.openProduct(activity, goods);
	}
	
}
