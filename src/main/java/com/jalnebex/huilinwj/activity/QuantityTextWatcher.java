/*
 * Keeps the quantity field non-empty and copies its value into activity.quantity as the user
 * types.
 */
package com.jalnebex.huilinwj.activity;

import android.text.Editable;
import android.text.TextWatcher;

class QuantityTextWatcher implements TextWatcher
{
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) { // 数量输入框不能为空
            // Setting "1" fires onTextChanged again, and that pass parses 1 into quantity; the
            // emptied field itself never updates quantity.
            activity.numInput.setText("1");
        } else {
            activity.quantity = Integer.parseInt(activity.numInput.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    QuantityTextWatcher(ProductActivity activity)
    {
        this.activity = activity;
    }

    final ProductActivity activity;
}
