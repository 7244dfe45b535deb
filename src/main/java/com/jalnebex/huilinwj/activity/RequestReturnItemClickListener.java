/*
 * Stores the tapped row in pendingPosition and then opens the photo picker. The order matters: the
 * position is already recorded by the time the picker dialog appears.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnebex.huilinwj.common.PhotoUtil;

class RequestReturnItemClickListener implements AdapterView.OnItemClickListener {
    final RequestReturnActivity activity;

    RequestReturnItemClickListener(RequestReturnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        activity.pendingPosition = position;
        PhotoUtil.showPickerDialog(activity);
    }
}
