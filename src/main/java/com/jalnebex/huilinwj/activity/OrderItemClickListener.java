/*
 * Opens ProductActivity for a tapped goods row of an order by turning the row's cart item into a
 * Goods with id, name, price and image, and passing it as the product extra.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.shop.Goods;
import com.jalnebex.huilinwj.shop.ShoppingCart;

class OrderItemClickListener implements AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter comes from the clicked AdapterView and must be a GoodsAdapter, or the cast
        // throws.
        OrderManageActivity.GoodsAdapter adapter = (OrderManageActivity.GoodsAdapter)parent.getAdapter();
        ShoppingCart.CartItem product = adapter.getGoodsAt(position);

        Goods goods = new Goods(product.goodsId, product.goodsName, product.goodsPrice);
        // The cart item carries no market or promotion price, so both are set to empty strings for
        // the product screen.
        goods.marketPrice = "";
        goods.promotePrice = "";
        goods.image = product.image;

        Intent intent = new Intent(adapterHolder.activity, ProductActivity.class);
        intent.putExtra("product", goods);
        adapterHolder.activity.startActivity(intent);
    }


    OrderItemClickListener(OrderManageActivity.OrderAdapter adapter)
    {
        this.adapterHolder = adapter;
    }

    final OrderManageActivity.OrderAdapter adapterHolder;

}
