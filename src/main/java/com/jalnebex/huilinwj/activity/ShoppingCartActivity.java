/*
 * Hosts the cart fragment declared in the layout, then has it show its back button and reload the
 * cart. The fragment lookup depends on setContentView having run first.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.fragment.ShoppingCartFragment;

public class ShoppingCartActivity extends BaseTabActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        ShoppingCartFragment frag = (ShoppingCartFragment) getSupportFragmentManager().findFragmentById(R.id.frag);
        frag.showBackButton();
        frag.reloadCart();
    }
}
