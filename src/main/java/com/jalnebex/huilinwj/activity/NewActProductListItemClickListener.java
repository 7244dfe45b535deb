/*
 * Opens the product screen for a tapped item, looking the product up through the ProductAdapter
 * attached to the clicked view.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.activity.NewActProductListActivity.ProductAdapter;
import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;

class NewActProductListItemClickListener implements AdapterView.OnItemClickListener
{
    final NewActProductListActivity activity;

    NewActProductListItemClickListener(NewActProductListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast works only if this listener is set on views backed by ProductAdapter.
        ProductAdapter adapter = (ProductAdapter)parent.getAdapter();
        Goods product = adapter.getProduct(position);
        Navigator.openProduct(activity, product);
    }
}
