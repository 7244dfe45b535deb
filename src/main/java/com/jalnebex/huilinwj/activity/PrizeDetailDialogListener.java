/*
 * Opens PrizeDetailActivity for a won prize when its dialog button is pressed, passing the
 * record's id as record_id; the record is fixed at construction, so each prize needs its own
 * listener.
 */
package com.jalnebex.huilinwj.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnebex.huilinwj.shop.LotteryRecord;

class PrizeDetailDialogListener implements DialogInterface.OnClickListener {
    final LuckTableActivity activity;
    private final LotteryRecord prizeRecord;

    PrizeDetailDialogListener(LuckTableActivity activity, LotteryRecord prizeRecord) {
        this.activity = activity;
        this.prizeRecord = prizeRecord;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(activity, PrizeDetailActivity.class);
        intent.putExtra("record_id", prizeRecord.id);
        activity.startActivity(intent);
    }
}
