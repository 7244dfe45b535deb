/*
 * Marks every tap on a cart item row as handled, so the expandable list does nothing further with
 * it.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class CartChildClickListener implements ExpandableListView.OnChildClickListener {
        final ShoppingCartFragment fragment;

        CartChildClickListener(ShoppingCartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Returning true reports the child click as consumed and no other action is taken.
            return true;
        }
    }
