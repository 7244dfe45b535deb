package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.Navigator;
import com.jalnebex.huilinwj.shop.LotteryRecord;

/**
 * Routes a tapped lottery record by its type. Type 1 opens the prize detail, 2 (a red packet)
 * opens red packets and 3 (cash) opens balance and points. Other types do nothing.
 */
class WinningRecordItemClickListener implements AdapterView.OnItemClickListener {
    final WinningRecordActivity activity;

    WinningRecordItemClickListener(WinningRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        LotteryRecord item = activity.adapter.getItems().get(position);
        switch (item.type) {
            case 1:
                Intent intent = new Intent(activity, PrizeDetailActivity.class);
                intent.putExtra("record_id", item.id);
                // Started for a result so that the list can refresh when the prize detail screen
                // returns.
                activity.startActivityForResult(intent, 0);
                break;
            case 2:
                Navigator.openRedPacket(activity);
                break;
            case 3:
                Navigator.openBalancePoints(activity);
                break;
        }
    }
}
