/*
 * Keeps the activity's address.consignee in step with the text field by copying the whole current
 * text on every change, so the address object holds what is shown; the before and after hooks do
 * nothing.
 */
package com.jalnebex.huilinwj.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AddAddressConsigneeWatcher implements TextWatcher {
    final AddAddressActivity activity;

    AddAddressConsigneeWatcher(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        activity.address.consignee = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
