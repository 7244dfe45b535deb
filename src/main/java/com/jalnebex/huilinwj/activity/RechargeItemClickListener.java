/*
 * Marks the tapped amount as selected in the recharge list and shows otherMoneyLayout only when
 * the last entry is tapped.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

class RechargeItemClickListener implements AdapterView.OnItemClickListener {
  final RechargeActivity activity;

  RechargeItemClickListener(RechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    this.activity.moneyAdapter.setSelectedIndex(position);
    this.activity.moneyAdapter.notifyDataSetChanged();
    // With 5 items, position 4 shows the layout and positions 0 to 3 hide it.
    if (position == this.activity.moneyAdapter.getCount() - 1) {
      this.activity.otherMoneyLayout.setVisibility(View.VISIBLE);
    } else {
      this.activity.otherMoneyLayout.setVisibility(View.GONE);
    }
  }

}
