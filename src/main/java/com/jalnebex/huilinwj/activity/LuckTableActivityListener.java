/*
 * Passes the end of a luck table spin on to the activity, which shows a result dialog built from
 * the record and message the table view supplies.
 */
package com.jalnebex.huilinwj.activity;

import com.jalnebex.huilinwj.shop.LotteryRecord;
import com.jalnebex.huilinwj.view.LuckTableView.LuckTableCellListener;

class LuckTableActivityListener implements LuckTableCellListener
{
    final LuckTableActivity activity;

    LuckTableActivityListener(LuckTableActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLuckEnd(LotteryRecord record,String message)
    {
        activity.showResultDialog(record,message);
    }
}
