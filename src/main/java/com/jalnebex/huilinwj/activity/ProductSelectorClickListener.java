/*
 * Routes clicks in the store selector. The two tab buttons swap their backgrounds and switch the
 * adapter between region mode 0 and store mode 1. Taps on the selection text or layout are
 * absorbed, and any other view closes the selector only once allowDismissGroupChoose is set.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;

class ProductSelectorClickListener implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_txt:
            // Absorbing these ids keeps a tap inside the box from falling through to default,
            // where it could close the selector.
            case R.id.select_layout: // 点击选择框本身不做处理
                break;

            case R.id.select_region:
                selectRegionView.setBackgroundResource(R.drawable.select_store_view_btn_selected);
                selectStoreView.setBackgroundResource(R.drawable.select_store_view_btn_unselected);
                adapter.setMode(0);
                adapter.notifyDataSetChanged();
                break;

            case R.id.select_store:
                selectStoreView.setBackgroundResource(R.drawable.select_store_view_btn_selected);
                selectRegionView.setBackgroundResource(R.drawable.select_store_view_btn_unselected);
                adapter.setMode(1);
                adapter.notifyDataSetChanged();
                break;

            default:
                // StoreSelectItemListener sets this flag only after a store is picked, so until
                // then a tap outside the box can't close the selector.
                if (activity.allowDismissGroupChoose) {
                    activity.hideStoreSelector();
                }
                break;
        }
    }


    ProductSelectorClickListener(ProductActivity activity, TextView selectRegionView,
        TextView selectStoreView, ProductActivity.StoreSelectAdapter adapter)
    {
        this.activity = activity;
        this.selectRegionView = selectRegionView;
        this.selectStoreView = selectStoreView;
        this.adapter = adapter;

    }

    final ProductActivity activity;
    private final TextView selectRegionView;
    private final TextView selectStoreView;
    private final ProductActivity.StoreSelectAdapter adapter;
}
