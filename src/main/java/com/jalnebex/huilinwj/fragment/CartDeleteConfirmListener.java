/*
 * Handles the confirm button of the delete dialog: it closes the dialog, then hands the captured
 * item to the adapter's deleteItem.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.DialogInterface;

import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

// 删除确定对话框
    class CartDeleteConfirmListener implements DialogInterface.OnClickListener {
        final ShoppingCartFragment.CartAdapter holder;
        /**
         * The cart item chosen when the dialog was built.
         */
        private final CartItem item;

        CartDeleteConfirmListener(ShoppingCartFragment.CartAdapter holder, CartItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(DialogInterface dlg, int index) {
            dlg.cancel();
            holder.deleteItem(this.item);
        }

    }
