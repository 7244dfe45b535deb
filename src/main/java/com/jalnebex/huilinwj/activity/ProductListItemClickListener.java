/*
 * Opens the product page for a tapped row of the product list.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class ProductListItemClickListener implements AdapterView.OnItemClickListener {
  final ProductListActivity activity;

  ProductListItemClickListener(ProductListActivity productListActivity) {
    this.activity = productListActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // ListView positions include header views, so the header count is subtracted. With one header,
    // position 3 maps to product index 2.
    Goods goods = this.activity.adapter.getProduct(position - this.activity.list.getHeaderViewsCount());
    Navigator.openProduct(this.activity, goods);
  }
}
