/*
 * Opens another product from the browsing-history panel. The panel is hidden first, and then the
 * tapped history Product is turned into a Goods and passed to Navigator.openProduct.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.Product;

class ProductSkuItemListener implements AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideTrackPanel();
        // The adapter is read from trackPanel, not from parent.
        ProductActivity.TrackAdapter adapter = (ProductActivity.TrackAdapter)activity.trackPanel.getAdapter();
        // position indexes the track adapter directly, because no header offset is applied.
        Product product = adapter.getTrackItem(position);
        Goods sku2 = new Goods(product);

        Navigator.openProduct(activity, sku2);
    }


    ProductSkuItemListener(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
