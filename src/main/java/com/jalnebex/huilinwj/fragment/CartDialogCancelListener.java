/*
 * Handles the cancel button of a cart dialog by closing the dialog and leaving the cart and its
 * adapter untouched.
 */
package com.jalnebex.huilinwj.fragment;

import android.content.DialogInterface;

class CartDialogCancelListener implements DialogInterface.OnClickListener {
        final ShoppingCartFragment.CartAdapter holder;

        CartDialogCancelListener(ShoppingCartFragment.CartAdapter holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(DialogInterface dlg, int index) {
            dlg.cancel();
        }

    }
