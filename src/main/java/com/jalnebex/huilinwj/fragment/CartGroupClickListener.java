/*
 * Swallows taps on the cart's shop group headers, so the expandable list never expands or
 * collapses a group on click.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class CartGroupClickListener implements ExpandableListView.OnGroupClickListener {
        final ShoppingCartFragment fragment;

        CartGroupClickListener(ShoppingCartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // True keeps each group in its current expanded state.
            return true;// 拦截
        }
    }
