/*
 * Keeps the activity's address.mobile in step with the text field by copying the whole current
 * text on every change; the before and after hooks are left empty.
 */
package com.jalnebex.huilinwj.activity;

import android.text.Editable;
import android.text.TextWatcher;

class AddAddressPhoneWatcher implements TextWatcher {
    final AddAddressActivity activity;

    AddAddressPhoneWatcher(AddAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        activity.address.mobile = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
