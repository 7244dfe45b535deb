/*
 * Saves the quantity typed into a return item's field when the field loses focus, using the view's
 * Integer tag as the item position.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.TextView;

class RequestReturnFocusListener implements View.OnFocusChangeListener {
  final RequestReturnActivity activity;

  RequestReturnFocusListener(RequestReturnActivity requestReturnActivity) {
    this.activity = requestReturnActivity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    int position = ((Integer) v.getTag()).intValue();
    // Parsed on every focus change. Non-numeric or empty text is not saved.
    int num;
    try {
      num = Integer.valueOf(((TextView) v).getText().toString()).intValue();
    } catch (NumberFormatException e) {
      return;
    }
    // Leaving a field that holds 3 calls setCount with 3. Text that fails to parse returns early,
    // so the adapter is not touched.
    if (!hasFocus) {
      this.activity.itemAdapter.setCount(position, num);
      this.activity.itemAdapter.notifyDataSetChanged();
    }
  }
}
