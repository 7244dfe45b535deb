/*
 * On click, puts the Goods captured at construction into a new Intent as the "product" extra and
 * passes it to the activity's handleIntent. The product sent is the captured one, not whatever the
 * activity holds at click time.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.view.View;

import com.jalnebex.huilinwj.shop.Goods;

class ProductShareClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("product", product);
        activity.handleIntent(intent);
    }


    ProductShareClickListener(ProductActivity activity, Goods product)
    {
        this.activity = activity;
        this.product = product;
    }


    final ProductActivity activity;
    private final Goods product;
}
