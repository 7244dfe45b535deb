/*
 * Opens the product detail screen for a clicked grid item. The product is looked up by the clicked
 * position in the fragment's productAdapter and passed to Navigator.openProduct together with the
 * fragment's activity.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class ProductListClickListener implements AdapterView.OnItemClickListener {
    final HomePageFragment fragment;

    ProductListClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Goods goods = this.fragment.productAdapter.getProductAt(position);
        Navigator.openProduct(this.fragment.getActivity(), goods);
    }
}
