/*
 * Opens the product detail screen for a clicked item. The product is looked up by the clicked
 * position in the fragment's freshAdapter and passed to Navigator.openProduct together with the
 * fragment's activity.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class ProductClickListener implements AdapterView.OnItemClickListener {
    final HomePageFragment fragment;

    ProductClickListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Goods goods = this.fragment.freshAdapter.getProductAt(position);
        Navigator.openProduct(this.fragment.getActivity(), goods);
    }
}
