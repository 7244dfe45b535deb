/*
 * Drives the two-step store picker. A tap in region mode 0 records that group and switches the
 * adapter to store mode 1. A tap in store mode takes that store, updates the inventory flag, the
 * button text and the stock, saves the shop id and closes the picker.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;

class StoreSelectItemListener implements AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (adapter.getMode() == 0) { // 选择区域
            adapter.setSelectedGroup(position);
            selectRegionView.setBackgroundResource(R.drawable.select_store_view_btn_selected);
            selectStoreView.setBackgroundResource(R.drawable.select_store_view_btn_unselected);
            adapter.setMode(1);
            adapter.notifyDataSetChanged();
        }
        else { // 选定门店
            activity.storeInfo = adapter.getStoreAt(position);
            // haveInventory and the button text are updated before refreshStockInfo runs, so the
            // refresh happens after the new store is in place.
            activity.haveInventory = activity.storeInfo.generalStore;
            activity.storeSelectBtn.setText(activity.storeInfo.shopName);
            activity.refreshStockInfo();

            // Only a completed store pick is saved; choosing a region alone saves nothing.
            AppUtils.saveInt(activity, "recent_store", activity.storeInfo.shopId);

            activity.allowDismissGroupChoose = true; // 成功选定门店才允许点击空白处退出选择
            activity.hideStoreSelector(); // 选定门店后隐藏门店选择框
        }
    }


    StoreSelectItemListener(ProductActivity activity, ProductActivity.StoreSelectAdapter adapter,
            TextView selectRegionView, TextView selectStoreView)
    {
        this.activity = activity;
        this.adapter = adapter;
        this.selectRegionView = selectRegionView;
        this.selectStoreView = selectStoreView;
    }

    final ProductActivity activity;
    private final ProductActivity.StoreSelectAdapter adapter;
    private final TextView selectRegionView;
    private final TextView selectStoreView;
}
