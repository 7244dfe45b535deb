/*
 * Turns a checkbox tap in the shopping cart into a selection-change request. It records the new
 * checked state and a scope code (0 all, 1 shop, 2 item) on the fragment and shows a waiting
 * dialog. It then asks ShoppingCart to toggle every item, one shop or one item, and the fragment's
 * shared requestCallback handles the reply. The indices are written before the request, so they
 * are already in place when that reply arrives.
 */
package com.jalnebex.huilinwj.fragment;

import android.view.View;
import android.widget.CheckBox;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.shop.ShoppingCart;

class CartClickListener implements View.OnClickListener {
        final ShoppingCartFragment fragment;

        CartClickListener(ShoppingCartFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The tapped view must be a CheckBox, and its state after the tap is the value the
            // request applies.
            this.fragment.selected = ((CheckBox) v).isChecked();
            this.fragment.showLoading("操作中");// 等待弹出
            switch (id) {
            case R.id.all_select:
                fragment.selectMode = 0;
                ShoppingCart.changeAllStatus(this.fragment.getActivity(), this.fragment.requestCallback);
                break;
            case R.id.store_name:
                // The store checkbox tag holds the group index, and the shop id is read from that
                // group's first child.
                int groupIndex = (Integer) v.getTag();
                this.fragment.selectMode = 1;
                this.fragment.groupIndex = groupIndex;
                ShoppingCart.changeShopStatus(this.fragment.getActivity(), this.fragment.adapter.getItem(groupIndex, 0).shopId,
                        this.fragment.requestCallback);
                break;
            case R.id.product:
                int groupChildIndex = (Integer) v.getTag();
                // The item tag packs both indices as group*10000+child. For example, 30005 gives
                // group 3, child 5.
                int groupIndex2 = groupChildIndex / 10000;
                int childIndex2 = groupChildIndex % 10000;
                this.fragment.selectMode = 2;
                this.fragment.groupIndex = groupIndex2;
                this.fragment.childIndex = childIndex2;
                ShoppingCart.changeItemStatus(this.fragment.getActivity(),
                        this.fragment.adapter.getItem(groupIndex2, childIndex2).recId, this.fragment.requestCallback);
                break;
            }
        }
    }
