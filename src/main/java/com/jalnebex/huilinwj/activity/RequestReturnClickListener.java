/*
 * Routes clicks on the return request screen: all_check toggles every item, and a check view
 * toggles the item at the position stored in its tag.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;

import com.jalnebex.huilinwj.R;

class RequestReturnClickListener implements View.OnClickListener {
  final RequestReturnActivity activity;

  RequestReturnClickListener(RequestReturnActivity requestReturnActivity) {
    this.activity = requestReturnActivity;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.all_check:
        this.activity.itemAdapter.toggleAll();
        return;
      case R.id.check:
        // The tag must be an Integer, or this cast throws.
        this.activity.itemAdapter.toggleItem(((Integer) view.getTag()).intValue());
        return;
      default:
        return;
    }
  }
}
